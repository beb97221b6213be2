package scroll;

/**
 * Speed ramp of an auto-scroll: the value climbs from 0 to 0.5 over rampUpDuration after
 * startTime, and after stopTime (-1 while running) goes from 1 - stopValue to 1 over
 * rampDownDuration. deltaTime is when the last scroll step was taken.
 */
public final class RampScroller {
    public final int rampUpDuration;
    public final int rampDownDuration;
    public float targetVelocity;
    public long startTime = Long.MIN_VALUE;
    public long stopTime = -1L;
    public long deltaTime;
    public float stopValue;

    public RampScroller(int rampUpDuration, int rampDownDuration) {
        this.rampUpDuration = rampUpDuration;
        this.rampDownDuration = rampDownDuration;
    }

    public float valueAt(long currentTime) {
        if (currentTime < startTime) {
            return 0f;
        }
        if (stopTime < 0 || currentTime < stopTime) {
            return 0.5f * Math.max(0f, Math.min(1f, (currentTime - startTime) / (float) rampUpDuration));
        }
        return (1 - stopValue) + stopValue * Math.max(0f, Math.min(1f, (currentTime - stopTime) / (float) rampDownDuration));
    }
}
