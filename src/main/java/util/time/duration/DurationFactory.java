/*
 * Builds a Duration from seconds plus a nanosecond adjustment, which may exceed one second.
 */
package util.time.duration;

import java.time.Duration;

public abstract class DurationFactory {
    public static Duration ofSecondsNanos(long seconds, long nanos) {
        return Duration.ofSeconds(seconds, nanos);
    }
}
