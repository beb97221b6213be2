package app.ui.action;

import android.content.ClipData;

/** ContentInfoBuilder for API 31+, where ContentInfoCompat wraps the platform ContentInfo. */
public final class ContentInfoBuilderApi31 extends ContentInfoBuilder {
    public ContentInfoBuilderApi31(ClipData clip, int source) {
        super(clip, source);
    }
}
