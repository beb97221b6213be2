package com.zennerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.button.MaterialButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The linked resources: the app theme and a material widget inflate under Robolectric. */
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
        assertTrue(button.getBackground() != null || button.getBackgroundTintList() != null);
    }
}
