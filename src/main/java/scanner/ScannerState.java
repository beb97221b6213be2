package scanner;

import android.view.WindowManager;

/**
 * What RotationListener watches with: the window manager to read the display rotation from, the
 * camera helper whose preview is restarted, and the last rotation seen.
 */
public final class ScannerState {
    public WindowManager windowManager;
    public Object cameraHelper;
    public int lastRotation = -1;
}
