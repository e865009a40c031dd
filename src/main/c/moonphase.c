/*
 * libmoonphase: the native side of com.pa.nightskyapps.moon.MoonphaseCalculator.
 *
 * calcNative(year, month, doubleVal, intVal) fills 37 day slots for a month calendar (month 0-11,
 * as java.util.Calendar counts). Slot 0 is the Sunday on or before the 1st, so the month's days
 * start at slot "weekday of the 1st". For each slot:
 *   doubleVal  the phase at local noon, 0..4 (0 new, 1 first quarter, 2 full, 3 last quarter);
 *   intVal     0..3 when that principal phase falls on the day (local time), -1 otherwise,
 *              4 for a slot outside the month (MoonDayView draws nothing for it).
 * Phase instants follow Meeus, Astronomical Algorithms, ch. 49 (main periodic terms).
 */
#include <jni.h>
#include <math.h>
#include <string.h>
#include <time.h>

#define SLOTS 37
#define RAD (M_PI / 180.0)

/* Julian Ephemeris Day of lunar phase k (integer + 0, .25, .5, .75). */
static double phase_jde(double k)
{
    double t = k / 1236.85;
    double jde = 2451550.09766 + 29.530588861 * k + 0.00015437 * t * t
                 - 0.000000150 * t * t * t + 0.00000000073 * t * t * t * t;
    double e = 1 - 0.002516 * t - 0.0000074 * t * t;
    double m = (2.5534 + 29.10535670 * k - 0.0000014 * t * t) * RAD;
    double mp = (201.5643 + 385.81693528 * k + 0.0107582 * t * t + 0.00001238 * t * t * t) * RAD;
    double f = (160.7108 + 390.67050284 * k - 0.0016118 * t * t - 0.00000227 * t * t * t) * RAD;
    double om = (124.7746 - 1.56375588 * k + 0.0020672 * t * t) * RAD;
    double q = k - floor(k);

    if (q < 0.1 || fabs(q - 0.5) < 0.1) {
        int full = q > 0.1;
        jde += (full ? -0.40614 : -0.40720) * sin(mp)
               + (full ? 0.17302 : 0.17241) * e * sin(m)
               + (full ? 0.01614 : 0.01608) * sin(2 * mp)
               + (full ? 0.01043 : 0.01039) * sin(2 * f)
               + (full ? 0.00734 : 0.00739) * e * sin(mp - m)
               + (full ? -0.00515 : -0.00514) * e * sin(mp + m)
               + (full ? 0.00209 : 0.00208) * e * e * sin(2 * m)
               - 0.00111 * sin(mp - 2 * f) - 0.00057 * sin(mp + 2 * f)
               + 0.00056 * e * sin(2 * mp + m) - 0.00042 * sin(3 * mp)
               + 0.00042 * e * sin(m + 2 * f) + 0.00038 * e * sin(m - 2 * f)
               - 0.00024 * e * sin(2 * mp - m) - 0.00017 * sin(om);
    } else {
        double w = 0.00306 - 0.00038 * e * cos(m) + 0.00026 * cos(mp)
                   - 0.00002 * cos(mp - m) + 0.00002 * cos(mp + m) + 0.00002 * cos(2 * f);
        jde += -0.62801 * sin(mp) + 0.17172 * e * sin(m) - 0.01183 * e * sin(mp + m)
               + 0.00862 * sin(2 * mp) + 0.00804 * sin(2 * f) + 0.00454 * e * sin(mp - m)
               + 0.00204 * e * e * sin(2 * m) - 0.00180 * sin(mp - 2 * f)
               - 0.00070 * sin(mp + 2 * f) - 0.00040 * sin(3 * mp)
               - 0.00034 * e * sin(2 * mp - m) + 0.00032 * e * sin(m + 2 * f)
               + 0.00032 * e * sin(m - 2 * f) - 0.00028 * e * e * sin(mp + 2 * m);
        jde += q < 0.5 ? w : -w;
    }
    return jde;
}

/* Seconds since the epoch of a phase (JDE taken as UT; the 70 s between them do not matter here). */
static double phase_time(double k)
{
    return (phase_jde(k) - 2440587.5) * 86400.0;
}

/* Local midnight of the given day; mktime normalises a day outside the month. */
static time_t local_day(int year, int month, int day, int hour)
{
    struct tm tm;
    memset(&tm, 0, sizeof tm);
    tm.tm_year = year - 1900;
    tm.tm_mon = month;
    tm.tm_mday = day;
    tm.tm_hour = hour;
    tm.tm_isdst = -1;
    return mktime(&tm);
}

JNIEXPORT jint JNICALL
Java_com_pa_nightskyapps_moon_MoonphaseCalculator_getSizeOfTimet(JNIEnv *env, jclass cls)
{
    return (jint) sizeof(time_t);
}

JNIEXPORT void JNICALL
Java_com_pa_nightskyapps_moon_MoonphaseCalculator_calcNative(JNIEnv *env, jobject self, jint year, jint month,
                                                             jdoubleArray doubleVal, jintArray intVal)
{
    jdouble phases[SLOTS];
    jint types[SLOTS];
    struct tm first;
    time_t start = local_day(year, month, 1, 0);
    localtime_r(&start, &first);
    int offset = first.tm_wday;
    int days = 0;
    struct tm probe;
    for (int d = 28; d <= 31; d++) {
        time_t t = local_day(year, month, d, 12);
        localtime_r(&t, &probe);
        if (probe.tm_mon == month) days = d;
    }

    /* Quarter phases from well before the first slot to well after the last one. */
    double k0 = floor(((year - 2000) * 12 + month - 1) / 12.0 * 12.3685 * 4) / 4;
    for (int i = 0; i < SLOTS; i++) {
        int day = i - offset + 1;
        double noon = (double) local_day(year, month, day, 12);
        double midnight = (double) local_day(year, month, day, 0);
        double next = (double) local_day(year, month, day + 1, 0);
        double k = k0;
        while (phase_time(k + 0.25) <= noon) k += 0.25;
        double a = phase_time(k), b = phase_time(k + 0.25);
        int quarter = (int) lround((k - floor(k)) * 4) % 4;
        phases[i] = quarter + (noon - a) / (b - a);
        types[i] = -1;
        if (a >= midnight && a < next) types[i] = quarter;
        else if (b >= midnight && b < next) types[i] = (quarter + 1) % 4;
        if (day < 1 || day > days) types[i] = 4;
    }
    (*env)->SetDoubleArrayRegion(env, doubleVal, 0, SLOTS, phases);
    (*env)->SetIntArrayRegion(env, intVal, 0, SLOTS, types);
}
