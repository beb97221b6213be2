/*
 * Turns an int dp value into pixels for the stored context: apply passes the int to
 * EmojiUtils.dpToPx and returns the result as an Object.
 */
package app.support;

import android.content.Context;

import java.util.function.IntFunction;

public final class ContextIntArrayFactory implements IntFunction {
    public final Context context;

    public ContextIntArrayFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object apply(final int value) {
        return EmojiUtils.dpToPx(context, value);
    }
}
