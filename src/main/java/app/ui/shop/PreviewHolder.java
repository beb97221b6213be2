package app.ui.shop;

import com.journeyapps.barcodescanner.CameraPreview;

/** Holds the scanner's camera preview so it can be restarted after the display rotates. */
public final class PreviewHolder {
    public final CameraPreview previewView;

    public PreviewHolder(CameraPreview previewView) {
        this.previewView = previewView;
    }

    /** An active preview is paused and resumed, so the camera opens again in the new orientation. */
    public static void refresh(PreviewHolder holder) {
        CameraPreview preview = holder.previewView;
        if (preview.isPreviewActive()) {
            preview.pause();
            preview.resume();
        }
    }
}
