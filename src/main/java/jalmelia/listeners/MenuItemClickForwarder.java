/*
 * Popup-menu listener that forwards the chosen item to JalmeLiaActivityT.onMenuItemSelected with
 * the captured activity and returns its result, true meaning the click was handled.
 */
package jalmelia.listeners;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;

public final class MenuItemClickForwarder implements PopupMenu.OnMenuItemClickListener {
    public final JalmeLiaActivityT activity;

    public MenuItemClickForwarder(JalmeLiaActivityT activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {

        return JalmeLiaActivityT.onMenuItemSelected(this.activity, menuItem);

    }
}
