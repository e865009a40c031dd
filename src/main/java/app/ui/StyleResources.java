package app.ui;

/** Resource id constants. */
public abstract class StyleResources {
    /**
     * Mutable static; it is not a compile-time constant.
     */
    public static int resId1 = 2131689472;
}
