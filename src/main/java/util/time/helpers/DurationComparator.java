/*
 * Orders two Durations by length, returning negative, zero or positive as Comparable does.
 */
package util.time.helpers;

import java.time.Duration;

public abstract class DurationComparator {
    public static int compare(Duration first, Duration second) {
        return first.compareTo(second);
    }
}
