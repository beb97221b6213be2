/*
 * Builds the request body when the save button is pressed. It reads the three SwitchRow states and
 * the hours in the one-element arrays at click time, nests them under "prefs", and posts them in
 * the background. SavePrefsCallback receives the reply.
 */
package app.net;

import android.content.DialogInterface;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.SettingsActivity;
import com.google.gson.JsonObject;

import app.drawable.SwitchRow;

/** Saves the notification preferences as edited in the dialog: three switches and the quiet hours. */
public final class PrefsSaveListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;
    public final SwitchRow marketing;
    public final SwitchRow quiet;
    public final SwitchRow sms;
    public final int[] quietStart;
    public final int[] quietEnd;

    public PrefsSaveListener(SettingsActivity activity, SwitchRow marketing, SwitchRow quiet, SwitchRow sms, int[] quietStart, int[] quietEnd) {
        this.activity = activity;
        this.marketing = marketing;
        this.quiet = quiet;
        this.sms = sms;
        this.quietStart = quietStart;
        this.quietEnd = quietEnd;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JsonObject prefs = new JsonObject();
        prefs.addProperty("marketing", marketing.isChecked());
        prefs.addProperty("quiet", quiet.isChecked());
        prefs.addProperty("sms", sms.isChecked());
        // The arrays are read here, not copied in the constructor, so any hour picked after the
        // dialog opened is the one saved.
        prefs.addProperty("quietStart", quietStart[0]);
        prefs.addProperty("quietEnd", quietEnd[0]);
        JsonObject body = new JsonObject();
        // The server receives {"prefs": {...}}, not the fields at the top level.
        body.add("prefs", prefs);
        Api.run(() -> Api.request("POST", "/api/me/notify-prefs", body), new SavePrefsCallback(activity));
    }
}
