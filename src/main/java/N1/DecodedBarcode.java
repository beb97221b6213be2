package N1;

import com.google.zxing.Result;

/** A decoded barcode with the preview frame it was read from. */
public final class DecodedBarcode {
    public final Result a;
    public final PreviewFrame b;

    public DecodedBarcode(Result result, PreviewFrame frame) {
        this.a = result;
        this.b = frame;
    }
}
