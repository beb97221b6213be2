package app.support;

/**
 * Callback that receives a selected value.
 */
public interface ValueCallback {
    /**
     * The value is a boxed Double, so the type lets implementations receive null.
     */
    void onValue(Double value);
}
