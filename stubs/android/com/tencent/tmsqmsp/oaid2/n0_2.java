package com.tencent.tmsqmsp.oaid2;

import android.content.Context;

/**
 * Stand-in for the OAID SDK's request, which is not available to this build: the context to ask in
 * and who gets the answer.
 */
public final class n0_2 {
    /** Gets whether the identifier is supported, then the two identifiers. */
    public interface Listener {
        void onResult(boolean supported, String vaid, String oaid);
    }

    public final Context context;
    public final Listener listener;

    public n0_2(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Listener a(n0_2 request) {
        return request.listener;
    }

    public static Context b(n0_2 request) {
        return request.context;
    }
}
