package androidx.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The platform's back invocation (kinds 0 and 2) and cancellation (kind 1) for a BackCallbackDispatcher:
 * an invocation dispatches the back press, a cancellation tells the callback in progress.
 */
public final class BackInvokedHandler implements Function0<Unit> {
    public final int kind;
    public final BackCallbackDispatcher dispatcher;

    public BackInvokedHandler(int kind, BackCallbackDispatcher dispatcher) {
        this.kind = kind;
        this.dispatcher = dispatcher;
    }

    @Override
    public Unit invoke() {
        if (kind == 1) {
            OnBackPressedCallback callback = dispatcher.inProgressCallback;
            dispatcher.inProgressCallback = null;
            if (callback != null) {
                callback.handleOnBackCancelled();
            }
        } else {
            dispatcher.onBackPressed();
        }
        return Unit.INSTANCE;
    }
}
