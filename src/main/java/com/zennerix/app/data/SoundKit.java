/*
 * Each public method names a tone and a duration for play(). play() skips silent or vibrate mode,
 * plays the tone through a new ToneGenerator on the notification stream and releases it later on
 * the main looper. Any runtime failure is swallowed, so an alert never breaks its caller.
 */
package com.zennerix.app.data;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/** Short alert tones for order and chat events; silent when the phone's ringer is not in normal mode. */
public final class SoundKit {
    private SoundKit() {}

    private static void play(Context ctx, int tone, int ms) {
        try {
            AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            if (am != null && am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) return;
            // Volume 80 on ToneGenerator's 0 to 100 scale.
            ToneGenerator g = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            g.startTone(tone, ms);
            // Release comes 100 ms after the tone ends, for example at 700 ms for the 600 ms order
            // tone, so the tone is not cut short.
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(g::release, ms + 100L);
        } catch (RuntimeException ignored) {
            // no audio device
        }
    }

    public static void ding(Context ctx) { play(ctx, ToneGenerator.TONE_PROP_BEEP, 150); }

    public static void chat(Context ctx) { play(ctx, ToneGenerator.TONE_PROP_ACK, 150); }

    /** Follows the worker's "提示音" setting. */
    public static void newOrder(Context ctx) {
        // Prefs.get() throws if Prefs.init has not run.
        if (Prefs.get().isGigAlertSound()) play(ctx, ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 600);
    }

    public static void newBid(Context ctx) { play(ctx, ToneGenerator.TONE_PROP_BEEP2, 300); }

    public static void bidAccepted(Context ctx) { play(ctx, ToneGenerator.TONE_CDMA_CONFIRM, 400); }

    public static void taken(Context ctx) { play(ctx, ToneGenerator.TONE_CDMA_CONFIRM, 400); }

    public static void gone(Context ctx) { play(ctx, ToneGenerator.TONE_PROP_NACK, 300); }

    public static void codeVerified(Context ctx) { play(ctx, ToneGenerator.TONE_PROP_ACK, 300); }

    public static void confirming(Context ctx) { play(ctx, ToneGenerator.TONE_PROP_PROMPT, 400); }

    public static void settled(Context ctx) { play(ctx, ToneGenerator.TONE_CDMA_CONFIRM, 600); }
}
