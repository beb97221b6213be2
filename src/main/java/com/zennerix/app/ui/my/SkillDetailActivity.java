package com.zennerix.app.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import app.net.SkillDetailCallback;
import app.ui.dispatch.BaseActivity;

/** 技能课程详情：按 "id" 取课程，SkillDetailCallback 填入标题、视频和步骤。 */
public class SkillDetailActivity extends BaseActivity {
    public VideoView videoView;
    public View expandButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_detail);
        findViewById(R.id.skillDetailBack).setOnClickListener(v -> finish());
        String id = getIntent().getStringExtra("id");
        // Without a lesson id there is nothing to show.
        if (id == null || id.isEmpty()) {
            finish();
            return;
        }
        Api.run(() -> Api.request("GET", "/api/skills/lessons/" + id, null), new SkillDetailCallback(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) videoView.pause();
    }
}
