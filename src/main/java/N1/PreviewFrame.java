package N1;

import v1.PreviewImage;

/** A preview frame as the decoder got it: the image, its format (an ImageFormat value) and its rotation in degrees. */
public final class PreviewFrame {
    public final PreviewImage a;
    public final int b;
    public final int c;

    public PreviewFrame(PreviewImage image, int format, int rotation) {
        this.a = image;
        this.b = format;
        this.c = rotation;
    }
}
