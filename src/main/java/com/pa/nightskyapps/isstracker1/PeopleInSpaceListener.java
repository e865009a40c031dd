/*
 * Receives results from PeopleInSpaceHelper for one PeopleinSpace screen and moves each onto the
 * UI thread with runOnUiThread. Success posts an UpdatePeopleUiTask with the list; an error posts
 * a PeopleErrorRunnable that shows the status text and hides the loading indicator.
 */
package com.pa.nightskyapps.isstracker1;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.pa.nightskyapps.helper.PeopleInSpaceHelper;

import app.ui.StringRes;

import java.util.ArrayList;

class PeopleInSpaceListener implements PeopleInSpaceHelper.Callback {

	final PeopleinSpace child;

	public static void showErrorOnUi(@NonNull PeopleInSpaceListener peopleInSpaceListener, @NonNull String str) {
		peopleInSpaceListener.showError(str);
	}

	private void showError(@NonNull String message) {
		// Only a host-resolution failure replaces the status text with the no-network string; any
		// other message leaves the current text as it is and only makes it visible.
		if (message.contains("Unable to resolve host")) {
			PeopleinSpace.getStatusText(child).setText(child.getResources().getString(StringRes.NO_NETWORK));
		}
		PeopleinSpace.getStatusText(child).setVisibility(View.VISIBLE);
		PeopleinSpace.hideLoading(child);
	}

	PeopleInSpaceListener(@NonNull PeopleinSpace child) {
		this.child = child;
	}

	@Override
	public void onSuccess(ArrayList response) {
		Log.e("PeopleInSpace1", "onPeopleInSpaceHelperSuccess:response"+ response);
		child.runOnUiThread(new UpdatePeopleUiTask(this, response));
	}

	@Override
	public void onError(int errorCode, String message) {
		Log.e("PeopleInSpace1", "onPeopleInSpaceHelperError:" + errorCode + ":" + message);
		child.runOnUiThread(new PeopleErrorRunnable(this, message));
	}
}
