/*
 * Finds the device location, names it by reverse geocoding and lists the passes that IssHelper
 * returns for it in a grid. onCreate starts with a location-settings check. Its success callback
 * checks permissions and either requests them or fetches a location, which flows through
 * handleLocation, the geocoder callback and updateHeader into loadPasses. The two nested listener
 * classes keep a reference to the activity and post their results back onto the UI thread.
 * Coordinates are kept as strings in fields that handleLocation writes and loadPasses reads.
 */
package com.pa.nightskyapps.isstracker1;

import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ResolvableApiException;
import com.pa.nightskyapps.helper.IssHelper;
import com.pa.nightskyapps.helper.ReverseGeocoder;
import com.wang.avi.AVLoadingIndicatorView;

import app.adapter.IssPassAdapter;
import app.location.LocationPermissionHelper;
import app.location.LocationProvider;
import app.ui.DimenResources;
import app.ui.LayoutIds;
import app.ui.StringRes;
import app.ui.ThemedActivity;
import app.ui.ViewIds;

import java.util.ArrayList;
import java.util.Map;

public class IssTrackLocations extends ThemedActivity
{

	private final String LOG_TAG="IssTrackLoc1";
	/**
	 * These are set only by handleLocation from a non-null fix. loadPasses does not fetch while
	 * latitude or longitude is still null.
	 */
	private String latitude;
	private String longitude;
	private String altitude;
	// adapter
	private IssPassAdapter adapter;
	// location
	private LocationProvider locationHelper;
	private TextView locationText;
	private TextView statusText;
	private RecyclerView recyclerView;

	private FrameLayout loadingContainer;
	private AVLoadingIndicatorView loadingIndicator;
	private Toolbar toolbar;

	/**
	 * This launcher is registered in onCreate. Launching it asks for fine and coarse location
	 * together and routes the resulting grant map to handlePermissionResult.
	 */
	private ActivityResultLauncher <String[]> permissionLauncher;

	// entry points for the listeners and runnables in app.iss
	public static void onLocationNamed(IssTrackLocations tracker, String name, String address) {
		tracker.showLocationByName(name, address);
	}

	public static void onSettingsClick(IssTrackLocations tracker, View view) {
		tracker.openAppSettings(view);
	}

	public static void onLocationName(IssTrackLocations tracker, String name) {
		tracker.showLocationName(name);
	}

	public static void onPermissionsResult(IssTrackLocations tracker, Map permissions) {
		tracker.handlePermissionResult(permissions);
	}

	/**
	 * This is reached from onSettingsMet. A nonzero level from the helper goes straight into
	 * startLocationFlow. A zero level launches the permission request, whose result comes back
	 * through handlePermissionResult.
	 */
	private void checkLocationPermissions() {
		Log.d(LOG_TAG,"checkLocationPermissions:Main");
		int permission = new LocationPermissionHelper().checkPermission(this);
		if (permission != 0) {
			startLocationFlow(permission);
			Log.i(LOG_TAG,"onCreateView:checkLocationPermissionFine");
		} else {
			Log.d(LOG_TAG,"checkLocationPermissions:requestPermissions");
			permissionLauncher.launch(new String[]{"android.permission.ACCESS_FINE_LOCATION",
					"android.permission.ACCESS_COARSE_LOCATION"});
		}
	}

	private void handleLocation(Location location) {
		Log.e(LOG_TAG, "connected:");
		if (location != null) {
			// saving last known location
			latitude=String.valueOf(location.getLatitude());
			longitude=String.valueOf(location.getLongitude());
			altitude=String.valueOf(location.getAltitude());
			// The geocoder reports back through showLocationByName, which passes the name and
			// address on to the header and the pass lookup. The coordinates stored above are what
			// that lookup reads.
			ReverseGeocoder reverseGeocoder=new ReverseGeocoder(this, location.getLatitude(), location.getLongitude(),this::showLocationByName);
			reverseGeocoder.resolveLocationName();
		} else {
			// Without a fix, the spinner is hidden here because no pass lookup follows to hide it.
			Toast.makeText(this, StringRes.locationNotFound, Toast.LENGTH_LONG).show();
			hideLoading();
		}
	}

	/**
	 * Level 0 runs the settings check, 1 asks for the last known location and 2 for a current one.
	 * Any other value only makes sure the provider exists. The provider is built once and reused,
	 * so later calls share the same LocationCallback.
	 */
	private void startLocationFlow(int permission)
	{
		Log.e(LOG_TAG, "getMyLocation:");
		if (locationHelper==null) {

			locationHelper = new LocationProvider(this, new LocationCallback(this));
		}
		if (permission == 0) {
			locationHelper.checkLocationSettings();
		} else if (permission== 1) {
			locationHelper.getLastKnownLocation();
		} else if (permission == 2) {
			locationHelper.getCurrentLocation();
		}
	}

	private void hideLoading() {
		loadingIndicator.hide();
		loadingContainer.setVisibility(View.GONE);
	}

	private void hideLocationText() {locationText.setVisibility(View.GONE);}

	private void initToolbar() {
		toolbar  = findViewById(ViewIds.toolbar);
		setupToolbar(toolbar);
	}

	private void showLocationName(String name)
	{
		showPlaceInfo(name,"");
	}

	// display place and address information
	private void showLocationDetails(String name, String address)
	{
		showPlaceInfo(name,address);
	}

	private void showLocationByName(String name, String address)
	{
		Log.e(LOG_TAG,"name:"+name);
		Log.e(LOG_TAG,"address:"+address);
		// A name other than the default placeholder is shown alone, with an empty address. Only
		// the default name keeps the geocoded address as the subtitle.
		if (!name.equals(getResources().getString(StringRes.defaultPlaceName))) {
			runOnUiThread(() -> showLocationName(name));
		} else {
			runOnUiThread(() -> showLocationDetails(name, address));
		}
	}

	/**
	 * This also serves as the launcher's callback. The helper turns the grant map into the same
	 * level scale that checkPermission uses. Zero shows the tap-to-settings message instead of
	 * starting the flow.
	 */
	private void handlePermissionResult(Map permissions) {
		int permission = new LocationPermissionHelper().resolvePermissionLevel(permissions);
		if (permission!=0) {
			Log.i(LOG_TAG,"requestLocPermissionLauncherPermissionGranted: " );
			startLocationFlow(permission);
		} else {
			showPermissionDenied();
		}
	}

	/**
	 * A tap on the denial message checks again first. If permission has been granted in the
	 * meantime, the flow restarts; otherwise the system app-details page for this package opens.
	 */
	private void openAppSettings(View v) {
		int permission = new LocationPermissionHelper().checkPermission(this);
		if (permission!=0) {
			startLocationFlow(permission);
			Log.i(LOG_TAG,"onCreateView:checkLocationPermissionFine");
		} else {
			Intent intentOpenDetails = new Intent();
			intentOpenDetails.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intentOpenDetails.setData(Uri.fromParts("package", getPackageName(), null));
			startActivity(intentOpenDetails);
		}
	}

	private void updateHeader(String name, String address) {
		toolbar.setTitle(name);
		toolbar.setSubtitle(address);
		// The pass lookup gets the name and address joined by a comma. For example, name "Home"
		// with an empty address becomes "Home,".
		loadPasses(name+","+address);
	}

	/**
	 * registerForActivityResult has to be called before the activity is started, which is why
	 * onCreate registers here and checkLocationPermissions only launches.
	 */
	private void registerPermissionLauncher()
	{
		permissionLauncher = registerForActivityResult(
				new ActivityResultContracts.RequestMultiplePermissions(),
				this::handlePermissionResult
		);
	}

	public void loadPasses(String location)
	{
		showLoading();
		Log.e(LOG_TAG,"displayPasses:");
		if (latitude!=null && longitude!=null) {
			// When no altitude is stored, "0" is used, so IssHelper always receives three
			// coordinate strings.
			if (altitude==null) altitude="0";
			IssHelper ossHelper;
			// PassesListener hides the spinner again on both success and error.
			ossHelper = new IssHelper(latitude,longitude,altitude,location, new PassesListener(this));
			ossHelper.fetchPasses();
		} else {
			Log.e(LOG_TAG,"displayPasses:issue:location is not valid");
		}
	}

	private void showLoading()
	{
		loadingContainer.setVisibility(View.VISIBLE);
		loadingIndicator.show();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.issTrackLocations);
		Log.d(LOG_TAG,"OnCreateMain");

		initToolbar();
		registerPermissionLauncher();

		// Menu Layout details
		GridLayoutManager manager = new GridLayoutManager(this, getResources().getInteger(DimenResources.gridColumns), GridLayoutManager.VERTICAL, false);

		locationText =findViewById(ViewIds.locationText);
		statusText =findViewById(ViewIds.statusText);

		recyclerView=findViewById(ViewIds.passesList);
		recyclerView.setLayoutManager(manager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setNestedScrollingEnabled(true);

		loadingContainer = findViewById(ViewIds.loadingContainer);
		loadingIndicator = findViewById(ViewIds.loadingIndicator);
		// The spinner starts hidden. showLoading brings it back when loadPasses runs.
		hideLoading();

		// Every launch begins with the settings check. Permissions are looked at only after
		// onSettingsMet fires.
		startLocationFlow(0);
	}



	private void showLocationText() {locationText.setVisibility(View.VISIBLE);}

	private void showPermissionDenied() {
		showLocationText();
		locationText.setText(getResources().getString(StringRes.locationPermissionNeeded));
		// The message also acts as a button that restarts the flow or opens the app settings.
		locationText.setOnClickListener(this::openAppSettings);
	}

	private void showPlaceInfo(String name,String address)
	{
		// When the caller is already on the UI thread, runOnUiThread runs updateHeader at once
		// rather than queuing it.
		runOnUiThread(() -> updateHeader(name, address));
	}

	/**
	 * Receives IssHelper results and replays them on the UI thread. The static helpers let outside
	 * code reach the private display methods directly.
	 */
	static class PassesListener implements IssHelper.IssCallback {
		final IssTrackLocations locations;

		PassesListener(IssTrackLocations locations) {
			this.locations = locations;
		}

		static void onPassesLoaded(PassesListener listener, ArrayList passes) {
			listener.showPasses(passes);
		}

		static void onPassesError(PassesListener listener, String errorMessage) {
			listener.showPassesError(errorMessage);
		}

		@Override
		public void onPassesReceived(ArrayList passes) {
			locations.runOnUiThread(() -> showPasses(passes));
		}

		@Override
		public void onError(String errorMessage) {
			Log.e("IssTrackLoc1", "onIssHelperError:" + errorMessage);
			locations.runOnUiThread(() -> showPassesError(errorMessage));
		}

		private void showPasses(ArrayList passes)
		{
			locations.statusText.setVisibility(View.VISIBLE);
			if (passes != null) {
				Log.e("IssTrackLoc1", "displayPasses:" + passes.size());
				// Each successful result builds a new adapter and swaps it in, so it replaces the
				// earlier list rather than adding to it.
				locations.adapter = new IssPassAdapter(locations);
				locations.adapter.setPasses(passes);
				locations.recyclerView.setAdapter(locations.adapter);
			} else {
				Log.e("IssTrackLoc1", "displayPasses:No");
				locations.statusText.setText(locations.getResources().getString(StringRes.noPassesFound));
			}
			locations.hideLoading();
		}

		private void showPassesError(String errorMessage) {
			locations.hideLoading();
			locations.statusText.setVisibility(View.VISIBLE);
			// A message containing "Unable to resolve host" gets the fixed network-unavailable
			// text. Any other message is shown raw in a toast, and the status line gets the
			// generic load-error text.
			if (errorMessage != null && errorMessage.contains("Unable to resolve host")) {
				locations.statusText.setText(locations.getResources().getString(StringRes.networkUnavailable));
			} else {
				Toast.makeText(locations, errorMessage, Toast.LENGTH_LONG).show();
				locations.statusText.setText(locations.getResources().getString(StringRes.passesLoadError));
			}
		}
	}

	/**
	 * Connects LocationProvider events to the activity. A settings error turns the location text
	 * into a tap target, and a met settings check starts the permission step.
	 */
	static class LocationCallback implements LocationProvider.LocationListener {

		final IssTrackLocations locations;

		LocationCallback(IssTrackLocations locations) {
			this.locations = locations;
		}

		static void onResolutionResult(LocationCallback callback, Exception exception, View v) {
			callback.resolveLocationSettings(exception, v);
		}



		@Override
		public void onErrorMessage(String details) {
			Log.i("IssTrackLoc1","onLocationError: "+details);
		}

		@Override
		public void onError(Exception exception) {
			locations.showLocationText();
			Log.d("IssTrackLoc1","onLocationSettingNotMet:"+ exception.getLocalizedMessage());
			if (exception instanceof ResolvableApiException) {
				// The resolution dialog is not opened at once. It waits for a tap on the location
				// text, which passes its view along.
				View.OnClickListener listener= v -> resolveLocationSettings(exception, v);
				locations.locationText.setOnClickListener(listener);
			} else {
				onErrorMessage("onLocationSettingNotMet:2:issue");
				String errorMessage = "Cannot find location:" + exception.getLocalizedMessage();
				locations.locationText.setText(errorMessage);
			}
		}

		private void resolveLocationSettings(Exception exception, View v) {
			ResolvableApiException cast = (ResolvableApiException) exception;
			// Show the dialog by calling startResolutionForResult()
			try {
				// 123 is the request code the resolution result will carry back to this activity.
				cast.startResolutionForResult(locations,123);
			} catch (IntentSender.SendIntentException er) {
				String message="onLocationSettingNotMet:1:issue"+er.getLocalizedMessage();
				onErrorMessage(message);
			}
		}

		@Override
		public void onSettingsMet() {
			Log.i("IssTrackLoc1","onLocationCheckMet: " );
			// rerun the permission checker
			locations.checkLocationPermissions();
		}

		@Override
		public void onLocation(Location mLoc) {
			// The location message is hidden on every location event. A null fix changes nothing
			// else, and no pass lookup starts.
			locations.hideLocationText();
			if (mLoc != null) {
				locations.handleLocation(mLoc);
			}

		}

		@Override
		public void onLocationUnavailable(String message) {
			Log.i("IssTrackLoc1","onLocationPermissionIssue: "+message);
			locations.showPermissionDenied();
		}
	}

}
