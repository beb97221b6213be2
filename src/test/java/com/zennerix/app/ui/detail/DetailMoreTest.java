package com.zennerix.app.ui.detail;

import static com.zennerix.app.ui.detail.DetailActivityTest.as;
import static com.zennerix.app.ui.detail.DetailActivityTest.awaitDialog;
import static com.zennerix.app.ui.detail.DetailActivityTest.byHint;
import static com.zennerix.app.ui.detail.DetailActivityTest.click;
import static com.zennerix.app.ui.detail.DetailActivityTest.dialog;
import static com.zennerix.app.ui.detail.DetailActivityTest.open;
import static com.zennerix.app.ui.detail.DetailActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTest;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.verify.CameraActivity;
import com.zennerix.stub.StubServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * More of the order detail screen: the camera its actions open (the face spot check through CameraActivity, the
 * evidence photo through the camera app), the worker withdrawing a part or an extra service, and the publisher
 * setting a new price. Each test has a stand-in of its own, so the sample's open, paid orders are still open; the
 * stand-in's sample publisher is 13800000001, the workers sign in with phones of their own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailMoreTest.ShownSurfaceView.class)
public class DetailMoreTest {
    private StubServer stub;

    /** The device's side of a SurfaceView: Robolectric's holder has no surface; this one has a live one. */
    @Implements(SurfaceView.class)
    public static class ShownSurfaceView extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override public Surface getSurface() {
                return surface;
            }
        };

        @Implementation @Override protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    @Before public void ownStandIn() throws Exception {
        stub = StubServer.start(0);
        System.setProperty("zennerix.api", stub.url());
        Prefs.init(RuntimeEnvironment.getApplication());
        Prefs.get().setPrivacyAgreed(true);
    }

    @After public void stopStandIn() {
        stub.stop();
        ShadowCamera.clearCameraInfo();
    }

    @Test public void spotCheckTakesTheFacePhotoWithTheCameraScreenAndSendsIt() throws Exception {
        signIn("13909300001");
        // Four orders taken before (two quotes the publisher picked, two accepted): the fifth one taken brings a spot check.
        for (String id : new String[]{"o-s3", as("user", "POST", "/api/orders", bidding()).get("id").getAsString()}) {
            JsonArray bids = Api.request("POST", "/api/orders/" + id + "/bids", Map.of("price", 120)).getAsJsonArray("bids");
            as("user", "POST", "/api/orders/" + id + "/bids/" + bids.get(0).getAsJsonObject().get("id").getAsString() + "/select", null);
        }
        Api.request("POST", "/api/orders/o-s2/accept", new JsonObject());
        Api.request("POST", "/api/orders/o-s4/accept", new JsonObject());

        DetailActivity w = open("worker", "o-s1");
        click(w.getWindow().getDecorView(), "立即抢单");
        click(dialog(), "确认接单");
        click(awaitDialog("随机人脸抽检"), "立即核验");
        click(dialog(), "同意并开始核验");
        assertTrue(StandIn.until(() -> shadowOf(w).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult started = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());

        // The device: a back and a front camera, the camera permission granted.
        ShadowCamera.addCameraInfo(0, camera(Camera.CameraInfo.CAMERA_FACING_BACK));
        ShadowCamera.addCameraInfo(1, camera(Camera.CameraInfo.CAMERA_FACING_FRONT));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(texts(cam.getWindow().getDecorView()).contains(started.intent.getStringExtra("actionText")));
        Camera.Size size = cam.camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        shadowOf(cam.camera).invokePreviewCallback(frame.clone());
        Arrays.fill(frame, (byte) 128);
        shadowOf(cam.camera).invokePreviewCallback(frame);
        cam.shutter.performClick();
        assertTrue(cam.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
        Intent result = shadowOf(cam).getResultIntent();
        assertTrue(new File(result.getStringExtra("path")).isFile());
        assertNotNull(result.getStringExtra("faceToken"));
        assertEquals(started.intent.getStringExtra("faceToken"), result.getStringExtra("faceToken"));
        assertEquals(128 / 255.0, result.getDoubleExtra("motion", 0), 0.001);

        // The result goes back to the detail screen, which sends it with the check's token; Robolectric's camera
        // gives an empty picture, in which no face is found, so the stand-in refuses the check and the screen says so.
        shadowOf(w).receiveResult(started.intent, shadowOf(cam).getResultCode(), result);
        Dialog refused = awaitDialog("抽检未通过");
        assertTrue(texts(refused.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("未检测到本人人脸，请重新核验")));
    }

    @Test public void workerTakesTheDonePhotoWithTheCameraAppAndItIsUploaded() throws Exception {
        signIn("13909300002");
        Api.request("POST", "/api/orders/o-s2/accept", new JsonObject());
        cameraApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DetailActivity w = open("worker", "o-s2");
        // Cancelled in the camera app, nothing is uploaded.
        click(w.getWindow().getDecorView(), "＋");
        click(awaitDialog("拍照"), "拍照");
        shadowOf(w).receiveResult(shadowOf(w).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNotEquals("正在上传照片…", ShadowToast.getTextOfLatestToast());
        click(w.getWindow().getDecorView(), "＋");
        click(awaitDialog("拍照"), "拍照");
        ShadowActivity.IntentForResult started = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());

        // The camera app writes its picture where it was asked to (Robolectric's content resolver holds it for that
        // uri) and answers OK without data.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(w.getPackageName() + ".fileprovider", output.getAuthority());
        shadowOf(w.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(picture));
        shadowOf(w).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(StandIn.until(() -> "照片已上传".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, w.order.donePhotos.size());
        JsonArray stored = as("user", "GET", "/api/orders/o-s2", null).getAsJsonArray("donePhotos");
        assertEquals(1, stored.size());
        try (InputStream in = new URL(stored.get(0).getAsString()).openStream()) {
            assertTrue(Arrays.equals(picture, in.readAllBytes()));
        }
    }

    @Test public void cameraRefusalsAreShown() throws Exception {
        signIn("13909300003");
        Api.request("POST", "/api/orders/o-s2/accept", new JsonObject());
        DetailActivity w = open("worker", "o-s2");
        // Without the camera permission the screen asks for it; refused, it says so and nothing is started.
        click(w.getWindow().getDecorView(), "＋");
        click(awaitDialog("拍照"), "拍照");
        ShadowActivity.PermissionsRequest asked = shadowOf(w).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        w.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("需要相机权限才能拍照，请在设置中允许", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(w).getNextStartedActivityForResult().intent.getAction().endsWith("REQUEST_PERMISSIONS"));
        // With it but no camera app, the gallery is offered instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(w.getWindow().getDecorView(), "＋");
        click(awaitDialog("拍照"), "拍照");
        assertEquals("未找到相机应用，请从相册选择", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(w).getNextStartedActivityForResult());

        // The camera screen: the camera permission refused, and a device without a camera, each end it with the reason.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Intent face = new Intent(w, CameraActivity.class).putExtra("kind", "face");
        CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, face).setup().get();
        cam.onRequestPermissionsResult(CameraActivity.REQ_CAMERA, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(cam.isFinishing());
        assertTrue(texts(cam.getWindow().getDecorView()).contains("需要相机权限才能拍摄"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity none = Robolectric.buildActivity(CameraActivity.class, face).setup().get();
        assertTrue(none.isFinishing());
        assertTrue(texts(none.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("相机启动失败")));
    }

    @Test public void workerWithdrawsAPartAndAnExtraService() throws Exception {
        signIn("13909300004");
        Api.request("POST", "/api/orders/o-s1/accept", new JsonObject());
        Api.request("POST", "/api/orders/o-s1/materials", Map.of("name", "空调启动电容", "price", 25));
        Api.request("POST", "/api/orders/o-s1/extras", Map.of("name", "高空作业", "amount", 30));
        DetailActivity w = open("worker", "o-s1");

        click(w.getWindow().getDecorView(), "撤回");
        click(awaitDialog("撤回配件"), "撤回");
        assertTrue(StandIn.until(() -> "withdrawn".equals(w.order.materials.get(0).status)));
        assertEquals("withdrawn", item(as("user", "GET", "/api/orders/o-s1", null), "materials").get("status").getAsString());

        click(w.getWindow().getDecorView(), "撤回");
        click(awaitDialog("撤回附加服务"), "撤回");
        assertTrue(StandIn.until(() -> "附加服务已撤回".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("withdrawn", item(as("user", "GET", "/api/orders/o-s1", null), "extraItems").get("status").getAsString());
        assertTrue(StandIn.until(() -> "withdrawn".equals(w.order.extraItems.get(0).status)));
    }

    @Test public void theAirConditionerOrderTakesOnSiteParts() throws Exception {
        signIn("13909300006");
        Api.request("POST", "/api/orders/o-s1/accept", new JsonObject());
        DetailActivity w = open("worker", "o-s1");
        click(w.getWindow().getDecorView(), "＋ 配件 / 商品");
        awaitDialog("配件按实价另付");
    }

    @Test public void publisherSetsANewPriceAndARaiseOverThePaidAmountAsksForPayment() throws Exception {
        signIn("13909300005");
        // A bidding order nobody was picked for: the publisher's budget changes at once.
        DetailActivity u = open("user", "o-s3");
        click(u.getWindow().getDecorView(), "调价");
        Dialog form = dialog();
        byHint(form, "新的订单金额（元）").setText("200");
        byHint(form, "调价原因（2–100 字）").setText("面积比描述大");
        click(form, "提交");
        assertTrue(StandIn.until(() -> "订单金额已调整".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(200.0, u.order.reward, 0.001);
        assertEquals(200.0, as("worker", "GET", "/api/orders/o-s3", null).get("reward").getAsDouble(), 0.001);

        // o-s1 was paid ¥80: raising it needs the difference paid, and payment cannot be made here.
        DetailActivity paid = open("user", "o-s1");
        click(paid.getWindow().getDecorView(), "调价");
        Dialog raise = dialog();
        byHint(raise, "新的订单金额（元）").setText("100");
        byHint(raise, "调价原因（2–100 字）").setText("加急");
        click(raise, "提交");
        assertTrue(StandIn.until(() -> "支付服务未接入（测试替身），订单未支付".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(raise.isShowing());
        assertEquals(80.0, as("user", "GET", "/api/orders/o-s1", null).get("reward").getAsDouble(), 0.001);
    }

    @Test public void publisherAsksARefundForHandedInWorkAndCancelsATakenOrder() throws Exception {
        signIn("13909300006");
        // o-s1 is handed in (its completion code checked); o-s2 is taken and not started.
        Api.request("POST", "/api/orders/o-s1/accept", new JsonObject());
        Api.request("POST", "/api/orders/o-s1/codes/done", Map.of("code", as("user", "GET", "/api/orders/o-s1", null).get("doneCode").getAsString()));
        Api.request("POST", "/api/orders/o-s1/finish", null);
        Api.request("POST", "/api/orders/o-s2/accept", new JsonObject());

        DetailActivity u = open("user", "o-s1");
        click(u.getWindow().getDecorView(), "申请售后");
        click(dialog(), "申请退款");
        propose("服务质量问题", "30", "空调仍不制冷");
        assertTrue(StandIn.until(() -> "已提交，等待对方确认".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject refund = as("user", "GET", "/api/orders/o-s1", null).getAsJsonObject("refundRequest");
        assertEquals("服务质量问题", refund.get("reason").getAsString());

        // A taken order that has not started is cancelled at once, and the screen says so.
        DetailActivity t = open("user", "o-s2");
        click(t.getWindow().getDecorView(), "协商取消");
        propose("双方协商一致取消", "0", "");
        assertTrue(StandIn.until(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(StandIn.until(() -> "cancelled".equals(t.order.status)));
    }

    /** In the reason, amount and note dialogs of a refund proposal: picks reason, types amount and note, sends it. */
    private static void propose(String reason, String amount, String note) throws InterruptedException {
        click(awaitDialog(reason), reason);
        Dialog asked = awaitDialog("下一步");
        ((EditText) asked.findViewById(R.id.input)).setText(amount);
        click(asked, "下一步");
        Dialog noted = awaitDialog("补充说明（选填）");
        ((EditText) noted.findViewById(R.id.descInput)).setText(note);
        noted.findViewById(R.id.submit).performClick();
    }

    // ---- sides, orders and the device ----

    /** Signs in the sample publisher as "user" and an online worker with this phone; the worker is current. */
    private static void signIn(String workerPhone) {
        ApiTest.signIn("13800000001", "user");
        ApiTest.signIn(workerPhone, "worker");
        Api.request("POST", "/api/worker/online", Map.of("online", true));
    }

    private static JsonObject bidding() {
        JsonObject o = new JsonObject();
        o.addProperty("title", "全屋窗帘清洗");
        o.addProperty("pricingMode", "bidding");
        o.addProperty("cat1Id", 2);
        o.addProperty("cat2Id", 5);
        return o;
    }

    private static JsonObject item(JsonObject order, String list) {
        return order.getAsJsonArray(list).get(0).getAsJsonObject();
    }

    private static Camera.CameraInfo camera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        return info;
    }

    /** A camera app on the device that takes ACTION_IMAGE_CAPTURE. */
    private static void cameraApp() {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.camera";
        app.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app);
    }
}
