/*
 * Converts a Duration to whole milliseconds, dropping smaller parts; it throws ArithmeticException
 * on overflow.
 */
package util.time.helpers;

import java.time.Duration;

public abstract class DurationMillis {
    public static long toMillis(Duration duration) {
        return duration.toMillis();
    }
}
