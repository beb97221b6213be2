/*
 * Plain mutable holder of five numeric fields, with no behaviour or checks of its own.
 */
package app.support;

public final class FetchState {
    public int count;
    public int state;
    public long timestamp;
    public int status;
    public int flags;
}
