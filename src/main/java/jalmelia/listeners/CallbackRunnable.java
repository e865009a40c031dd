/*
 * Runnable carrying an activity and an ItemDao; run passes both to
 * JalmeLiaActivityT.onItemCallback, so the call happens later on whichever thread runs it.
 */
package jalmelia.listeners;

import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;

import app.aurora2.ItemDao;

public final class CallbackRunnable implements Runnable {
    public final JalmeLiaActivityT activity;
    public final ItemDao dao;

    public CallbackRunnable(JalmeLiaActivityT activity, ItemDao dao) {
        this.activity = activity;
        this.dao = dao;
    }

    @Override
    public final void run() {

        JalmeLiaActivityT.onItemCallback(this.activity, this.dao);

    }
}
