package graphics;

import android.graphics.drawable.Drawable;

/** A drawable that animates while running; PollingTask kind 1 restarts it and redraws it. */
public abstract class AnimatedDrawable extends Drawable {
    public abstract void setRunning(boolean running);
}
