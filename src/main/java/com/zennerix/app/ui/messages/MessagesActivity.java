package com.zennerix.app.ui.messages;

import android.os.Bundle;

import app.ui.dispatch.BaseActivity;
import app.ui.messages.MessagesFragment;
import app.ui.util.UiHelper;

/** The messages list on its own screen, opened from the hall; the fragment shows its back header here. */
public class MessagesActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        // After a restore the fragment manager puts the fragment back itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MessagesFragment())
                    .commit();
        }
    }
}
