/*
 * Builds a full-screen preview with a prompt and a shutter button, then opens the front or back
 * camera once both the CAMERA permission and a valid surface exist. While the preview runs, each
 * frame's luminance is sampled to track movement. The shutter takes one JPEG, writes it to the
 * cache directory, runs face detection on it for the face kind, and hands the file path to an
 * ActionRunnable together with this activity. The camera can be opened from surfaceCreated, the
 * permission result or onResume, and is closed on pause and when the surface is destroyed;
 * openCamera's null check keeps these paths from opening it twice.
 */
package com.zennerix.app.ui.verify;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import app.order.ActionRunnable;
import app.ui.dispatch.BaseActivity;
import app.ui.util.UiHelper;

/**
 * Takes one photo for the caller: a face (extra kind "face", front camera, with the action prompt of extra
 * actionText) or a document (back camera). While the preview runs, the movement between frames is measured; the
 * result carries the JPEG path, the largest movement seen ("motion") and whether a face was found in the photo.
 */
@SuppressWarnings("deprecation")
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final int REQ_CAMERA = 301;

    public String kind;
    /**
     * Largest frame-to-frame change seen, from 0 to 1; it is only ever raised, never reset while
     * the activity lives.
     */
    public double motion;
    public boolean faceFound;
    public Camera camera;
    public SurfaceHolder holder;
    public TextView shutter;
    /**
     * Luminance grid of the previous preview frame; it is null until the first frame arrives, so
     * the first frame only stores its grid.
     */
    public byte[] lastSample;
    /**
     * Set when a picture is requested and cleared only when saving fails, so after a successful
     * shot the shutter stays off.
     */
    public boolean taking;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kind = getIntent().getStringExtra("kind");
        // A missing kind means a face shot; any other value means a document and the back camera.
        if (kind == null) kind = "face";
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        SurfaceView preview = new SurfaceView(this);
        root.addView(preview, new FrameLayout.LayoutParams(-1, -1));
        String prompt = getIntent().getStringExtra("actionText");
        if (prompt == null || prompt.isEmpty()) prompt = isFace() ? "请正对镜头" : "请将证件置于取景框内";
        TextView tip = UiHelper.createText(this, prompt, 16, 0xFFFFFFFF);
        tip.setPadding(0, UiHelper.dpToPxInt(this, 48), 0, 0);
        root.addView(tip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        shutter = UiHelper.createText(this, "拍摄", 16, 0xFFFFFFFF);
        shutter.setGravity(Gravity.CENTER);
        shutter.setBackgroundColor(0xFF00C49A);
        int size = UiHelper.dpToPxInt(this, 72);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = UiHelper.dpToPxInt(this, 40);
        root.addView(shutter, lp);
        shutter.setOnClickListener(v -> takePhoto());
        setContentView(root);
        holder = preview.getHolder();
        holder.addCallback(this);
        // Without the permission the surface callbacks skip openCamera, and the grant handled in
        // onRequestPermissionsResult opens the camera instead.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQ_CAMERA);
        }
    }

    public final boolean isFace() {
        return "face".equals(kind);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQ_CAMERA) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The surface may already exist when the grant arrives, and surfaceCreated will not
            // fire again, so the camera is opened here for that order.
            if (holder.getSurface().isValid()) openCamera();
        } else {
            UiHelper.showErrorTip(this, "需要相机权限才能拍摄");
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        closeCamera();
    }

    public final void openCamera() {
        // Makes the several open paths harmless to repeat.
        if (camera != null) return;
        int facing = isFace() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The last camera with the wanted facing wins; if none matches, id stays 0, the first
        // camera.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) id = i;
        }
        try {
            camera = Camera.open(id);
            Camera.getCameraInfo(id, info);
            // Portrait screen: the preview turns by the sensor's orientation, mirrored for the front camera.
            int display = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - info.orientation % 360) % 360 : info.orientation;
            // Example: a front sensor with orientation 270 gives (360 - 270) % 360 = 90, while a
            // back sensor with 90 keeps 90.
            camera.setDisplayOrientation(display);
            Camera.Parameters params = camera.getParameters();
            params.setRotation(info.orientation);
            camera.setParameters(params);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Releases a half-opened camera before the activity finishes.
            closeCamera();
            UiHelper.showErrorTip(this, "相机启动失败：" + e.getMessage());
            finish();
        }
    }

    public final void closeCamera() {
        if (camera == null) return;
        // Detaching the callback first keeps onPreviewFrame from running against a camera that is
        // being released.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /**
     * The movement is the mean change of brightness over a grid of the frame's luminance, from 0 (still) to 1;
     * the largest value between two frames is kept.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Reads every 16th pixel in both directions from the start of the frame, which in the
        // default preview format is the luminance plane; a 640x480 preview gives a 40 by 30 grid
        // of 1200 samples.
        Camera.Size s = cam.getParameters().getPreviewSize();
        int step = 16, cols = s.width / step, rows = s.height / step;
        byte[] sample = new byte[cols * rows];
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) sample[y * cols + x] = data[y * step * s.width + x * step];
        }
        // Grids are compared only when they have the same size, so a change of preview size starts
        // over instead of indexing past the end; if every sample differs by 51, the frame scores
        // 51 / 255 = 0.2.
        if (lastSample != null && lastSample.length == sample.length && sample.length > 0) {
            long sum = 0;
            for (int i = 0; i < sample.length; i++) sum += Math.abs((sample[i] & 0xFF) - (lastSample[i] & 0xFF));
            motion = Math.max(motion, sum / (255.0 * sample.length));
        }
        lastSample = sample;
    }

    public final void takePhoto() {
        // A second tap before the picture callback runs is ignored.
        if (camera == null || taking) return;
        taking = true;
        shutter.setEnabled(false);
        camera.takePicture(null, null, (jpeg, cam) -> {
            try {
                File file = new File(getCacheDir(), kind + "_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(jpeg);
                }
                // Only face shots run detection, so for documents faceFound stays false.
                if (isFace()) faceFound = detectFace(jpeg);
                new ActionRunnable(10, this, file.getAbsolutePath()).run();
            } catch (Exception e) {
                taking = false;
                shutter.setEnabled(true);
                UiHelper.showErrorTip(this, "保存照片失败，请重试");
                // The preview stops after takePicture, so it is restarted for another try.
                cam.startPreview();
            }
        });
    }

    /** FaceDetector needs an even-width RGB_565 bitmap; the photo is scaled down for it. */
    public static boolean detectFace(byte[] jpeg) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decodes a quarter of each side, so a 4000x3000 photo becomes about 1000x750.
        opts.inSampleSize = 4;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, opts);
        if (bmp == null) return false;
        if (bmp.getWidth() % 2 != 0) bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() - 1, bmp.getHeight());
        // Tries the photo as decoded and then turned 90, 180 and 270 degrees, returning true at
        // the first turn where a face is found.
        for (int turn = 0; turn < 4; turn++) {
            if (new FaceDetector(bmp.getWidth(), bmp.getHeight(), 1).findFaces(bmp, new FaceDetector.Face[1]) > 0) return true;
            // The saved JPEG may still lie on its side: try the other orientations.
            android.graphics.Matrix m = new android.graphics.Matrix();
            m.postRotate(90);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, false);
            // A turn swaps width and height, so the new width is trimmed to even again.
            if (bmp.getWidth() % 2 != 0) bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() - 1, bmp.getHeight());
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is released here and reopened in onResume, but only if the surface is still
        // valid and the permission is held.
        closeCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (holder.getSurface().isValid() && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) openCamera();
    }
}
