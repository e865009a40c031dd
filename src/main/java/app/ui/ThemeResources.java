/*
 * Holds seven theme style resource ids as fixed literals, and ThemedActivity passes six of them to
 * setTheme.
 */
package app.ui;

/** Theme style resource ids. */
public abstract class ThemeResources {
    public static int resId1 = 2131951621;
    public static int resId2 = 2131951630;
    public static int resId3 = 2131951641;
    public static int resId4 = 2131951955;
    public static int resId5 = 2131951964;
    public static int resId6 = 2131952091;
    public static int resId7 = 2131952100;
}
