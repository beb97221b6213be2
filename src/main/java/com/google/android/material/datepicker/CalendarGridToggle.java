package com.google.android.material.datepicker;

import android.view.View;

/**
 * Calendar selector of the date picker: shows either the day grid or the year grid. O0 is the
 * day mode; Q() switches to the other grid.
 */
public final class CalendarGridToggle {
    public static final int O0 = 0;
    public int mode = O0;
    public View dayGrid;
    public View yearGrid;

    public void Q() {
        mode = mode == O0 ? 1 : O0;
        if (dayGrid != null) dayGrid.setVisibility(mode == O0 ? View.VISIBLE : View.GONE);
        if (yearGrid != null) yearGrid.setVisibility(mode == O0 ? View.GONE : View.VISIBLE);
    }
}
