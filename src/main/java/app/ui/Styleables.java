/*
 * Groups styleable attribute arrays with index ints. The upper fields are fixed literals, while
 * the last seven fields are read from the generated R.styleable class.
 */
package app.ui;

import com.pa.nightskyapps.R;

/** Styleable attribute arrays and their indexes. */
public abstract class Styleables {
    /**
     * value1 and value3 both equal 0, and the fields are not declared in numeric order, since
     * value5 comes before value4.
     */
    public static int value1 = 0;
    public static int value2 = 1;
    public static int value3 = 0;
    public static int value5 = 2;
    public static int value4 = 1;
    public static int[] attrs1 = {2130968578};
    public static int[] attrs2 = {2130969510, 2130969511};
    public static int[] attrs3 = {2130969115};
    public static int[] attrs4 = {2130968921, 2130968922, 2130968923, 2130968924, 2130968925};
    public static int[] attrs5 = {16842976, 16843049, 16843685, 2130969025};
    public static int[] attrs6 = {2130968715, 2130968716};
    public static int[] attrs7 = {2130969583, 2130969584, 2130969585, 2130969586};
    public static int[] attrs8 = {2130968998, 2130969231, 2130969232, 2130969641};
    public static int[] attrs9 = {2130969666};
    public static int[] attrs10 = {2130969003, 2130969223, 2130969950};
    public static int[] attrs11 = {2130968626, 2130968627, 2130968628, 2130968629, 2130968630, 2130968631};
    /**
     * Each index field below addresses a position in the array field just above it, as the
     * generated R names pair them.
     */
    public static int[] UpgradeItem = R.styleable.UpgradeItem;
    public static int UpgradeItemTitle = R.styleable.UpgradeItem_upgradeTitle;
    public static int UpgradeItemDescription = R.styleable.UpgradeItem_upgradeDescription;
    public static int UpgradeItemImage = R.styleable.UpgradeItem_upgradeImage;
    /**
     * WITH_BLUR and BLUR_RATIO index into MOON_VIEW in the same way.
     */
    public static int[] MOON_VIEW = R.styleable.Moon;
    public static int WITH_BLUR = R.styleable.Moon_withBlur;
    public static int BLUR_RATIO = R.styleable.Moon_blurRatio;
}
