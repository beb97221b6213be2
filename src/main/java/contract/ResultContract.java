package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import java.util.Map;

import scan.ScannerOptions;

/**
 * The one contract type the screens register their launchers with; kind picks the library contract
 * that does the work. 0 starts an activity for its result (Intent in, ActivityResult out), 1 asks for
 * one permission (String in, Boolean out), 2, the no-argument form, asks for several (String[] in,
 * Map of grants out), and 3 opens the QR scanner (ScannerOptions in, ScanIntentResult out).
 */
public final class ResultContract extends ActivityResultContract<Object, Object> {
    public final int kind;

    public ResultContract() {
        this(2);
    }

    public ResultContract(int kind) {
        this.kind = kind;
    }

    private ActivityResultContract delegate() {
        switch (kind) {
            case 0:
                return new ActivityResultContracts.StartActivityForResult();
            case 1:
                return new ActivityResultContracts.RequestPermission();
            case 3:
                return new ScanContract();
            default:
                return new ActivityResultContracts.RequestMultiplePermissions();
        }
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        if (kind == 3) {
            ScannerOptions options = (ScannerOptions) input;
            ScanOptions scan = new ScanOptions();
            scan.setCaptureActivity(options.captureActivity);
            scan.setDesiredBarcodeFormats(options.formats);
            for (Map.Entry<String, Object> extra : options.extras.entrySet()) {
                scan.addExtra(extra.getKey(), extra.getValue());
            }
            return new ScanContract().createIntent(context, scan);
        }
        return delegate().createIntent(context, input);
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        return delegate().parseResult(resultCode, intent);
    }

    /** Permissions already granted answer at once, without showing the system dialog. */
    @Override
    public SynchronousResult<Object> getSynchronousResult(Context context, Object input) {
        return kind == 1 || kind == 2 ? delegate().getSynchronousResult(context, input) : null;
    }
}
