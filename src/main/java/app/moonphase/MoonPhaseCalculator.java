/*
 * Estimates the moon's illuminated percentage and an eight-step phase for a stored Calendar.
 * getIllumination converts the calendar to a Julian day with toJulianDay; computeIllumination then
 * derives sun and moon longitudes with the solveKepler and arcsin helpers and returns a signed
 * percent. It also writes the moon's age in days into a static field shared by all instances.
 * getPhaseIndex works separately from the day of year and an epact, and its 0 to 7 result indexes
 * getPhaseName.
 */
package app.moonphase;

import java.util.Calendar;

public class MoonPhaseCalculator {
    /**
     * Days before each month in a non-leap year; for example, March gets 31 + 28 = 59.
     */
    public static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
    public static final int[] GREGORIAN_GAP = {1582, 10, 5, 14};

    private final String[] PHASE_NAMES = new String[]{"New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous", "Full Moon", "Waning Gibbous", "Last Quarter", "Waning Crescent"};

    private double julianDay;

    private static double lastMoonAge;
    private double illumination;

    private Calendar calendar;

    /**
     * Wraps any value into [0, 360), negative input included: -30 gives -30 - (-1)(360) = 330.
     */
    public static double normalizeDegrees(double degrees) {
        return degrees - Math.floor(degrees / 360.0) * 360.0;
    }

    public static double toDegrees(double radians) {
        return radians * 57.29577951308232;
    }

    public static double toRadians(double degrees) {
        return degrees * 0.017453292519943295;
    }

    /**
     * Returns the angle in radians whose tangent is value. The sign is factored out, and values
     * above 1 use pi/2 minus the angle of 1/value. Each pass of the loop applies tan(a - pi/6) =
     * (sqrt3 t - 1)/(t + sqrt3). Example: value 1 takes two passes and ends near -0.268, which
     * gives about -0.262; adding two pi/6 steps yields about 0.785, which is pi/4.
     */
    public static double arcsin(double value) {
        int inverted = 1;
        int steps = 0;
        int negative;
        if (value < 0.0) {
            value = -value;
            negative = 1;
        } else {
            negative = 0;
        }

        if (value > 1.0) {
            value = 1.0 / value;
        } else {
            inverted = 0;
        }

        // Reduce the argument below pi/12, counting each pi/6 step
        for (; value > 0.2617993877991494; value = (value * 1.7320508075688772 - 1.0) * (1.0 / (value + 1.7320508075688772))) {
            steps++;
        }

        double square = value * value;
        double result = (0.55913709 / (1.4087812 + square) + 0.60310579 - square * 0.05160454) * value;

        for (; steps > 0; steps--) {
            result += 0.5235987755982988;
        }

        if (inverted != 0) {
            result = 1.5707963267948966 - result;
        }

        return negative != 0 ? -result : result;
    }

    public MoonPhaseCalculator(Calendar c) {
        calendar = c;
    }

    /**
     * Julian day from calendar fields. MONTH is 0-based, so January and February are counted as
     * months 13 and 14 of the previous year.
     */
    public static double toJulianDay(Calendar c) {
        long year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        int adjustedMonth = month + 1;
        long adjustedYear;
        if (adjustedMonth <= 2) {
            adjustedYear = year - 1L;
            adjustedMonth = month + 13;
        } else {
            adjustedYear = year;
        }

        // Gregorian correction for dates from October 1582 on
        int gregorianCorrection;
        // MONTH is 0-based here, so 9 is October. The test is true for every year after 1582, and
        // in 1582 from day 5 of October on.
        if (year >= 1582L && (year != 1582L || month >= 9 && (month != 9 || day >= 5))) {
            int century = (int) (adjustedYear / 100L);
            // Example: adjustedYear 1900 gives century 19 and a correction of 2 - 19 + 4 = -13
            // days.
            gregorianCorrection = 2 - century + century / 4;
        } else {
            gregorianCorrection = 0;
        }

        // The time of day adds seconds since midnight divided by 86400, so 12:00 adds 0.5. The
        // casts truncate the year and month terms before they are summed.
        return (long) ((adjustedYear + 4716L) * 365.25) + (int) ((adjustedMonth + 1) * 30.6001) + day + gregorianCorrection - 1524.5
                + (second + (minute + hour * 60L) * 60L) / 86400.0;
    }

    private static int phaseIndex(Calendar c) {
        // Indexed by 1-based month. January's -1 makes day 1 give day of year 0, and the first of
        // February gives 31. Slot 0 serves out-of-range months.
        int[] monthOffsets = new int[]{-1, -1, 30, 58, 89, 119, 150, 180, 211, 241, 272, 303, 333};
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        // HOUR is the 12-hour clock hour. The integer divisions below make the time of day
        // contribute nothing.
        int hour = c.get(Calendar.HOUR);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        double dayOfMonth = day + hour / 24 + minute / 1440 + second / 86400;
        // Keeps the array index in bounds; month 0 then uses offset -1.
        if (month < 0 || month > 12) {
            month = 0;
        }

        double dayOfYear = dayOfMonth + monthOffsets[month];
        // Adds the leap day only from March on.
        if (month > 2 && isLeapYear(year)) {
            dayOfYear += 1.0;
        }

        // Epact from the century and the golden number
        int century = year / 100 + 1;
        // Golden number in 1..19 for non-negative years.
        int golden = year % 19 + 1;
        int epact = (golden * 11 + 20 + (century * 8 + 5) / 25 - 5 - (century * 3 / 4 - 12)) % 30;
        // Java's % keeps the sign of the dividend, so a zero or negative epact is shifted into
        // 1..30.
        if (epact <= 0) {
            epact += 30;
        }

        // Epact 24, or 25 with golden above 11, is raised by one first. The sum times 6 plus 11,
        // taken mod 177, lies in 0..176. Dividing by 22 gives 0..8, and & 7 folds 8 back to 0, so
        // the result always lies in 0..7.
        return (((int) dayOfYear + (epact == 25 && golden > 11 || epact == 24 ? epact + 1 : epact)) * 6 + 11) % 177 / 22 & 7;
    }

    private static boolean isLeapYear(int y) {
        // Gregorian rule: 1900 is not a leap year, 2000 is.
        return y % 4 == 0 && (y % 400 == 0 || y % 100 != 0);
    }

    public static double solveKepler(double g) {
        double anomaly;
        // g is the mean anomaly in degrees. The result is the eccentric anomaly in radians, with
        // 0.016718 as e. Iteration stops once the residual is at most 1e-6 in size.
        double meanAnomaly = anomaly = toRadians(g);
        double delta;

        // Newton iteration on E - e*sin(E) = M
        do {
            delta = anomaly - Math.sin(anomaly) * 0.016718 - meanAnomaly;
            anomaly -= delta / (1.0 - Math.cos(anomaly) * 0.016718);
        } while (Math.abs(delta) - 1e-06 > 0.0);

        return anomaly;
    }

    public static double computeIllumination(double jd) {
        double days = jd - 2444238.5;
        // The inner normalize reduces the large daily-motion term before the constant offsets are
        // added; the outer one wraps the sum.
        double sunMeanAnomaly = normalizeDegrees(normalizeDegrees(0.9856473320990837 * days) + 278.83354 - 282.596403);
        double eccentricAnomaly = solveKepler(sunMeanAnomaly);
        // Turns the eccentric anomaly into an angle with the tangent-inverse helper, doubles it in
        // degrees, and adds back the same offset subtracted on the line above.
        double sunLongitude = normalizeDegrees(toDegrees(arcsin(Math.sqrt(1.0340044870138985) * Math.tan(eccentricAnomaly / 2.0))) * 2.0 + 282.596403);
        double moonMeanLongitude = normalizeDegrees(13.1763966 * days + 64.975464);
        double moonMeanAnomaly = normalizeDegrees(moonMeanLongitude - days * 0.1114041 - 349.383063);
        double evection = Math.sin(toRadians((moonMeanLongitude - sunLongitude) * 2.0 - moonMeanAnomaly)) * 1.2739;
        double annualEquation = Math.sin(toRadians(sunMeanAnomaly)) * 0.1858;
        double correctedAnomaly = moonMeanAnomaly + evection - annualEquation - Math.sin(toRadians(sunMeanAnomaly)) * 0.37;
        double correctedLongitude = moonMeanLongitude + evection + Math.sin(toRadians(correctedAnomaly)) * 6.2886 - annualEquation
                + Math.sin(toRadians(correctedAnomaly * 2.0)) * 0.214;
        double moonAgeDegrees = correctedLongitude + Math.sin(toRadians((correctedLongitude - sunLongitude) * 2.0)) * 0.6583 - sunLongitude;
        // Lit fraction from the age angle: 0 degrees gives 0, 90 gives 50 and 180 gives 100.
        double percent = (1.0 - Math.cos(toRadians(moonAgeDegrees))) / 2.0 * 100.0;
        // Negative while waning
        double result = 0.0 < normalizeDegrees(moonAgeDegrees) - 180.0 ? -percent : percent;
        // Age in days on a cycle of 29.53058868 days; 180 degrees gives about 14.77. The field is
        // static, so each call from any instance overwrites it.
        lastMoonAge = normalizeDegrees(moonAgeDegrees) / 360.0 * 29.53058868;
        return result;
    }

    public double getIllumination() {
        // Recomputed on every call from the Calendar reference the constructor kept, so later
        // changes to that Calendar show up here.
        this.julianDay = toJulianDay(this.calendar);
        this.illumination = computeIllumination(this.julianDay);
        return this.illumination;
    }

    public int getPhaseIndex() {
        return phaseIndex(this.calendar);
    }

    public String getPhaseName(int index) {
        // The index must lie in 0..7; getPhaseIndex always returns a value in that range.
        return this.PHASE_NAMES[index];
    }
}
