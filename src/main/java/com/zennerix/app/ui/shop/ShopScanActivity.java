package com.zennerix.app.ui.shop;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The voucher QR scanner the redeem screen opens through ScanContract. zxing-android-embedded's
 * CaptureActivity does the camera, decoding and result; the options come with the intent.
 */
public class ShopScanActivity extends CaptureActivity {
}
