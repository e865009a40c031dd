/*
 * Holds two dimension resource ids as literal ints in mutable static fields.
 */
package app.ui;

public abstract class DimenIds {
    public static int dimen7f070242 = 2131165762;
    public static int dimen7f07035d = 2131166045;
}
