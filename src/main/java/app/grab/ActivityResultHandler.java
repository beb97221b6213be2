/*
 * Routes two kinds of callbacks for the hall screen through one class, and the constructor's code
 * picks the branch. As an activity-result callback, code 0 handles the face check made before
 * going online and every other code handles a spot-check face result. As a pull-to-refresh
 * listener, code 2 reloads orders and skills and every other code reloads the summary. Both face
 * paths read the same three extras (motion, faceFound, faceToken) from the returned intent and
 * send them through Api.run with callbacks bound to the owning fragment.
 */
package app.grab;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennerix.app.data.Api;

import app.detail.click.FaceSubmitRequest;
import app.support.DialogUtils;
import app.ui.util.UiHelper;

public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult>, SwipeRefreshLayout.OnRefreshListener {

    public final int code;
    public final HallFragment owner;

    public ActivityResultHandler(
            HallFragment owner, int i) {
        this.code = i;
        this.owner = owner;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        switch (this.code) {
            case 0:
                onGoOnlineFaceResult(result);
                break;
            default:
                onSpotCheckFaceResult(result);
                break;
        }
    }

    @Override
    public void onRefresh() {
        switch (this.code) {
            case 2:
                refreshOrders();
                break;
            default:
                refreshSummary();
                break;
        }
    }

    // 人脸抽查结果：有返回数据即提交
    private void onSpotCheckFaceResult(ActivityResult result) {
        HallFragment fragment = this.owner;
        Intent data = result.getData();
        // Without a returned intent nothing is submitted and nothing is shown. When the intent
        // lacks the extras, the defaults (motion 0, faceFound false, a possibly null faceToken)
        // are still sent.
        if (data != null) {
            double motion = data.getDoubleExtra("motion", 0);
            boolean hasFace = data.getBooleanExtra("faceFound", false);
            String faceToken = data.getStringExtra("faceToken");
            Api.run(
                    new FaceSubmitRequest(faceToken, motion, hasFace, 1),
                    new SpotCheckCallback(fragment));
        }
    }

    // 上线前人脸核验结果
    private void onGoOnlineFaceResult(ActivityResult result) {
        HallFragment fragment = this.owner;
        Intent data = result.getData();
        // A null intent is read as a cancelled check, so the user is told they remain offline.
        if (data == null) {
            UiHelper.showErrorTip(
                    fragment.requireContext(), "已取消人脸核验，当前仍为离线状态");
        } else {
            double motion = data.getDoubleExtra("motion", 0);
            boolean hasFace = data.getBooleanExtra("faceFound", false);
            String faceToken = data.getStringExtra("faceToken");
            // Missing extras also fail here, because motion defaults to 0 and faceFound to false.
            // For example, motion 0.015 with a face found still opens the retry dialog, while 0.02
            // or more goes on to the liveness request.
            if (!hasFace || motion < 0.02) {
                // 未检测到人脸或动作幅度不足：提示原因并提供重新核验入口
                DialogUtils.showMessageDialog(
                        fragment.requireContext(),
                        "😕",
                        "人脸核验未通过",
                        "未检测到有效的人脸动作，可能原因：\n\n"
                                + "· 光线过暗或面部有遮挡\n"
                                + "· 动作幅度太小，未识别到活体\n"
                                + "· 非本人操作\n\n"
                                + "请调整环境后重试，保持人脸正对镜头并按要求完成动作。",
                        "重新核验",
                        null,
                        true,
                        new ProfileActionTask(
                                fragment, 3));
            } else {
                Api.run(new FaceLivenessRequest(true, faceToken, motion, hasFace),
                        new ToggleOnlineCallback(fragment));
            }
        }
    }

    private void refreshOrders() {
        HallFragment fragment = this.owner;
        fragment.loadOrders(false);
        fragment.fetchSkills();
    }

    private void refreshSummary() {
        HallFragment fragment = this.owner;
        fragment.fetchSummary();
    }
}
