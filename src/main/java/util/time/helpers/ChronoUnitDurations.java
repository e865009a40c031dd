/*
 * Returns the Duration of one unit of a ChronoUnit, for example 24 hours for DAYS.
 */
package util.time.helpers;

import java.time.Duration;
import java.time.temporal.ChronoUnit;

public abstract class ChronoUnitDurations {
    public static Duration durationOf(ChronoUnit chronoUnit) {
        return chronoUnit.getDuration();
    }
}
