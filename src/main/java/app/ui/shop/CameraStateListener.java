package app.ui.shop;

import com.journeyapps.barcodescanner.CameraPreview;
import com.zennerix.app.R;

/**
 * Camera events of a scan screen: a camera error shows the controller's error dialog, and once the
 * camera has closed a screen that is waiting to close finishes.
 */
public final class CameraStateListener implements CameraPreview.StateListener {
    public final int kind;
    public final ScanController controller;

    public CameraStateListener(int kind, ScanController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void previewSized() {
    }

    @Override
    public void previewStarted() {
    }

    @Override
    public void previewStopped() {
    }

    @Override
    public void cameraError(Exception error) {
        controller.showDialog(controller.activity.getString(R.string.zxing_msg_camera_framework_bug));
    }

    @Override
    public void cameraClosed() {
        if (controller.closed) {
            controller.activity.finish();
        }
    }
}
