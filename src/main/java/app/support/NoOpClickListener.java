package app.support;

import android.view.View;

/** Takes a click and does nothing, so the view under it does not get it. */
public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
