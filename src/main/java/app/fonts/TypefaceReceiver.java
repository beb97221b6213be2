package app.fonts;

import android.graphics.Typeface;

/** Receives a font once it has been loaded. */
public interface TypefaceReceiver {
    void onTypefaceLoaded(Typeface typeface);
}
