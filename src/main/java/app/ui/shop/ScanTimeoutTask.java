package app.ui.shop;

/** The scanner's inactivity timeout: a scan screen left idle is closed. */
public final class ScanTimeoutTask implements Runnable {
    public final ScanController controller;
    public final int kind;

    public ScanTimeoutTask(ScanController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void run() {
        controller.activity.finish();
    }
}
