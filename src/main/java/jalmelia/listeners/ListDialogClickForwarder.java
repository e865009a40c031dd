/*
 * Dialog click listener holding an activity and the list shown in the dialog; on click it passes
 * both, the dialog and the chosen position which to JalmeLiaActivityT.onAddressSelected.
 */
package jalmelia.listeners;

import android.content.DialogInterface;

import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;

import java.util.List;

public final class ListDialogClickForwarder implements DialogInterface.OnClickListener {
    public final JalmeLiaActivityT activity;
    public final List items;

    public ListDialogClickForwarder(JalmeLiaActivityT activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        JalmeLiaActivityT.onAddressSelected(this.activity, this.items, dialog, which);

    }
}
