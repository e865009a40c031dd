package jalmelia.listeners;

import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;

import app.aurora2.ItemDao;

/**
 * Runs the activity's item callback with the given data access object.
 */
public final class CallbackRunnable implements Runnable {
    public final JalmeLiaActivityT activity;
    public final ItemDao callback;

    public CallbackRunnable(JalmeLiaActivityT activity, ItemDao callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {

        JalmeLiaActivityT.onItemCallback(this.activity, this.callback);

    }
}
