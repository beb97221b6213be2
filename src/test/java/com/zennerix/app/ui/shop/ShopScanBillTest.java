package com.zennerix.app.ui.shop;

import static com.zennerix.app.ui.shop.Screens.click;
import static com.zennerix.app.ui.shop.Screens.follow;
import static com.zennerix.app.ui.shop.Screens.shows;
import static com.zennerix.app.ui.shop.Screens.start;
import static com.zennerix.app.ui.shop.Screens.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.zennerix.app.R;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The merchant scanning a customer's voucher code, and the bills reached from the merchant's "mine" screen. */
@RunWith(RobolectricTestRunner.class)
public class ShopScanBillTest {
    /**
     * A customer buys the seed shop's group-buy meal; payment answers unpaid, so no voucher exists. The shop's
     * merchant asks for the camera from the redeem screen, the scanner decodes the order number the customer shows,
     * and the stand-in refuses it: nothing is redeemed.
     */
    @Test public void scannedCodeIsSentForRedeemAndAnUnpaidOrderIsRefused() throws Exception {
        StandIn.signIn("13911000021", "user");
        String orderId = Api.groupbuyOrderCreate("spu1", "sku1", 1, "k-21").getAsJsonObject("order").get("id").getAsString();
        try {
            Api.payRequest(orderId, "wechat", "", "", "APP");
            fail("payment must answer unpaid");
        } catch (Api.ApiException e) {
            assertEquals(402, e.status);
        }
        assertTrue(Api.request("GET", "/api/groupbuy/coupons", null).getAsJsonArray("list").isEmpty());

        StandIn.signIn("13800000003", "shop");
        ShopHomeActivity home = start(ShopHomeActivity.class);
        home.findViewById(R.id.yesterdayCard).performClick();
        ShopGroupBuyActivity gb = follow(home, ShopGroupBuyActivity.class);
        assertTrue(StandIn.until(() -> shows(gb, "还没有核销记录")));
        gb.findViewById(R.id.btnScanInCard).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answerCamera(gb, PackageManager.PERMISSION_GRANTED);

        Intent scanIntent = shadowOf(gb).getNextStartedActivityForResult().intent;
        assertEquals(ShopScanActivity.class.getName(), scanIntent.getComponent().getClassName());
        assertEquals("QR_CODE", scanIntent.getStringExtra(Intents.Scan.FORMATS));
        assertEquals("将顾客的券二维码放入框内", scanIntent.getStringExtra(Intents.Scan.PROMPT_MESSAGE));
        ShopScanActivity scan = Robolectric.buildActivity(ShopScanActivity.class, scanIntent).setup().get();
        decoded(scan).barcodeResult(new BarcodeResult(new Result(orderId, null, null, BarcodeFormat.QR_CODE), null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        shadowOf(gb).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());

        assertTrue(StandIn.until(() -> "券码无效或不属于本店".equals(tip(gb))));
        assertTrue(Api.merchant("GET", "/groupbuy/records", null).getAsJsonArray("list").isEmpty());
    }

    /** A cancelled scan sends nothing; a refused camera leaves the typed code as the way to redeem. */
    @Test public void cancelledScanSendsNothingAndARefusedCameraSaysSo() throws Exception {
        Screens.merchantWithShop("13911000022", "烤肉坊");
        ShopGroupBuyActivity gb = start(ShopGroupBuyActivity.class);
        assertTrue(StandIn.until(() -> shows(gb, "还没有核销记录")));
        gb.openScanner();
        shadowOf(gb).receiveResult(shadowOf(gb).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", tip(gb));

        gb.findViewById(R.id.btnScanInCard).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(gb).getNextStartedActivityForResult().intent.getAction());
        answerCamera(gb, PackageManager.PERMISSION_DENIED);
        assertEquals("未授予相机权限，可手动输入券码核销", tip(gb));
        assertNull(shadowOf(gb).getNextStartedActivityForResult());
    }

    /** "Mine" opens the bills, which a new shop has none of; the export still hands its CSV header to a share chooser. */
    @Test public void mineOpensTheBillsWhichExportAsCsv() throws Exception {
        Screens.merchantWithShop("13911000023", "小笼包铺");
        ShopMineActivity mine = start(ShopMineActivity.class);
        mine.findViewById(R.id.mineMenuCopyrightComplaint).performClick();
        ShopFinanceActivity finance = follow(mine, ShopFinanceActivity.class);
        assertTrue(StandIn.until(() -> shows(finance, "区间内暂无账单")));
        click(finance.contentContainer, "导出 CSV");
        assertTrue(StandIn.until(() -> shadowOf(finance).peekNextStartedActivity() != null));
        Intent send = shadowOf(finance).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/csv", send.getType());
        Uri csv = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(new File(finance.getCacheDir(), "export"), csv.getLastPathSegment());
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("订单号,完成时间,实付,佣金,应收"));
        click(finance.getWindow().getDecorView(), "‹ 返回");
        assertTrue(finance.isFinishing());
    }

    /** Answers the camera permission request the screen made, as the system would. */
    private static void answerCamera(ShopGroupBuyActivity gb, int grant) {
        int requestCode = shadowOf(gb).getLastRequestedPermission().requestCode;
        gb.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CAMERA}, new int[]{grant});
    }

    /** The callback the scanner's decoder hands a decoded code to (the camera is a device the test has not). */
    private static BarcodeCallback decoded(ShopScanActivity scan) throws Exception {
        Field f = BarcodeView.class.getDeclaredField("callback");
        f.setAccessible(true);
        return (BarcodeCallback) f.get(((DecoratedBarcodeView) scan.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView());
    }
}
