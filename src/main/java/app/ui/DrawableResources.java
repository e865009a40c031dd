/*
 * Holds two drawable resource ids as fixed integer literals.
 */
package app.ui;

/** Resource id constants. */
public abstract class DrawableResources {
    public static int resId1 = 2132082695;
    public static int resId2 = 2132082696;
}
