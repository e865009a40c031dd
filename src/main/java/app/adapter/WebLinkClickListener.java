package app.adapter;

import android.view.View;

import app.event.PeopleLocal;

/**
 * Opens the web link of the person held with it.
 */
public final class WebLinkClickListener implements View.OnClickListener {
    public final InfoListAdapter handler;
    public final PeopleLocal item;

    public WebLinkClickListener(InfoListAdapter handler, PeopleLocal item) {
        this.handler = handler;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Passes the clicked view along with the captured adapter and item to the static opener.
        InfoListAdapter.openWebLink(this.handler, this.item, view);
    }
}
