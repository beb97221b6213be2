/*
 * Empty abstract base for classes implementing the Api.Cb callback interface.
 */
package app.support;

import com.zennerix.app.data.Api;

public abstract class ApiCallbackBase implements Api.Cb {
}
