package com.pa.nightskyapps.helper;

import org.shredzone.commons.suncalc.MoonPosition;
import org.shredzone.commons.suncalc.MoonTimes;
import org.shredzone.commons.suncalc.SunPosition;

import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;

/**
 * Sun and moon rise, set and direction for a place, computed by commons-suncalc. Times are epoch
 * milliseconds, 0 when the event does not happen on the day asked for. Azimuths are in radians,
 * measured from south towards west (add PI for a compass bearing from north).
 */
public class SunMoonCalculator {

    public static class SunMoonTimes {
        /**
         * The fields stay 0 when the event does not happen in the window searched.
         */
        public long riseTime;
        public long setTime;
    }

    public static class SunTimes extends SunMoonTimes {
        public long noonTime;
    }

    public static class Position {
        public double azimuth;
    }

    /** Moonrise and moonset between midnight and midnight of the calendar's day, in its zone. */
    public SunMoonTimes getMoonTimes(Calendar day, double latitude, double longitude) {
        // midnight() starts the search at the start of the calendar's day, and oneDay() limits it
        // to 24 hours. An event outside that window comes back as null, which becomes 0.
        MoonTimes moon = MoonTimes.compute().on(day).midnight().at(latitude, longitude).oneDay().execute();
        SunMoonTimes times = new SunMoonTimes();
        times.riseTime = millis(moon.getRise());
        times.setTime = millis(moon.getSet());
        return times;
    }

    /** The moon screen's name for {@link #getMoonTimes}. */
    public SunMoonTimes moonRiseAndSet(Calendar day, double latitude, double longitude) {
        return getMoonTimes(day, latitude, longitude);
    }

    /** Sunrise, sunset and noon of the day (in the default zone) that holds the given time. */
    public SunTimes getSunTimes(long time, double latitude, double longitude) {
        org.shredzone.commons.suncalc.SunTimes sun = org.shredzone.commons.suncalc.SunTimes.compute()
                .on(new Date(time)).midnight().at(latitude, longitude).oneDay().execute();
        SunTimes times = new SunTimes();
        times.riseTime = millis(sun.getRise());
        times.setTime = millis(sun.getSet());
        times.noonTime = millis(sun.getNoon());
        return times;
    }

    public Position getMoonPosition(long time, double latitude, double longitude) {
        // The library gives the azimuth in degrees, clockwise from north. position() turns it into
        // radians from south.
        return position(MoonPosition.compute().on(new Date(time)).at(latitude, longitude).execute().getAzimuth());
    }

    public Position getSunPosition(long time, double latitude, double longitude) {
        return position(SunPosition.compute().on(new Date(time)).at(latitude, longitude).execute().getAzimuth());
    }

    private static Position position(double bearingDegrees) {
        Position position = new Position();
        // For example, a bearing of 90° (east) becomes PI/2 − PI = −PI/2.
        position.azimuth = Math.toRadians(bearingDegrees) - Math.PI;
        return position;
    }

    private static long millis(ZonedDateTime time) {
        // A null time, meaning no event in the window, maps to 0, the value callers test for.
        return time != null ? time.toInstant().toEpochMilli() : 0;
    }
}
