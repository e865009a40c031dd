/*
 * Returns the whole-second part of a Duration, rounded toward negative infinity for negative
 * durations.
 */
package util.time.duration;

import java.time.Duration;

public abstract class DurationSeconds {
    public static long getSeconds(Duration duration) {
        return duration.getSeconds();
    }
}
