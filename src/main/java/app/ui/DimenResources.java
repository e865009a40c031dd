/*
 * Holds resource ids as mutable static ints: four are fixed literals and four are read from the
 * generated R.integer class.
 */
package app.ui;

import com.pa.nightskyapps.R;

/** Resource id constants. */
public abstract class DimenResources {
    public static int resId1 = 2131361795;
    public static int resId2 = 2131361808;
    public static int resId3 = 2131361809;
    public static int resId4 = 2131361810;
    public static int gridSpanCount = R.integer.gridSpanCount;
    public static int location_grid_columns = R.integer.location_grid_columns;
    public static int gridColumns = R.integer.iss_grid_columns;
    /**
     * Holds the same value as gridColumns, since both read the ISS grid column count.
     */
    public static int GRID_COLUMNS = R.integer.iss_grid_columns;
}
