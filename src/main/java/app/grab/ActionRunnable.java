/*
 * Starts a follow-up screen from the hall fragment held by a ToggleOnlineCallback. Action 0 picks
 * verification, and any other value picks training.
 */
package app.grab;

import android.content.Intent;

import com.zennerix.app.ui.my.TrainingActivity;
import com.zennerix.app.ui.verify.VerifyActivity;

/** Follow-up of a refused go-online: 0 opens real-name verification, 1 opens the training courses. */
public final class ActionRunnable implements Runnable {
    public final ToggleOnlineCallback callback;
    public final int action;

    public ActionRunnable(ToggleOnlineCallback callback, int action) {
        this.callback = callback;
        this.action = action;
    }

    @Override
    public void run() {
        HallFragment f = callback.host;
        // Skips the launch when the fragment is detached, since requireContext would then throw.
        if (!f.isAdded()) return;
        Class<?> target = action == 0 ? VerifyActivity.class : TrainingActivity.class;
        f.startActivity(new Intent(f.requireContext(), target));
    }
}
