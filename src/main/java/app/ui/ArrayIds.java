/*
 * Holds two array resource ids as literal ints in mutable static fields.
 */
package app.ui;

public abstract class ArrayIds {
    public static int array7f030001 = 2130903041;
    public static int array7f030005 = 2130903045;
}
