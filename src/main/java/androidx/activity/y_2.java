package androidx.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Hook run when a back callback is enabled or disabled: the z_2 dispatcher recounts its enabled
 * callbacks.
 */
public final class y_2 implements Function0<Unit> {
    public final int kind;
    public final z_2 dispatcher;

    public y_2(int kind, z_2 dispatcher) {
        this.kind = kind;
        this.dispatcher = dispatcher;
    }

    @Override
    public Unit invoke() {
        dispatcher.d();
        return Unit.INSTANCE;
    }
}
