/*
 * Runnable that LoopImageLoader.execute starts on a new thread; run calls LoopImageLoader.runLoad
 * to do the downloads there.
 */
package com.pa.nightskyapps.network;

public final class ImageLoopRunnable implements Runnable {

    public final LoopImageLoader loader;

    public ImageLoopRunnable(LoopImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        LoopImageLoader.runLoad(loader);
    }
}
