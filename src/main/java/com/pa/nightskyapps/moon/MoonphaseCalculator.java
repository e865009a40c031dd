/*
 * The Java side of a native moon phase calculation. The static block loads the "moonphase" library
 * when the class loads. calculate passes a year, a month and both 37-element arrays to native
 * code, and callers read the results from the public arrays afterwards.
 */
package com.pa.nightskyapps.moon;

public class MoonphaseCalculator
{
    static {
        System.loadLibrary("moonphase");         /* load shared library on startup */
    }

    /* declare interface to JNI C code */

    public double [] doubleResults = new double[37];
    public int [] intResults = new int[37];

    protected MoonphaseCalculator() {
    }

    public static native int getSizeOfTimet();

    public void calculate (int year, int month)
    {
        calcNative (year, month, doubleResults, intResults);
    }

    private native void calcNative (int year, int month,
                                    double [] doubleVal, int [] intVal);
}
