package app.adapter;

import android.view.View;

import app.event.PeopleLocal;

/**
 * Opens the Instagram link of the person held with it.
 */
public final class InstagramLinkClickListener implements View.OnClickListener {
    public final InfoListAdapter handler;
    public final PeopleLocal item;

    public InstagramLinkClickListener(InfoListAdapter handler, PeopleLocal item) {
        this.handler = handler;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Adapter and item are fixed at construction, so each row needs its own listener instance.
        InfoListAdapter.openInstagramLink(this.handler, this.item, view);
    }
}
