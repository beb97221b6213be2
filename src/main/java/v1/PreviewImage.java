package v1;

/** A camera preview frame's raw bytes with its width and height. */
public final class PreviewImage {
    public final byte[] data;
    public final int width;
    public final int height;

    public PreviewImage(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }
}
