package app.support;

import android.content.Context;

import U0.j_2;

public final class BackDismissDialog extends j_2 {

    public BackDismissDialog(Context context) {
        super(context);
    }

    /**
     * A back press always closes this dialog through dismiss().
     */
    @Override public final void onBackPressed() { dismiss(); }
}
