package app.net;

import android.util.Log;

import com.zennerix.app.data.Api;

/** Result of marking the appeal results read; the page is already shown, so only a failure is noted. */
public final class AppealCallback implements Api.Cb<Object> {
    @Override
    public void ok(Object result) {
        Log.d("WorkerCenter", "appeal results marked read");
    }

    @Override
    public void fail(String message) {
        Log.w("WorkerCenter", "marking appeal results read failed: " + message);
    }
}
