package androidx.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Hook run when a back callback is enabled or disabled: the BackCallbackDispatcher recounts its enabled
 * callbacks.
 */
public final class y_2 implements Function0<Unit> {
    public final int kind;
    public final BackCallbackDispatcher dispatcher;

    public y_2(int kind, BackCallbackDispatcher dispatcher) {
        this.kind = kind;
        this.dispatcher = dispatcher;
    }

    @Override
    public Unit invoke() {
        dispatcher.updateEnabledCallbacks();
        return Unit.INSTANCE;
    }
}
