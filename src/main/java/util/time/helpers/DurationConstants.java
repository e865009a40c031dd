/*
 * Returns the shared zero-length Duration constant instead of building a new one.
 */
package util.time.helpers;

import java.time.Duration;

public abstract class DurationConstants {
    public static Duration zero() {
        return Duration.ZERO;
    }
}
