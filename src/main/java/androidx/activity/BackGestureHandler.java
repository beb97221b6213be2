package androidx.activity;

import java.util.ListIterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The platform's back-gesture start (kind 0) and progress (kind 1) for a BackCallbackDispatcher: the start
 * picks the newest enabled callback as the one in progress, and both pass the event to it.
 */
public final class BackGestureHandler implements Function1<BackEventCompat, Unit> {
    public final int kind;
    public final BackCallbackDispatcher dispatcher;

    public BackGestureHandler(int kind, BackCallbackDispatcher dispatcher) {
        this.kind = kind;
        this.dispatcher = dispatcher;
    }

    @Override
    public Unit invoke(BackEventCompat backEvent) {
        if (kind == 0) {
            dispatcher.inProgressCallback = null;
            ListIterator iterator = dispatcher.callbacks.listIterator(dispatcher.callbacks.size());
            while (iterator.hasPrevious()) {
                OnBackPressedCallback callback = (OnBackPressedCallback) iterator.previous();
                if (callback.isEnabled()) {
                    dispatcher.inProgressCallback = callback;
                    callback.handleOnBackStarted(backEvent);
                    break;
                }
            }
        } else if (dispatcher.inProgressCallback != null) {
            dispatcher.inProgressCallback.handleOnBackProgressed(backEvent);
        }
        return Unit.INSTANCE;
    }
}
