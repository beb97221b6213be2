package app.net;

import android.media.MediaPlayer;

import com.zennerix.app.ui.my.SkillDetailActivity;

/** Starts the lesson video once it is ready; the media controller takes over from there. */
public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final SkillDetailActivity activity;

    public VideoPreparedListener(SkillDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (activity.isFinishing()) return;
        activity.videoView.start();
    }
}
