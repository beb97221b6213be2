/*
 * Receives a paged loader's busy flag and each fetched page.
 */
package app.support;

import com.zennerix.app.data.Api;

public interface LoadCallback {
    void onLoading(boolean loading);
    void onPage(boolean append, Api.Page page);
}
