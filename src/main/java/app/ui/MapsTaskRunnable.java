/*
 * Runnable that, when run, hands its captured activity and MyLocation task to
 * MapsActivityT.runLocationTask on whichever thread runs it.
 */
package app.ui;

import com.pa.nightskyapps.MapsActivityT;
import app.event.MyLocation;

public final class MapsTaskRunnable implements Runnable {
    public final MapsActivityT activity;
    public final MyLocation task;

    public MapsTaskRunnable(MapsActivityT activity, MyLocation task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void run() {
        MapsActivityT.runLocationTask(activity, task);
    }
}
