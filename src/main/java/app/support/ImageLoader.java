package app.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.zennerix.app.data.Api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads a remote image into an ImageView: fetched on Api.IO, kept in a memory cache, shown on
 * the main thread with the view clipped to rounded corners (radius in dp, 0 for none). A path
 * that starts with "/" is taken relative to the backend's base URL. A view that has been asked
 * for another image meanwhile (recycled list rows) keeps the newer one.
 */
public final class ImageLoader {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The URL each view asked for last. */
    private static final Map<ImageView, String> REQUESTS = new WeakHashMap<>();
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /** Longest side a decoded image is scaled down to. */
    private static final int MAX_SIDE = 1600;

    private ImageLoader() {
    }

    public static void load(String url, ImageView view, float radiusDp) {
        load(radiusDp, view, null, url, false);
    }

    public static void loadRounded(String url, ImageView view, float radiusDp) {
        load(radiusDp, view, null, url, false);
    }

    /**
     * Loads url into view; onLoaded (may be null) runs on the main thread once the image shows.
     * circle clips the view to a circle instead of the rounded rectangle.
     */
    public static void load(float radiusDp, ImageView view, Runnable onLoaded, String url, boolean circle) {
        if (url == null || url.isEmpty()) {
            synchronized (REQUESTS) {
                REQUESTS.remove(view);
            }
            return;
        }
        String full = url.startsWith("/") ? Api.baseUrl() + url : url;
        synchronized (REQUESTS) {
            REQUESTS.put(view, full);
        }
        clip(view, radiusDp * view.getResources().getDisplayMetrics().density, circle);
        Bitmap cached = CACHE.get(full);
        if (cached != null) {
            show(view, full, cached, onLoaded);
            return;
        }
        Api.IO.execute(() -> {
            Bitmap bitmap = fetch(full);
            if (bitmap == null) return;
            CACHE.put(full, bitmap);
            MAIN.post(() -> show(view, full, bitmap, onLoaded));
        });
    }

    private static void show(ImageView view, String url, Bitmap bitmap, Runnable onLoaded) {
        synchronized (REQUESTS) {
            if (!url.equals(REQUESTS.get(view))) return;
        }
        view.setImageBitmap(bitmap);
        if (onLoaded != null) onLoaded.run();
    }

    private static void clip(ImageView view, float radiusPx, boolean circle) {
        if (radiusPx <= 0f && !circle) return;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                float r = circle ? Math.min(v.getWidth(), v.getHeight()) / 2f : radiusPx;
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), r);
            }
        });
        view.setClipToOutline(true);
    }

    /** Downloads and decodes the image, scaled down to MAX_SIDE; null when either fails. */
    private static Bitmap fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() / 100 != 2) return null;
            byte[] bytes;
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                bytes = out.toByteArray();
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > MAX_SIDE) opts.inSampleSize *= 2;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
