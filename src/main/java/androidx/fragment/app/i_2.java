package androidx.fragment.app;

import androidx.core.os.CancellationSignal;

/** A fragment transition that is running for an operation; b() tells the operation it has ended. */
public final class i_2 {
    public final SpecialEffectsController.Operation operation;
    public final CancellationSignal signal;

    public i_2(SpecialEffectsController.Operation operation, CancellationSignal signal) {
        this.operation = operation;
        this.signal = signal;
    }

    public void b() {
        operation.completeSpecialEffect(signal);
    }
}
