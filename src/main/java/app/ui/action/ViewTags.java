package app.ui.action;

import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import java.util.WeakHashMap;

/** Per-view values kept outside the views (weakly keyed), and content delivery to a view. */
public final class ViewTags {

    public static final WeakHashMap<View, Object> tags = new WeakHashMap<>();
    public static final WeakHashMap<View, Object> viewMap = tags;
    public static final WeakHashMap<View, Object> map = tags;

    private ViewTags() {
    }

    /** Hands content (from the keyboard or a paste) to the view; returns what it did not take. */
    public static ContentInfoCompat performReceiveContent(View view, ContentInfoCompat payload) {
        return ViewCompat.performReceiveContent(view, payload);
    }
}
