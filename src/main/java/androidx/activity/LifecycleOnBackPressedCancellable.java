/*
 * addObserver replays the events up to the lifecycle's current state, so an owner that is already
 * started gets ON_START right away. Each ON_START stores a fresh removal Cancellable in
 * currentCancellable, and ON_STOP and cancel() run it.
 */
package androidx.activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Keeps a back callback in a BackCallbackDispatcher only while its owner is started: it is added on
 * ON_START, taken out on ON_STOP, and dropped for good on ON_DESTROY or cancel().
 */
public final class LifecycleOnBackPressedCancellable implements LifecycleEventObserver, Cancellable {
    public final BackCallbackDispatcher dispatcher;
    public final Lifecycle lifecycle;
    public final OnBackPressedCallback onBackPressedCallback;
    public Cancellable currentCancellable;

    public LifecycleOnBackPressedCancellable(BackCallbackDispatcher dispatcher, Lifecycle lifecycle, OnBackPressedCallback onBackPressedCallback) {
        this.dispatcher = dispatcher;
        this.lifecycle = lifecycle;
        this.onBackPressedCallback = onBackPressedCallback;
        lifecycle.addObserver(this);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            // It is added at the end, so the backward walks find the callback of the most recently
            // started owner first.
            dispatcher.callbacks.add(onBackPressedCallback);
            Cancellable added = () -> {
                dispatcher.callbacks.remove(onBackPressedCallback);
                // Clearing it keeps a later progress or cancel event from reaching a removed
                // callback.
                if (dispatcher.inProgressCallback == onBackPressedCallback) {
                    dispatcher.inProgressCallback = null;
                }
                dispatcher.updateEnabledCallbacks();
            };
            onBackPressedCallback.addCancellable(added);
            // Recomputed after adding, so the platform callback is registered if this is the first
            // enabled one.
            dispatcher.updateEnabledCallbacks();
            currentCancellable = added;
        } else if (event == Lifecycle.Event.ON_STOP) {
            if (currentCancellable != null) {
                currentCancellable.cancel();
                onBackPressedCallback.removeCancellable(currentCancellable);
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            cancel();
        }
    }

    @Override
    public void cancel() {
        // Detaching the observer means no later ON_START can add the callback back.
        lifecycle.removeObserver(this);
        onBackPressedCallback.removeCancellable(this);
        if (currentCancellable != null) {
            currentCancellable.cancel();
            onBackPressedCallback.removeCancellable(currentCancellable);
        }
        currentCancellable = null;
    }
}
