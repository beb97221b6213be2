package N1;

import com.google.zxing.Result;

/** A decoded barcode with the preview frame it was read from. */
public final class b_2 {
    public final Result a;
    public final PreviewFrame b;

    public b_2(Result result, PreviewFrame frame) {
        this.a = result;
        this.b = frame;
    }
}
