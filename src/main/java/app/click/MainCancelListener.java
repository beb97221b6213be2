/*
 * When a dialog is cancelled, copies a positive state into count (leaving count unchanged
 * otherwise) and then sets the shared update status to 1.
 */
package app.click;

import android.content.DialogInterface;

import app.support.FetchState;
import com.zennerix.app.ui.MainActivity;

public final class MainCancelListener implements DialogInterface.OnCancelListener {

    public void onCancel(DialogInterface dialog) {
        FetchState state = MainActivity.updateState;
        if (state.state > 0) {
            state.count = state.state;
        }
        state.status = 1;
    }
}
