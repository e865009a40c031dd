/*
 * Click listener that binds an activity to one EditText; on click it passes both plus the clicked
 * view to JalmeLiaActivityT.onSearchSubmit, so the handler can read that field's text.
 */
package jalmelia.listeners;

import android.view.View;
import android.widget.EditText;

import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;

public final class EditTextClickForwarder implements View.OnClickListener {
    public final JalmeLiaActivityT activity;
    public final EditText editText;

    public EditTextClickForwarder(JalmeLiaActivityT activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void onClick(View view) {

        JalmeLiaActivityT.onSearchSubmit(this.activity, this.editText, view);

    }
}
