package androidx.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Hook run when a back callback is enabled or disabled: the BackCallbackDispatcher recounts its enabled
 * callbacks.
 */
public final class EnabledChangedHandler implements Function0<Unit> {
    public final int kind;
    public final BackCallbackDispatcher dispatcher;

    public EnabledChangedHandler(int kind, BackCallbackDispatcher dispatcher) {
        this.kind = kind;
        this.dispatcher = dispatcher;
    }

    @Override
    public Unit invoke() {
        dispatcher.updateEnabledCallbacks();
        return Unit.INSTANCE;
    }
}
