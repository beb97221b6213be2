/*
 * Compresses a bitmap to a quality-90 JPEG and inserts it into the shared image collection through
 * MediaStore, returning the new item's Uri from call(). A row is inserted first and the bytes are
 * streamed into it. From API 29 the row is marked pending during the write and the flag is cleared
 * afterwards. A failed write deletes the row before rethrowing.
 */
package support;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * Saves a bitmap (the menu poster) to the photo album as a JPEG and yields its Uri. From Android 10
 * it goes to Pictures/ through MediaStore without any permission; earlier the storage permission
 * is needed. kind is the caller's task code.
 */
public final class SaveCompressedImageTask implements Callable<Uri> {
    public final int kind;
    public final Context context;
    public final Bitmap bitmap;

    public SaveCompressedImageTask(int kind, Context context, Bitmap bitmap) {
        this.kind = kind;
        // Holds the application context so the task keeps no reference to a caller's Activity
        // while it runs.
        this.context = context.getApplicationContext();
        this.bitmap = bitmap;
    }

    @Override
    public Uri call() throws IOException {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // A millisecond timestamp in the name keeps successive saves from sharing one file name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "menu_poster_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH and IS_PENDING exist only from API 29, so older versions get the
        // collection's default location and no pending phase.
        if (Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        }
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // insert returns null when no row could be created, and nothing has been written at that
        // point.
        if (uri == null) throw new IOException("无法写入相册");
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) throw new IOException("海报保存失败");
        } catch (IOException e) {
            // Also reached when compress returns false, because that throws inside the try, so no
            // empty or partial image is left behind.
            resolver.delete(uri, null, null);
            throw e;
        }
        // Clearing IS_PENDING publishes the finished image to other apps.
        if (Build.VERSION.SDK_INT >= 29) {
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
        }
        return uri;
    }
}
