/*
 * Ties a barcode scanning screen to its hosting activity. The constructor registers a camera state
 * listener on the decorated barcode view and creates a handler. It also creates an inactivity
 * timer and a beep manager, stored in the fields beepManager and lightManager. close() pauses
 * scanning, cancels the timer and either ends the activity or marks this controller closed.
 * showDialog() reports a bad scan only while the screen is still live.
 */
package app.ui.shop;

import app.net.CameraHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;

import com.zennerix.app.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import app.support.ConsentDialogClickListener;
import app.click.CancelListener;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.client.android.InactivityTimer;

public final class ScanController {
    public static final int NONE = 0;
    public final BeepManager lightManager;
    public final InactivityTimer beepManager;
    public boolean torchOn = false;
    public final DecoratedBarcodeView barcodeView;
    public final Activity activity;
    public final Handler handler;
    public final CameraHelper cameraHelper = new CameraHelper(14, this);
    public int orientation = -1;
    public boolean paused = false;
    public boolean beepEnabled = true;
    public String lastText = "";
    public boolean finished = false;
    public boolean closed = false;

    public ScanController(Activity activity, DecoratedBarcodeView decoratedBarcodeView) {
        // The state listener is built before any field is set, but it is only registered once
        // barcodeView has been assigned.
        CameraStateListener cameraStateListener = new CameraStateListener(1, this);
        this.activity = activity;
        this.barcodeView = decoratedBarcodeView;
        decoratedBarcodeView.getBarcodeView().addStateListener(cameraStateListener);
        this.handler = new Handler();
        // The inactivity timer is handed a ScanTimeoutTask bound to this controller as its
        // callback.
        this.beepManager = new InactivityTimer(activity, new ScanTimeoutTask(this, 0));
        this.lightManager = new BeepManager(activity);
    }

    public final void close() {
        DecoratedBarcodeView decoratedBarcodeView = this.barcodeView;
        // Finish right away unless the camera is still open; then finishing waits for it to close.
        if (decoratedBarcodeView.getBarcodeView().isCameraClosed()) {
            this.activity.finish();
        } else {
            this.closed = true;
        }
        // Pausing and cancelling run in both branches, so the inactivity callback is not left
        // pending while the screen winds down.
        decoratedBarcodeView.pause();
        this.beepManager.cancel();
    }

    public final void showDialog(String str) {
        Activity activity = this.activity;
        // No dialog is built once the activity is finishing or this controller is flagged finished
        // or closed, so a leaving screen gets no new window.
        if (activity.isFinishing() || this.finished || this.closed) {
            return;
        }
        // An empty message falls back to the generic invalid-format text. str must not be null,
        // since isEmpty() is called on it.
        if (str.isEmpty()) {
            str = activity.getString(R.string.msg_invalid_qr_format);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.invalid_qr_title));
        builder.setMessage(str);
        // Both the OK button and cancelling the dialog call back into this controller through
        // listeners built with it.
        builder.setPositiveButton(R.string.invalid_qr_ok, new ConsentDialogClickListener(4, this));
        builder.setOnCancelListener(new CancelListener(1, this));
        builder.show();
    }
}
