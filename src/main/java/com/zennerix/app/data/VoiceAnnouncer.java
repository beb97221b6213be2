/*
 * init() creates the engine once. Until the engine reports success, say() parks only the latest
 * request in the pending fields, and the init callback speaks it when ready. speak() is gated by
 * the voice setting, while preview() always speaks; the instance lock guards all state.
 */
package com.zennerix.app.data;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/** Speaks order events aloud with the platform text-to-speech, in the persona (pitch) chosen in Prefs. */
public final class VoiceAnnouncer {
    private static final VoiceAnnouncer INSTANCE = new VoiceAnnouncer();
    private TextToSpeech tts;
    private boolean ready;
    private String pending;
    private String pendingPersona;

    public static VoiceAnnouncer get() {
        return INSTANCE;
    }

    public static String personaName(String persona) {
        if ("male".equals(persona)) return "男声";
        if ("girl".equals(persona)) return "小女孩";
        return "女声";
    }

    private static float pitch(String persona) {
        // Pitch is relative to the engine's normal 1.0: male is lower, girl is higher, and any
        // other persona stays normal.
        return "male".equals(persona) ? 0.7f : "girl".equals(persona) ? 1.6f : 1.0f;
    }

    public synchronized void init(Context ctx) {
        if (tts != null) return;
        tts = new TextToSpeech(ctx.getApplicationContext(), status -> {
            synchronized (this) {
                ready = status == TextToSpeech.SUCCESS;
                if (ready) tts.setLanguage(Locale.CHINA);
                // On a failed init the parked text is dropped and ready stays false, so later
                // calls only overwrite pending.
                if (ready && pending != null) say(pending, pendingPersona);
                pending = null;
            }
        });
    }

    /** Speaks text when voice announcements are on. */
    public void speak(String text) {
        if (Prefs.get().isVoiceOn()) say(text, Prefs.get().voicePersona());
    }

    /** Lets the user hear a persona. */
    public void preview(String persona) {
        say("您好，这是" + personaName(persona) + "播报", persona);
    }

    private synchronized void say(String text, String persona) {
        if (tts == null) return;
        if (!ready) {
            // One slot: if two calls come before ready, only the second is spoken.
            pending = text;
            pendingPersona = persona;
            return;
        }
        tts.setPitch(pitch(persona));
        // QUEUE_ADD plays after anything already speaking; the nanoTime id keeps utterance ids
        // distinct.
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, "bxm-" + System.nanoTime());
    }
}
