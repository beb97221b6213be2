package ui;

import app.ui.dispatch.UiDispatchTask;

/** Runs a UiDispatchTask (kind, target, argument) when confirmed, e.g. kind 10 deletes an address. */
public final class ApiRequestCallback implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ApiRequestCallback(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        new UiDispatchTask(kind, target, argument).run();
    }
}
