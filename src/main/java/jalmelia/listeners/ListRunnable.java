/*
 * Runnable that captures an activity and a list and, when run, hands both to
 * JalmeLiaActivityT.showAddressPicker, deferring the call to whoever runs it.
 */
package jalmelia.listeners;

import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;

import java.util.List;

public final class ListRunnable implements Runnable {
    public final JalmeLiaActivityT activity;
    public final List items;

    public ListRunnable(JalmeLiaActivityT activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void run() {

        JalmeLiaActivityT.showAddressPicker(this.activity, this.items);

    }
}
