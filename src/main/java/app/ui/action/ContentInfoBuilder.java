/*
 * Wraps a ContentInfoCompat.Builder made from the clip and its source. Callers may set a link URI
 * and extras, then call build.
 */
package app.ui.action;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.view.ContentInfoCompat;

/** Builds the ContentInfoCompat handed to a view that receives content. */
public abstract class ContentInfoBuilder {
    public final ContentInfoCompat.Builder builder;

    protected ContentInfoBuilder(ClipData clip, int source) {
        builder = new ContentInfoCompat.Builder(clip, source);
    }

    public void setLinkUri(Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    public void setExtras(Bundle extras) {
        builder.setExtras(extras);
    }

    /**
     * Each call builds from whatever has been set on the builder so far.
     */
    public ContentInfoCompat build() {
        return builder.build();
    }
}
