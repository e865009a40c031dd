/*
 * Collects menu resource ids as mutable static ints for code that refers to menus by id. Eight are
 * fixed literals and five come from the generated R.menu class.
 */
package app.ui;

import com.pa.nightskyapps.R;

/** Resource id constants. */
public abstract class MenuResources {
    public static int resId1 = 2131623936;
    public static int resId2 = 2131623938;
    public static int resId3 = 2131623939;
    public static int resId4 = 2131623940;
    public static int resId5 = 2131623941;
    public static int resId6 = 2131623942;
    public static int resId7 = 2131623943;
    public static int resId8 = 2131623945;
    /**
     * Unlike the literals above, these five read their ids from R.menu.
     */
    public static int camsMenu = R.menu.cams_menu;
    public static int search_location_menu = R.menu.search_location_menu;
    public static int mapTypes = R.menu.map_types;
    public static int issMenu = R.menu.iss_menu;
    public static int PEOPLE_IN_SPACE = R.menu.people_in_space;
}
