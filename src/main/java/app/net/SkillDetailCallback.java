/*
 * Fills the skill detail screen from the "item" object of a successful response: the title, a
 * viewer count, an optional video player and an optional numbered list of steps. The video and
 * steps cards are made visible only when their data is present. A failed request shows only an
 * info dialog with the error text.
 */
package app.net;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.SkillDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.support.DialogUtils;
import app.support.ImageLoader;

/**
 * Api.Cb：加载技能详情 item，填充标题、学过人数、视频与步骤。
 */
public final class SkillDetailCallback implements Api.Cb {
    public final SkillDetailActivity activity;

    public SkillDetailCallback(SkillDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object data) {
        SkillDetailActivity self = activity;
        JsonObject wrap = (JsonObject) data;
        // 顶层字段是 item
        JsonObject item = wrap.getAsJsonObject("item");
        TextView titleView = self.findViewById(R.id.skillDetailTitle);
        titleView.setText(item.get("title").getAsString());
        // 学过人数
        int views = item.has("views") ? item.get("views").getAsInt() : 0;
        TextView viewsView = self.findViewById(R.id.skillDetailViews);
        viewsView.setText(views + " 人学过");
        // 视频：有 video URL 才显示
        String videoUrl = item.has("video") ? item.get("video").getAsString() : "";
        if (!videoUrl.isEmpty()) {
            self.findViewById(R.id.skillDetailVideoCard).setVisibility(View.VISIBLE);
            // The player and the expand button are stored in the activity's fields. The prepared
            // listener and the click listener with action 1 are both built with the activity, not
            // with these views.
            self.videoView = self.findViewById(R.id.skillDetailVideoPlayer);
            self.expandButton = self.findViewById(R.id.skillDetailExpand);
            android.widget.MediaController controller = new android.widget.MediaController(self);
            self.videoView.setMediaController(controller);
            self.videoView.setVideoURI(android.net.Uri.parse(videoUrl));
            self.videoView.setOnPreparedListener(new VideoPreparedListener(self));
            self.expandButton.setOnClickListener(new SkillDetailClickListener(self, 1));
        }
        // 步骤
        JsonArray steps = item.has("steps") ? item.getAsJsonArray("steps") : null;
        if (steps != null && steps.size() > 0) {
            self.findViewById(R.id.skillDetailStepsCard).setVisibility(View.VISIBLE);
            LinearLayout stepsContainer = self.findViewById(R.id.skillDetailSteps);
            LayoutInflater inflater = LayoutInflater.from(self);
            for (int i = 0; i < steps.size(); i++) {
                JsonObject step = steps.get(i).getAsJsonObject();
                // Inflating with the container but attachToRoot false gives the row the
                // container's layout params without adding it, so the single addView below is its
                // only insertion.
                View row = inflater.inflate(R.layout.item_skill_step, stepsContainer, false);
                TextView numTxt = row.findViewById(R.id.stepNumText);
                // Numbers come from array position, so the first step always shows 1.
                numTxt.setText(String.valueOf(i + 1));
                TextView bodyTxt = row.findViewById(R.id.stepBodyText);
                String text = step.has("text") ? step.get("text").getAsString() : "";
                bodyTxt.setText(text);
                // A step without text hides the body view entirely instead of leaving an empty
                // line.
                bodyTxt.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
                ImageView stepImg = row.findViewById(R.id.stepImage);
                String imgRef = step.has("img") ? step.get("img").getAsString() : "";
                if (!imgRef.isEmpty()) {
                    stepImg.setVisibility(View.VISIBLE);
                    // The image view is made visible only for a non-empty img value; otherwise it
                    // keeps the visibility set in item_skill_step.
                    ImageLoader.load(imgRef, stepImg, 10f);
                }
                stepsContainer.addView(row);
            }
        }
    }

    @Override
    public final void fail(String error) {
        SkillDetailActivity self = activity;
        DialogUtils.showInfoDialog(self, "⚠️", "加载失败", error);
    }
}
