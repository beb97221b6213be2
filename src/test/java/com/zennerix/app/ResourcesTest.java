/*
 * Inflates resources under Robolectric with a plain Application. One test themes an activity and
 * checks that a MaterialButton gets a background. The other computes the contrast of white text
 * against each listed placeholder drawable, in two states.
 */
package com.zennerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.button.MaterialButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The linked resources: the app theme and a material widget inflate under Robolectric; white text can be read on the placeholders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    @Test
    public void materialWidgetInflatesWithTheAppTheme() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        MaterialButton button = new MaterialButton(activity);
        button.setText("ok");
        activity.setContentView(button);
        assertEquals("com.zennerix.app", activity.getPackageName());
        // Either a background drawable or a background tint counts as proof that the material
        // styling was applied.
        assertTrue(button.getBackground() != null || button.getBackgroundTintList() != null);
    }

    /** Each placeholder the code puts under white text, in each state it shows, is dark enough to read it (3:1). */
    @Test
    public void placeholdersUnderWhiteTextAreDark() {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        int[] under = {R.drawable.bxm_chip, R.drawable.ui_bg_button, R.drawable.ra_btn_danger, R.drawable.bg_button_red,
                R.drawable.bg_step_badge_active, R.drawable.bg_chip_selected, R.drawable.bg_0099, R.drawable.res_button,
                R.drawable.bg_00b6, R.drawable.bg_00be};
        // Each drawable is tested once with state_enabled and once with an empty state set, which
        // is how a disabled view's state looks.
        for (int id : under) for (int[] state : new int[][] {{android.R.attr.state_enabled}, {}}) {
            // A fresh drawable is taken for each state, so the state set on the previous round
            // does not carry over.
            Drawable d = app.getDrawable(id);
            d.setState(state);
            // getCurrent() picks the state-list child that matches the state just set. The cast
            // requires that child to be a GradientDrawable, and a different type fails the test
            // with ClassCastException.
            int color = ((GradientDrawable) d.getCurrent()).getColor().getDefaultColor();
            // This is the contrast ratio of white (luminance 1) against the colour: (1 + 0.05) /
            // (L + 0.05). A luminance of 0.3 gives 1.05 / 0.35 = 3.0, which just passes.
            double contrast = 1.05 / (Color.luminance(color) + 0.05);
            assertTrue(app.getResources().getResourceEntryName(id) + " " + Integer.toHexString(color), contrast >= 3);
        }
    }
}
