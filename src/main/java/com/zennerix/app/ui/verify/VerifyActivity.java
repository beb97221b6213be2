/*
 * Drives a three-step identity verification screen. Step 0 takes a name and ID number with live
 * validation, step 1 captures both sides of the ID card through CameraActivity, and step 2 either
 * runs a face liveness capture or takes a handheld-ID photo for manual review. currentStep picks
 * the panel that refreshStep shows, and verifyMode picks the step-2 section; photo paths that come
 * back through onActivityResult decide whether submit is enabled. Liveness sessions are fetched
 * through Api and reused for four minutes, tracked by livenessSessionId and livenessFetchTime.
 * showVerifyResult swaps the whole form for a status card built from a JSON result.
 */
package com.zennerix.app.ui.verify;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import app.click.DocLinkSpan;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.model.VerifyState;
import app.shop.callbacks.ApiCallable;
import app.shop.callbacks.ShopClickListener;
import app.support.EmojiUtils;
import app.ui.dispatch.DialogBuilder;
import app.ui.dispatch.DialogParams;
import app.ui.dispatch.TextStyler;
import app.util.StringFormatter;
import app.ui.util.UiHelper;
import com.zennerix.app.verify.ConsentClickListener;
import com.zennerix.app.verify.IdentityValidator;
import com.zennerix.app.verify.IdentityCheckResult;
import com.zennerix.app.verify.VerifyInputWatcher;
import com.zennerix.app.verify.LivenessCallback;
import verify.VerifyClickListener;
import verify.VerifyStateCallback;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Locale;

/**
 * 实名认证：填写姓名与证件号、拍摄证件正反面，再经人脸活体或人工审核提交。
 */
public class VerifyActivity extends Activity {

    /**
     * Request codes that launchCamera passes to startActivityForResult and that onActivityResult
     * matches to decide which photo came back, so they must stay distinct; the camera permission
     * request uses 201 instead.
     */
    private static final int REQ_FRONT = 101;
    private static final int REQ_BACK = 102;
    private static final int REQ_FACE = 103;
    private static final int REQ_HANDHELD = 104;
    public static final int REQ_NONE;

    static {
        REQ_NONE = 0;
    }

    public EditText idInput;
    public EditText nameInput;
    public TextView validationText;

    public TextView stepBadge1, stepBadge2, stepBadge3;
    public TextView stepLabel1, stepLabel2, stepLabel3;
    public LinearLayout step1Panel;
    public LinearLayout step2Panel;
    public View step3Panel;
    public View faceSection;
    public View manualSection;
    public LinearLayout resultPanel;
    public TextView hintText;
    public View submitButton;

    public ImageView frontImage;
    public ImageView backImage;
    public View frontPlaceholder;
    public View backPlaceholder;
    /**
     * Null until a capture of that side returns a path through onActivityResult; a cancelled
     * capture leaves the previous value in place.
     */
    public String frontPath;
    public String backPath;

    public TextView livenessText;
    public TextView livenessResultText;
    public View frontButton;
    public View backButton;
    /**
     * facePath is non-null only while the latest face capture reported a face, and it gates submit
     * in face mode; handheldPath plays the same role in manual mode.
     */
    public String facePath;
    public String handheldPath;
    public ImageView handheldImage;
    public View handheldPlaceholder;
    public View handheldButton;
    /**
     * Filled from the camera result extras "motion", "faceFound" and "demo", which default to 0.0,
     * false and false when the extras are missing.
     */
    public double faceMotion;
    public boolean faceFound;
    public boolean faceDemo;
    public boolean busy = false;
    /**
     * setVerifyMode turns any value other than "manual" into "face", so only these two values ever
     * appear here.
     */
    public String verifyMode = "face"; // "face" 或 "manual"
    /**
     * An empty session id means no session is held; a non-empty id fetched less than 240000 ms ago
     * is reused, and its prompt is shown and passed to the camera as the action text.
     */
    public String livenessSessionId = "";
    public String livenessPrompt = "";
    public long livenessFetchTime;

    public VerifyState verifyState;

    /**
     * Expected range is 0 to 2; refreshStep shows no panel for values outside that range, but it
     * treats every value other than 0 or 1 as the last step for the button and hint.
     */
    public int currentStep = 0;
    public boolean verifyDone = false;
    public TextView actionButtonText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // setContentView has to run before any findViewById below, or those lookups would return
        // null.
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        setContentView(R.layout.activity_verify);

        findViewById(R.id.back).setOnClickListener(new VerifyClickListener(this, 0));

        LinearLayout stepItem1 = (LinearLayout) findViewById(R.id.step_item_1);
        LinearLayout stepItem2 = (LinearLayout) findViewById(R.id.step_item_2);
        LinearLayout stepItem3 = (LinearLayout) findViewById(R.id.step_item_3);

        step1Panel = findViewById(R.id.step1_panel);
        step2Panel = findViewById(R.id.step2_panel);
        step3Panel = findViewById(R.id.step3_panel);
        stepBadge1 = findViewById(R.id.step_badge_1);
        stepBadge2 = findViewById(R.id.step_badge_2);
        stepBadge3 = findViewById(R.id.step_badge_3);
        stepLabel1 = findViewById(R.id.step_label_1);
        stepLabel2 = findViewById(R.id.step_label_2);
        stepLabel3 = findViewById(R.id.step_label_3);
        faceSection = findViewById(R.id.face_section);
        manualSection = findViewById(R.id.manual_section);
        resultPanel = findViewById(R.id.verify_result_panel);
        hintText = findViewById(R.id.hint_text);
        submitButton = findViewById(R.id.submit);
        actionButtonText = findViewById(R.id.action_button_text);

        // 协议勾选
        View agreementCheck = findViewById(R.id.agreement_check);
        View agreementTick = findViewById(R.id.agreement_tick);
        TextView agreementText = findViewById(R.id.agreement_text);
        agreementCheck.setOnClickListener(new ShopClickListener(12, this, agreementTick));

        // 协议文案中《xxx》可点击（打开对应协议链接）
        String agreeText = agreementText.getText().toString();
        // Each bracketed title is located with indexOf, and the span covers the title together
        // with its brackets; a title missing from the text (index -1) gets no span. Example: text
        // starting with four characters and then the eight-character worker title gets a span over
        // [4, 12).
        SpannableString agreeSpan = new SpannableString(agreeText);
        int idx;
        idx = agreeText.indexOf("《师傅入驻协议》");
        if (idx >= 0) {
            agreeSpan.setSpan(new DocLinkSpan(this, "师傅入驻协议",
                    "https://service.example/worker-agreement", 3),
                    idx, idx + "《师傅入驻协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        idx = agreeText.indexOf("《优家宝服务协议》");
        if (idx >= 0) {
            agreeSpan.setSpan(new DocLinkSpan(this, "优家宝服务协议",
                    "https://service.example/agreement", 3),
                    idx, idx + "《优家宝服务协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        agreementText.setText(agreeSpan);
        // The link movement method is what lets taps on the text view reach the spans; without it
        // the titles would render but not respond.
        agreementText.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        // A transparent highlight stops a tapped title from flashing a coloured background.
        agreementText.setHighlightColor(0x00000000);

        nameInput = findViewById(R.id.real_name);
        idInput = findViewById(R.id.id_no);
        validationText = findViewById(R.id.validation_text);
        livenessText = findViewById(R.id.liveness_text);
        livenessResultText = findViewById(R.id.liveness_result_text);
        frontButton = findViewById(R.id.pick_front);
        backButton = findViewById(R.id.pick_back);
        handheldButton = findViewById(R.id.pick_handheld);
        frontImage = findViewById(R.id.front_image);
        backImage = findViewById(R.id.back_image);
        handheldImage = findViewById(R.id.handheld_image);
        frontPlaceholder = findViewById(R.id.front_placeholder);
        backPlaceholder = findViewById(R.id.back_placeholder);
        handheldPlaceholder = findViewById(R.id.handheld_placeholder);

        // Both fields share one watcher class, and the second argument tells it which field
        // changed.
        idInput.addTextChangedListener(new VerifyInputWatcher(this, 0));
        nameInput.addTextChangedListener(new VerifyInputWatcher(this, 1));

        // One listener class serves every control on the screen; the integer given to each
        // instance selects the action it runs.
        frontButton.setOnClickListener(new VerifyClickListener(this, 1));
        backButton.setOnClickListener(new VerifyClickListener(this, 2));
        handheldButton.setOnClickListener(new VerifyClickListener(this, 3));
        livenessText.setOnClickListener(new VerifyClickListener(this, 4));
        View zhimaBtn = findViewById(R.id.zhima_button);
        zhimaBtn.setOnClickListener(new VerifyClickListener(this, 5));
        View modeManual = findViewById(R.id.mode_manual);
        modeManual.setOnClickListener(new VerifyClickListener(this, 6));
        submitButton.setOnClickListener(new VerifyClickListener(this, 7));

        // 人工审核按钮文案
        TextView manualBtnText = findViewById(R.id.manual_button_text);
        manualBtnText.setText("\u4eba\u5de5\u5ba1\u6838"); // 人工审核
        manualBtnText.setVisibility(android.view.View.VISIBLE);

        // Submit stays disabled and a loading hint is shown while request 9 runs, and
        // VerifyStateCallback receives its result.
        submitButton.setEnabled(false);
        hintText.setText("\u6b63\u5728\u83b7\u53d6\u8ba4\u8bc1\u72b6\u6001\u2026");
        Api.run(new ApiCallable(9), new VerifyStateCallback(this));
    }

    /** 输入姓名或证件号时实时校验，并展示证件号解析结果 */
    public static void validateInputs(VerifyActivity activity) {
        // Both fields are read as trimmed-or-raw text by StringFormatter and checked together on
        // every keystroke in either field.
        String idNo = StringFormatter.getText(activity.idInput);
        String name = StringFormatter.getText(activity.nameInput);
        // Both empty clears the message instead of showing an error for an untouched form.
        if (idNo.isEmpty() && name.isEmpty()) {
            activity.validationText.setText("");
            return;
        }
        // The ID check runs even when only the name has been typed, so an empty ID with a filled
        // name shows the ID validator's message in red.
        IdentityCheckResult result = IdentityValidator.checkIdNumber(idNo);
        boolean nameOk = IdentityValidator.checkName(name).isEmpty();
        // Three outcomes: green with region, gender and age when both pass; amber when only the ID
        // passes; red with the validator's message whenever the ID fails, even if the name is
        // fine. A name counts as valid when checkName returns an empty string.
        if (result.valid && nameOk) {
            activity.validationText.setTextColor(Color.parseColor("#00C49A"));
            activity.validationText.setText("✓ 姓名与证件号校验通过 · " + result.region + " · " + result.gender
                    + " · " + result.age + " 周岁");
        } else if (result.valid) {
            activity.validationText.setTextColor(Color.parseColor("#B45309"));
            activity.validationText.setText("✓ 证件号校验通过 · 请填写真实姓名");
        } else {
            activity.validationText.setTextColor(Color.parseColor("#F5365C"));
            activity.validationText.setText("✕ " + result.message);
        }
    }

    public final void refreshStep() {
        // 显示当前步骤的面板
        step1Panel.setVisibility(currentStep == 0 ? View.VISIBLE : View.GONE);
        step2Panel.setVisibility(currentStep == 1 ? View.VISIBLE : View.GONE);
        step3Panel.setVisibility(currentStep == 2 ? View.VISIBLE : View.GONE);

        // 结果面板在 showVerifyResult 中单独控制
        resultPanel.setVisibility(View.GONE);

        // 步骤指示器状态
        styleStep(stepBadge1, stepLabel1, currentStep >= 0, currentStep == 0);
        styleStep(stepBadge2, stepLabel2, currentStep >= 1, currentStep == 1);
        styleStep(stepBadge3, stepLabel3, currentStep >= 2, currentStep == 2);

        // 更新底部按钮和提示
        if (currentStep == 0) {
            setActionButtonText("\u4e0b\u4e00\u6b65"); // 下一步
            hintText.setText("\u59d3\u540d\u4e0e\u8bc1\u4ef6\u53f7\u987b\u4e0e\u8eab\u4efd\u8bc1\u4e00\u81f4");
        } else if (currentStep == 1) {
            setActionButtonText("\u4e0b\u4e00\u6b65"); // 下一步
            hintText.setText("\u4eba\u50cf\u9762\u4e0e\u56fd\u5fbd\u9762\u5747\u9700\u62cd\u6444");
        } else {
            // setVerifyMode sets the step-3 button text and a hint; the hint is then overwritten
            // below according to whether the needed photo exists.
            setVerifyMode(verifyMode);
            if ("manual".equals(verifyMode)) {
                submitButton.setEnabled(handheldPath != null);
                hintText.setText(handheldPath == null ? "请拍摄手持身份证照片后提交" : "照片已就绪，可提交人工审核");
            } else {
                submitButton.setEnabled(facePath != null);
                hintText.setText(facePath == null ? "请先完成人脸活体识别" : "活体通过，可提交认证");
                // A liveness session is fetched automatically only when face consent is already
                // stored, no session is held and no face photo exists yet; otherwise the user has
                // to start it.
                if (Prefs.get().isFaceConsent() && livenessSessionId.isEmpty() && facePath == null) {
                    fetchLiveness();
                }
            }
        }
    }

    /**
     * done switches the badge to the filled background with white text; active only recolours the
     * label.
     */
    public static void styleStep(TextView badge, TextView label, boolean done, boolean active) {
        badge.setBackgroundResource(done ? R.drawable.bg_step_badge_active : R.drawable.bg_step_badge);
        badge.setTextColor(done ? 0xFFFFFFFF : 0xFF767E94);
        label.setTextColor(active ? 0xFF00C49A : 0xFF767E94);
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel. Example: density 3.0 gives dp(12) = 36.
     */
    public final int dp(float v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    public final TextView makeTitleView(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(17);
        tv.setTextColor(0xFF1A1D29);
        tv.getPaint().setFakeBoldText(true);
        tv.setPadding(0, dp(12), 0, dp(12));
        return tv;
    }

    public final TextView makeIconView(String emoji) {
        TextView tv = new TextView(this);
        // A non-zero resource means the emoji has a drawable, which is shown as a 56-size left
        // icon with empty text; otherwise the emoji-stripped text is shown at 40sp.
        int res = EmojiUtils.emojiIconRes(emoji);
        if (res != 0) {
            tv.setText("");
            EmojiUtils.setLeftIcon(tv, res, 56);
        } else {
            tv.setText(EmojiUtils.stripEmojis(emoji));
            tv.setTextSize(40);
        }
        return tv;
    }

    public final TextView makeHintView(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(13);
        tv.setTextColor(0xFF5B6076);
        tv.setPadding(0, dp(2), 0, dp(2));
        return tv;
    }

    public final TextView makeNoteView(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(12);
        tv.setTextColor(0xFF767E94);
        tv.setGravity(android.view.Gravity.CENTER);
        tv.setPadding(0, dp(16), 0, 0);
        return tv;
    }

    /**
     * Returns an em dash when the object is null, the key is absent or the value is JSON null, so
     * the result card never shows "null".
     */
    public static String getJsonString(String key, JsonObject json) {
        return json != null && json.has(key) && !json.get(key).isJsonNull()
                ? json.get(key).getAsString() : "—";
    }

    public static String formatTime(long ts) {
        // A zero or negative timestamp yields the em dash. Otherwise the output uses the device's
        // default time zone in the form year-MM-dd HH:mm, and the month needs +1 because Calendar
        // months start at 0.
        if (ts <= 0) return "—";
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ts);
        return c.get(Calendar.YEAR) + "-" + twoDigits(c.get(Calendar.MONTH) + 1)
                + "-" + twoDigits(c.get(Calendar.DAY_OF_MONTH)) + " "
                + twoDigits(c.get(Calendar.HOUR_OF_DAY)) + ":" + twoDigits(c.get(Calendar.MINUTE));
    }

    public static String twoDigits(int n) {
        // Passes a "0" prefix for any value below 10, including negatives, and an empty prefix
        // otherwise.
        return TextStyler.pad(n < 10 ? "0" : "", n);
    }

    /** 按最长边不超过 500 像素采样加载预览图 */
    public static void loadPreview(ImageView image, View placeholder, String path) {
        // The first decode reads only the dimensions, so the loop can pick a sample size without
        // loading the full bitmap.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        int sampleSize = 1;
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // Doubles the sample size until both scaled sides are at most 500, using integer division.
        // Example: 4000x3000 goes 1, 2, 4, 8 and stops at 8, giving 500x375.
        while (bounds.outWidth / sampleSize > 500 || bounds.outHeight / sampleSize > 500) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // An unreadable file makes the loop exit at size 1 and the decode return null; the method
        // then returns and the placeholder stays visible.
        if (bitmap == null) {
            return;
        }
        image.setImageBitmap(bitmap);
        image.setVisibility(View.VISIBLE);
        placeholder.setVisibility(View.GONE);
    }

    @Override public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 201 matches the request made in launchCamera. Granting does not resume the capture, so
        // the tip asks the user to tap again.
        if (requestCode == 201) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            UiHelper.showErrorTip(this, granted ? "已获得相机权限，请重新点击拍摄" : "未授权相机权限，无法拍摄证件");
        }
    }

    public final void launchCamera(int requestCode, String kind, String actionText) {
        // Without camera permission the method only asks for it and returns; the capture is not
        // queued for later.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 201);
            return;
        }
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("kind", kind);
        // The action text is attached only when non-empty, so a face capture with an empty prompt
        // sends no action text.
        if (actionText != null && !actionText.isEmpty()) {
            intent.putExtra("actionText", actionText);
        }
        startActivityForResult(intent, requestCode);
    }

    public final void setActionButtonText(String text) {
        TextView button = actionButtonText;
        if (button != null) {
            button.setText(text);
        }
    }

    /** 人脸识别授权弹窗：拒绝转人工审核，可查看隐私政策，同意后开始识别 */
    public final void showFaceConsentDialog() {
        // cancelable is false, so the dialog can only be closed by one of its three buttons. The
        // consent listener indexes are 0 for refuse, 1 for the policy link and 2 for agree.
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle("人脸识别授权");
        builder.setMessage("我们将在本次实名认证中使用相机采集您的人脸信息，仅用于核验「人证一致」，不会存储原始视频，也不会用于其他用途；审核完成后人脸照片将立即删除。\n\n您可以拒绝。拒绝不影响其他服务，我们将提供「手持身份证照片 + 人工审核」的替代方式，审核时效约 1-3 个工作日。\n\n详细规则请阅读《隐私政策》中的人脸识别条款。");
        ((DialogParams) builder.params).cancelable = false;
        builder.setNegativeButton("拒绝，走人工审核", new ConsentClickListener(this, 0));
        ConsentClickListener policyListener = new ConsentClickListener(this, 1);
        DialogParams params = (DialogParams) builder.params;
        params.neutralText = "查看隐私政策";
        params.neutralListener = policyListener;
        builder.setPositiveButton("同意并开始识别", new ConsentClickListener(this, 2));
        builder.show();
    }

    // ===== 人脸活体 =====

    public final void fetchLiveness() {
        // 4 分钟内复用已有 session，避免每次都重新获取
        if (!livenessSessionId.isEmpty() && System.currentTimeMillis() - livenessFetchTime < 240000) {
            livenessText.setText(livenessPrompt);
            return;
        }
        livenessText.setText("正在获取活体动作…");
        ApiCallable request = new ApiCallable(10);
        LivenessCallback callback = new LivenessCallback(this);
        Api.run(request, callback);
    }

    public final void retryLiveness() {
        // Same four-minute validity rule as fetchLiveness. On expiry no camera is opened on this
        // tap; a new session is requested and the user must tap again once it arrives.
        if (!livenessSessionId.isEmpty() && System.currentTimeMillis() - livenessFetchTime < 240000) {
            // 有效 session，直接开相机
            launchCamera(REQ_FACE, "face", livenessPrompt);
        } else {
            // session 过期，重新获取
            fetchLiveness();
            UiHelper.showErrorTip(this, "正在重新获取活体动作，请稍候再点");
        }
    }

    // ===== 认证方式选择（人脸活体/人工审核） =====

    public final void setVerifyMode(String mode) {
        // null and unknown modes fall back to "face"; the section views are null-checked because
        // this can be called before they are bound.
        verifyMode = ("manual".equals(mode)) ? "manual" : "face";
        if (faceSection != null) faceSection.setVisibility("face".equals(verifyMode) ? View.VISIBLE : View.GONE);
        if (manualSection != null) manualSection.setVisibility("manual".equals(verifyMode) ? View.VISIBLE : View.GONE);

        // 在第3步时更新按钮文案
        if (currentStep == 2) {
            setActionButtonText("manual".equals(verifyMode) ? "\u63d0\u4ea4\u4eba\u5de5\u5ba1\u6838" : "\u63d0\u4ea4\u8ba4\u8bc1");
            hintText.setText("manual".equals(verifyMode) ? "\u63d0\u4ea4\u540e\u5e73\u53f0\u5c06\u5728 1-3 \u4e2a\u5de5\u4f5c\u65e5\u5185\u4eba\u5de5\u6838\u9a8c" : "\u6d3b\u4f53\u901a\u8fc7\uff0c\u53ef\u63d0\u4ea4\u8ba4\u8bc1");
        }
    }

    /** 提交后隐藏编辑区，用状态卡替换表单 */
    public static void showVerifyResult(VerifyActivity activity, JsonObject result, boolean simulated) {
        // Hides all three step panels, the bottom bar, the submit button and the agreement row, so
        // no further input is possible from this screen.
        activity.step1Panel.setVisibility(View.GONE);
        activity.step2Panel.setVisibility(View.GONE);
        activity.step3Panel.setVisibility(View.GONE);
        activity.resultPanel.setVisibility(View.VISIBLE);

        // 隐藏底部栏、提交按钮与协议勾选
        activity.findViewById(R.id.bottom_bar).setVisibility(View.GONE);
        activity.submitButton.setVisibility(View.GONE);
        activity.findViewById(R.id.agreement_check).setVisibility(View.GONE);
        activity.hintText.setText("");

        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        card.setBackgroundResource(R.drawable.bg_card);
        card.setPadding(activity.dp(20), activity.dp(28), activity.dp(20), activity.dp(28));

        // simulated selects the icon, title and note for the test-channel case; otherwise the note
        // depends on verifyMode. Result fields missing from the JSON show as an em dash.
        card.addView(activity.makeIconView(simulated ? "✅" : "📮"));
        card.addView(activity.makeTitleView(simulated ? "实名认证已通过（测试通道）" : "认证资料已提交"));
        card.addView(activity.makeHintView("审核状态：" + getJsonString("statusText", result)));
        card.addView(activity.makeHintView("姓名：" + getJsonString("realName", result)));
        card.addView(activity.makeHintView("证件号：" + getJsonString("idNoMasked", result)));
        card.addView(activity.makeNoteView(simulated
                ? "测试通道未采集证件照与人脸，实名信息已立即生效；正式环境必须走人脸活体或人工审核"
                : ("manual".equals(activity.verifyMode)
                ? "资料已提交人工审核，预计 1-3 个工作日完成，结果会同步到「我的」"
                : "平台将在 1 个工作日内完成审核，结果会同步到「我的」")));

        // Clearing the panel first means repeated calls replace the card rather than stacking
        // several.
        activity.resultPanel.removeAllViews();
        activity.resultPanel.addView(card);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and results without a path are ignored, so any earlier photo and
        // submit state stay as they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String path = data.getStringExtra("path");
        if (path == null) {
            return;
        }
        // Front and back captures only update their previews; submit is driven only by the
        // handheld and face results.
        if (requestCode == REQ_FRONT) {
            frontPath = path;
            loadPreview(frontImage, frontPlaceholder, path);
        } else if (requestCode == REQ_BACK) {
            backPath = path;
            loadPreview(backImage, backPlaceholder, path);
        } else if (requestCode == REQ_HANDHELD) {
            handheldPath = path;
            loadPreview(handheldImage, handheldPlaceholder, path);
            // The handheld photo alone is enough for manual review, so submit is enabled right
            // away.
            submitButton.setEnabled(true);
            hintText.setText("照片已就绪，可提交人工审核");
        } else if (requestCode == REQ_FACE) {
            faceMotion = data.getDoubleExtra("motion", 0.0);
            faceFound = data.getBooleanExtra("faceFound", false);
            faceDemo = data.getBooleanExtra("demo", false);
            // A capture without a face clears facePath, so a failed retry also revokes an earlier
            // pass and disables submit.
            if (!faceFound) {
                facePath = null;
                livenessResultText.setTextColor(Color.parseColor("#F5365C"));
                livenessResultText.setText("✕ 未检测到人脸\n点击上方动作可重新识别");
                submitButton.setEnabled(false);
                hintText.setText("请先完成人脸活体识别");
                return;
            }
            facePath = path;
            livenessResultText.setTextColor(Color.parseColor("#00C49A"));
            // Motion is printed with three decimals using the Chinese locale, which keeps a dot as
            // the decimal separator; for example 0.04567 shows as 0.046. The demo flag adds an
            // extra marker to the text.
            livenessResultText.setText("✓ 活体通过 · " + livenessPrompt
                    + "\n帧间位移 " + String.format(Locale.CHINA, "%.3f", faceMotion)
                    + " · 人脸已检测"
                    + (faceDemo ? " · 演示素材" : "")
                    + "\n点击上方动作可重新识别");
            // Submit is enabled here only after faceFound was confirmed above.
            submitButton.setEnabled(true);
            hintText.setText("活体通过，可提交认证");
        }
    }
}
