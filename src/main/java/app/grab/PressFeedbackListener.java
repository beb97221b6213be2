package app.grab;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shrinks the pressed button a little and lets it spring back on release, cancel, or once the
 * finger moves further than the touch slop. It never consumes the event, so clicks still fire.
 */
public final class PressFeedbackListener implements View.OnTouchListener {
    public final int touchSlop;
    public float downX;
    public float downY;

    public PressFeedbackListener(int touchSlop) {
        this.touchSlop = touchSlop;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                v.animate().cancel();
                v.animate().scaleX(0.94f).scaleY(0.94f).setDuration(80L).start();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    release(v);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(v);
                break;
            default:
                break;
        }
        return false;
    }

    private static void release(View v) {
        v.animate().scaleX(1f).scaleY(1f).setDuration(120L).start();
    }
}
