package N1;

import v1.PreviewImage;

/** A preview frame as the decoder got it: the image, its format (an ImageFormat value) and its rotation in degrees. */
public final class PreviewFrame {
    public final PreviewImage image;
    public final int format;
    public final int rotation;

    public PreviewFrame(PreviewImage image, int format, int rotation) {
        this.image = image;
        this.format = format;
        this.rotation = rotation;
    }
}
