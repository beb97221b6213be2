package v1;

/** A camera preview frame's raw bytes with its width and height. */
public final class PreviewImage {
    public final byte[] a;
    public final int b;
    public final int c;

    public PreviewImage(byte[] data, int width, int height) {
        this.a = data;
        this.b = width;
        this.c = height;
    }
}
