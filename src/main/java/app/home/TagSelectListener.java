package app.home;

import android.view.MotionEvent;
import android.view.View;

import app.ui.input.DropdownMenuEndIconDelegate;

/** kind 1: lifting a finger on the dropdown field opens or closes its popup. The touch is not consumed. */
public final class TagSelectListener implements View.OnTouchListener {
    public final int kind;
    public final DropdownMenuEndIconDelegate delegate;

    public TagSelectListener(int kind, DropdownMenuEndIconDelegate delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) delegate.toggleDropdown();
        return false;
    }
}
