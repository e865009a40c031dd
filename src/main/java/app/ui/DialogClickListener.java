/*
 * Forwards dialog button clicks to a static handler on the preferences callbacks type, together
 * with the host given at construction, the dialog and the clicked button's which value.
 */
package app.ui;

import android.content.DialogInterface;

import com.pa.nightskyapps.AppPreferencesActivity;

/** Public relay for DialogInterface.OnClickListener. */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final AppPreferencesActivity.PreferencesCallbacks host;

    public DialogClickListener(AppPreferencesActivity.PreferencesCallbacks host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPreferencesActivity.PreferencesCallbacks.handleDialogClick(host, dialog, which);
    }
}
