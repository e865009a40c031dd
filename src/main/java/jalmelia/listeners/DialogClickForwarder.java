/*
 * Dialog click listener that forwards the dialog and the which value, the pressed button or item
 * index, with the captured activity to JalmeLiaActivityT.onUpgradeClick.
 */
package jalmelia.listeners;

import android.content.DialogInterface;

import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;

public final class DialogClickForwarder implements DialogInterface.OnClickListener {
    public final JalmeLiaActivityT activity;

    public DialogClickForwarder(JalmeLiaActivityT activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        JalmeLiaActivityT.onUpgradeClick(this.activity, dialog, which);

    }
}
