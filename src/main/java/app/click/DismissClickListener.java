/*
 * Closes a SheetDialog when clicked. Every branch of onClick, including default, makes the same
 * dismiss call, so actionType is stored but changes nothing about the behaviour.
 */
package app.click;

import android.view.View;

import app.sheet.SheetDialog;

public final class DismissClickListener implements View.OnClickListener {
    public final SheetDialog sheet;
    public final int actionType;

    public DismissClickListener(SheetDialog sheet, int actionType) {
        this.actionType = actionType;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        // Any actionType value, listed or not, ends in dismiss on the stored sheet; a null sheet
        // throws a NullPointerException here.
        switch (actionType) {
            case 0: {
                 this.sheet.dismiss();
                break;
            }
            case 1: {
                 this.sheet.dismiss();
                break;
            }
            case 2: {
                this.sheet.dismiss();
                break;
            }
            case 3: {
                this.sheet.dismiss();
                break;
            }
            case 4: {
                this.sheet.dismiss();
                break;
            }
            case 5: {
                this.sheet.dismiss();
                break;
            }
            case 6: {
                this.sheet.dismiss();
                break;
            }
            default: {
                 this.sheet.dismiss();
                break;
            }
        }
    }
}
