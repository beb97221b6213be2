package app.res;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Resolves colour resources against the context's theme. */
public final class ColorResolver {

    private ColorResolver() {
    }

    public static int resolve(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
