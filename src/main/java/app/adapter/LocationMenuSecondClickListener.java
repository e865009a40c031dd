package app.adapter;

import android.view.View;

import app.event.PeopleLocal;

/**
 * Named "second" but opens the first link of the item held with it.
 */
public final class LocationMenuSecondClickListener implements View.OnClickListener {
    public final InfoListAdapter handler;
    public final PeopleLocal item;

    public LocationMenuSecondClickListener(InfoListAdapter handler, PeopleLocal item) {
        this.handler = handler;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        InfoListAdapter.openFirstLink(this.handler, this.item, view);
    }
}
