/*
 * Activity listing the people in space: onCreate inflates the layout, binds the views, shows the
 * loading indicator and starts a fetch, and the refresh menu item starts another. Results come
 * back through PeopleInSpaceListener, which uses the package-level static accessors below to
 * update the status text, toolbar and loading views.
 */
package com.pa.nightskyapps.isstracker1;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pa.nightskyapps.helper.PeopleInSpaceHelper;
import com.wang.avi.AVLoadingIndicatorView;

import app.ui.LayoutIds;
import app.ui.MenuResources;
import app.ui.ThemedActivity;
import app.ui.ViewIds;

public class PeopleinSpace extends ThemedActivity {

	private final String logTag = "PeopleInSpace1";

	private TextView statusText;
	private FrameLayout loadingFrame;
	private AVLoadingIndicatorView loadingIndicator;
	private Toolbar toolbar;

	static TextView getStatusText(PeopleinSpace space) {
		return space.statusText;
	}

	static Toolbar getToolbar(PeopleinSpace space) {
		return space.toolbar;
	}

	static void hideLoading(PeopleinSpace space) {
		space.hideLoadingIndicator();
	}

	private void fetchPeopleInSpace(long timeLimit) {
		// The in-progress flag is static, so it is shared by every helper; a second request, such
		// as a refresh tapped mid-load, does nothing.
		if (!PeopleInSpaceHelper.inProgress.get()) {
			new PeopleInSpaceHelper(this, timeLimit, new PeopleInSpaceListener(this)).fetchPeopleInSpace();
		}
	}

	private void hideLoadingIndicator() {
		loadingIndicator.hide();
		loadingFrame.setVisibility(View.INVISIBLE);
	}

	private void showLoadingIndicator() {
		loadingFrame.setVisibility(View.VISIBLE);
		loadingIndicator.show();
	}

	public void bindViews() {
		loadingFrame = findViewById(ViewIds.LOADING_FRAME);
		loadingIndicator = findViewById(ViewIds.LOADING_INDICATOR);
		statusText = findViewById(ViewIds.STATUS_TEXT);
		toolbar = findViewById(ViewIds.TOOLBAR);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.PEOPLE_IN_SPACE);
		Toolbar tb = findViewById(ViewIds.TOOLBAR);
		setupToolbar(tb);
		// bindViews must run before showLoadingIndicator, which uses the loading fields that
		// bindViews sets.
		bindViews();
		showLoadingIndicator();
		// Thirty days in milliseconds is 2,592,000,000; the long literals keep the product from
		// overflowing int, whose maximum is about 2.147 billion.
		fetchPeopleInSpace(30L  * 24L * 60L * 60L * 1000L);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuResources.PEOPLE_IN_SPACE, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == ViewIds.MENU_REFRESH) {
			Log.e("PeopleInSpace1", "v:menu_refresh");
			// Refresh passes a time limit of zero rather than the thirty days used on creation.
			fetchPeopleInSpace(0);
		}
		return super.onOptionsItemSelected(item);
	}
}
