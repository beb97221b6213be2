package N1;

import com.google.zxing.Result;

/** A decoded barcode with the preview frame it was read from. */
public final class b_2 {
    public final Result a;
    public final u_2 b;

    public b_2(Result result, u_2 frame) {
        this.a = result;
        this.b = frame;
    }
}
