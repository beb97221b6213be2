package com.google.android.material.datepicker;

import android.view.View;

/**
 * Calendar selector of the date picker: shows either the day grid or the year grid. MODE_DAY is the
 * day mode; toggleGrid() switches to the other grid.
 */
public final class CalendarGridToggle {
    public static final int MODE_DAY = 0;
    public int mode = MODE_DAY;
    public View dayGrid;
    public View yearGrid;

    public void toggleGrid() {
        mode = mode == MODE_DAY ? 1 : MODE_DAY;
        if (dayGrid != null) dayGrid.setVisibility(mode == MODE_DAY ? View.VISIBLE : View.GONE);
        if (yearGrid != null) yearGrid.setVisibility(mode == MODE_DAY ? View.GONE : View.VISIBLE);
    }
}
