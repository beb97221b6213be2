package app.net;

/**
 * A kind and the object it works for: kind 0 the settings screen that asked for an update check
 * (told the result), 14 a scan controller. Its users read the object under the name that fits
 * them, so each of those names holds the same target.
 */
public class CameraHelper {
    public final int kind;
    public final Object target;
    public final Object activity;
    public final Object owner;
    public final Object holder;
    public final Object controller;

    public CameraHelper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.activity = target;
        this.owner = target;
        this.holder = target;
        this.controller = target;
    }
}
