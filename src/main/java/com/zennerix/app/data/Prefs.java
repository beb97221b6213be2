package com.zennerix.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** The app's settings and session store (SharedPreferences "bxm"); init from the Application before any use. */
public final class Prefs {
    private static volatile Prefs instance;
    private final SharedPreferences sp;

    private Prefs(Context ctx) {
        sp = ctx.getApplicationContext().getSharedPreferences("bxm", Context.MODE_PRIVATE);
    }

    public static void init(Context ctx) {
        instance = new Prefs(ctx);
    }

    public static Prefs get() {
        if (instance == null) throw new IllegalStateException("Prefs.init has not run");
        return instance;
    }

    private String str(String key, String def) { return sp.getString(key, def); }

    private boolean flag(String key, boolean def) { return sp.getBoolean(key, def); }

    private void put(String key, String v) { sp.edit().putString(key, v).apply(); }

    private void put(String key, boolean v) { sp.edit().putBoolean(key, v).apply(); }

    /** The backend's base URL, when the "zennerix.api" system property does not give it. */
    public String apiBase() { return str("api_base", ""); }

    public String token(String role) { return str("token_" + role, ""); }

    /** The last profile seen for role, as JSON ("" if none). */
    public String profileJson(String role) { return str("profile_" + role, ""); }

    public void setSession(String role, String token, String profileJson) {
        sp.edit().putString("token_" + role, token).putString("profile_" + role, profileJson).apply();
    }

    public String getMode() { return str("mode", "user"); }

    public void setMode(String mode) { put("mode", mode); }

    public boolean isPrivacyAgreed() { return flag("privacy_agreed", false); }

    public void setPrivacyAgreed(boolean v) { put("privacy_agreed", v); }

    public boolean isGuideDone() { return flag("guide_done", false); }

    public void setGuideDone(boolean v) { put("guide_done", v); }

    public boolean isLoginPromptShown() { return flag("login_prompt_shown", false); }

    public void setLoginPromptShown(boolean v) { put("login_prompt_shown", v); }

    public boolean isFaceConsent() { return flag("face_consent", false); }

    public void setFaceConsent(boolean v) { put("face_consent", v); }

    public String getCity() { return str("city", ""); }

    public void setCity(String city) { put("city", city); }

    /** True when the user picked the city by hand rather than by location. */
    public boolean isManualCity() { return flag("manual_city", false); }

    public void setManualCity(boolean v) { put("manual_city", v); }

    /** The day ("yyyy-MM-dd") the daily popup was last shown. */
    public String getPopupDay() { return str("popup_day", ""); }

    public void setPopupDay(String day) { put("popup_day", day); }

    public String getGrabSort() { return str("grab_sort", "smart"); }

    public void setGrabSort(String sort) { put("grab_sort", sort); }

    /** Category ids (as strings) the worker's hall is filtered to; empty means all. */
    public Set<String> getGrabCatIds() { return new HashSet<>(sp.getStringSet("grab_cat_ids", new HashSet<>())); }

    public void setGrabCatIds(Set<String> ids) { sp.edit().putStringSet("grab_cat_ids", new HashSet<>(ids)).apply(); }

    public boolean isGrabSkillOnly() { return flag("grab_skill_only", false); }

    public void setGrabSkillOnly(boolean v) { put("grab_skill_only", v); }

    /** Full-screen alert for new orders. */
    public boolean isGigAlertOn() { return flag("gig_alert_on", true); }

    public void setGigAlertOn(boolean v) { put("gig_alert_on", v); }

    public boolean isGigAlertSound() { return flag("gig_alert_sound", true); }

    public void setGigAlertSound(boolean v) { put("gig_alert_sound", v); }

    public boolean isVoiceOn() { return flag("voice_on", false); }

    public void setVoiceOn(boolean v) { put("voice_on", v); }

    /** "female", "male" or "girl". */
    public String voicePersona() { return str("voice_persona", "female"); }

    public void setVoicePersona(String persona) { put("voice_persona", persona); }
}
