package app.drawable;

import android.graphics.PorterDuffColorFilter;
import android.util.LruCache;

/** The tint colour filters last used, keyed by colour and mode. */
public final class ColorFilterLruCache extends LruCache<Integer, PorterDuffColorFilter> {
    public ColorFilterLruCache(int maxSize) {
        super(maxSize);
    }
}
