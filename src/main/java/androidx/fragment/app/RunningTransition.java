package androidx.fragment.app;

import androidx.core.os.CancellationSignal;

/** A fragment transition that is running for an operation; complete() tells the operation it has ended. */
public final class RunningTransition {
    public final SpecialEffectsController.Operation operation;
    public final CancellationSignal signal;

    public RunningTransition(SpecialEffectsController.Operation operation, CancellationSignal signal) {
        this.operation = operation;
        this.signal = signal;
    }

    public void complete() {
        operation.completeSpecialEffect(signal);
    }
}
