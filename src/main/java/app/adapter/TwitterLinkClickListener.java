package app.adapter;

import android.view.View;

import app.event.PeopleLocal;

/**
 * Opens the Twitter link of the person held with it.
 */
public final class TwitterLinkClickListener implements View.OnClickListener {
    public final InfoListAdapter handler;
    public final PeopleLocal item;

    public TwitterLinkClickListener(InfoListAdapter handler, PeopleLocal item) {
        this.handler = handler;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // The item is captured when the listener is made; rebinding a row needs a new listener.
        InfoListAdapter.openTwitterLink(this.handler, this.item, view);
    }
}
