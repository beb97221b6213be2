package N1;

import com.google.zxing.Result;

/** A decoded barcode with the preview frame it was read from. */
public final class DecodedBarcode {
    public final Result result;
    public final PreviewFrame frame;

    public DecodedBarcode(Result result, PreviewFrame frame) {
        this.result = result;
        this.frame = frame;
    }
}
