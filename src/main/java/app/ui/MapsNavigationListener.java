/*
 * Sends navigation menu selections to MapsActivityT.handleNavigationItemSelected and returns its
 * result, which NavigationView takes as whether to show the item as selected.
 */
package app.ui;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;
import com.pa.nightskyapps.MapsActivityT;

public final class MapsNavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    public final MapsActivityT activity;

    public MapsNavigationListener(MapsActivityT activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        return MapsActivityT.handleNavigationItemSelected(this.activity, menuItem);
    }
}
