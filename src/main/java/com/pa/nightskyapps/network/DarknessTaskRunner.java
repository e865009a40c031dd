/*
 * Runnable that runs a DarknessInfoTask's work on whatever thread executes it, via
 * DarknessInfoTask.runTask.
 */
package com.pa.nightskyapps.network;

public final class DarknessTaskRunner implements Runnable {

    public final DarknessInfoTask task;

    public DarknessTaskRunner(DarknessInfoTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        DarknessInfoTask.runTask(task);
    }
}
