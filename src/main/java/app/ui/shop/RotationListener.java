/*
 * Watches orientation sensor events and keeps the shared ScannerState's lastRotation in step with
 * the display rotation. When the rotation changes, it posts a delayed SummaryCallback for the
 * camera helper onto the preview view.
 */
package app.ui.shop;

import app.net.CameraHelper;

import scanner.ScannerState;

import app.shop.callbacks.SummaryCallback;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.WindowManager;

public final class RotationListener extends OrientationEventListener {
    public final ScannerState scannerState;

    public RotationListener(ScannerState scannerState, Context context) {
        // The second argument is the sensor rate; 3 is SensorManager.SENSOR_DELAY_NORMAL.
        super(context, 3);
        this.scannerState = scannerState;
    }

    @Override
    public final void onOrientationChanged(int i) {
        ScannerState scannerState = this.scannerState;
        WindowManager windowManager = (WindowManager) scannerState.windowManager;
        CameraHelper cameraHelper = (CameraHelper) scannerState.cameraHelper;
        // Until both the window manager and the camera helper are set in the shared state, events
        // are ignored and lastRotation is not updated.
        if (windowManager == null || cameraHelper == null) {
            return;
        }
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // Sensor events arrive often, but work is scheduled only when the display rotation
        // actually differs from the last recorded value.
        if (rotation != scannerState.lastRotation) {
            scannerState.lastRotation = rotation;
            // Rotation changes are handled after a short delay.
            ((PreviewHolder) cameraHelper.holder).previewView.postDelayed(new SummaryCallback(12, cameraHelper), 250L);
        }
    }
}
