/*
 * Editor-action listener holding only an ImageButton, not an activity; it passes the button, the
 * text view, the action id and the key event, which may be null, to JalmeLiaActivityT.onSearchKey
 * and returns its answer, where true marks the action as consumed.
 */
package jalmelia.listeners;

import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;

public final class EditorActionForwarder implements TextView.OnEditorActionListener {
    public final ImageButton imageButton;

    public EditorActionForwarder(ImageButton imageButton) {
        this.imageButton = imageButton;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        return JalmeLiaActivityT.onSearchKey(this.imageButton, textView, actionId, keyEvent);

    }
}
