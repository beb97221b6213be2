/*
 * Receives the user's verification state, stores it on the activity, and rebuilds the verify
 * screen in one of three ways. A verified state hides the step panels, step bar and buttons, and
 * shows a result card with name, masked ID and time. A state that cannot be submitted shows either
 * a pending card or a blocked card. Otherwise the step flow restarts at step 0 and may gain a
 * sandbox shortcut on the first step.
 */
package verify;

import android.view.View;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.VerifyState;
import com.zennerix.app.ui.verify.VerifyActivity;

public final class VerifyStateCallback implements Api.Cb {
    public final VerifyActivity activity;

    public VerifyStateCallback(VerifyActivity verifyActivity) {
        this.activity = verifyActivity;
    }

    @Override
    public final void fail(String str) {
        VerifyActivity verifyActivity = this.activity;
        verifyActivity.submitButton.setEnabled(true);
        verifyActivity.hintText.setText("加载失败：" + str);
    }

    @Override
    public final void ok(Object obj) {
        // z records whether the latest submission is pending and is only used in the cannot-submit
        // branch.
        boolean z = false;
        VerifyState verifyState = (VerifyState) obj;
        VerifyActivity verifyActivity = this.activity;
        // The state is stored first, and every branch below reads it back through
        // verifyActivity.verifyState.
        verifyActivity.verifyState = verifyState;
        verifyActivity.submitButton.setEnabled(true);
        VerifyState verifyState2 = verifyActivity.verifyState;
        String string = "—";
        // Verified is checked before canSubmit, so a verified state shows the result card even if
        // canSubmit is true.
        if (verifyState2.verified) {
            verifyActivity.step1Panel.setVisibility(View.GONE);
            verifyActivity.step2Panel.setVisibility(View.GONE);
            verifyActivity.step3Panel.setVisibility(View.GONE);
            verifyActivity.resultPanel.setVisibility(View.VISIBLE);
            verifyActivity.findViewById(R.id.stepBar).setVisibility(View.GONE);
            verifyActivity.submitButton.setVisibility(View.GONE);
            verifyActivity.findViewById(R.id.btnBios).setVisibility(View.GONE);
            verifyActivity.hintText.setText("");
            LinearLayout linearLayout = new LinearLayout(verifyActivity);
            // Orientation 1 is LinearLayout.VERTICAL and gravity 17 is Gravity.CENTER.
            linearLayout.setOrientation(1);
            linearLayout.setGravity(17);
            linearLayout.setBackgroundResource(R.drawable.card_bg);
            // Padding sizes are given in dp and passed through the activity's dp method.
            linearLayout.setPadding(verifyActivity.dp(20.0f), verifyActivity.dp(28.0f), verifyActivity.dp(20.0f), verifyActivity.dp(28.0f));
            linearLayout.addView(verifyActivity.makeIconView("✅"));
            linearLayout.addView(verifyActivity.makeTitleView("实名认证已通过"));
            StringBuilder m = new StringBuilder("姓名：");
            String str = verifyActivity.verifyState.realName;
            // A null or empty realName leaves the dash placeholder held in string.
            if (str != null && !str.isEmpty()) {
                string = verifyActivity.verifyState.realName;
            }
            m.append(string);
            linearLayout.addView(verifyActivity.makeHintView(m.toString()));
            VerifyState.Latest latest = verifyActivity.verifyState.latest;
            // The ID number and time rows are added only when a latest record exists.
            if (latest != null) {
                String str2 = latest.idNoMasked;
                linearLayout.addView(verifyActivity.makeHintView("证件号：" + ((str2 == null || str2.isEmpty()) ? "—" : latest.idNoMasked)));
                VerifyState verifyState3 = verifyActivity.verifyState;
                long j = verifyState3.verifyTime;
                // A verifyTime of zero or less is treated as missing, and the latest record's
                // reviewedAt is shown instead. For example, verifyTime 0 shows the review time.
                if (j <= 0) {
                    j = verifyState3.latest.reviewedAt;
                }
                linearLayout.addView(verifyActivity.makeHintView("认证时间：" + VerifyActivity.formatTime(j)));
            }
            linearLayout.addView(verifyActivity.makeNoteView("实名信息已生效；官方收款进件按微信、支付宝分别办理"));
            Button button = new Button(verifyActivity);
            button.setText("办理官方收款进件");
            button.setAllCaps(false);
            button.setTextColor(verifyActivity.getColor(R.color.white));
            button.setBackgroundResource(R.drawable.btn_primary);
            button.setOnClickListener(new VerifyClickListener(verifyActivity, 8));
            // -1 is MATCH_PARENT width, paired with a fixed 48 dp height and a 16 dp top margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, verifyActivity.dp(48.0f));
            layoutParams.topMargin = verifyActivity.dp(16.0f);
            linearLayout.addView(button, layoutParams);
            // The result panel is cleared first, so repeated loads replace the card rather than
            // stacking a second one.
            verifyActivity.resultPanel.removeAllViews();
            verifyActivity.resultPanel.addView(linearLayout);
            return;
        }
        // This branch is reached only when the state is not verified; the card then reflects
        // either a pending review or some other block.
        if (!verifyState2.canSubmit) {
            verifyActivity.step1Panel.setVisibility(View.GONE);
            verifyActivity.step2Panel.setVisibility(View.GONE);
            verifyActivity.step3Panel.setVisibility(View.GONE);
            verifyActivity.resultPanel.setVisibility(View.VISIBLE);
            verifyActivity.findViewById(R.id.stepBar).setVisibility(View.GONE);
            verifyActivity.submitButton.setVisibility(View.GONE);
            verifyActivity.findViewById(R.id.btnBios).setVisibility(View.GONE);
            verifyActivity.hintText.setText("");
            VerifyState.Latest latest2 = verifyActivity.verifyState.latest;
            // Only the exact status pending selects the hourglass card. Any other status, or a
            // missing latest record, shows the blocked variant.
            if (latest2 != null && "pending".equals(latest2.status)) {
                z = true;
            }
            LinearLayout linearLayout2 = new LinearLayout(verifyActivity);
            linearLayout2.setOrientation(1);
            linearLayout2.setGravity(17);
            linearLayout2.setBackgroundResource(R.drawable.card_bg);
            linearLayout2.setPadding(verifyActivity.dp(20.0f), verifyActivity.dp(28.0f), verifyActivity.dp(20.0f), verifyActivity.dp(28.0f));
            linearLayout2.addView(verifyActivity.makeIconView(z ? "⏳" : "⛔"));
            linearLayout2.addView(verifyActivity.makeTitleView(z ? "资料审核中" : "暂时无法提交"));
            VerifyState verifyState4 = verifyActivity.verifyState;
            String str3 = verifyState4.blockReason;
            // A null or empty blockReason falls back to a generic try-later hint.
            linearLayout2.addView(verifyActivity.makeHintView((str3 == null || str3.isEmpty()) ? "请稍后再试" : verifyActivity.verifyState.blockReason));
            // The submission time and liveness rows appear only for pending records. A missing
            // liveness object yields an empty string, which then shows as the dash.
            if (latest2 != null && z) {
                linearLayout2.addView(verifyActivity.makeHintView("提交时间：" + VerifyActivity.formatTime(latest2.ts)));
                VerifyState.Liveness liveness = latest2.liveness;
                String str4 = liveness != null ? liveness.actionText : "";
                linearLayout2.addView(verifyActivity.makeHintView("活体动作：" + ((str4 == null || str4.isEmpty()) ? "—" : str4)));
            }
            // A reject status adds the remark row. It does not depend on z, because a status
            // cannot be both pending and reject.
            if (latest2 != null && "reject".equals(latest2.status)) {
                String str5 = latest2.remark;
                linearLayout2.addView(verifyActivity.makeHintView("驳回原因：" + ((str5 == null || str5.isEmpty()) ? "—" : latest2.remark)));
            }
            linearLayout2.addView(verifyActivity.makeNoteView(z ? "审核通常在 1 个工作日内完成，通过后「我的」会显示已实名" : "如有疑问请联系平台客服"));
            verifyActivity.resultPanel.removeAllViews();
            verifyActivity.resultPanel.addView(linearLayout2);
            return;
        }
        // A submittable state restarts the flow at index 0 before refreshStep updates the panels.
        verifyActivity.currentStep = 0;
        verifyActivity.refreshStep();
        VerifyState.Req req = verifyActivity.verifyState.requirements;
        // The sandbox shortcut is added to the first step only once.
        if (req == null || !req.sandboxAvailable || verifyActivity.busy || verifyActivity.step1Panel == null) {
            return;
        }
        // busy is set here and not cleared in this method, which is what makes the guard above
        // skip the shortcut on a later ok().
        verifyActivity.busy = true;
        TextView textView = new TextView(verifyActivity);
        textView.setText("测试通道：免证件照 / 免人脸，直接认证通过");
        textView.setTextSize(13.0f);
        textView.setTextColor(Color.parseColor("#00C49A"));
        textView.setGravity(17);
        textView.setPadding(verifyActivity.dp(12.0f), verifyActivity.dp(12.0f), verifyActivity.dp(12.0f), verifyActivity.dp(12.0f));
        textView.setBackgroundResource(R.drawable.card_bg);
        textView.setOnClickListener(new VerifyClickListener(verifyActivity, 9));
        // The shortcut is full width with wrap-content height (-2) and a 12 dp top margin, and its
        // click goes to VerifyClickListener with code 9.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams2.topMargin = verifyActivity.dp(12.0f);
        verifyActivity.step1Panel.addView(textView, layoutParams2);
    }
}
