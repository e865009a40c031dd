/*
 * Hosts a Google Map inside an Android fragment and draws on it a tiled sky overlay, an optional
 * cloud-cover layer, searched and saved places and the device's location, while also scheduling
 * background alert jobs from the user's preferences. Map work starts when the child map fragment
 * reports its view, and onMapReady stores the GoogleMap; most methods return early until then.
 * Location flows from requestLocation(0) through the settings check, the permission check, the
 * fix, reverse geocoding and a database insert on the database executor, after which the camera
 * move is posted back to the UI thread. Search text goes through GeocodeTask, whose callbacks are
 * posted to the UI thread. Preference changes re-read the sync interval and reschedule the alert
 * jobs with ids 1, 2 and 3.
 */
package app.aurora;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pa.nightskyapps.LocationManagerActivity;
import com.pa.nightskyapps.MapsActivityT;
import com.pa.nightskyapps.SearchLocationActivity;
import com.pa.nightskyapps.helper.AddressAdapter;
import com.pa.nightskyapps.helper.GeoUtils;
import com.pa.nightskyapps.helper.MapPreferences;
import com.pa.nightskyapps.helper.ReverseGeocoder;
import com.pa.nightskyapps.helper.SavedLocationStore;
import com.pa.nightskyapps.helper.SkyUtils;
import com.pa.nightskyapps.network.LightMapHolder;
import com.pa.nightskyapps.roomdb.MyRoomDb;

import app.adapter.SavedItemsAdapter;
import app.aurora2.ItemDao;
import app.databinding.TileMapBinding;
import app.event.LocationMode;
import app.event.VersionInfo;
import app.event.MyLocation;
import app.event.ProductId;
import app.job.Job;
import app.job.JobManager;
import app.location.LocationPermissionHelper;
import app.location.LocationProvider;
import app.map.GeocodeTask;
import app.map.LocationMarker;
import app.map.UiHelper;
import app.notification.AlertNotifier;
import app.preferences.AppPrefs;
import app.ui.CloudCoverState;
import app.ui.CloudTileProvider;
import app.ui.ColorIds;
import app.ui.DrawableIds;
import app.ui.FragmentInteractionListener;
import app.ui.LayoutIds;
import app.ui.MenuResources;
import app.ui.StringRes;
import app.ui.TileOverlayProvider;
import app.ui.ViewIds;
import widget.bridge.AuroraMapFragment;
import widget.bridge.SeekBarPopup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the map and preference listener interfaces itself, so it registers this for clicks,
 * long clicks, the my-location button and marker drags, and for the default shared preferences
 * once onViewCreated opens them. The host activity must implement FragmentInteractionListener,
 * otherwise onAttach throws.
 */
public class TileMapFragment extends Fragment implements View.OnClickListener,
        GoogleMap.OnMapLongClickListener, 
        GoogleMap.OnMyLocationButtonClickListener, 
        GoogleMap.OnMarkerDragListener,
        GoogleMap.OnMarkerClickListener, 
        GeocodeTask.GeocodeCallback,
        SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Callbacks to the host, required only when the host is MapsActivityT; on other hosts
	 * locationListener stays null and every caller checks it before use.
	 */
	public interface TileMapLocationListener {
		void onLocationChanged(MyLocation location);
		void onLocationSelected(MyLocation location);
		void onLocationDeleted(MyLocation location);
	}

	/**
	 * Follows the user's toggle of the cloud-cover button, while cloudCoverActive tracks whether
	 * the layer is actually shown; enableCloudCover sets this back to false when a request is
	 * throttled.
	 */
	private boolean cloudCoverOn = false;
	private boolean auroraOn = false;
	/**
	 * Overlay opacity as stored by MapPreferences; 65 is the default used wherever the stored
	 * value is read.
	 */
	private int overlayOpacity = 65;
	/**
	 * Shared by all instances and passed to each marker built through UiHelper.addLocationMarker.
	 */
	public static boolean showDebugLabels;
	private boolean trackingEnabled = false;

	/**
	 * Raw list holding the LocationMarker objects placed by long clicks; each long click and
	 * switching tracking off remove all of them, so at most one stays on the map.
	 */
	private final List mapOverlays = new ArrayList<>(1);

	private TileOverlay generatedAuroraOverlay = null;
	private ProgressDialog progressDialog = null;
	private SharedPreferences preferences = null;
	private boolean popupShown = false;
	private PopupWindow searchPopup = null;
	private TileMapBinding binding;
	private AuroraMapFragment mapFragment;
	private GoogleMap googleMap;
	private UiHelper mapHelper;
	private AppPrefs locationStore;
	/**
	 * The most recent search; onAddressChosen hands the picked Address back to it.
	 */
	private GeocodeTask geocodeTask = null;
	/**
	 * Marker for a searched, long-clicked or added place; callers remove it with clearSearchMarker
	 * and then drop the reference.
	 */
	private Marker searchMarker;
	private Marker currentLocationMarker;
	private TileOverlayProvider auroraTileProvider;
	private TileOverlay auroraOverlay;
	private CloudTileProvider cloudCoverProvider;
	private TileOverlay cloudCoverOverlay;
	private boolean cloudCoverActive;
	/**
	 * The place the map centres on and the alert jobs read: loaded from the database, or built
	 * from a fresh GPS fix and then completed by reverse geocoding.
	 */
	private MyLocation selectedLocation = null;

	private TileMapLocationListener locationListener;
	private FragmentInteractionListener fragmentListener;
	private SeekBarPopup opacityPopup;
	private MapPreferences settingsHelper;
	private LocationProvider locationProvider;
	/**
	 * Interval handed to LocationProvider, in milliseconds; 600 000 is ten minutes until the
	 * preference is read, after which the default "60" gives 60 × 60 000 = 3 600 000.
	 */
	private long syncIntervalMillis = 600_000L;
	private ActivityResultLauncher permissionLauncher;
	private boolean notificationPermissionAsked = false;
	private boolean extraFlag = false;
	private AlertNotifier alertHelper;

	/**
	 * Created on first use because AlertNotifier needs a context, which requireContext only
	 * supplies once the fragment is attached.
	 */
	private AlertNotifier getAlertHelper() {
		if (alertHelper == null) {
			alertHelper = new AlertNotifier(requireContext());
		}
		return alertHelper;
	}

	public static TileMapFragment newInstance() {
		return new TileMapFragment();
	}

	// Entry points of the listener and runnable classes of this package.

	static void dispatchPermissionResults(TileMapFragment host, Map result) {
		host.handlePermissionResults(result);
	}

	static void runAuroraInfoJob(TileMapFragment host, Context context, Job job) {
		host.onAuroraInfoJob(context, job);
	}

	static void runCalendarJob(TileMapFragment host, SharedPreferences prefs, Context context, Job job) {
		host.onCalendarJob(prefs, context, job);
	}

	static void resetPopupShown(TileMapFragment host) {
		host.clearPopupShown();
	}

	static void confirmSearchText(TileMapFragment host, EditText editText, View view) {
		host.submitSearchText(editText, view);
	}

	/**
	 * Needs no fragment instance, since handleSearchAction only touches the button it is given.
	 */
	static boolean onSearchEditorAction(ImageButton searchTask, TextView v, int actionId, KeyEvent event) {
		return handleSearchAction(searchTask, v, actionId, event);
	}

	static void confirmLocation(TileMapFragment host, EditText editText, MyLocation location,
								DialogInterface dialog, int which) {
		host.confirmLocationSelection(editText, location, dialog, which);
	}

	static void gotoSelected(TileMapFragment host, int locationType) {
		host.moveToSelectedLocation(locationType);
	}

	static void applyOverlayOpacity(TileMapFragment host, int value) {
		host.setOverlayOpacity(value);
	}

	static void chooseLocation(TileMapFragment host, List results, DialogInterface dialog, int which) {
		host.onAddressChosen(results, dialog, which);
	}

	static void clampCameraZoom(TileMapFragment host) {
		host.enforceZoomLimit();
	}

	static void openAppSettingsClick(TileMapFragment host, View view) {
		host.openAppSettings(view);
	}

	/**
	 * Built through this instance because LocationListRunnable is a non-static inner class, and
	 * run on the calling thread; the list must hold MyLocation items.
	 */
	static void showLocationPickerFromInner(TileMapFragment host, List list) {
		host.new LocationListRunnable((ArrayList) list).run();
	}

	static void displayLocationChoices(TileMapFragment host, ItemDao locationDao) {
		host.showLocationChoices(locationDao);
	}

	static boolean menuItemSelected(TileMapFragment host, MenuItem item) {
		return host.onMenuItemSelected(item);
	}

	/**
	 * Type 0 starts the location chain at its first step, the location-settings check.
	 */
	static void requestLocationOnceStatic(TileMapFragment host) {
		host.requestLocation(0);
	}

	static void loadSelectedLocation(TileMapFragment host, ItemDao locationDao) {
		host.loadSelectedLocation(locationDao);
	}

	static void showSearchErrorFrom(TileMapFragment host, String message) {
		host.onSearchError(message);
	}

	static void ratingDone(TileMapFragment host, RatingDialog dialog, float rating, boolean thresholdCleared) {
		host.onRatingDone(dialog, rating, thresholdCleared);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The FragmentInteractionListener cast applies to every host; a failing cast is rethrown
		// with a message naming the missing interface.
		try {
			fragmentListener = (FragmentInteractionListener) requireActivity();
		} catch (ClassCastException e1) {
			throw new ClassCastException(requireActivity() +
					" must implement OnFragmentInteractionListener");
		}
		// Only MapsActivityT hosts must also supply TileMapLocationListener; the cast uses the
		// context, which for an activity host is that activity.
		if (requireActivity() instanceof MapsActivityT) {
			try {
				locationListener = (TileMapLocationListener) context;
			} catch (ClassCastException e) {
				throw new ClassCastException(context + " must implement TileMapLocationListener");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (requireActivity() != null) {
			// The opacity is read here so createOpacityPopup in onViewCreated starts the slider at
			// the saved value.
			settingsHelper = new MapPreferences(requireActivity());
			overlayOpacity = settingsHelper.getOpacity(65);
		}
		// registerForActivityResult must be called before the fragment is started, so the launcher
		// is created here rather than when permissions are first needed.
		registerPermissionLauncher();
		// The version check is asynchronous and its callback uses settingsHelper, which is
		// assigned above.
		checkMapVersion();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, LayoutIds.fragmentTileMap, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// mapHelper and locationStore are created before anything that uses them, and
		// hideRatingButton needs the binding from onCreateView.
		createMapHelper();
		ensureLocationStore();
		setUpClickListeners();

		binding.searchProgress.progressLayout.setVisibility(View.GONE);
		hideRatingButton();

		setUpMapFragment();
		createOpacityPopup();
		try {
			// The null check registers the preference listener only once even if the view is
			// created again. A non-numeric interval throws NumberFormatException, caught below,
			// which leaves syncIntervalMillis at its earlier value.
			if (preferences == null) {
				preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity());
				preferences.registerOnSharedPreferenceChangeListener(this);
				syncIntervalMillis = Integer.parseInt(preferences.
						getString("temp_sync_frequency", "60")) * 60_000L;
			}
		} catch (Exception e) {
			Log.i("TileMapFragmentT1", e.toString());
		}
	}

	// 0 checks the location settings, 1 asks for the last known location, 2 for the current one
	private void requestLocation(int locationType) {
		// The provider is created on first use with the interval current at that moment and then
		// reused for every later request.
		if (locationProvider == null) {
			locationProvider = new LocationProvider(
					requireContext(),
					syncIntervalMillis,
					new LocationResultListener());
		}

		// Any type other than 0, 1 or 2 does nothing.
		if (locationType == 0) {
			locationProvider.checkLocationSettings();
		} else if (locationType == 1) {
			locationProvider.getLastKnownLocation();
		} else if (locationType == 2) {
			locationProvider.getCurrentLocation();
		}
	}

	private void registerPermissionLauncher() {
		// The map of grants from the system dialog is reduced to a single level by
		// LocationPermissionHelper in handlePermissionResults.
		permissionLauncher = registerForActivityResult(
				new ActivityResultContracts.RequestMultiplePermissions(),
				result -> handlePermissionResults(result));
	}

	private void setUpMapFragment() {
		if (mapFragment != null) {
			Log.d("TileMapFragmentT1", "mMapFragmentTanseer1");
		}
		
		// A new map fragment replaces whatever the container holds on each call; the GoogleMap
		// itself arrives later through MapReadyCallback.
		mapFragment = new AuroraMapFragment();
		mapFragment.setCallback(new MapReadyCallback());
		getChildFragmentManager().beginTransaction().replace(ViewIds.mapContainer, mapFragment).commit();
	}

	private void setupMapControls() {
		// Called from onMapReady before setUpMap; the map buttons become visible only once a map
		// exists.
		if (googleMap == null) return;
		
		// Zoom 16 is the upper bound for every map type; enforceZoomLimit adds a tighter cap while
		// the aurora overlay is on.
		googleMap.setMaxZoomPreference(16);
		googleMap.setOnMapLongClickListener(this);
		googleMap.setOnMyLocationButtonClickListener(this);
		googleMap.setOnMarkerDragListener(this);
		googleMap.setOnMarkerClickListener(this);

		binding.mapTypeButton.setVisibility(View.VISIBLE);
		binding.opacityButton.setVisibility(View.VISIBLE);
		binding.cloudCoverButton.setVisibility(View.VISIBLE);
		binding.legendButton.setVisibility(View.VISIBLE);
	}

	private void setUpMap(boolean premiumUser) {
		// premiumUser is only logged; feature checks go through isFeatureEnabled.
		Log.d("TileMapFragmentT1", "setUpMap::" + premiumUser);
		if (googleMap == null) return;

		// The my-location layer is enabled only when a location permission is already granted.
		updateMyLocationLayer();

		// Clamps the zoom each time the camera settles after a pan or zoom.
		googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
			@Override
			public void onCameraIdle() {
				enforceZoomLimit();
			}
		});
		updateMapOverlays();
		setMapType(settingsHelper.getMapType(GoogleMap.MAP_TYPE_TERRAIN));
		// The tile source depends on the aurora purchase at this moment; refreshOverlays applies
		// later purchase changes.
		updateTileProvider();
		if (cloudCoverProvider != null)
			cloudCoverProvider.setFreeOnly(isFeatureEnabled(ProductId.CloudCoverOverlay));

		// Reads the selected location on the database executor, which then moves the camera
		// through updateLocationDisplay.
		loadLocationsAsync();
		// Replaces this, set by setupMapControls which runs first, as the marker click listener;
		// returning true consumes each marker click, so the map neither centres on the marker nor
		// opens its info window.
		googleMap.setOnMarkerClickListener(marker -> true);
	}

	/**
	 * Keeps zoom between 0 and 2.75 only while the aurora overlay is on and purchased: a camera
	 * settling at zoom 5 animates back to 2.75, and the next idle event finds 2.75 in range and
	 * does nothing.
	 */
	private void enforceZoomLimit() {
		if (googleMap == null) return;
		float zoom = googleMap.getCameraPosition().zoom;
		if (auroraOn && isFeatureEnabled(ProductId.AuroraOverlay)) {
			if (zoom > 2.75f) {
				googleMap.animateCamera(CameraUpdateFactory.zoomTo(2.75f));
			} else if (zoom < 0.0f) {
				googleMap.animateCamera(CameraUpdateFactory.zoomTo(0.0f));
			}
		}
	}

	private boolean isPremiumUser() {
		// False for any host other than MapsActivityT.
		if (requireActivity() instanceof MapsActivityT) {
			return ((MapsActivityT) requireActivity()).isPremiumUser();
		}
		return false;
	}

	private boolean isFeatureEnabled(final ProductId productId) {
		// A product counts only when the user is premium and has bought it; both answers come from
		// MapsActivityT, so on any other host every feature is off.
		if (requireActivity() instanceof MapsActivityT) {
			if (isPremiumUser()) {
				return ((MapsActivityT) requireActivity()).isProductPurchased(productId);
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		ensureLocationStore();
	}

	private void ensureLocationStore() {
		// The null check means the repeated call from onResume builds no second store.
		if (locationStore == null) {
			locationStore = new AppPrefs(requireContext());
		}
	}

	private void createOpacityPopup() {
		// Slider changes come back through OpacityValueListener to setOverlayOpacity.
		opacityPopup = new SeekBarPopup(requireActivity(), overlayOpacity, new OpacityValueListener(this));
	}

	private void tintButton(ImageButton button, int colorRes) {
		button.setColorFilter(ContextCompat.getColor(requireActivity(), colorRes));
	}

	private void updateMyLocationLayer() {
		if (googleMap == null) return;
		// Enabling this layer without a location permission throws a SecurityException, hence the
		// permission test.
		googleMap.setMyLocationEnabled(hasLocationPermission());
	}

	private boolean hasLocationPermission() {
		// Either fine or coarse permission is enough.
		return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(requireActivity(),
				Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	private void handlePermissionResults(Map<String, Boolean> result) {
		LocationPermissionHelper helper = new LocationPermissionHelper();
		// Levels 1 and 2 become the request type, 1 for the last known location and 2 for the
		// current one; any other level shows the hint that opens app settings.
		int locationType = helper.resolvePermissionLevel(result);
		if (locationType == 1 || locationType == 2) {
			Log.i("TileMapFragmentT1", "requestLocPermissionLauncherPermissionGranted: ");
			requestLocation(locationType);
		} else {
			showNoLocationHint();
		}
	}

	private void checkLocationPermissions() {
		Log.d("TileMapFragmentT1", "checkLocationPermissions:Main");
		// May be reached from a location callback after the fragment is detached, when
		// requireActivity would throw.
		if (!isAdded()) return;
		LocationPermissionHelper helper = new LocationPermissionHelper();
		// A nonzero level means a permission is already held and the fix is fetched directly; 0
		// launches the system request, whose answer reaches handlePermissionResults.
		int locationType = helper.checkPermission(requireActivity());
		if (locationType != 0) {
			requestLocation(locationType);
			Log.i("TileMapFragmentT1", "onCreateView:checkLocationPermissionFine");
		} else {
			Log.d("TileMapFragmentT1", "checkLocationPermissions:requestPermissions");
			permissionLauncher.launch(new String[]{
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION
			});
		}
	}

	private void updateTileProvider() {
		if (googleMap == null) return;
		Log.e("TileMapFragmentT1", "updateTileProvider:");
		String url = "https://s3.amazonaws.com/lightpollutionmap/lptiles2/{zoom}/{x}/{y}.png";
		String altUrl = "https://s3.amazonaws.com/lightpollutionmap/lptiles2/free/free.png";
		// Each call builds a new provider and adds a new tile overlay, storing the newest in
		// auroraTileProvider and auroraOverlay, which setOverlayOpacity and refreshOverlays then
		// act on.
		auroraTileProvider = new TileOverlayProvider(url, altUrl);
		// The alternate single-tile source is chosen from the aurora purchase state;
		// refreshOverlays sets it again when purchases change.
		auroraTileProvider.setUseAltUrl(isFeatureEnabled(ProductId.AuroraOverlay));
		auroraTileProvider.setOpacity(overlayOpacity);
		auroraOverlay = googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(auroraTileProvider));
	}

	private void updateMapOverlays() {
		// Lets UiHelper set the legend button's icon to match whether the legend is showing.
		mapHelper.updateToggleIcon(binding.legendLayout, binding.legendButton);
	}

	private void setUpClickListeners() {
		binding.rateButton.setOnClickListener(this);
		binding.auroraButton.setOnClickListener(this);
		binding.mapTypeButton.setOnClickListener(this);
		binding.legendButton.setOnClickListener(this);
		binding.opacityButton.setOnClickListener(this);
		binding.cloudCoverButton.setOnClickListener(this);
		binding.trackingButton.setOnClickListener(this);
	}

	private void checkMapVersion() {
		Log.e("TileMapFragmentT1", "checkMapVersion:");
		try {
			// The callback is untyped, so the body is cast to VersionInfo. When MapPreferences
			// reports that version unsupported, both image-loader caches are cleared so cached
			// images are fetched again.
			LightMapHolder.getClient().fetchMapVersion(new Callback() {
				@Override
				public void onResponse(Call call, Response response) {
					MapPreferences mapPrefs = settingsHelper;
					if (!mapPrefs.supportsLayer((VersionInfo) response.body())) {
						ImageLoader.getInstance().clearDiskCache();
						ImageLoader.getInstance().clearMemoryCache();
					}
				}

				@Override
				public void onFailure(Call call, Throwable throwable) {
					Log.e("TileMapFragmentT1", "checkMapVersion:failure" + throwable);
				}
			});
		} catch (Exception ex) {
			Log.e("TileMapFragmentT1", "checkMapVersion:Ex" + ex.getLocalizedMessage());
		}
	}

	/**
	 * Google Maps transparency runs from 0, opaque, to 1, invisible; the 0.4 used elsewhere leaves
	 * the clouds 60 percent opaque.
	 */
	public void setCloudCoverTransparency(float transparency) {
		if (cloudCoverOverlay != null) {
			cloudCoverOverlay.setTransparency(transparency);
		}
	}

	private void setOverlayOpacity(int opacity) {
		// The value is stored before it is applied, so later reads of the stored opacity, such as
		// in hideCloudCoverLayer, see the new value.
		overlayOpacity = opacity;
		settingsHelper.setOpacity(overlayOpacity);
		if (auroraTileProvider != null) {
			auroraTileProvider.setOpacity(overlayOpacity);
			// Cached tiles keep the old opacity; clearing the caches makes the map request and
			// draw them again.
			clearOverlayCache();
		}
	}

	private void clearOverlayCache() {
		Log.d("TileMapFragmentT1", "refreshOverlay");
		if (auroraOverlay != null) {
			auroraOverlay.clearTileCache();
		}

		if (cloudCoverOverlay != null) {
			cloudCoverOverlay.clearTileCache();
		}
	}

	/**
	 * Job ids used throughout: 1 is aurora alerts, 2 is meteor (calendar) alerts, 3 is aurora
	 * info. Alerts that are purchased but not yet scheduled are started silently (notifyUser false).
	 */
	public void applyAlertSettings() {
		JobManager jobManager = JobManager.getInstance(requireContext());
		// A feature that is not purchased but still has a scheduled job only gets its status
		// reported, with toasts on; a purchased, unscheduled feature is started silently. The
		// aurora info job is attempted on every call, whatever the purchase state.
		if (!isFeatureEnabled(ProductId.AuroraAlerts)) {
			if (jobManager.isScheduled(1)) {
				showAuroraAlertStatus(true);
			}
		} else if (!jobManager.isScheduled(1)) {
			startAuroraAlert(preferences, false);
		}
		startAuroraInfoUpdate(preferences, false);
		if (!isFeatureEnabled(ProductId.MeterorShowerAlerts)) {
			if (jobManager.isScheduled(2)) {
				showMeteorAlertStatus(true);
			}
		} else if (!jobManager.isScheduled(2)) {
			startMeteorAlert(preferences, false);
		}
	}

	private void setMapType(int newType) {
		if (googleMap == null) return;
		googleMap.setMapType(newType);
		// The button label changes only when UiHelper returns a nonzero string id for the type.
		int label = mapHelper.mapTypeLabel(newType);
		if (label != 0) {
			binding.mapTypeButton.setText(label);
		}
	}

	private boolean onMenuItemSelected(MenuItem item) {
		// Maps each popup item to a GoogleMap type; -1 marks an unknown item, which changes
		// nothing and returns false as unhandled.
		int itemId = item.getItemId();
		int newType;
		if (itemId == ViewIds.mapTypeSatellite) {
			newType = GoogleMap.MAP_TYPE_SATELLITE;
		} else if (itemId == ViewIds.mapTypeNormal) {
			newType = GoogleMap.MAP_TYPE_NORMAL;
		} else if (itemId == ViewIds.mapTypeHybrid) {
			newType = GoogleMap.MAP_TYPE_HYBRID;
		} else if (itemId == ViewIds.mapTypeTerrain) {
			newType = GoogleMap.MAP_TYPE_TERRAIN;
		} else {
			newType = -1;
		}
		if (newType >= 0) {
			// Saved before it is applied, so setUpMap restores it next time, terrain being the
			// default there.
			settingsHelper.saveMapType(newType);
			setMapType(newType);
			return true;
		}
		return false;
	}

	public void showSearchTask(String query) {
		// The progress panel stays visible until a GeocodeTask callback hides it in
		// onPlaceSelected, showAddressChoices or onSearchError.
		geocodeTask = new GeocodeTask(requireActivity(), query, this);
		binding.searchProgress.progressLayout.setVisibility(View.VISIBLE);
		binding.searchProgress.queryText.setText(query);
		binding.searchProgress.statusText.setText(StringRes.searching);
		geocodeTask.startAsync();
	}

	private void showSearchPopup() {
		if (!isAdded() || requireActivity() == null) {
			return;
		}
		try {
			if (popupShown) return;
			searchPopup = new PopupWindow(requireActivity());
			View layout = LayoutInflater.from(requireActivity())
					.inflate(LayoutIds.popupSearch, null, false);
			EditText editText = layout.findViewById(ViewIds.searchInput);
			ImageButton searchTask = layout.findViewById(ViewIds.searchButton);

			// The keyboard's search action is turned into a click on the search button, so both
			// paths submit the text the same way.
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					return handleSearchAction(searchTask, v, actionId, event);
				}
			});
			searchTask.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitSearchText(editText, v);
				}
			});
			searchPopup.setContentView(layout);
			// Any dismissal clears popupShown through this listener.
			searchPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					clearPopupShown();
				}
			});
			searchPopup.setFocusable(true);
			searchPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			searchPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);


			// The popup is placed below the opacity button; when that button's screen rectangle
			// cannot be read it is not shown at all.
			Rect dimensions = getScreenRect(binding.opacityButton);
			Point size = getScreenPoint();
			if (dimensions != null) {
				// Width is seven eighths of the display and the left offset one sixteenth, which
				// centres it: on a 1080-pixel display the width is 1080 - 135 = 945 and the offset
				// 67, leaving 68 pixels on the right.
				searchPopup.setWidth(size.x - (size.x / 8));
				searchPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				int offsetSeek = size.x / 16;
				// Drawn ten pixels below the button's bottom edge.
				searchPopup.showAtLocation(binding.opacityButton,
						Gravity.TOP | Gravity.START,
						offsetSeek,
						dimensions.bottom + 10);

			}
			editText.clearFocus();
		} catch (Exception e) {
			//ignore
		}
	}

	private static boolean handleSearchAction(ImageButton searchTask, TextView v, int actionId, KeyEvent event) {
		// Only IME_ACTION_SEARCH is consumed; other actions return false so the editor handles
		// them itself.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			searchTask.performClick();
			return true;
		}
		return false;
	}

	private void submitSearchText(EditText editText, View view) {
		// An empty query does nothing and leaves the popup open; otherwise the keyboard is hidden,
		// the search starts and the popup closes.
		String query = editText.getText().toString();
		if (query.length() > 0) {
			((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			showSearchTask(query);
			dismissSearchPopup();
		}
	}

	private void clearPopupShown() {
		popupShown = false;
	}

	public void toggleSearchPopup() {
		if (popupShown) {
			dismissSearchPopup();
		} else {
			showSearchPopup();
		}
	}

	private void dismissSearchPopup() {
		if (searchPopup != null) searchPopup.dismiss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Ends the updates the provider may still be delivering once the fragment is gone.
		if (locationProvider != null) {
			locationProvider.stopLocationUpdates();
		}
	}

	private void gotoLocation(LatLng location, int locationType) {
		Log.i("TileMapFragmentT1", "gotoLocation2:" + googleMap);
		Log.i("TileMapFragmentT1", "gotoLocation2:" + locationType);
		Log.i("TileMapFragmentT1", "currentLocationMarker:" + currentLocationMarker);
		Log.i("TileMapFragmentT1", "mMarker:" + searchMarker);
		if (googleMap == null) return;
		// Every move uses zoom 8. Type 0 adds the current-location marker only when none exists,
		// type 1 adds a search marker and stores it, and any other type, such as -1, only moves
		// the camera.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, 8);
		googleMap.moveCamera(cameraUpdate);
		if (locationType == 0) {
			if (currentLocationMarker == null)
				currentLocationMarker = mapHelper.addLocationMarker(googleMap, location, locationType, showDebugLabels);
		} else if (locationType == 1) {
			searchMarker = mapHelper.addLocationMarker(googleMap, location, locationType, showDebugLabels);
		}
	}

	private void moveToSelectedLocation(int locationType) {
		// Without a selected location the camera stays put and the listener is not told.
		if (selectedLocation == null) return;
		gotoLocation(new LatLng(selectedLocation.getLatitude(), selectedLocation.getLongitude()), locationType);
		if (locationListener != null) {
			locationListener.onLocationSelected(selectedLocation);
		}
	}

	@Override
	public void onClick(View v) {
		// The toggles differ: cloud cover is switched on directly but switched off only through
		// onOptionsClick, which needs a network connection, while the aurora button reaches
		// onAuroraClick directly only when the overlay is already on.
		int id = v.getId();
		if (id == ViewIds.rateButton) {
			showRatingDialog();
		} else if (id == ViewIds.opacityButton) {
			showOpacityPopup(v);
		} else if (id == ViewIds.legendButton) {
			// Toggles the legend, then updates the button icon to match.
			if (binding.legendLayout.getVisibility() == View.GONE) {
				binding.legendLayout.setVisibility(View.VISIBLE);
			} else {
				binding.legendLayout.setVisibility(View.GONE);
			}
			updateMapOverlays();
		} else if (id == ViewIds.trackingButton) {
			toggleTracking();
		} else if (id == ViewIds.cloudCoverButton) {
			if (!cloudCoverOn) {
				toggleCloudCoverOverlay();
			} else {
				onOptionsClick(v);
			}
		} else if (id == ViewIds.auroraButton) {
			if (auroraOn) {
				onAuroraClick();
			} else {
				onOptionsClick(v);
			}
		} else if (id == ViewIds.mapTypeButton) {
			onOptionsClick(v);
		} else {
			Log.e("IAMMTP", "onClick:" + v.getId());
		}
	}

	private void showOpacityPopup(View anchor) {
		// A second tap on the opacity button closes the popup.
		if (opacityPopup != null && opacityPopup.isShowing()) {
			opacityPopup.dismiss();
		} else {
			Rect dimensions = getScreenRect(anchor);
			Point size = mapHelper.getDisplaySize(requireActivity());
			// Same geometry as the search popup: seven eighths of the display width, centred, ten
			// pixels below the anchor.
			if (dimensions != null) {
				opacityPopup.setWidth(size.x - (size.x / 8));
				opacityPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				int offsetSeek = size.x / 16;
				opacityPopup.showAtLocation(anchor, Gravity.TOP | Gravity.START,
						offsetSeek, dimensions.bottom + 10);
			}
		}
	}

	private Point getScreenPoint() {
		return mapHelper.getDisplaySize(requireActivity());
	}

	/**
	 * Returns the anchor's bounds in screen pixels, or null when there is no anchor or its
	 * position cannot be read; callers then skip showing their popup.
	 */
	private Rect getScreenRect(View anchor) {
		int[] location = new int[2];
		Rect dimensions = null;
		if (anchor == null) return dimensions;
		try {
			anchor.getLocationOnScreen(location);
		} catch (NullPointerException e) {
			return dimensions;
		}
		dimensions = new Rect();
		dimensions.left = location[0];
		dimensions.top = location[1];
		dimensions.right = dimensions.left + anchor.getWidth();
		dimensions.bottom = dimensions.top + anchor.getHeight();
		return dimensions;
	}

	private void toggleCloudCoverOverlay() {
		// With the purchase the toggle flips and the layer is shown or hidden; without it the
		// layer is hidden, a premium alert with code 2 is shown and the provider leaves free mode.
		if (isFeatureEnabled(ProductId.CloudCoverOverlay)) {
			cloudCoverOn = !cloudCoverOn;
			if (cloudCoverOn) {
				enableCloudCover();
			} else {
				// The toast and grey tint appear only if the layer was actually shown, not after a
				// throttled attempt.
				if (cloudCoverActive) {
					CharSequence msg = getResources().getString(StringRes.cloudCoverDisabled);
					tintButton(binding.cloudCoverButton, ColorIds.inactive);
					showToast(Toast.LENGTH_LONG, msg.toString());
				}
				hideCloudCoverLayer();
			}
		} else {
			hideCloudCoverLayer();
			if (mapHelper == null) {
				createMapHelper();
			}
			mapHelper.showAlert(requireActivity(),
					getResources().getString(StringRes.cloudCoverPremiumTitle),
					getResources().getString(StringRes.cloudCoverPremiumMessage),
					2);
			if (cloudCoverProvider != null) {
				cloudCoverProvider.setFreeOnly(false);
			}
		}
	}

	private void toggleTracking() {
		// Switching tracking on only sets the flag and tints the button. Switching it off removes
		// every long-click marker, but only when the map exists; without a map the method returns
		// with tracking still on.
		if (!trackingEnabled) {
			trackingEnabled = true;
			CharSequence msg = getResources().getString(StringRes.trackingOn);
			tintButton(binding.trackingButton, ColorIds.highlight);
			showToast(Toast.LENGTH_LONG, msg.toString());
		} else {
			if (googleMap == null) return;
			if (mapOverlays != null) {
				for (int i = 0; i < mapOverlays.size(); i++) {
					LocationMarker s = (LocationMarker) mapOverlays.get(i);
					s.remove();
				}
				mapOverlays.clear();
			}
			trackingEnabled = false;
			CharSequence msg = getResources().getString(StringRes.trackingOff);
			tintButton(binding.trackingButton, ColorIds.inactive);
			showToast(Toast.LENGTH_LONG, msg.toString());
		}
	}

	private void enableCloudCover() {
		// Reset before any early return below.
		CloudCoverState.loading = false;
		if (googleMap == null)
			return;

		if (requireContext() == null) {
			return;
		}

		// The stored time of the last successful request becomes the elapsed milliseconds since
		// it; a stored 0 stays 0 and counts as no earlier request.
		long lastCloudCoverRequest = locationStore.
				getLongPref(getResources().getString(StringRes.prefLastCloudCoverRequest));
		// For example, a request stored 20 minutes ago gives 1 200 000 ms, under the 3 600 000 ms
		// hour, so the throttled branch runs; one stored 75 minutes ago gives 4 500 000 and a new
		// layer is built.
		if (lastCloudCoverRequest != 0)
			lastCloudCoverRequest = new Date().getTime() - lastCloudCoverRequest;
		Log.e("TileMapFragmentT1", "lastCloudCoverRequest: " + lastCloudCoverRequest);
		// the cloud cover layer may be requested at most once an hour
		if (lastCloudCoverRequest == 0 || lastCloudCoverRequest >= (60 * 60 * 1000)) {
			// A new provider with 256-pixel tiles; the overlay is added only if the provider
			// reports itself enabled after free mode is set.
			cloudCoverProvider = new CloudTileProvider(256, 256);
			TileOverlayOptions cloudCoverOpt = new TileOverlayOptions()
					.tileProvider(cloudCoverProvider);
			cloudCoverProvider.setFreeOnly(true);
			if (cloudCoverProvider.isEnabled()) {
				cloudCoverOverlay = googleMap.addTileOverlay(cloudCoverOpt);
				setCloudCoverTransparency(0.4f);
				// The timestamp is stored only when the overlay is actually added, so a provider
				// that is not enabled does not start the one-hour wait.
				locationStore.setLongPref(getResources().getString(StringRes.prefLastCloudCoverRequest),
						new Date().getTime());
				// Zooms out to level 2 once the layer is added.
				googleMap.animateCamera(CameraUpdateFactory.zoomTo(2));
				CharSequence msg = getResources().getString(StringRes.cloudCoverEnabled);
				showToast(Toast.LENGTH_LONG, msg.toString());
			} else {
				setCloudCoverTransparency(0.4f);
			}
			cloudCoverActive = true;
			tintButton(binding.cloudCoverButton, ColorIds.highlight);
		} else {
			// A throttled request still succeeds when a provider from an earlier call exists; it is
			// enabled again and its transparency restored.
			if (cloudCoverProvider == null) {
				// The message is built from the elapsed milliseconds, split by UiHelper into
				// minutes and seconds; cloudCoverOn is reset so the next tap tries again.
				long[] minAndSec = mapHelper.toMinutesSeconds(lastCloudCoverRequest);
				long remainingMinutes = minAndSec[0];
				long remainingSeconds = minAndSec[1];
				cloudCoverOn = false;
				showToast(Toast.LENGTH_LONG, "Please try after " + remainingMinutes +
						" minutes and " + remainingSeconds + " secs");
			} else {
				// Reuses the provider left by hideCloudCoverLayer, so no new request or timestamp
				// is made.
				cloudCoverActive = true;
				cloudCoverProvider.setEnabled(true);
				tintButton(binding.cloudCoverButton, ColorIds.highlight);
				setCloudCoverTransparency(0.4f);
			}
		}
	}

	private void hideCloudCoverLayer() {
		if (cloudCoverProvider != null) {
			// Hiding keeps provider and overlay: the overlay turns fully transparent and the
			// provider is disabled, which lets enableCloudCover bring it back within the hour.
			cloudCoverActive = false;
			setCloudCoverTransparency(1.0f);
			cloudCoverProvider.setEnabled(false);
			// Restores overlayOpacity from the stored opacity, default 65.
			overlayOpacity = settingsHelper.getOpacity(65);
		}
	}

	private void showToast(int length, String s) {
		Toast.makeText(requireContext(), s, length).show();
	}

	private void onAuroraClick() {
		Log.e("TileMapFragmentT1", "advancedAuroraClick:");
		try {
			// Only the purchased path toggles auroraOn; when no generated overlay exists, auroraOn
			// is set back to false, which keeps the zoom clamp in enforceZoomLimit inactive.
			boolean premium = isFeatureEnabled(ProductId.AuroraOverlay);
			if (premium) {
				Log.e("TileMapFragmentT1", "advancedAuroraClick:Premium");
				auroraOn = !auroraOn;
				if (auroraOn) {
					Log.e("TileMapFragmentT1", "advancedAuroraClick:If");
					if (generatedAuroraOverlay == null) {
						progressDialog = new ProgressDialog(requireActivity());
						progressDialog.setMessage("Generating Aurora Overlay");
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setIndeterminate(false);
						progressDialog.show();
						Log.e("TileMapFragmentT1", "advancedAuroraClick:If");
						progressDialog.cancel();
						auroraOn = false;
					} else {
						generatedAuroraOverlay.setVisible(true);
					}

				} else {
					if (generatedAuroraOverlay != null) {
						Log.e("TileMapFragmentT1", "advancedAuroraClick:Free");
						generatedAuroraOverlay.setVisible(false);
					}
				}
			} else {
				// Without the purchase a premium alert with code 1 is shown instead.
				if (mapHelper == null) createMapHelper();
				mapHelper.showAlert(requireActivity(),
						getResources().getString(StringRes.auroraPremiumTitle),
						getResources().getString(StringRes.auroraPremiumMessage),
						1);
			}
		} catch (Exception e) {
			// Any exception, such as from requireActivity after detaching, is only logged.
			Log.e("TileMapFragmentT1", "advancedAuroraClick:" + e.getLocalizedMessage());
		}
	}

	private void onOptionsClick(View anchor) {
		Log.e("TileMapFragmentT1", "optionsCheck:" + anchor.getId());
		// Without a network connection the tap does nothing.
		if (SkyUtils.isNetworkConnected(requireActivity())) {
			int id = anchor.getId();
			if (id == ViewIds.cloudCoverButton) {
				toggleCloudCoverOverlay();
			} else if (id == ViewIds.auroraButton) {
				onAuroraClick();
			} else if (id == ViewIds.mapTypeButton) {
				showOptionsMenu(anchor);
			}
		}
	}

	private void showOptionsMenu(View anchor) {
		PopupMenu menu = new PopupMenu(requireActivity(), anchor);
		// Item choices are handled by onMenuItemSelected.
		menu.inflate(MenuResources.mapTypes);
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return onMenuItemSelected(item);
			}
		});
		menu.show();
	}

	private void updateLocationDisplay(int active) {
		Log.i("TileMapFragmentT1", "updateLocation:");
		// Callers include database-executor threads, so the camera move is posted to the UI
		// thread.
		requireActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				moveToSelectedLocation(active);
			}
		});
	}

	public void showRatingDialog() {
		// The threshold of 4 decides, inside the rating library, between the onThresholdCleared
		// listener and the library's feedback form, whose submit reaches onRatingFormSubmit.
		RatingDialog ratingDialog = new RatingDialog.Builder(requireActivity())
				.icon(ContextCompat.getDrawable(requireContext(), DrawableIds.appIcon))
				.threshold(4)
				.title(StringRes.ratingTitle, ColorIds.primary)
				.positiveButton(StringRes.ratingPositive, ColorIds.primary, 0, null)
				.negativeButton(StringRes.ratingNegative, ColorIds.primary, 0, null)
				.formTitle(StringRes.ratingFormTitle, null)
				.formHint(StringRes.ratingFormHint, null)
				.formSubmitText(StringRes.ratingFormSubmit, null, 0)
				.formCancelText(StringRes.ratingFormCancel, null, 0)
				.ratingBarColor(ColorIds.primary, 0)
				.playstoreUrl("market://details?id=" + 
						getResources().getString(StringRes.appPackage))
				.onThresholdCleared(new RatingThresholdListener(this))
				.onRatingChanged((rating, thresholdCleared) -> 
						ignoreRatingChange(rating, thresholdCleared))
				.onRatingBarFormSubmit(feedback -> onRatingFormSubmit(feedback))
				.build();
		ratingDialog.show();
	}

	private void onRatingDone(RatingDialog ratingDialog, float rating, boolean thresholdCleared) {
		// Closes the library dialog and opens the app's own rating form; rating and
		// thresholdCleared are not used.
		ratingDialog.dismiss();
		showRatingForm();
	}

	private static Unit ignoreRatingChange(float rating, boolean thresholdCleared) {
		// Kotlin function types must return Unit, so Java lambdas passed to the library return
		// Unit.INSTANCE.
		return Unit.INSTANCE;
	}

	private Unit onRatingFormSubmit(String feedback) {
		// Also hides the rate button at once; hideRatingButton keeps it hidden whenever the view
		// is created later.
		markRated();
		Toast.makeText(requireActivity(), getResources().getString(StringRes.feedbackThanks),
				Toast.LENGTH_SHORT).show();
		return Unit.INSTANCE;
	}

	public void showRatingForm() {
		View view = getLayoutInflater().inflate(LayoutIds.rateAppDialog, null, false);
		if (mapHelper == null) {
			createMapHelper();
		}
		mapHelper.showDialogView(view, requireActivity());
	}

	private void markRated() {
		// Uses the private file MyPref, separate from the default preferences the fragment listens
		// to, so this write never reaches onSharedPreferenceChanged.
		SharedPreferences pref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("was_rated", true);
		editor.apply();
		hideRatingButton();
	}

	private void hideRatingButton() {
		SharedPreferences pref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		boolean was_rated = pref.getBoolean("was_rated", false);
		if (was_rated) {
			binding.rateButton.setVisibility(View.GONE);
		}
	}

	private void showNoLocationHint() {
		binding.locationHint.setVisibility(View.VISIBLE);
		binding.locationHint.setText(getResources().getString(StringRes.locationPermissionHint));
		// Tapping the hint opens this app's system settings page, where location permission can be
		// granted.
		binding.locationHint.setOnClickListener(v -> openAppSettings(v));
	}

	public void reloadLocations() {
		ItemDao locationDao = MyRoomDb.getOrCreate(requireContext()).getMyLocationDao();
		// The DAO is queried on the database executor; showLocationChoices then posts the dialog
		// to the UI thread.
		MyRoomDb.Companion.getExecutor().execute(() -> showLocationChoices(locationDao));
	}

	public void refreshOverlays() {
		// Applies the current purchase state to both providers and clears their tile caches so
		// tiles are requested again under that state.
		if (auroraTileProvider != null)
			auroraTileProvider.setUseAltUrl(isFeatureEnabled(ProductId.AuroraOverlay));
		if (auroraOverlay != null) auroraOverlay.clearTileCache();

		if (cloudCoverProvider != null)
			cloudCoverProvider.setFreeOnly(isFeatureEnabled(ProductId.CloudCoverOverlay));
		if (cloudCoverOverlay != null) cloudCoverOverlay.clearTileCache();

		try {
			// Any exception from the alert setup, such as a non-numeric frequency preference
			// failing to parse, is swallowed.
			applyAlertSettings();

		} catch (Exception e) {
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		Log.d("TileMapFragmentT1", "onSharedPreferenceChanged:start");
		// Preference changes can arrive while detached; getActivity is tested because
		// requireActivity would throw.
		if (getActivity() == null) return;
		if (requireActivity() instanceof  MapsActivityT) {
			MapsActivityT mapsActivityT = (MapsActivityT) requireActivity();
			if (mapsActivityT == null) {
				return;
			}

			// The language key is applied only on a MapsActivityT host; the keys below are handled
			// on any host.
			if (key.equals("languages")) {
				String language = preferences.getString("languages", "en");
				mapsActivityT.setLanguage(language);
				Log.i("GAD", "language is set to " + language);
			}
		}

		if (key.equals("temp_unit")) {
			Log.d("TileMapFragmentT1", "temp_unit:" + selectedLocation);
			if (selectedLocation != null && locationListener != null) {
				locationListener.onLocationDeleted(selectedLocation);
			}
		}

		if (key.equals("temp_sync_frequency")) {
			// The interval in minutes becomes milliseconds, so "30" gives 1 800 000; updates are
			// stopped and the location chain restarts from the settings check.
			syncIntervalMillis = Integer.parseInt(
					preferences.getString("temp_sync_frequency", "60")) * 60_000L;
			Log.d("TileMapFragmentT1", "temp_sync_frequency:" + syncIntervalMillis);
			if (locationProvider != null) {
				locationProvider.stopLocationUpdates();
			}
			requestLocation(0);
		}

		if (key.equals("global_aurora_alerts") || key.equals("global_alert_frequency") || key.equals("switch_enable_local_alerts") || key.equals("hide_minor_global_alerts") || key.equals("hide_minor_local_alerts")) {
			// Any aurora-alert key reschedules job 1 with toasts on, but only when the alert
			// product is purchased.
			if (isFeatureEnabled(ProductId.AuroraAlerts)) {
				startAuroraAlert(preferences, true);
			}
		}

		if ((key.equals("other_alerts")) || (key.equals("other_alerts_start_day")) || (key.equals("other_alerts_maximum_day")) || (key.equals("other_alerts_enable_days_advance")) || (key.equals("other_alerts_days_advance"))) {

			// Any sky-event key reschedules job 2 with toasts on, only when that product is
			// purchased.
			if (isFeatureEnabled(ProductId.MeterorShowerAlerts)) {
				startMeteorAlert(preferences, true);
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 123 is the request code passed in LocationResultListener.resolveLocationSettings.
		if (requestCode == 123) {
			switch (resultCode) {
				case Activity.RESULT_OK:
					Log.i("TileMapFragmentT1", "User agreed to make required location settings changes.");
					binding.locationHint.setVisibility(View.GONE);
					// The location chain restarts from the settings check after 2000 ms; on cancel
					// the hint stays visible and can be tapped again.
					new Handler(Looper.getMainLooper()).postDelayed(
							() -> requestLocation(0), 2000);
					break;
				case Activity.RESULT_CANCELED:
					Log.i("TileMapFragmentT1", "User chose not to make required location settings changes.");
					break;
			}
		}
	}

	private void startAuroraAlert(SharedPreferences preferences, boolean notifyUser) {
		// Either global or local alerts is enough to schedule job 1. The frequency is in minutes:
		// the default "180" gives 180 × 60 000 = 10 800 000 ms, used as period and timeout.
		boolean globalAlerts = preferences.getBoolean("global_aurora_alerts", false);
		boolean localAlerts = preferences.getBoolean("switch_enable_local_alerts", false);
		String frequency = preferences.getString("global_alert_frequency", "180");
		int alarm = Integer.parseInt(frequency) * 60_000;

		JobManager jobManager = JobManager.getInstance(requireContext());
		// An already scheduled job only has its status reported here; scheduling below still runs
		// and its outcome depends on JobManager.
		if (jobManager.isScheduled(1)) {
			showAuroraAlertStatus(notifyUser);
		}

		if (globalAlerts || localAlerts) {
			Job job = createAuroraJob(1, "com.pa.lightpollutionmap." +
					"global_auroroa_alerts", alarm, preferences);
			if (job == null) {
				Log.d("TileMapFragmentT1", "startAuroraAlert: job not added");
				if (notifyUser) {
					Toast.makeText(requireActivity(), getString(StringRes.jobCreateFailed),
							Toast.LENGTH_SHORT).show();
				}
				return;
			}
			// Toasts appear only when notifyUser is true, which the preference listener passes and
			// applyAlertSettings does not.
			boolean scheduled = jobManager.scheduleJob(job);
			if (scheduled) {
				Log.d("TileMapFragmentT1", "startAuroraAlert: job added");
				if (notifyUser) {
					try {
						Toast.makeText(requireContext(), getString(StringRes.auroraAlertsStarted),
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {

					}
				}
			}
		} else {
			Log.d("TileMapFragmentT1", "startAuroraAlert: feature not enabled");
		}
	}

	private Job createAuroraJob(int jobId, String tag, long millis, SharedPreferences preferences) {
		// The listener reads the preferences each time the job runs, not when it is built. Global
		// alerts need notification permission; local alerts also need location permission and a
		// selectedLocation, whose coordinates go to AlertNotifier.
		int jobType = getJobType();
		int networkType = getNetworkType();
		JobManager.JobListener listener = new JobManager.JobListener() {
			@Override
			public void onJobScheduled(Context context, Job job) {
				Log.d("TileMapFragmentT1", "createAuroraJob:onJobScheduled: job scheduled" + job);
				if (job != null) {
					boolean hideMinorGlobalAlerts = preferences.getBoolean("hide_minor_global_alerts", true);
					boolean auroraAlerts = preferences.getBoolean("global_aurora_alerts", false);
					if (auroraAlerts) {
						if (hasNotificationPermission()) {
							getAlertHelper().loadWingKp(hideMinorGlobalAlerts);
						}
					}

					boolean localAlerts = preferences.getBoolean("switch_enable_local_alerts", false);
					boolean hideMinorAlerts = preferences.getBoolean("hide_minor_local_alerts", true);
					if (localAlerts) {
						if (hasLocationPermission()) {
							try {
								if (selectedLocation != null) {
									double lat = selectedLocation.getLatitude();
									double lng = selectedLocation.getLongitude();
									Log.d("TileMapFragmentT1", "createAuroraJob: AuroraLocalAlerts" + selectedLocation);
									if (hasNotificationPermission()) {
										getAlertHelper().setLocation(lat, lng, hideMinorAlerts);
									}
								}
							} catch (Exception e) {
								Log.e("TileMapFragmentT1", e.toString());
							}
						}
					}
					Log.d("TileMapFragmentT1", "JobT: createAuroraJob" +
							job.getJobId() + " ran successfully!");
				}
			}
		};
		Job.Builder builder = new Job.Builder(jobId, listener, jobType, tag
		).setNetworkType(networkType).setPersisted(false).setTimeout(millis);
		Log.d("TileMapFragmentT1", "createAuroraJob: interval" + millis);
		builder.setPeriodic(millis, 3_000L);
		return builder.build();
	}

	private Job createAuroraInfoJob(int jobId, String tag, int millis) {
		// Job 3 defers to onAuroraInfoJob; unlike the alert jobs its timeout is a fixed 1 000 000
		// ms.
		int jobType = getJobType();
		int networkType = getNetworkType();
		JobManager.JobListener listener = new JobManager.JobListener() {
			@Override
			public void onJobScheduled(Context context, Job job) {
				onAuroraInfoJob(context, job);
			}
		};
		Job.Builder builder = new Job.Builder(jobId, listener, jobType, tag
		).setNetworkType(networkType).setPersisted(false).setTimeout(1_000_000L);
		Log.d("TileMapFragmentT1", "createAuroraInfoJob: interval" + millis);
		builder.setPeriodic(millis, 3_000L);
		return builder.build();
	}

	private Job createCalendarJob(int jobId, String tag, long millis, SharedPreferences preferences) {
		// Job 2 passes network type 2 directly rather than using getNetworkType, and its listener
		// defers to onCalendarJob.
		int jobType = getJobType();
		JobManager.JobListener listener = new JobManager.JobListener() {
			@Override
			public void onJobScheduled(Context context, Job job) {
				onCalendarJob(preferences, context, job);
			}
		};
		Job.Builder builder = new Job.Builder(jobId, listener, jobType, tag
		).setNetworkType(2).setPersisted(false).setTimeout(millis);
		builder.setPeriodic(millis, 3_000L);
		return builder.build();
	}

	private void onCalendarJob(SharedPreferences preferences, Context context, Job job) {
		// The switch is read when the job runs, as the aurora job reads its own, so switching
		// sky-event alerts off stops them.
		if (job != null && preferences.getBoolean("other_alerts", false)) {
			boolean showOnStartDay;
			boolean show;
			boolean other_alerts_days_advance;
			int int_days;
			showOnStartDay = preferences.getBoolean("other_alerts_start_day", true);
			show = preferences.getBoolean("other_alerts_maximum_day", true);
			other_alerts_days_advance = preferences.getBoolean("other_alerts_enable_days_advance", true);
			try {
				// A missing or non-numeric advance-days value falls back to 3.
				int_days = Integer.parseInt(preferences.getString("other_alerts_days_advance", "3"));
			} catch (Exception e) {
				int_days = 3;
			}
			if (hasNotificationPermission()) {
				getAlertHelper().
						checkAuroraAlerts(showOnStartDay, show,
								other_alerts_days_advance, int_days);
			}
			Log.d("TileMapFragmentT1", "JobT:createCalenderJob: " +
					job.getJobId() + " ran successfully!");
		}
	}

	public void clearSearchMarker() {
		// Removes the marker from the map only; callers drop the reference themselves.
		if (searchMarker != null) searchMarker.remove();
	}

	private void onPlaceSelected(LatLng latLng, String name, String address) {
		// Reached on the UI thread through onAddressFound. The earlier search marker is removed, a
		// non-GPS MyLocation with id 0 is built and marked, and the camera moves with type -1 so
		// gotoLocation adds no second marker.
		binding.searchProgress.progressLayout.setVisibility(View.GONE);
		clearSearchMarker();
		searchMarker = null;
		// In the search screen a found place switches the shared mode to EditLocation, which
		// onMapLongClick checks.
		if (requireActivity() instanceof SearchLocationActivity) {
			MapsActivityT.locationMode = LocationMode.EditLocation;
		}
		// The value from GeoUtils.formatCoordinates fills the time-zone field of MyLocation, as in
		// the other places built in this class.
		String timeZoneId = GeoUtils.formatCoordinates(latLng.latitude, latLng.longitude);
		MyLocation location = new MyLocation(0, latLng.latitude, latLng.longitude, name, address, timeZoneId, name, false, Calendar.getInstance().getTimeInMillis());
		addLocationMarker(location);
		gotoLocation(latLng, -1);
	}

	private void onSearchError(String message) {
		binding.searchProgress.progressLayout.setVisibility(View.GONE);
		showToast(Toast.LENGTH_LONG, message);
	}

	private void showAddressChoices(List results) {
		// A single-choice list with nothing preselected; choosing an entry hands its Address back
		// to the GeocodeTask and closes the dialog.
		binding.searchProgress.progressLayout.setVisibility(View.GONE);
		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		builder.setTitle(StringRes.chooseAddressTitle);
		AddressAdapter adapter = new AddressAdapter(requireActivity(), results);
		builder.setSingleChoiceItems(adapter, -1, (dialogInterface, which) ->
				onAddressChosen(results, dialogInterface, which));
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.create().show();
	}

	private void onAddressChosen(List results, DialogInterface dialogInterface, int which) {
		if (geocodeTask != null) {
			// which indexes the same list the adapter displays.
			geocodeTask.showAddress((Address) results.get(which));
		}
		dialogInterface.dismiss();
	}

	public void addCurrentLocationMarker() {
		// Drops the current-location marker and reverse-geocodes the camera target. The result
		// goes through addLocationMarker, so it is stored in searchMarker, not
		// currentLocationMarker.
		if (currentLocationMarker != null) {
			currentLocationMarker.remove();
			currentLocationMarker = null;
		}
		if (googleMap == null) return;
		if (!isAdded()) return;
		new ReverseGeocoder(requireContext(),
				googleMap.getCameraPosition().target.latitude,
				googleMap.getCameraPosition().target.longitude, new ReverseGeocoder.LocationNameListener() {
			@Override
			public void onLocationResolved(String name, String address) {
				// The camera target is read again here, so if the camera moved during the lookup
				// the marker goes to the new centre.
				String timeZoneId = GeoUtils.formatCoordinates(googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude);
				MyLocation location = new MyLocation(0,
						googleMap.getCameraPosition().target.latitude,
						googleMap.getCameraPosition().target.longitude,
						name, address, timeZoneId, "",
						false, Calendar.getInstance().getTimeInMillis());
				addLocationMarker(location);
			}
		}).resolveLocationName();
		Log.i("TileMapFragmentT1", "added place mark on map center");
	}

	private void editLocationAt(Location location, String name) {
		// The dialog shows the name returned by the lookup, not the name argument.
		if (googleMap == null) return;
		if (!isAdded()) return;
		ReverseGeocoder geocoder = new ReverseGeocoder(requireContext(), location.getLatitude(),
				location.getLongitude(), new ReverseGeocoder.LocationNameListener() {
			@Override
			public void onLocationResolved(String resolvedName, String address) {
				String timeZoneId = GeoUtils.formatCoordinates(location.getLatitude(), location.getLongitude());
				MyLocation myLocation = new MyLocation(0, location.getLatitude(), location.getLongitude(),
						resolvedName, address, timeZoneId, resolvedName, false,
						Calendar.getInstance().getTimeInMillis());
				showEditLocationDialog(myLocation);
			}
		});
		geocoder.resolveLocationName();
		Log.i("TileMapFragmentT1", "added place mark on map center");
	}


	private void addLocationMarker(MyLocation location) {
		// The title falls back to the untitled string when the name is null, and the new marker is
		// stored in searchMarker.
		if (googleMap == null || location == null) return;
		MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude()))
				.title(location.getName() != null ? location.getName() :  getResources().getString(StringRes.markerUntitled))
				.icon(BitmapDescriptorFactory.defaultMarker());
		searchMarker = googleMap.addMarker(markerOptions);
	}

	private void showLocationChoices(ItemDao locationDao) {
		// Queries the DAO, so it must run off the UI thread; the dialog itself is posted to the UI
		// thread.
		ArrayList myLocations = (ArrayList) locationDao.getAll();
		requireActivity().runOnUiThread(new LocationListRunnable(myLocations));
	}

	private void loadSelectedLocation(ItemDao locationDao) {
		// Runs on the database executor. A missing row restarts the location chain, as does a GPS
		// row older than 300 000 ms, five minutes, so one saved 6 minutes ago, 360 000 ms, is
		// refetched; a fresher GPS row is shown with type 0 and a saved place with type 1.
		selectedLocation = locationDao.get(locationStore.getUserSelectedLocation());
		Log.e("TileMapFragmentT1", "getSelectedLocation:" + selectedLocation);
		if (selectedLocation == null) {
			resetMapView();
		} else if (selectedLocation.isLocationGps()) {
			long lastUpdated = selectedLocation.getTime();
			// a GPS location older than five minutes is refreshed
			if (Calendar.getInstance().getTimeInMillis() - lastUpdated > 300_000L) {
				resetMapView();
			} else {
				updateLocationDisplay(0);
			}
		} else {
			updateLocationDisplay(1);
		}
	}

	private void showEditLocationDialog(MyLocation location) {
		// The location's name must be non-null, since its length places the cursor at the end of
		// the text.
		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		builder.setTitle(StringRes.editLocationTitle);

		LayoutInflater inflater = LayoutInflater.from(requireActivity());

		View view = inflater.inflate(LayoutIds.dialogEditLocation, null, false);

		EditText editText = view.findViewById(ViewIds.nameInput);
		if (location != null) {
			editText.setText(location.getName());
			editText.setSelection(location.getName().length());
			builder.setView(view);

			builder.setNegativeButton(android.R.string.cancel, null);
			// Dialog buttons close the dialog after their listener runs, so an empty name shows a
			// toast and the dialog still closes.
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					confirmLocationSelection(editText, location, dialogInterface, i);
				}
			});
			builder.show();
		} else {
			Toast.makeText(requireActivity(), StringRes.locationUnavailable, Toast.LENGTH_LONG).show();
		}
	}

	private void saveLocationAsync(MyLocation saveLocation, boolean select) {
		// select is false for a renamed place, so it is saved without becoming the selection; a
		// fresh GPS fix passes true.
		ItemDao locationDao = MyRoomDb.getOrCreate(requireContext()).getMyLocationDao();
		MyRoomDb.Companion.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				saveLocationToDb(saveLocation, locationDao, select);
			}
		});
	}

	/**
	 * Runs on the database executor. When select is true, the inserted row becomes the user-selected
	 * location.
	 */
	private void saveLocationToDb(MyLocation saveLocation, ItemDao locationDao, boolean select) {
		Log.e("TileMapFragmentT1", "saveLocationToDb1:" + saveLocation);
		if (saveLocation != null) {
			// The row id from insert is narrowed to int for the selection preference.
			long rowId = locationDao.insert(saveLocation);
			if (select) {
				locationStore.setUserSelectedLocation((int) rowId);
			}
			Log.e("TileMapFragmentT1", "saveLocationToDb1:id" + rowId);
			// GPS rows are shown as the current location and also start migration of the older
			// stored locations; other rows are shown as a saved place.
			if (saveLocation.isLocationGps()) {
				updateLocationDisplay(0);
				convertOldLocations();
			} else {
				updateLocationDisplay(1);
			}
		}
	}

	private void loadLocationAsync(MyLocation newCurrentLocation) {
		// Inserts the migrated location on the database executor and then calls
		// convertOldLocations again, so migration moves on to the next stored entry.
		ItemDao locationDao = MyRoomDb.getOrCreate(requireContext()).getMyLocationDao();
		MyRoomDb.Companion.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Log.e("TileMapFragmentT1", "saveLocationToDb2:" + newCurrentLocation);
				if (newCurrentLocation != null) {
					long rowId = locationDao.insert(newCurrentLocation);
					Log.e("TileMapFragmentT1", "saveLocationToDb2:id" + rowId);
					convertOldLocations();
				}
			}
		});
	}
	
	private void loadLocationsAsync() {
		ItemDao locationDao = MyRoomDb.getOrCreate(requireContext()).getMyLocationDao();
		MyRoomDb.Companion.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				loadSelectedLocation(locationDao);
			}
		});
	}

	private void confirmLocationSelection(EditText editText, MyLocation myLocation, DialogInterface dialogInterface, int i) {
		// Otherwise the renamed place is saved without becoming the selection, the shared mode
		// returns to General, and in the search screen the location manager opens with CLEAR_TOP
		// while the search activity finishes.
		if (editText.getText().toString().length() == 0) {
			Toast.makeText(requireActivity(), StringRes.nameRequired, Toast.LENGTH_LONG).show();
		} else {
			myLocation.setModifiedName(editText.getText().toString());
			saveLocationAsync(myLocation, false);
			MapsActivityT.locationMode = LocationMode.General;
			if (requireActivity() instanceof SearchLocationActivity) {
				Intent intent = new Intent(requireActivity(), LocationManagerActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				requireActivity().finish();
			}
		}
	}
	
	private void startMeteorAlert(SharedPreferences preferences, boolean notifyUser) {
		boolean isEnabled = preferences.getBoolean("other_alerts", false);
		JobManager jobManager = JobManager.getInstance(requireContext());
		if (jobManager.isScheduled(2)) {
			showMeteorAlertStatus(notifyUser);
		}
		
		if (isEnabled) {
			// Job 2 runs once a day: 24 × 60 × 60 000 = 86 400 000 ms.
			Job meteorJob = createCalendarJob(2, "com.pa.lightpollutionmap.calender_alerts", 24 * 60 * 60_000, preferences);
			if (meteorJob == null) {
				if (notifyUser) {
					Toast.makeText(requireActivity(), getString(StringRes.jobCreateFailed), Toast.LENGTH_SHORT).show();
				}
				return;
			}
			boolean scheduled = jobManager.scheduleJob(meteorJob);
			if (scheduled) {
				if (notifyUser) {
					Toast.makeText(requireActivity(), getString(StringRes.meteorAlertsStarted), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void showAuroraAlertStatus(boolean notifyUser) {
		// Toasts only when notifyUser is true: not scheduled shows the generic message with suffix
		// 1, scheduled and running shows the aurora status, and scheduled but not running shows
		// nothing.
		JobManager jobManager = JobManager.getInstance(requireContext());
		if (!jobManager.isScheduled(1)) {
			if (notifyUser) {
				Toast.makeText(requireActivity(), getString(StringRes.alertNotScheduled) + "1", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (jobManager.isRunning(1)) {
				if (notifyUser) {
					Toast.makeText(requireActivity(), getString(StringRes.auroraAlertStatus), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void showMeteorAlertStatus(boolean notifyUser) {
		// Same rules as showAuroraAlertStatus for job 2, with suffix 2 on the not-scheduled
		// message.
		JobManager jobManager = JobManager.getInstance(requireContext());
		if (!jobManager.isScheduled(2)) {
			if (notifyUser)
				Toast.makeText(requireActivity(), getString(StringRes.alertNotScheduled) + "2", Toast.LENGTH_SHORT).show();
		} else {
			if (jobManager.isRunning(2)) {
				if (notifyUser)
					Toast.makeText(requireActivity(), getString(StringRes.meteorAlertStatus), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void startAuroraInfoUpdate(SharedPreferences preferences, boolean notifyUser) {
		boolean isEnabled = preferences.getBoolean("switch_enable_aurora_info", false);
		// Shares the frequency preference with the aurora alerts, so both jobs have the same
		// period, 180 minutes by default.
		String frequency = preferences.getString("global_alert_frequency", "180");
		int i_frequency = Integer.parseInt(frequency);
		int millis = 60_000 * i_frequency;
		JobManager jobManager = JobManager.getInstance(requireContext());
		if (jobManager.isScheduled(3)) {
			showAuroraAlertStatus(notifyUser);
		}
		
		if (isEnabled) {
			Job auroraInfoJob = createAuroraInfoJob(3, "com.pa.lightpollutionmap.global_auroroa_info", millis);
			if (auroraInfoJob == null) {
				Log.d("TileMapFragmentT1", "startAuroraInfoUpdate: job null");
				// Failure is only logged here; no toast is shown even when notifyUser is true.
				if (notifyUser) {
					Log.d("TileMapFragmentT1", "startAuroraInfoUpdate: failed to create aurora info job");
				}
				return;
			}
			boolean isAdded = jobManager.scheduleJob(auroraInfoJob);
			if (isAdded) {
				Log.d("TileMapFragmentT1", "startAuroraInfoUpdate: job added");
				if (notifyUser) {
					Log.d("TileMapFragmentT1", "startAuroraInfoUpdate: started aurora info job");
				}
			} else {
				Log.d("TileMapFragmentT1", "startAuroraInfoUpdate: job not added");
			}
		}
	}

	private void onAuroraInfoJob(Context context, Job job) {
		// Runs as job 3: when the info switch is on and both selectedLocation and the listener
		// exist, the host is told the location changed. It reads the preferences field, which
		// onViewCreated sets.
		if (job != null) {
			if (preferences.getBoolean("switch_enable_aurora_info", true)) {
				Log.d("TileMapFragmentT1", "onJobScheduled: createAuroraInfoJob:" + selectedLocation);
				if (selectedLocation != null && locationListener != null) {
					locationListener.onLocationChanged(selectedLocation);
				}
			}
			Log.d("TileMapFragmentT1", "JobT: createAuroraInfoJob: " + job.getJobId() + " ran successfully!");
		}
	}
	
	private int getNetworkType() {
		// Network type 0 for jobs built with this helper; the calendar job passes 2 itself.
		return 0;
	}
	
	private int getJobType() {
		return Job.TYPE_HANDLER;
	}
	
	
	// Interface Override
	
	@Override
	public void onMapLongClick(LatLng location) {
		// In the search screen a long click places a marker only in EditLocation mode; elsewhere
		// it always does. Each placement removes the search marker and earlier long-click markers,
		// leaving one, and moves with type -1 so gotoLocation adds no extra marker.
		Log.e("TileMapFragmentT1", "onMapLongClick:" + location);
		if (requireActivity() instanceof SearchLocationActivity) {
			SearchLocationActivity searchLocationActivity = (SearchLocationActivity) requireActivity();
			if (searchLocationActivity == null) return;
			if (MapsActivityT.locationMode == LocationMode.EditLocation) {
				clearSearchMarker();
				searchMarker = null;
				if (googleMap == null) return;
				if (mapOverlays != null) {
					for (int i = 0; i < mapOverlays.size(); i++) {
						LocationMarker s = (LocationMarker) mapOverlays.get(i);
						s.remove();
					}
					mapOverlays.clear();
				}
				gotoLocation(location, -1);
				LocationMarker locationMarker = new LocationMarker(googleMap, location);
				mapOverlays.add(locationMarker);
			}
		} else {
			if (googleMap == null) return;
			clearSearchMarker();
			searchMarker = null;
			if (mapOverlays != null) {
				for (int i = 0; i < mapOverlays.size(); i++) {
					LocationMarker s = (LocationMarker) mapOverlays.get(i);
					s.remove();
				}
				mapOverlays.clear();
			}
			LocationMarker locationMarker = new LocationMarker(googleMap, location);
			mapOverlays.add(locationMarker);
			gotoLocation(location, -1);
		}
	}
	
	@Override
	public boolean onMyLocationButtonClick() {
		// Clearing currentLocationMarker lets the next type-0 move add a fresh marker; returning
		// false keeps the map's own behaviour of centring on the device.
		clearSearchMarker();
		searchMarker = null;
		currentLocationMarker = null;
		resetMapView();
		return false;
	}
	
	public void resetMapView() {
		Log.e("TileMapFragmentT1", "gotoMyLocation:");
		// Restarts the location chain from the settings check, but only once the map exists.
		if (googleMap == null) return;
		requestLocation(0);
	}
	
	/**
	 * The drag callbacks are required by OnMarkerDragListener and do nothing.
	 */
	@Override
	public void onMarkerDrag(Marker marker) {
	
	}
	
	@Override
	public void onMarkerDragEnd(Marker marker) {
	
	}
	
	@Override
	public void onMarkerDragStart(Marker marker) {
	
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
	
	@Override
	public void onAddressFound(LatLng latLng, String name, String address) {
		// The GeocodeTask callbacks post their work to the UI thread because they touch views.
		requireActivity().runOnUiThread(() -> onPlaceSelected(latLng, name, address));
	}

	@Override
	public void onMultipleResults(List results) {
		requireActivity().runOnUiThread(() -> showAddressChoices(results));
	}

	@Override
	public void onError(String message) {
		// An empty message is replaced by the generic search error; message itself must not be
		// null.
		final String error = message.isEmpty() ? getResources().getString(StringRes.searchError) : message;
		requireActivity().runOnUiThread(() -> onSearchError(error));
	}

	private boolean hasNotificationPermission() {
		// POST_NOTIFICATIONS is a runtime permission only from Android 13, API 33; earlier
		// versions return true. Any result other than PERMISSION_DENIED counts as allowed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			int checkNot = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.POST_NOTIFICATIONS);
			boolean canPost = checkNot != PackageManager.PERMISSION_DENIED;
			if (!canPost && !notificationPermissionAsked) {
				notificationPermissionAsked = true;
			}
			return canPost;
		} else {
			return true;
		}
	}

	private void createMapHelper() {
		mapHelper = new UiHelper(requireContext());
	}

	private void openAppSettings(View view) {
		// Opens the system detail page for this app's package, where its permissions can be
		// changed.
		Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri packageUri = Uri.fromParts("package", requireContext().getPackageName(), null);
		appSettingsIntent.setData(packageUri);
		startActivity(appSettingsIntent);
	}

	private void lookupCurrentPlace() {
		if (!isAdded()) return;
		// The answer goes to PlaceResultListener, which completes and saves selectedLocation.
		if (selectedLocation != null) {
			new ReverseGeocoder(requireContext(), selectedLocation.getLatitude(),
					selectedLocation.getLongitude(), new PlaceResultListener()).resolveLocationName();
		}
	}

	public void addPlaceMarker(String name) {
		if (googleMap != null) {
			Location location = SkyUtils.toLocation(googleMap.getCameraPosition().target);
			// A null name falls back to the map-centre string; either way editLocationAt
			// reverse-geocodes the camera centre and shows the edit dialog.
			if (name == null) {
				editLocationAt(location, getResources().getString(StringRes.mapCenterName));
			} else {
				getResources().getString(StringRes.mapCenterName);
				editLocationAt(location, name);
			}
		}
	}

	public void showSelectedLocation(MyLocation location) {
		if (googleMap == null) return;
		updateMyLocationLayer();
		clearSearchMarker();
		searchMarker = null;
		if (location == null) return;
		// Saved places get a search marker, GPS locations the current-location marker.
		int type = !location.isLocationGps() ? 1 : 0;
		gotoLocation(new LatLng(location.getLatitude(), location.getLongitude()), type);
	}

    private void convertOldLocations() {
        // This local store shadows the locationStore field and reads the older saved-location
        // list. Only the first entry is handled per call: once its name resolves it is removed and
        // inserted through loadLocationAsync, which calls this method again, so entries move over
        // one at a time.
        SavedLocationStore locationStore = new SavedLocationStore(requireActivity(), "LightPollution");
        List locations = locationStore.getLocations();
        Log.e("TileMapFragmentT1", "convertOldLocations:locations:" + locations.size());
        if (!locations.isEmpty()) {
            try {
                SavedLocationStore.SavedLocation savedLocation = (SavedLocationStore.SavedLocation) locations.get(0);
                ReverseGeocoder geocoder = new ReverseGeocoder(requireContext(), savedLocation.latLng.latitude,
                        savedLocation.latLng.longitude, new ReverseGeocoder.LocationNameListener() {
                    @Override
                    public void onLocationResolved(String name, String address) {
						// An entry whose name resolves to the unknown-location string stays in the
						// old store, which also ends the chain for this run.
						if (!name.equals(getResources().getString(StringRes.unknownLocation))) {
							Log.e("TileMapFragmentT1", "NewLocation:name" + name);
							Log.e("TileMapFragmentT1", "NewLocation:address" + address);
							String timeZoneId = GeoUtils.formatCoordinates(savedLocation.latLng.latitude, savedLocation.latLng.longitude);
							MyLocation myLocation = new MyLocation(0, savedLocation.latLng.latitude, savedLocation.latLng.longitude, name, address, timeZoneId, name, false, Calendar.getInstance().getTimeInMillis());
							locationStore.removeLocation(savedLocation);
							loadLocationAsync(myLocation);
						}
                    }
                });
                geocoder.resolveLocationName();
            } catch (Exception e) {
                Log.e("TileMapFragmentT1", "convertOldLocations:Exception" + e);
            }
        }
    }

	/**
	 * Shows the saved locations in a list dialog and must run on the UI thread, which
	 * showLocationChoices arranges; an empty list shows a toast instead.
	 */
	class LocationListRunnable implements Runnable {
		final ArrayList items;

		static void handleItemClick(LocationListRunnable host, ArrayList list, AlertDialog dialog,
									AdapterView parent, View view, int index, long id) {
			host.onItemChosen(list, dialog, index);
		}

		LocationListRunnable(ArrayList items) {
			this.items = items;
		}

		private void onItemChosen(ArrayList list, AlertDialog dialog, int index) {
			// The chosen item must be a MyLocation; it is shown on the map before the dialog
			// closes.
			showSelectedLocation((MyLocation) list.get(index));
			dialog.dismiss();
		}

		@Override
		public void run() {
			if (items.size() > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
				builder.setTitle(StringRes.savedLocationsTitle);
				SavedItemsAdapter arrayAdapter = new SavedItemsAdapter(requireActivity(),
						items);
				ListView listView = new ListView(requireActivity());
				listView.setAdapter(arrayAdapter);
				builder.setView(listView);
				builder.setNegativeButton(android.R.string.cancel, null);
				AlertDialog dialog = builder.create();
				ArrayList list = items;
				listView.setOnItemClickListener((parent, view, index, id) -> onItemChosen(list, dialog, index));
				dialog.show();
			} else {
				Toast.makeText(requireActivity(),
						StringRes.noSavedLocations, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Receives LocationProvider results: onSettingsMet moves the chain into the permission check,
	 * and onLocation starts reverse geocoding of the fix.
	 */
	class LocationResultListener implements LocationProvider.LocationListener {

		static void startResolutionFrom(LocationResultListener host, Exception error, View view) {
			host.resolveLocationSettings(error, view);
		}

		private void resolveLocationSettings(Exception error, View view) {
			// Only resolvable errors can be fixed through the system settings dialog; for any
			// other error the tap does nothing.
			if (error instanceof ResolvableApiException) {
				try {
					ResolvableApiException resolvableApiException = (ResolvableApiException) error;
					// Started from the fragment, so the answer comes to its onActivityResult whatever
					// the host; request code 123 must match the code checked there.
					startIntentSenderForResult(resolvableApiException.getResolution().getIntentSender(),
							123, null, 0, 0, 0, null);
				} catch (IntentSender.SendIntentException sendEx) {
					String message = "onLocationSettingNotMet:1:issue" + sendEx.getLocalizedMessage();
					onErrorMessage(message);
				}
			}
		}

		@Override
		public void onLocation(Location location) {
			// Any delivered result hides the hint, even a null location.
			binding.locationHint.setVisibility(View.GONE);
			if (location != null) {
				Log.i("TileMapFragmentT1", "onLocationResult:" + location);
				// A fresh GPS MyLocation with id 1 and empty names; lookupCurrentPlace fills in
				// the names and saves it.
				selectedLocation = new MyLocation(1,
						location.getLatitude(),
						location.getLongitude(),
						"",
						"",
						"",
						"",
						true,
						Calendar.getInstance().getTimeInMillis());
				lookupCurrentPlace();
			} else {
				if (!isAdded()) return;
				if (googleMap != null) {
					// A null fix falls back to the map's my-location layer; if that has no fix
					// either, selectedLocation keeps its earlier value.
					Location myLocation = googleMap.getMyLocation();
					if (myLocation != null) {
						selectedLocation = new MyLocation(1,
								myLocation.getLatitude(),
								myLocation.getLongitude(),
								"",
								"",
								"",
								"",
								true, Calendar.getInstance().getTimeInMillis());
						lookupCurrentPlace();
					}
				}

				Log.i("TileMapFragmentT1", "getMyLocation:onLocationFound:null");
			}
		}

		@Override
		public void onError(Exception error) {
			Log.i("TileMapFragmentT1", "onLocationSettingNotMet: " + error.getLocalizedMessage());
			binding.locationHint.setVisibility(View.VISIBLE);
			binding.locationHint.setText(getResources().getString(StringRes.locationSettingsHint));
			// Tapping the hint tries the system resolution dialog, whose answer returns through
			// onActivityResult.
			binding.locationHint.setOnClickListener(v -> resolveLocationSettings(error, v));
		}

		@Override
		public void onErrorMessage(String errorMessage) {
			Log.i("TileMapFragmentT1", "onLocationError: " + errorMessage);
		}

		@Override
		public void onSettingsMet() {
			Log.i("TileMapFragmentT1", "onLocationCheckMet: ");
			// Settings are satisfied, so the chain moves on to the permission check.
			checkLocationPermissions();
		}

		@Override
		public void onLocationUnavailable(String errorMessage) {
			Log.i("TileMapFragmentT1", "onLocationPermissionIssue: " + errorMessage);
			// The hint shown here opens app settings when tapped.
			showNoLocationHint();
		}
	}

	/**
	 * Connects the child map fragment to this fragment: once the child's view exists getMapAsync
	 * is called, and onMapReady stores the map and runs setupMapControls before setUpMap.
	 */
	class MapReadyCallback extends AuroraMapFragment.MapFragmentCallback {

		static void onMapReadyBridge(MapReadyCallback callback, GoogleMap map) {
			callback.onMapReady(map);
		}

		private void onMapReady(GoogleMap map) {
			googleMap = map;
			setupMapControls();
			setUpMap(false);
		}

		@Override
		public void notifyViewCreated() {
			// MapReadyAdapter wraps this callback for getMapAsync.
			mapFragment.getMapAsync(new MapReadyAdapter(this));
		}
	}

	/**
	 * Completes selectedLocation after reverse geocoding and saves it as the user's selection; it
	 * relies on selectedLocation being non-null, as lookupCurrentPlace checked when it started the
	 * lookup.
	 */
	class PlaceResultListener implements ReverseGeocoder.LocationNameListener {

		static void showToastBridge(PlaceResultListener host) {
			host.showLocationFoundToast();
		}

		@Override
		public void onLocationResolved(String name, String address) {
			selectedLocation.setName(name);
			selectedLocation.setAddress(address);
			selectedLocation.setModifiedName(name);
			String timeZoneId = GeoUtils.formatCoordinates(selectedLocation.getLatitude(), selectedLocation.getLongitude());
			selectedLocation.setTimezoneId(timeZoneId);
			// The location is saved even when its name is the unknown-location string; the toast
			// then reports that no name was found, posted to the UI thread.
			saveLocationAsync(selectedLocation, true);
			if (name.equals(getResources().getString(StringRes.unknownLocation))) {
				requireActivity().runOnUiThread(() -> showLocationFoundToast());
			}
		}

		private void showLocationFoundToast() {
			Toast.makeText(requireContext(),
					getResources().getString(StringRes.locationNameNotFound),
					Toast.LENGTH_LONG).show();
		}
	}

}
