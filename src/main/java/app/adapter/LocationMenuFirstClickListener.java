package app.adapter;

import android.view.View;

import app.event.PeopleLocal;

/**
 * Named "first" but opens the third link of the item held with it.
 */
public final class LocationMenuFirstClickListener implements View.OnClickListener {
    public final InfoListAdapter handler;
    public final PeopleLocal item;

    public LocationMenuFirstClickListener(InfoListAdapter handler, PeopleLocal item) {
        this.handler = handler;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        InfoListAdapter.openThirdLink(this.handler, this.item, view);
    }
}
