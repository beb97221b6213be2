package app.net;

import android.content.Context;

import com.zennerix.app.data.Prefs;

import java.util.function.Consumer;

import app.ui.util.UiHelper;

/**
 * Handles a pick in the "新单强提醒" menu: row 0 flips the full-screen alert, row 1 flips its sound,
 * and the voice rows from voiceMenuBaseIndex on go to the voice announcer. The flags are the values
 * the menu showed.
 */
public final class GigAlertChoiceHandler implements Consumer {
    public final ProfileFragment fragment;
    public final int voiceMenuBaseIndex;
    public final Prefs prefs;
    public final boolean alertOn;
    public final boolean soundOn;

    public GigAlertChoiceHandler(ProfileFragment fragment, int voiceMenuBaseIndex, Prefs prefs, boolean alertOn, boolean soundOn) {
        this.fragment = fragment;
        this.voiceMenuBaseIndex = voiceMenuBaseIndex;
        this.prefs = prefs;
        this.alertOn = alertOn;
        this.soundOn = soundOn;
    }

    @Override
    public void accept(Object which) {
        apply(fragment.requireContext(), prefs, (Integer) which, voiceMenuBaseIndex, alertOn, soundOn);
    }

    /** Shared with the grab settings screen, which shows the same menu. */
    public static void apply(Context context, Prefs prefs, int which, int voiceMenuBaseIndex, boolean alertOn, boolean soundOn) {
        if (which == 0) {
            prefs.setGigAlertOn(!alertOn);
            UiHelper.showErrorTip(context, alertOn ? "已关闭新单强提醒" : "已开启新单强提醒");
        } else if (which == 1) {
            prefs.setGigAlertSound(!soundOn);
            UiHelper.showErrorTip(context, soundOn ? "强提醒提示音已关闭" : "强提醒提示音已开启");
        } else {
            UiHelper.toggleVoiceAnnouncer(context, which, voiceMenuBaseIndex);
        }
    }
}
