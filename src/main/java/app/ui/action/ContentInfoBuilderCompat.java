/*
 * Adds nothing to the base class, so it builds exactly as ContentInfoBuilder does.
 */
package app.ui.action;

import android.content.ClipData;

/** ContentInfoBuilder below API 31. */
public final class ContentInfoBuilderCompat extends ContentInfoBuilder {
    public ContentInfoBuilderCompat(ClipData clip, int source) {
        super(clip, source);
    }
}
