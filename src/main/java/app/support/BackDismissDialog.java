/*
 * A sheet dialog that closes itself when the back key is pressed.
 */
package app.support;

import android.content.Context;

import app.sheet.SheetDialog;

public final class BackDismissDialog extends SheetDialog {

    public BackDismissDialog(Context context) {
        super(context);
    }

    @Override public final void onBackPressed() { dismiss(); }
}
