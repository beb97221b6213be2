package app.ui.dispatch;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.AppCompatActivity;

/** Common base of the app's screens: an AppCompatActivity (fragments, back dispatcher, material theme). */
public class BaseActivity extends AppCompatActivity {

    /**
     * Registers for an activity result, callback first: the launcher starts the contract's
     * request and the callback gets its result. Call it while the screen is being created.
     */
    public final ActivityResultLauncher registerForResult(ActivityResultCallback callback, ActivityResultContract contract) {
        return registerForActivityResult(contract, callback);
    }

    public final ActivityResultLauncher registerResultLauncher(ActivityResultCallback callback, ActivityResultContract contract) {
        return registerForResult(callback, contract);
    }
}
