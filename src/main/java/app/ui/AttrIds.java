/*
 * Holds two attribute resource ids: one a literal int, one copied from R.attr.
 */
package app.ui;

import com.pa.nightskyapps.R;

public abstract class AttrIds {
    public static int attr7f040541 = 2130969921;
    public static int resId1 = R.attr.themeLabel;
}
