package app.adapter;

import android.view.View;

import app.event.PeopleLocal;

/**
 * Named "third" but opens the second link of the item held with it.
 */
public final class LocationMenuThirdClickListener implements View.OnClickListener {
    public final InfoListAdapter handler;
    public final PeopleLocal item;

    public LocationMenuThirdClickListener(InfoListAdapter handler, PeopleLocal item) {
        this.handler = handler;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        InfoListAdapter.openSecondLink(this.handler, this.item, view);
    }
}
