/*
 * Runs on the UI thread after a successful fetch and puts the screen into its loaded state. It
 * hides the status text, writes the astronaut count into the toolbar, sorts the list, shows it in
 * a grid and then hides the loading indicator.
 */
package com.pa.nightskyapps.isstracker1;

import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.InfoListAdapter;
import app.ui.DimenResources;
import app.ui.StringRes;
import app.ui.ViewIds;

import java.util.ArrayList;
import java.util.Collections;

class UpdatePeopleUiTask implements Runnable {

    final ArrayList list;
    final PeopleInSpaceListener listener;

    UpdatePeopleUiTask(@NonNull PeopleInSpaceListener listener, @NonNull ArrayList list) {
        this.listener = listener;
        this.list = list;
    }

    @Override
    public void run() {
        PeopleinSpace.getStatusText(listener.child).setVisibility(View.GONE);

        // Portrait shows the title with the count as a subtitle; landscape joins them on one line,
        // e.g. six entries give "<title>  ( 6 Astronauts )".
        if (listener.child.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            PeopleinSpace.getToolbar(listener.child).setTitle(listener.child.getResources().getString(StringRes.PEOPLE_IN_SPACE_TITLE));
            PeopleinSpace.getToolbar(listener.child).setSubtitle("( " + list.size() + " Astronauts )");
        } else {
            String string = listener.child.getResources().getString(StringRes.PEOPLE_IN_SPACE_TITLE) + "  " + "( " + list.size() + " Astronauts )";
            PeopleinSpace.getToolbar(listener.child).setTitle(string);
        }

        RecyclerView recyclerView = listener.child.findViewById(ViewIds.PEOPLE_LIST);
        recyclerView.setLayoutManager(new GridLayoutManager(listener.child, listener.child.getResources().getInteger(DimenResources.GRID_COLUMNS),
                RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        // Sorts the listener's list in place by natural order, so its elements must be Comparable
        // with each other or the sort throws ClassCastException.
        Collections.sort(list);

        recyclerView.setAdapter(new InfoListAdapter(listener.child, list));

        PeopleinSpace.hideLoading(listener.child);
    }
}
