/*
 * Drives VerifyActivity under Robolectric against the app's Api to check the real-name
 * verification flow. open() starts a worker through WorkerUi, builds the screen and waits for its
 * verify state, and photograph() answers the screen's CameraActivity request with a small JPEG
 * path. The form moves through currentStep 0 (name, ID, agreement), 1 (ID card photos) and 2
 * (liveness or a manual handheld photo), and the tests push it there with submitButton clicks in
 * that order. Two further tests check that going online or quoting while unverified leads to
 * VerifyActivity, and that the test channel marks the profile verified.
 */
package verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.grab.WorkerUi;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTest;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.model.Profile;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.Screens;
import com.zennerix.app.ui.verify.CameraActivity;
import com.zennerix.app.ui.verify.VerifyActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Real-name verification of a worker: the form's checks, the manual-review submission and the test channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class VerifyTest {
    /**
     * The form accepts this number: the first test expects the validation line to report a pass
     * with a Beijing region, and the review summary shows it masked.
     */
    private static final String ID_NO = "11010519491231002X";

    private static VerifyActivity open(String phone) throws Exception {
        // The tests expect the started worker to be unverified: the form is offered, and only the
        // test channel makes Profile.verified true.
        ApiTest.verifyWorkers = false;
        WorkerUi.start(phone, 3);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        VerifyActivity v = Robolectric.buildActivity(VerifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerifyActivity.class)).setup().get();
        // Waits for the screen's verify state to load, so the tests act on the form and not on a
        // screen still loading.
        StandIn.until(() -> v.verifyState != null);
        return v;
    }

    /** Answers the camera the screen opened with a photo file. */
    private static void photograph(VerifyActivity v, int button) throws Exception {
        v.findViewById(button).performClick();
        // The click must have started CameraActivity for a result, and that request's intent is
        // answered below.
        ShadowActivity.IntentForResult asked = shadowOf(v).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), asked.intent.getComponent().getClassName());
        File photo = File.createTempFile("photo", ".jpg");
        // A blank 64x40 image with no face in it, which is why the liveness capture in the review
        // test fails.
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The screen takes the photo's file path from the "path" extra of the result.
        shadowOf(v).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
    }

    @Test public void theFirstStepChecksNameIdAndAgreement() throws Exception {
        VerifyActivity v = open("13981000301");
        v.nameInput.setText("张三");
        // Differs from ID_NO only in its last character, so the check digit fails and the live
        // validation line says so before any submit.
        v.idInput.setText("110105194912310021");
        assertTrue(v.validationText.getText().toString().contains("校验位不正确"));
        v.submitButton.performClick();
        assertTrue(WorkerUi.texts(v).contains("证件号校验位不正确，请核对后重新输入"));
        v.idInput.setText(ID_NO);
        // A Latin name with a valid ID is still rejected, because names must be 2-20 Chinese
        // characters.
        v.nameInput.setText("Tom");
        v.submitButton.performClick();
        assertTrue(WorkerUi.texts(v).contains("姓名需为 2-20 个汉字"));
        v.nameInput.setText("张三");
        assertTrue(v.validationText.getText().toString(), v.validationText.getText().toString().startsWith("✓ 姓名与证件号校验通过 · 北京"));
        v.submitButton.performClick();
        // Name and ID now pass, but the unticked agreement keeps the form at step 0.
        assertTrue(WorkerUi.texts(v).contains("请先阅读并勾选同意相关协议"));
        assertEquals(0, v.currentStep);
        // Photos are required on the second step.
        v.findViewById(R.id.agreement_check).performClick();
        v.submitButton.performClick();
        assertEquals(1, v.currentStep);
        // Submitting step 1 without both ID card photos is refused, and the step stays at 1.
        v.submitButton.performClick();
        assertTrue(WorkerUi.texts(v).contains("请拍摄身份证人像面与国徽面"));
        assertEquals(1, v.currentStep);
    }

    @Test public void aManualReviewSubmissionWaitsForReview() throws Exception {
        VerifyActivity v = open("13981000302");
        v.nameInput.setText("张三");
        v.idInput.setText(ID_NO);
        v.findViewById(R.id.agreement_check).performClick();
        v.submitButton.performClick();
        photograph(v, R.id.pick_front);
        photograph(v, R.id.pick_back);
        // Face consent is stored before the submit that opens step 2, where a liveness session
        // then starts.
        Prefs.get().setFaceConsent(true);
        v.submitButton.performClick();
        assertEquals(2, v.currentStep);
        // A face capture in which no face was found does not pass the liveness step.
        assertTrue(StandIn.until(() -> !v.livenessSessionId.isEmpty()));
        // The faceless photo from photograph() is offered as the face capture, so no face is found
        // and submit stays disabled.
        photograph(v, R.id.liveness_text);
        assertFalse(v.submitButton.isEnabled());
        assertTrue(WorkerUi.texts(v).contains("未检测到人脸"));
        // Manual review replaces liveness with a handheld ID photo, after which submit is allowed
        // again.
        v.findViewById(R.id.mode_manual).performClick();
        photograph(v, R.id.pick_handheld);
        v.submitButton.performClick();
        StandIn.until(() -> WorkerUi.texts(v).contains("认证资料已提交"));
        String shown = WorkerUi.texts(v);
        // ID_NO is masked to its first three and last four of 18 characters, with 11 asterisks
        // between.
        assertTrue(shown, shown.contains("认证资料已提交") && shown.contains("审核状态：待审核") && shown.contains("110***********002X"));

        // The server agrees with the screen: the latest submission is pending and no new one may
        // be made.
        JsonObject state = Api.request("GET", "/api/verify/state", null);
        assertEquals("pending", state.getAsJsonObject("latest").get("status").getAsString());
        assertEquals(false, state.get("canSubmit").getAsBoolean());
        // Opened again, the screen shows the review under way instead of the form.
        VerifyActivity again = Robolectric.buildActivity(VerifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerifyActivity.class)).setup().get();
        StandIn.until(() -> WorkerUi.texts(again).contains("资料审核中"));
        assertTrue(WorkerUi.texts(again).contains("已提交，等待平台审核"));
    }

    @Test public void eachStepShowsOnlyItsOwnFields() throws Exception {
        VerifyActivity v = open("13981000305");
        String shown = WorkerUi.texts(v);
        // At step 0 the ID field and the agreement text are shown, but neither the photo controls
        // nor the face controls.
        assertTrue(shown, v.idInput.isShown() && shown.contains("我已阅读并同意") && !shown.contains("拍摄人像面") && !shown.contains("开始人脸识别"));
        v.nameInput.setText("张三");
        v.idInput.setText(ID_NO);
        v.findViewById(R.id.agreement_check).performClick();
        v.submitButton.performClick();
        shown = WorkerUi.texts(v);
        // idInput.isShown() turns false once its step is hidden, even though the view still
        // exists.
        assertTrue(shown, !v.idInput.isShown() && shown.contains("拍摄国徽面") && !shown.contains("我已阅读并同意") && !shown.contains("开始人脸识别"));
        photograph(v, R.id.pick_front);
        photograph(v, R.id.pick_back);
        v.submitButton.performClick();
        shown = WorkerUi.texts(v);
        // No face consent is set in this test, yet step 2 shows both the face and the
        // manual-review choices, and the handheld-photo button stays hidden until manual mode is
        // picked.
        assertTrue(shown, shown.contains("开始人脸识别") && shown.contains("人工审核") && !shown.contains("拍摄国徽面") && !shown.contains("拍摄手持身份证照片"));
    }

    @Test public void anUnverifiedWorkerGoingOnLineOrQuotingIsSentToVerify() throws Exception {
        ApiTest.verifyWorkers = false;
        // Going online asks for confirmation, then a dialog says verification is needed, and its
        // button opens VerifyActivity.
        MainActivity main = WorkerUi.start("13981000304", 0);
        main.homeListFragment.onlineSwitch.performClick();
        WorkerUi.tap(WorkerUi.dialog(), "确认上线");
        StandIn.until(() -> WorkerUi.texts(WorkerUi.dialog()).contains("需要实名认证"));
        WorkerUi.tap(WorkerUi.dialog(), "去认证");
        assertTrue(WorkerUi.next(VerifyActivity.class) != null);

        // A quote on the hall's bidding order (the cleaning one) is refused the same way.
        WorkerUi.locate();
        // Picking the cleaning category lists the bidding order together with its quote button.
        StandIn.until(() -> WorkerUi.find(main.homeListFragment.categoryBar, "家政保洁") != null);
        WorkerUi.tap(main.homeListFragment.categoryBar, "家政保洁");
        StandIn.until(() -> WorkerUi.find(main.homeListFragment.getView(), "去报价") != null);
        WorkerUi.tap(main.homeListFragment.getView(), "去报价");
        // Only the first EditText in the quote dialog gets the price 150, because the loop stops
        // there.
        for (View v : Screens.all(WorkerUi.dialog().getWindow().getDecorView())) if (v instanceof EditText) {
            ((EditText) v).setText("150");
            break;
        }
        WorkerUi.tap(WorkerUi.dialog(), "提交报价");
        StandIn.until(() -> WorkerUi.texts(WorkerUi.dialog()).contains("需要先完成实名认证"));
        WorkerUi.tap(WorkerUi.dialog(), "去认证");
        assertTrue(WorkerUi.next(VerifyActivity.class) != null);
    }

    @Test public void theTestChannelVerifiesAtOnce() throws Exception {
        VerifyActivity v = open("13981000303");
        // The test channel skips the photos and the review, and the profile reloaded from the
        // server afterwards is verified.
        WorkerUi.tap(v, "测试通道");
        StandIn.until(() -> WorkerUi.texts(v).contains("实名认证已通过（测试通道）"));
        assertTrue(WorkerUi.texts(v).contains("实名认证已通过（测试通道）"));
        assertTrue(((Profile) Api.refreshMe()).verified);
    }
}
