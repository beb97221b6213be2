package app.grab;

import com.zennerix.app.ui.hall.GrabSettingsActivity;

import java.util.function.Consumer;

import app.net.GigAlertChoiceHandler;

/** The "新单强提醒" menu of the grab settings screen; the rows behave as in the mine tab's menu. */
public final class GigAlertCallback implements Consumer {
    public final GrabSettingsActivity activity;
    public final int voiceItemIdx;
    public final boolean gigOn;
    public final boolean soundOn;

    public GigAlertCallback(GrabSettingsActivity activity, int voiceItemIdx, boolean gigOn, boolean soundOn) {
        this.activity = activity;
        this.voiceItemIdx = voiceItemIdx;
        this.gigOn = gigOn;
        this.soundOn = soundOn;
    }

    @Override
    public void accept(Object which) {
        GigAlertChoiceHandler.apply(activity, activity.prefs, (Integer) which, voiceItemIdx, gigOn, soundOn);
    }
}
