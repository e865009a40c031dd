/*
 * Returns the nanosecond part of a Duration within its second, 0 to 999,999,999.
 */
package util.time.duration;

import java.time.Duration;

public abstract class DurationNanos {
    public static int getNanos(Duration duration) {
        return duration.getNano();
    }
}
