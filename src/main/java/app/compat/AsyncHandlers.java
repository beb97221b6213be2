package app.compat;

import android.os.Handler;
import android.os.Looper;

import androidx.core.os.HandlerCompat;

/** Handlers whose messages are not held back by sync barriers (vsync). */
public final class AsyncHandlers {
    private AsyncHandlers() {
    }

    public static Handler create(Looper looper) {
        return HandlerCompat.createAsync(looper);
    }
}
