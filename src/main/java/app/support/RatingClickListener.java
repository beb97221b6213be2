/*
 * Handles a click on star i by storing a 1-based rating in a shared array and coloring the first
 * five entries of stars, highlighting every star up to and including index i. The three modes
 * differ only in the color values; the default mode's check i5 < i3 + 1 picks the same stars as i2
 * <= i3.
 */
package app.support;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zennerix.app.ui.detail.DetailActivity;

import java.util.HashMap;

public final class RatingClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * One-element array owned by the caller; it receives the chosen rating.
     */
    public final int[] ratings;
    /**
     * Zero-based index of the star this listener belongs to.
     */
    public final int rating;
    /**
     * Must hold at least five views, since each branch loops over five entries.
     */
    public final TextView[] stars;

    public RatingClickListener(int[] iArr, int i, TextView[] textViewArr, int i2) {
        this.mode = i2;
        this.ratings = iArr;
        this.rating = i;
        this.stars = textViewArr;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        TextView[] textViewArr = this.stars;
        int i2 = 0;
        int[] iArr = this.ratings;
        int i3 = this.rating;
        switch (i) {
            case 0:
                // Example: clicking the third star (index 2) stores 3 and highlights indexes 0 to
                // 2.
                iArr[0] = i3 + 1;
                while (i2 < 5) {
                    textViewArr[i2].setTextColor(i2 <= i3 ? -552951 : -4143916);
                    i2++;
                }
                return;
            case 1: {
                HashMap cache = DetailActivity.cache;
                iArr[0] = i3 + 1;
                while (i2 < 5) {
                    // Parses a color string for each star on every click.
                    textViewArr[i2].setTextColor(Color.parseColor(i2 <= i3 ? "#FFB800" : "#E9ECF3"));
                    i2++;
                }
                return;
            }
            default: {
                HashMap cache = DetailActivity.cache;
                int i4 = i3 + 1;
                iArr[0] = i4;
                for (int i5 = 0; i5 < 5; i5++) {
                    textViewArr[i5].setTextColor(i5 < i4 ? -552951 : -4143916);
                }
                return;
            }
        }
    }
}
