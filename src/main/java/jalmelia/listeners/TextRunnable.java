/*
 * Runnable that captures an activity and a text at construction and, when run, passes both to
 * JalmeLiaActivityT.onSearchError for a deferred call.
 */
package jalmelia.listeners;

import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;

public final class TextRunnable implements Runnable {
    public final JalmeLiaActivityT activity;
    public final String text;

    public TextRunnable(JalmeLiaActivityT activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {

        JalmeLiaActivityT.onSearchError(this.activity, this.text);

    }
}
