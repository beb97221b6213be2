package N1;

import android.app.Activity;

/** The scan screen's controller: its activity and whether a result carries the saved preview image. */
public final class ScanScreenController {
    public final Activity activity;
    public final boolean returnImagePath;

    public ScanScreenController(Activity activity, boolean returnImagePath) {
        this.activity = activity;
        this.returnImagePath = returnImagePath;
    }

    /** Closes the scan screen once its result is set. */
    public final void close() {
        activity.finish();
    }
}
