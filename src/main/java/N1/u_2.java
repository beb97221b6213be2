package N1;

import v1.c_2;

/** A preview frame as the decoder got it: the image, its format (an ImageFormat value) and its rotation in degrees. */
public final class u_2 {
    public final c_2 a;
    public final int b;
    public final int c;

    public u_2(c_2 image, int format, int rotation) {
        this.a = image;
        this.b = format;
        this.c = rotation;
    }
}
