package N1;

import android.app.Activity;

/** The scan screen's controller: its activity and whether a result carries the saved preview image. */
public final class ScanScreenController {
    public final Activity a;
    public final boolean d;

    public ScanScreenController(Activity activity, boolean returnImagePath) {
        this.a = activity;
        this.d = returnImagePath;
    }

    /** Closes the scan screen once its result is set. */
    public final void a() {
        a.finish();
    }
}
