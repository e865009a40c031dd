package app.ui;

/**
 * The value is the decimal form of the hex in the field name. Keep them matching.
 */
public abstract class AttrIds {
    public static int attr7f040541 = 2130969921;
}
