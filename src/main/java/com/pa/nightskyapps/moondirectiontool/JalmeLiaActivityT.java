/*
 * Shows on a map the directions in which the moon, or the sun, rises and sets and where it stands
 * at a chosen time, drawn as lines from a chosen place. The place comes from a map tap, a geocoded
 * search, the map's my-location fix or a recent stored location. Each change of place resets the
 * markers and runs recalculate, which fills shared time and azimuth fields; redrawLines then turns
 * those fields into polylines, markers and legend labels. A date picker, previous/next buttons and
 * a seek bar over the day's seconds set selectedTime, and dragging the bar keeps the rise and set
 * results while the at-time line moves. Accelerometer and magnetometer readings turn a compass
 * image and, in map mode, the map bearing, while listeners in another package call back in through
 * the static entry points at the end.
 */
package com.pa.nightskyapps.moondirectiontool;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.pa.lightpollutionmap.R;
import com.pa.nightskyapps.UpgradeNowActivityNew;
import com.pa.nightskyapps.astro.ObserverPosition;
import com.pa.nightskyapps.helper.AddressAdapter;
import com.pa.nightskyapps.helper.DisplayRotation;
import com.pa.nightskyapps.helper.GeoUtils;
import com.pa.nightskyapps.helper.SunMoonCalculator;
import com.pa.nightskyapps.manager.AdsManager;
import com.pa.nightskyapps.roomdb.MyRoomDb;

import app.aurora2.ItemDao;
import app.event.MyLocation;
import app.location.LocationPermissionHelper;
import app.location.LocationProvider;
import app.preferences.AppPrefs;

import jalmelia.listeners.ActivityResultForwarder;
import jalmelia.listeners.ActivityRunnable;
import jalmelia.listeners.ButtonClickForwarder;
import jalmelia.listeners.CallbackRunnable;
import jalmelia.listeners.DatePickClickForwarder;
import jalmelia.listeners.DateSetForwarder;
import jalmelia.listeners.DismissForwarder;
import jalmelia.listeners.EditTextClickForwarder;
import jalmelia.listeners.EditorActionForwarder;
import jalmelia.listeners.LatLngRunnable;
import jalmelia.listeners.ListDialogClickForwarder;
import jalmelia.listeners.ListRunnable;
import jalmelia.listeners.MarkerClickForwarder;
import jalmelia.listeners.MenuItemClickForwarder;
import jalmelia.listeners.ModeButtonClickForwarder;
import jalmelia.listeners.NextDayClickForwarder;
import jalmelia.listeners.PreviousDayClickForwarder;
import jalmelia.listeners.TextRunnable;
import jalmelia.listeners.ViewClickForwarder;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own map callback: onMapReady registers it for camera changes, map taps and
 * the my-location button, and every camera change redraws the lines at a length fitted to the new
 * view.
 */
public class JalmeLiaActivityT extends AppCompatActivity implements GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener, OnMapReadyCallback {

    /**
     * Upper bound for the drawn line length; redrawLines compares it with a distance from
     * GeoUtils.distanceKm, so there it acts as kilometres.
     */
    private static int maxLineLength = 2000;
    /**
     * Minimum gap in milliseconds between two camera bearing animations in map mode, so sensor
     * events arriving many times a second start at most one animation per second.
     */
    private static long cameraUpdateInterval = 1000;

    private SensorManager sensorManager;
    /**
     * Chooses whether recalculate uses the sun or the moon; it also picks legend texts, line
     * colours and marker icons, and only in sun mode is a noon time computed.
     */
    private boolean sunMode = false;
    /**
     * Set when the search popup opens and cleared through onSearchClosed when it is dismissed, so
     * the search action works as a toggle.
     */
    private boolean searchShowing = false;
    private PopupWindow searchPopup = null;
    /**
     * In COMPAS mode the user may rotate the map by hand; in MAP mode the sensor listener drives
     * the camera bearing instead.
     */
    private ViewMode viewMode = ViewMode.COMPAS;

    /**
     * Each of the rise, set and at-time markers is removed in redrawLines before it is replaced;
     * locationMarker is set only by addSelectedMarker and leaves the map through map.clear().
     */
    private Marker locationMarker, sunriseMarker, sunsetMarker, atTimeMarker;

    /**
     * Lines from the chosen place towards the set point, the rise point and the position at the
     * selected time.
     */
    private Polyline sunsetLine, sunriseLine, azimuthNowLine;

    private TextView leftTimeView, rightTimeView;
    private ImageView compassView, compassIcon;
    private Button mapTypeButton, setDateButton, dateButton;
    private LegendViews legendViews;
    /**
     * selectedTime is the one instant the whole screen works on; moonriseTime and moonsetTime hold
     * the rise and set of whichever body sunMode selects and are null when that event has no time;
     * noonTime is set only in sun mode.
     */
    private Calendar selectedTime, noonTime, moonriseTime, moonsetTime;
    private LatLng location;
    /**
     * Compass azimuths in degrees, turned from the calculator's south-based radians by adding π;
     * altitudeAngle is only reset to zero in moon mode.
     */
    private double azimuthAtMoonset, azimuthAtMoonrise, moonAzimuth, altitudeAngle;
    private MapFragment mapFragment;
    /**
     * Angle the compass image was last turned to, used as the start of the next rotation.
     */
    private float currentRotation;
    /**
     * Screen distance in pixels by which addMarker pushes each icon past its line end; set by
     * loadMarkerIcons.
     */
    private int markerOffset;
    private LinearLayout hoursLayout, mapCenterView;
    private LinearLayout linesLayout;
    private SeekBar timeSeekBar;
    /**
     * Tinted marker icons, built once by loadMarkerIcons and recycled in onDestroy.
     */
    private Bitmap sunriseIcon = null;
    private Bitmap sunsetIcon = null;
    private Bitmap sunIcon = null;
    private Bitmap moonriseIcon = null;
    private Bitmap moonsetIcon = null;
    private Bitmap moonIcon = null;

    private String placeName = null, addressLine = null;
    /**
     * hasPosition, hasMoonset and hasMoonrise tell redrawLines which lines and markers to draw;
     * hasNoon enables the time-based shortening of the current sun line.
     */
    private boolean hasPosition = false, hasNoon = false, hasMoonset = false, hasMoonrise = false;

    private float[] gravityValues = new float[3]; // Gravity or accelerometer
    private float[] geomagneticValues = new float[3]; // Magnetic field
    /**
     * Display-adjusted 4x4 rotation matrix from the latest sensor event, the form getOrientation
     * reads here.
     */
    private float[] rotationMatrix = new float[16];

    private GoogleMap map = null;
    private Marker selectedMarker = null;
    private SunMoonCalculator calculator = new SunMoonCalculator();
    private long lastCameraMove = 0;
    private AdsManager adManager;

    private AdView adView;
    private ActivityResultLauncher<String[]> permissionLauncher;
    private LocationProvider locationProvider;


    /**
     * Turns each accelerometer or magnetometer event into a heading: smooth the vector, build a
     * rotation matrix, adjust it to the screen rotation, read the azimuth, add the local
     * declination, then rotate the compass image and, in map mode, the camera.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            int type = event.sensor.getType();

            // Smooth the sensor values with the low-pass filter.
            if (type == Sensor.TYPE_ACCELEROMETER) {
                // Only the vector of the reporting sensor changes; the other keeps its last
                // smoothed value, so the matrix below always mixes both.
                gravityValues = lowPassFilter(event.values.clone(), gravityValues);
            } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
                geomagneticValues = lowPassFilter(event.values.clone(), geomagneticValues);
            }

            // Translate the orientation vector to ENU (East-North-Up coordinates)
            float[] rotation = new float[16];
            // The inclination matrix is not needed, hence null.
            SensorManager.getRotationMatrix(rotation, null, gravityValues, geomagneticValues);

            // Remap coordinates depending on Android orientation
            int remapX = 0;
            int remapY = 0;
            // Screen rotations 0 to 3 are quarter turns; each pair of axes swaps and flips so the
            // heading stays relative to the top of the screen, and any other value falls back to
            // the unrotated mapping.
            switch (DisplayRotation.getDisplayRotation(JalmeLiaActivityT.this)) {
                case 0:
                    remapX = SensorManager.AXIS_X;
                    remapY = SensorManager.AXIS_Y;
                    break;

                case 1:
                    remapX = SensorManager.AXIS_Y;
                    remapY = SensorManager.AXIS_MINUS_X;
                    break;

                case 2:
                    remapX = SensorManager.AXIS_MINUS_X;
                    remapY = SensorManager.AXIS_MINUS_Y;
                    break;

                case 3:
                    remapX = SensorManager.AXIS_MINUS_Y;
                    remapY = SensorManager.AXIS_X;
                    break;

                default:
                    remapX = SensorManager.AXIS_X;
                    remapY = SensorManager.AXIS_Y;
                    break;
            }
            SensorManager.remapCoordinateSystem(rotation, remapX, remapY, rotationMatrix);

            // azimuth, pitch, roll
            float attitudes[] = new float[3];
            // attitudes[0] is the azimuth in radians from magnetic north, in the range -π to π;
            // pitch and roll are not used.
            SensorManager.getOrientation(rotationMatrix, attitudes);

            float azimuth = 0;
            if(location != null) {
                // GeomagneticField gives the declination at the chosen place at sea level and the
                // current time, and adding it turns the magnetic heading into a true one. With no
                // place yet, the heading stays magnetic.
                GeomagneticField field =
                    new GeomagneticField(
                        Double.valueOf(location.latitude).
                            floatValue(), Double.valueOf(location.longitude).
                        floatValue(), 0,
                        System.currentTimeMillis());

                // getDeclination returns degrees
                azimuth = field.getDeclination();
            }
            // Maps the radians into 0..360 degrees, e.g. -π/2 gives -90 + 360 = 270; once the
            // declination is added the sum is not wrapped again.
            float md = (float) (Math.toDegrees(attitudes[0]) + 360) % 360;
            azimuth = azimuth + md;

            if(viewMode == ViewMode.MAP && map != null) {
                // With the 1000 ms interval, events 400 ms and 1100 ms after the last animation
                // give one new animation, at 1100 ms only.
                if(System.currentTimeMillis() - lastCameraMove >  cameraUpdateInterval) {
                    // Keeps target, zoom and tilt of the current camera and changes only the
                    // bearing.
                    CameraPosition currentCamera = CameraPosition.builder(map.getCameraPosition()).bearing(azimuth).build();
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(currentCamera));

                    lastCameraMove = System.currentTimeMillis();
                }
            }

            // Create a rotation animation (reverse turn degree degrees)
            RotateAnimation ra = new RotateAnimation(
                    currentRotation,
                    -azimuth,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            // Duration for the animation
            ra.setDuration(0);
            // The image is turned by the negative heading so it rotates opposite to the device;
            // duration 0 makes it jump at once, and fill-after keeps the angle once the animation
            // ends.
            ra.setFillAfter(true);

            // Start the animation
            compassView.startAnimation(ra);
            // Remembered so the next animation starts from the angle just shown rather than from
            // zero.
            currentRotation = -azimuth;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Exponential smoothing: each element moves a tenth (ALPHA) of the way towards the new
     * reading, e.g. output 10 and input 20 give 11. The output array is changed in place and
     * returned; a null output returns the input unchanged.
     */
    protected float[] lowPassFilter(float[] input, float[] output) {
        if (output == null) return input;

        for (int i = 0; i < input.length; i++) {
            output[i] = output[i] + ALPHA * (input[i] - output[i]);
        }
        return output;
    }
    /**
     * smoothing factor for the low-pass filter
     **/
    static final float ALPHA = 0.1f;

    /**
     * A tap picks a new place: everything drawn is cleared, the flags reset, a marker placed and
     * all results recalculated from scratch, while the camera stays where it is.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if(map != null && latLng != null) {
            placeName = getString(R.string.selected_position);
            addressLine = null;
            map.clear();
            location = latLng;
            hasPosition = false;
            hasMoonset = false;
            hasMoonrise = false;
            addSelectedMarker();
            recalculate(false);
        }
    }

    /**
     * Shortens the current sun line by time of day: 5% of baseRadius at noon, growing linearly to
     * the full length at rise or set; outside that span the full length is returned. It reads
     * noonTime, so it is only called when hasNoon is set.
     */
    private double smoothForTime(double baseRadius) {
        long time = selectedTime.getTimeInMillis();
        long noon = noonTime.getTimeInMillis();
        long sunrise = 0, sunset = 0;
        if(moonsetTime != null && moonriseTime != null) {
            sunrise = moonriseTime.getTimeInMillis();
            sunset = moonsetTime.getTimeInMillis();
        } else {
            // If rise or set time is unknown,
            // assume 11 hours before and after noon
            long elevenHours = 1000L * 60 * 60 * 11;
            sunset = noon + elevenHours;
            sunrise = noon - elevenHours;
        }

        // Example: base 100, sunrise 06:00, noon 12:00, time 09:00: diff is 3 h = 10,800,000 ms,
        // btw_hours becomes 21,600,000 / 100 = 216,000, so the result is 5 + 10,800,000 × 95 /
        // 216,000 / 100 = 5 + 47.5 = 52.5.
        if(time >= sunrise && time <= sunset) {
            if(time >= sunrise && time <= noon) {
                // 5% of the length plus a share proportional
                // to the time left until noon
                long diff = noon - time;
                long btw_hours = noon - sunrise;
                // The span is divided by 100 here and the product by 100 again below, which
                // together divide by the full span.
                btw_hours = btw_hours / 100;
                baseRadius = baseRadius * 0.05f + diff * (baseRadius - baseRadius * 0.05f) / btw_hours / 100;
            } else {
                // 5% of the length plus a share proportional
                // to the time passed since noon
                long diff = time - noon;
                long btw_hours = sunset - noon;
                btw_hours = btw_hours / 100;
                baseRadius = baseRadius * 0.05f + diff * (baseRadius - baseRadius * 0.05f) / btw_hours / 100;
            }
        }
        return baseRadius;
    }

    /**
     * Fills every non-transparent pixel with one colour resource: SRC_IN keeps the source alpha
     * and replaces the colour, so the icon keeps its shape and only changes colour.
     */
    private Bitmap tintBitmap(Bitmap source, int color) {
        Bitmap result = Bitmap.createBitmap(source);
        Canvas c = new Canvas(result);
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        p.setColor(getResources().getColor(color));
        c.drawPaint(p);
        return result;
    }

    /**
     * Labels and colours for sun mode, including the noon row.
     */
    private class SunLegend extends LegendItem {
        public SunLegend() {
            super();
            Resources res = getResources();
            title = getString(R.string.sun);
            riseLabel = getString(R.string.title_sunrise);
            setLabel = getString(R.string.title_sunset);
            atTimeLabel = getString(R.string.title_at_time);
            azimuthLabel = getString(R.string.title_azimuth);
            noonLabel = getString(R.string.title_noon);
            sunriseColor = res.getColor(R.color.azimuth_sunrise);
            sunsetColor = res.getColor(R.color.azimuth_sunset);
            nowColor = res.getColor(R.color.azimuth_now);
            azimuthColor = res.getColor(R.color.azimuth_now);
            noonColor = res.getColor(R.color.azimuth_now);
            textColor = res.getColor(R.color.black);
        }
    }

    private class MoonLegend extends LegendItem {
        public MoonLegend() {
            super();
            Resources res = getResources();
            title = getString(R.string.moon);
            riseLabel = getString(R.string.title_moonrise);
            setLabel = getString(R.string.title_moonset);
            atTimeLabel = getString(R.string.title_at_time);
            azimuthLabel = getString(R.string.title_azimuth);
            // A null noon label makes updateLegend hide the noon row and its divider in moon mode.
            noonLabel = null;
            sunriseColor = res.getColor(R.color.azimuth_moon_sunrise);
            sunsetColor = res.getColor(R.color.azimuth_moon_sunset);
            nowColor = res.getColor(R.color.azimuth_moon_now);
            azimuthColor = res.getColor(R.color.azimuth_moon_now);
            textColor = res.getColor(R.color.white);
        }
    }

    /**
     * One-shot listener for the map's my-location layer, installed by initLocation when no fix is
     * ready yet; the first fix is taken only if no place was chosen meanwhile.
     */
    private GoogleMap.OnMyLocationChangeListener singleLocation =
            new GoogleMap.OnMyLocationChangeListener() {
                @Override
                public void onMyLocationChange(Location location) {
                    if (JalmeLiaActivityT.this.location == null && location != null) {
                        JalmeLiaActivityT.this.location = new LatLng(location.getLatitude(), location.getLongitude());
                        moveCameraToLocation();
                        recalculate(false);
                        // Removal happens only inside this branch, so while a place is already set
                        // the listener stays installed and ignores each fix.
                        map.setOnMyLocationChangeListener(null);
                    }
                }
            };

    /**
     * Shows the progress indicator and runs the lookup off the main thread; showAddressPicker or
     * onSearchError hides it again.
     */
    private void geocode(String name) {
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        new Thread(new GeocodeTask(name)).start();
    }

    private void showAddresses(final List<Address> addresses) {
        // GeocodeTask passes only a non-empty list, so a single result is applied directly and
        // several open a chooser whose clicks reach onAddressSelected.
        if(addresses.size() == 1) {
            applyAddress(addresses.get(0));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.select_address);
            ListAdapter adapter = new AddressAdapter(this, addresses);
            // -1 leaves every item unselected when the chooser opens.
            builder.setSingleChoiceItems(adapter, -1, new ListDialogClickForwarder(this, addresses));
            builder.setNegativeButton(android.R.string.cancel, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Moves the chosen place to a geocoded address and builds its marker title and snippet; an
     * address without coordinates only produces the "found nothing" toast.
     */
    private void applyAddress(Address address) {
        if(address.hasLatitude() && address.hasLongitude()) {
            location = new LatLng(address.getLatitude(), address.getLongitude());

            // Title: country code (or, without one, country name), then the feature name, or
            // failing that locality, admin area and sub-admin area, joined by commas; e.g. code
            // "FR" and feature "Lyon" give "FR, Lyon".
            String name = "";
            if(address.getCountryCode() != null) {
                name = name + address.getCountryCode();
            } else {
                if(address.getCountryName() != null) {
                    name = name + address.getCountryName();
                }
            }

            if(address.getFeatureName() != null) {
                name = name + (name.length() > 0 ? ", " : "") + address.getFeatureName();
            } else {
                if(address.getLocality() != null) {
                    name = name + (name.length() > 0 ? ", " : "") + address.getLocality();
                }
                if(address.getAdminArea() != null) {
                    name = name + (name.length() > 0 ? ", " : "") + address.getAdminArea();
                }
                if(address.getSubAdminArea() != null) {
                    name = name + (name.length() > 0 ? ", " : "") + address.getSubAdminArea();
                }
            }

            String addressLine = "";
            for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if(i > 0)
                    addressLine = addressLine + ", ";
                addressLine = addressLine + address.getAddressLine(i);
            }

            // The local variable shadows the field, hence the explicit this.
            this.addressLine = addressLine;

            placeName = name;
            if(map != null)
                map.clear();

            // Flags reset before recalculate sets them again from the new place.
            hasPosition = false;
            hasMoonset = false;
            hasMoonrise = false;
            addSelectedMarker();
            moveCameraToLocation();
            recalculate(false);

        } else {
            Toast.makeText(this, R.string.found_nothing, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a popup menu to select the map type
     */
    private void showMapTypeMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.inflate(R.menu.menu_map_type);

        // Item clicks come back through onMenuItemSelected to onMapTypeItemClick.
        popup.setOnMenuItemClickListener(new MenuItemClickForwarder(this));
        popup.show();
    }

    /**
     * Maps a popup item to a map type; unknown items return false so the menu treats them as
     * unhandled.
     */
    private boolean onMapTypeItemClick(MenuItem item) {
        int type = -1;
        switch(item.getItemId()) {
            case R.id.menu_map_type_normal:
                type = GoogleMap.MAP_TYPE_NORMAL;
                break;
            case R.id.menu_map_type_satellite:
                type = GoogleMap.MAP_TYPE_SATELLITE;
                break;
            case R.id.menu_map_type_terrain:
                type = GoogleMap.MAP_TYPE_TERRAIN;
                break;
            case R.id.menu_map_type_hybrid:
                type = GoogleMap.MAP_TYPE_HYBRID;
                break;
        }

        if(type >= 0) {
            setMapType(type);
            return true;
        }
        return false;
    }

    /**
     * Applies the type and shows its name on the map-type button; without a map nothing changes,
     * and an unlisted type changes the map but not the label.
     */
    private void setMapType(int type) {
        if(map != null) {
            map.setMapType(type);
            int title = 0;
            switch (type) {
                case GoogleMap.MAP_TYPE_NORMAL:
                    title = R.string.map_type_normal;
                    break;
                case GoogleMap.MAP_TYPE_HYBRID:
                    title = R.string.map_type_hybrid;
                    break;
                case GoogleMap.MAP_TYPE_SATELLITE:
                    title = R.string.map_type_satellite;
                    break;
                case GoogleMap.MAP_TYPE_TERRAIN:
                    title = R.string.map_type_terrain;
                    break;
            }
            if(title != 0) {
                mapTypeButton.setText(title);
            }
        }
    }

    /**
     * Fills the shared result fields for the selected place and time, then redraws. keepTime=false
     * recomputes rise and set for the day; keepTime=true, used while dragging the time bar, keeps
     * the stored rise and set times. Without a place it does nothing.
     */
    private void recalculate(boolean keepTime) {
        if(location == null) return;
        ObserverPosition answer = new ObserverPosition(location.latitude, location.longitude);

        if(sunMode) {
            if(!keepTime) {
                moonsetTime = null;
                moonriseTime = null;
            }

            // In sun mode the day's sun times land in the moon-named fields; a time of 0 from the
            // calculator means that event has none.
            SunMoonCalculator.SunTimes mti = calculator.getSunTimes(selectedTime.getTimeInMillis(), location.latitude, location.longitude);

            if(mti.noonTime != 0) {
                noonTime = GregorianCalendar.getInstance();
                noonTime.setTimeInMillis(mti.noonTime);
                hasNoon = true;
            } else {
                noonTime = null;
                hasNoon = false;
            }
            // Azimuths at rise, set and the selected time come back in radians measured from
            // south.
            double sunriseAzimuth = calculator.getSunPosition(mti.riseTime, location.latitude, location.longitude).azimuth;
            double sunsetAzimuth = calculator.getSunPosition(mti.setTime, location.latitude, location.longitude).azimuth;
            double atTimeAzimuth = calculator.getSunPosition(selectedTime.getTimeInMillis(), location.latitude, location.longitude).azimuth;

            try {
                // Set before the conversions, so a position counts as known even if a later step
                // throws.
                hasPosition = true;
                // NOTE: Added + 180 degrees to change 0 - azimuth fromat from south (astronomical) to north (compas)
                moonAzimuth = GeoUtils.radToDeg(atTimeAzimuth + Math.PI);

                if (!keepTime) {
                    if (mti.setTime != 0) {
                        moonsetTime = GregorianCalendar.getInstance();
                        moonsetTime.setTimeInMillis(mti.setTime);
                    }

                    if (mti.riseTime != 0) {
                        moonriseTime = GregorianCalendar.getInstance();
                        moonriseTime.setTimeInMillis(mti.riseTime);
                    }
                }

                // A missing set time, or an azimuth step that throws, leaves hasMoonset false and
                // so draws no set line; the rise branch below works the same way.
                hasMoonset = moonsetTime != null;
                if(hasMoonset) {
                    try {
                        azimuthAtMoonset = GeoUtils.radToDeg(sunsetAzimuth + Math.PI);
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasMoonset = false;
                    }
                }
                hasMoonrise = moonriseTime != null;
                if(hasMoonrise) {
                    try {
                        azimuthAtMoonrise = GeoUtils.radToDeg(sunriseAzimuth + Math.PI);
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasMoonrise = false;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("LightAngetActivity", "Failed calculate");
            }
        } else {
            // Moon mode has no noon, so the legend's noon row and the line shortening stay off.
            noonTime = null;
            altitudeAngle = 0.0;
            hasNoon = false;

            // getMoonTimes takes the calendar itself, while the position calls take milliseconds.
            SunMoonCalculator.SunMoonTimes times = calculator.getMoonTimes(selectedTime, location.latitude, location.longitude);

            if (!keepTime) {
                moonsetTime = null;
                moonriseTime = null;
            }
            try {
                hasPosition = true;

                // Same south-to-north shift as in sun mode: π/2 from the calculator becomes 3π/2,
                // that is 270°.
                moonAzimuth = GeoUtils.radToDeg(calculator.getMoonPosition(selectedTime.getTimeInMillis(), location.latitude, location.longitude).azimuth + Math.PI);

                if (!keepTime) {
                    if (times.setTime != 0) {
                        moonsetTime = GregorianCalendar.getInstance();
                        moonsetTime.setTimeInMillis(times.setTime);
                    }
                    if (times.riseTime != 0) {
                        moonriseTime = GregorianCalendar.getInstance();
                        moonriseTime.setTimeInMillis(times.riseTime);
                    }
                }

                hasMoonset = moonsetTime != null;
                if(hasMoonset) {
                    try {
                        // The moon's direction at its own set time gives the set line, and at its
                        // rise time the rise line.
                        azimuthAtMoonset = GeoUtils.radToDeg(calculator.getMoonPosition(moonsetTime.getTimeInMillis(), location.latitude, location.longitude).azimuth + Math.PI);
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasMoonset = false;
                    }
                }
                hasMoonrise = moonriseTime != null;
                if(hasMoonrise) {
                    try {
                        azimuthAtMoonrise = GeoUtils.radToDeg(calculator.getMoonPosition(moonriseTime.getTimeInMillis(), location.latitude, location.longitude).azimuth + Math.PI);
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasMoonrise = false;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("LightAngetActivity", "Failed calculate");
            }
        }
        // keepTime is passed on, so rise and set lines are rebuilt only when their times were.
        redrawLines(keepTime);
    }

    /**
     * The seek bar progress is seconds since local midnight of the selected day, e.g. 45,000 gives
     * 12:30:00. Only user drags act; setProgress from updateSeekBar arrives with fromUser=false
     * and is ignored.
     */
    private void shiftTime(int progress, boolean fromUser) {
        if(fromUser) {
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTimeInMillis(selectedTime.getTimeInMillis());
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.add(Calendar.SECOND, progress);
            selectedTime.setTimeInMillis(cal.getTimeInMillis());

            if(location != null) {
                legendViews.updateLegend();
            }

            TextView view = null;
            // The time label goes on the side away from the thumb: past the middle it shows on the
            // left, otherwise on the right, and the other label is hidden.
            if(progress > timeSeekBar.getMax() / 2) {
                view = leftTimeView;
                rightTimeView.setVisibility(View.GONE);
            } else {
                view = rightTimeView;
                leftTimeView.setVisibility(View.GONE);
            }
            view.setText(formatTime(selectedTime));
            view.setVisibility(View.VISIBLE);

            // Only the at-time line moves while dragging; rise and set stay.
            recalculate(true);
        }
    }

    /**
     * Redraws lines and markers for the current results. Nothing is drawn while the place is
     * outside the visible region, and length follows the zoom: a fifth of the visible diagonal,
     * capped at maxLineLength, e.g. a 50 km diagonal gives 10 km lines.
     */
    private void redrawLines(boolean keepTime) {
        if(map != null && location != null) {
            LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
            if(!bounds.contains(location)) {
                return;
            }

            double lineLength = Math.min(GeoUtils.distanceKm(bounds.northeast, bounds.southwest) / 5, maxLineLength);

            double paddedLineLength = lineLength + (lineLength * 0.1f); // 10% longer than the line

            double currentLineLength;
            // Only the sun line at the selected time is shortened towards noon; rise and set lines
            // keep the full length.
            if(sunMode && hasNoon) {
                currentLineLength = smoothForTime(lineLength);
            } else {
                currentLineLength = lineLength;
            }

            double paddedCurrentLineLength = currentLineLength + (lineLength * 0.1f);

            // The current-position line and marker are replaced on every call, whatever keepTime
            // is.
            if(azimuthNowLine != null && azimuthNowLine.isVisible()) {
                azimuthNowLine.remove();
            }

            azimuthNowLine = hasPosition ? addLine(moonAzimuth, sunMode ? R.color.azimuth_now : R.color.azimuth_moon_now, currentLineLength) : null;

            if(atTimeMarker != null)
                atTimeMarker.remove();

            if(hasPosition)
                atTimeMarker = addMarker(moonAzimuth,  currentLineLength, sunMode ? sunIcon : moonIcon, R.string.title_at_time, selectedTime);

            // Rise and set lines and markers are rebuilt only when recalculate refreshed their
            // times.
            if(!keepTime) {
                if(sunsetLine != null && sunsetLine.isVisible())
                    sunsetLine.remove();

                sunsetLine = hasMoonset ? addLine(azimuthAtMoonset, sunMode ? R.color.azimuth_sunset : R.color.azimuth_moon_sunset, lineLength) : null;

                if(sunsetMarker != null)
                    sunsetMarker.remove();

                if(hasMoonset)
                    sunsetMarker = addMarker(azimuthAtMoonset,  lineLength, sunMode ? sunsetIcon : moonsetIcon, sunMode ? R.string.title_sunset : R.string.title_moonset, moonsetTime);

                if(sunriseLine != null && sunriseLine.isVisible())
                    sunriseLine.remove();

                sunriseLine = hasMoonrise ? addLine(azimuthAtMoonrise, sunMode ? R.color.azimuth_sunrise : R.color.azimuth_moon_sunrise, lineLength) : null;

                if(sunriseMarker != null)
                    sunriseMarker.remove();

                if(hasMoonrise)
                    sunriseMarker = addMarker(azimuthAtMoonrise,  lineLength, sunMode ? sunriseIcon : moonriseIcon, sunMode ? R.string.title_sunrise : R.string.title_moonrise, moonriseTime);
            }
            legendViews.updateLegend();
        }
    }

    /**
     * Adds a line from the selected location towards the given azimuth
     *
     * @return added line or null if no location is selected
     */
    private Polyline addLine(double azimuth, int color, double length) {
        // Only called from redrawLines, which has already checked map and location.
        if(location == null) {
            return null;
        }

        // GeoUtils.offsetLatLng gives the point the given length along the azimuth from the place.
        LatLng endLocation = GeoUtils.offsetLatLng(location, azimuth, length);
        // Width 7 is in screen pixels.
        PolylineOptions options = new PolylineOptions()
                .add(location)
                .add(endLocation)
                .color(getResources().getColor(color))
                .width(7);
        return map.addPolyline(options);
    }

    /**
     * Places an icon just beyond the line end: the end point is converted to screen pixels, pushed
     * markerOffset further along the azimuth and converted back. Screen y grows downward, hence
     * the minus on the cosine: azimuth 0 moves the icon up, 90 moves it right.
     */
    private Marker addMarker(double azimuth, double length, Bitmap marker, int title, Calendar time) {
        LatLng markerLatLng = GeoUtils.offsetLatLng(location, azimuth, length);

        Projection p = map.getProjection();
        Point point = p.toScreenLocation(markerLatLng);

        // x marker offset on screen
        int x = (int) Math.round(markerOffset * Math.sin(GeoUtils.degToRad(azimuth)));
        // y marker offset on screen
        int y = -(int) Math.round(markerOffset * Math.cos(GeoUtils.degToRad(azimuth)));

        point.offset(x, y);
        LatLng position = p.fromScreenLocation(point);

        // Anchored at its centre; the title holds the label and formatted time on two lines, shown
        // by toggleMarkerInfo.
        return map.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(marker)).anchor(0.5f, 0.5f).title(getString(title) + "\n" + formatTime(time)));
    }

    /**
     * Follows the device's 12/24-hour setting, e.g. 18:05 or 06:05 PM; a null time, as for a
     * missing rise or set, gives an empty string.
     */
    private String formatTime(Calendar time) {
        if(time == null) return "";
        String format = DateFormat.is24HourFormat(this) ? "HH:mm" : "hh:mm a";
        SimpleDateFormat fmt = new SimpleDateFormat(format, Locale.getDefault());
        return fmt.format(time.getTime());
    }

    /**
     * Hour-only label for the timeline, lower-cased, e.g. "13" or "01pm".
     */
    private String formatHour(Calendar time) {
        if(time == null) return "";
        String format = DateFormat.is24HourFormat(this) ? "HH" : "hha";
        SimpleDateFormat fmt = new SimpleDateFormat(format, Locale.getDefault());
        return fmt.format(time.getTime()).toLowerCase();
    }

    /**
     * Plain holder for one legend's labels and colours, filled by SunLegend or MoonLegend.
     */
    private class LegendItem {
        public String title;
        public String riseLabel;
        public String setLabel;
        public String atTimeLabel;
        public String azimuthLabel;
        public String noonLabel;
        public int sunriseColor;
        public int sunsetColor;
        public int noonColor;
        public int nowColor;
        public int azimuthColor;
        public int textColor;
    }

    /**
     * Binds the legend views once; it must be built after setContentView, as onCreate does.
     */
    private class LegendViews {

        private SunLegend sunLegend = new SunLegend();
        private MoonLegend moonLegend = new MoonLegend();

        private LinearLayout legendLayout;
        private TextView titleView;
        private TextView upView;
        private TextView downView;
        private TextView currentView;
        private TextView azimuthView;
        private TextView noonView;
        private View noonLineView;


        public LegendViews() {
            legendLayout = (LinearLayout)findViewById(R.id.legend);
            titleView = (TextView)findViewById(R.id.title_legend);
            upView = (TextView)findViewById(R.id.legend_up);
            downView = (TextView)findViewById(R.id.legend_down);
            currentView = (TextView)findViewById(R.id.legend_current);
            azimuthView = (TextView)findViewById(R.id.legend_azimuth);
            noonView = (TextView)findViewById(R.id.legend_noon);
            noonLineView = findViewById(R.id.view_noon);
        }

        /**
         * Writes the current results into the legend with sunMode's labels and colours and makes
         * the legend visible; missing times show as empty second lines.
         */
        public void updateLegend() {
            LegendItem legend = sunMode ? sunLegend : moonLegend;

            titleView.setText(legend.title);

            upView.setText(legend.riseLabel + "\n" + formatTime(moonriseTime));
            upView.setTextColor(legend.textColor);
            upView.setBackgroundColor(legend.sunriseColor);

            downView.setText(legend.setLabel + "\n" + formatTime(moonsetTime));
            downView.setTextColor(legend.textColor);
            downView.setBackgroundColor(legend.sunsetColor);

            currentView.setText(legend.atTimeLabel + "\n" + formatTime(selectedTime));
            currentView.setTextColor(legend.textColor);
            currentView.setBackgroundColor(legend.nowColor);

            // Rounded to whole degrees in the default locale, e.g. 123.6 shows as 124°.
            azimuthView.setText(legend.azimuthLabel + "\n" + String.format("%.0f", moonAzimuth) + "°");
            azimuthView.setTextColor(legend.textColor);
            azimuthView.setBackgroundColor(legend.azimuthColor);

            if(legend.noonLabel == null) {
                noonView.setVisibility(View.GONE);
                noonLineView.setVisibility(View.GONE);
            } else {
                noonView.setVisibility(View.VISIBLE);
                noonLineView.setVisibility(View.VISIBLE);

                noonView.setText(legend.noonLabel + "\n" + formatTime(noonTime));
                noonView.setTextColor(legend.textColor);
                noonView.setBackgroundColor(legend.noonColor);
            }

            legendLayout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Fills the hour labels and tick images under the seek bar for the selected day. Half-weight
     * spacers at both ends and weight 2 per hour centre each label on its hour: 1 + 23 × 2 + 1 =
     * 48 half-hour units, so the 01 label spans 00:30 to 01:30.
     */
    private void buildTimeline() {
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTimeInMillis(selectedTime.getTimeInMillis());
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 1); // First label

        // Cleared first, since the timeline is rebuilt on every date change.
        hoursLayout.removeAllViews();
        linesLayout.removeAllViews();

        int day = cal.get(Calendar.DAY_OF_MONTH);

        TextView empty = new TextView(this);
        empty.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        hoursLayout.addView(empty);

        ImageView hourBg = new ImageView(this);
        hourBg.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        hourBg.setImageResource(R.drawable.line_1);
        hourBg.setScaleType(ImageView.ScaleType.FIT_END);
        linesLayout.addView(hourBg);

        DateFormat.is24HourFormat(this);

        // Adds hours until the day of month changes, so the count follows the length of that day.
        while(cal.get(Calendar.DAY_OF_MONTH) == day) {
            TextView tv = new TextView(this);
            tv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2));
            // Rotated to read vertically in the narrow column.
            tv.setRotation(-90);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
            tv.setText(formatHour(cal));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getResources().getColor(R.color.color_appthemedark));
            hoursLayout.addView(tv);
            cal.add(Calendar.HOUR_OF_DAY, 1);

            hourBg = new ImageView(this);
            hourBg.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2));
            hourBg.setImageResource(R.drawable.line_2);
            hourBg.setScaleType(ImageView.ScaleType.FIT_END);
            linesLayout.addView(hourBg);
        }

        empty = new TextView(this);
        empty.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        hoursLayout.addView(empty);

        hourBg = new ImageView(this);
        hourBg.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        hourBg.setImageResource(R.drawable.line_3);
        hourBg.setScaleType(ImageView.ScaleType.FIT_END);
        linesLayout.addView(hourBg);
    }

    /**
     * Loads one banner request into the layout's ad view, with the emulator registered as a test
     * device.
     */
    private void setupAds() {
        String testDeviceId = "YOUR_TEST_DEVICE_ID";
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(testDeviceId).build();
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);
    }

    /**
     * Shows or hides the ad container and resumes or pauses the banner as AdsManager decides;
     * either view may be absent from the layout.
     */
    private void updateAdVisibility() {
        Boolean hideAds = !adManager.shouldShowAds();
        FrameLayout layout = (FrameLayout)findViewById(R.id.ads_layout);
        if(hideAds) {
            if(layout != null)
                layout.setVisibility(View.GONE);
            if(adView != null) {
                adView.pause();
            }
        } else {
            if(layout != null)
                layout.setVisibility(View.VISIBLE);
            if(adView != null)
                adView.resume();
        }
    }

    /**
     * Decodes the sun and moon drawables, scales them to the marker size and derives three tinted
     * copies of each (current, rise, set); originals and scaled copies are recycled once the
     * tinted ones exist.
     */
    private void loadMarkerIcons() {
        int size = getResources().getDimensionPixelSize(R.dimen.marker_size);

        Bitmap originalMoonIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_moon_marker);
        Bitmap scaledMoonIcon = Bitmap.createScaledBitmap(originalMoonIcon, size, size, false);
        originalMoonIcon.recycle();

        Bitmap originalSunIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sun_marker);
        Bitmap scaledSunIcon = Bitmap.createScaledBitmap(originalSunIcon, size, size, false);
        originalSunIcon.recycle();

        // Applying color to Sun icon
        sunIcon = tintBitmap(scaledSunIcon, R.color.azimuth_now);
        sunriseIcon = tintBitmap(scaledSunIcon, R.color.azimuth_sunrise);
        sunsetIcon = tintBitmap(scaledSunIcon, R.color.azimuth_sunset);

        // Applying color to Moon icon
        moonIcon = tintBitmap(scaledMoonIcon, R.color.azimuth_moon_now);
        moonriseIcon = tintBitmap(scaledMoonIcon, R.color.azimuth_moon_sunrise);
        moonsetIcon = tintBitmap(scaledMoonIcon, R.color.azimuth_moon_sunset);

        scaledSunIcon.recycle();

        scaledMoonIcon.recycle();

        // 0.6 of the icon diagonal, e.g. size 48 px gives √(2 × 48²) ≈ 67.9, × 0.6 ≈ 41 px, which
        // keeps the icon off the line end.
        markerOffset = (int)Math.round(Math.sqrt(size * size + size * size) * 0.6);
    }
    /**
     * Returning true replaces the map's default jump to the device position with initLocation,
     * which also recalculates.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        placeName = getString(R.string.my_location);
        addressLine = null;
        // Clears lines and markers drawn for the previous place.
        map.clear();
        initLocation();
        return true;
    }

    /**
     * Range is the day's seconds minus one, e.g. 86,399 on a 24-hour day, and progress is seconds
     * since midnight, matching how shiftTime reads progress.
     */
    private void updateSeekBar() {
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTimeInMillis(selectedTime.getTimeInMillis());
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);

        long begin = cal.getTimeInMillis();
        // Start of the next day minus one second gives the day's last second, so days of other
        // lengths get their own maximum.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.SECOND, -1);
        long end = cal.getTimeInMillis();

        long max = (end - begin) / 1000;
        timeSeekBar.setMax((int)max);
        long cur = (selectedTime.getTimeInMillis() - begin) / 1000;
        timeSeekBar.setProgress((int)cur);
    }

    /**
     * Manual rotation is allowed only in COMPAS mode; in MAP mode the sensor listener sets the
     * bearing.
     */
    private void updateCompassMode() {
        if(viewMode == ViewMode.COMPAS) {
            if (map != null) {
                map.getUiSettings().setRotateGesturesEnabled(true);
            }
        } else {
            if (map != null) {
                map.getUiSettings().setRotateGesturesEnabled(false);
            }
        }
    }

    /**
     * Flips between the two modes and applies the matching gesture setting.
     */
    private void toggleViewMode() {
        if(viewMode == ViewMode.COMPAS) {
            viewMode = ViewMode.MAP;
        } else {
            viewMode = ViewMode.COMPAS;
        }
        updateCompassMode();
    }

    private enum ViewMode {
        COMPAS, MAP
    }

    /**
     * Opens the search form as a dropdown under the search action; the guard stops a second popup
     * while one is showing. The keyboard's search key and the button both submit through
     * submitSearch, and dismissal resets searchShowing through onSearchClosed.
     */
    private void showSearch() {
        if(!searchShowing) {
            searchPopup = new PopupWindow(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View searchPanel = inflater.inflate(R.layout.search_form, null, false);
            final EditText searchText = (EditText)searchPanel.findViewById(R.id.search_text);
            final ImageButton searchButton = (ImageButton)searchPanel.findViewById(R.id.search_button);
            searchText.setOnEditorActionListener(new EditorActionForwarder(searchButton));
            searchButton.setOnClickListener(new EditTextClickForwarder(this, searchText));
            searchPopup.setContentView(searchPanel);
            searchPopup.setOnDismissListener(new DismissForwarder(this));
            searchPopup.setFocusable(true);
            searchPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            searchPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            View searchMenu = findViewById(R.id.action_search);
            searchPopup.showAsDropDown(searchMenu, 0, 0);
            searchShowing = true;
            searchText.clearFocus();
        }
    }

    /**
     * Empty text is ignored; otherwise the keyboard is hidden, geocoding started and the popup
     * closed.
     */
    private void submitSearch(EditText searchText) {
        String text = searchText.getText().toString();
        if(text.length() > 0) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            geocode(text);
            hideSearch();
        }
    }

    private void hideSearch() {
        if(searchPopup != null) {
            searchPopup.dismiss();
        }
    }

    /**
     * Order matters: views and icons are prepared and the timeline built from the current time
     * before the map is requested, so onMapReady and its redraws find them ready; the stored
     * location is then read in the background.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_angels);
        adManager = AdsManager.getInstance();

        setupAds();
        updateAdVisibility();

        setDateButton = (Button) findViewById(R.id.set_date_btn);
        compassIcon = (ImageView) findViewById(R.id.compass);
        mapCenterView = (LinearLayout) findViewById(R.id.mapcenter);

        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500L);
        config.setMaskColor(getResources().getColor(R.color.color_showcasebg));

        // The sequence id lets the showcase library remember the tutorial was shown, so it runs
        // only on early visits.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, "jalmelia-tutorial");
        sequence.setConfig(config);
        sequence.addSequenceItem(mapCenterView, getString(R.string.tutorial_moond_1), getString(R.string.tutorial_gotit));
        sequence.addSequenceItem(setDateButton, getString(R.string.tutorial_moond_2), getString(R.string.tutorial_gotit));
        sequence.addSequenceItem(compassIcon, getString(R.string.tutorial_moond_3), getString(R.string.tutorial_gotit));
        sequence.start();

        // The selected time starts at the current moment.
        selectedTime = GregorianCalendar.getInstance();
        legendViews = new LegendViews();

        // Same view as compassIcon, looked up again.
        compassView = (ImageView)findViewById(R.id.compass);
        dateButton = (Button)findViewById(R.id.set_date_btn);
        hoursLayout = (LinearLayout)findViewById(R.id.layout_hours);
        linesLayout = (LinearLayout)findViewById(R.id.layout_line);
        timeSeekBar = (SeekBar)findViewById(R.id.seek_time);
        leftTimeView = (TextView)findViewById(R.id.left_time);
        rightTimeView = (TextView)findViewById(R.id.right_time);

        timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shiftTime(progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Both time labels vanish when the drag ends.
                leftTimeView.setVisibility(View.GONE);
                rightTimeView.setVisibility(View.GONE);
            }
        });

        // Icons must exist before any redraw adds markers.
        loadMarkerIcons();
        updateDateLabel();
        buildTimeline();
        updateSeekBar();

        // The map arrives later through onMapReady.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        if(mapFragment != null)
            mapFragment.getMapAsync(this);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // Registration must happen during onCreate. The place last stored for the user is read on
        // the database executor.
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultForwarder(this));
        MyRoomDb.getExecutor().execute(new CallbackRunnable(this, MyRoomDb.getOrCreate(this).getMyLocationDao()));

        // Clicks are routed through forwarders in jalmelia.listeners back to the static entry
        // points at the end.
        compassView.setOnClickListener(new ButtonClickForwarder(this));
        dateButton.setOnClickListener(new DatePickClickForwarder(this));
        findViewById(R.id.prev_date_btn).setOnClickListener(new PreviousDayClickForwarder(this));
        findViewById(R.id.next_date_btn).setOnClickListener(new NextDayClickForwarder(this));



        ToggleButton sunMoneToggle = (ToggleButton)findViewById(R.id.sun_moon_switch);
        // The toggle starts in the sunMode state.
        sunMoneToggle.setChecked(sunMode);
        sunMoneToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Recalculates on each change; turning the toggle on also opens a store page in
                // the browser.
                recalculate(false);
                if (isChecked) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.pa.sunstrategy"));
                    startActivity(browserIntent);
                }
            }
        });
        mapTypeButton = (Button)findViewById(R.id.map_type);
        mapTypeButton.setOnClickListener(new ModeButtonClickForwarder(this));
        findViewById(R.id.lightAnglesHelpButton).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }
        );
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_moondirectiontool, menu);
        return true;
    }

    /**
     * Frees the tinted icons; recycleBitmap skips any that were never created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBitmap(sunIcon);
        recycleBitmap(sunIcon);
        recycleBitmap(sunriseIcon);
        recycleBitmap(sunsetIcon);
        recycleBitmap(moonIcon);
        recycleBitmap(moonriseIcon);
        recycleBitmap(moonsetIcon);
    }

    private void recycleBitmap(Bitmap b) {
        if(b != null) {
            b.recycle();
        }
    }

    /**
     * The search action toggles the popup; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        if (item.getItemId() == R.id.action_search) {
            if(searchShowing) {
                hideSearch();
            } else {
                showSearch();
            }
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    /**
     * Takes the map's current fix when one exists, otherwise waits for the first fix through
     * singleLocation; the camera move and recalculation do nothing while no place is known.
     */
    private void initLocation() {
        if(map != null) {
            Location myLocation = map.getMyLocation();
            if(myLocation != null) {
                location = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            } else {
                map.setOnMyLocationChangeListener(singleLocation);
            }
            moveCameraToLocation();
            recalculate(false);
        }
    }

    /**
     * The title falls back to the generic label, and a snippet is added only when an address line
     * is known.
     */
    private void addSelectedMarker() {
        if(location != null && map != null) {
            MarkerOptions options = new MarkerOptions().position(location)
                    .title(placeName != null ? placeName : getString(R.string.selected_position))
                    .icon(BitmapDescriptorFactory.defaultMarker());
            if(addressLine != null) {
                options.snippet(addressLine);
            }
            locationMarker = map.addMarker(options);
        }
    }

    private void moveCameraToLocation() {
        if(location != null && map != null) {
            // Zoom 12 is used for every jump to a place.
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(location, 12);
            map.animateCamera(update);
        }
    }

    /**
     * SENSOR_DELAY_GAME gives frequent updates for a smooth compass; registered in onResume and
     * released in onPause, so the sensors stop while the screen is hidden.
     */
    private void registerSensors() {
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
    }

    private void unregisterSensors() {
        sensorManager.unregisterListener(sensorListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterSensors();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerSensors();
    }

    /**
     * Every camera move, including the sensor-driven bearing changes, redraws all lines so their
     * length fits the new view.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        redrawLines(false);
    }

    /**
     * Sets up the map once it is available: listeners, zoom controls, the my-location layer when
     * fine location is granted, the built-in compass off because the screen has its own, then the
     * starting place and the normal map type.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        if(googleMap != null) {
            map.setOnCameraChangeListener(this);
            map.getUiSettings().setZoomControlsEnabled(true);

            boolean granted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if(granted) {
                map.setMyLocationEnabled(true);
            }
            map.setOnMapClickListener(this);
            map.setOnMyLocationButtonClickListener(this);
            map.getUiSettings().setCompassEnabled(false);
            initLocation();
            setMapType(GoogleMap.MAP_TYPE_NORMAL);

            map.setOnMarkerClickListener(new MarkerClickForwarder(this));
        }
    }

    /**
     * Tapping a marker shows its info window and tapping the same one again hides it; returning
     * true always suppresses the map's default marker handling.
     */
    private boolean toggleMarkerInfo(Marker marker) {
        if(selectedMarker != null) {
            selectedMarker.hideInfoWindow();
            if(selectedMarker.equals(marker)) {
                selectedMarker = null;
                return true;
            }
        }
        marker.showInfoWindow();
        selectedMarker = marker;
        return true;
    }

    /**
     * Runs on a background thread; the addresses or the "found nothing" message are handed to the
     * UI thread.
     */
    private class GeocodeTask implements Runnable {

        private String query = null;
        private List<Address> results = null;

        public GeocodeTask(String query) {
            super();
            this.query = query;
        }

        @Override
        public void run() {
            // Geocoder lookups block, hence this worker thread; at most 10 matches are asked for.
            Geocoder geocoder = new Geocoder(JalmeLiaActivityT.this, Locale.getDefault());
            try {
                results = geocoder.getFromLocationName(query, 10);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A lookup failure leaves results null and ends in the same "found nothing" message as
            // an empty result.
            if(results != null && !results.isEmpty()) {
                runOnUiThread(new ListRunnable(JalmeLiaActivityT.this, results));
            } else {
                runOnUiThread(new TextRunnable(JalmeLiaActivityT.this, getString(R.string.found_nothing)));
            }
        }
    }

    /**
     * Opens a picker on the selected date; the result arrives in applyDate through onDateSet.
     */
    public void onSetDateBtnClicked(View v) {
        DatePickerDialog dialog = new DatePickerDialog(this, new DateSetForwarder(this),
                selectedTime.get(Calendar.YEAR), selectedTime.get(Calendar.MONTH), selectedTime.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Replaces only the date, so the hour and minute picked on the time bar survive; the month is
     * 0-based, as DatePicker delivers it.
     */
    private void applyDate(int year, int month, int day) {
        selectedTime.set(Calendar.YEAR, year);
        selectedTime.set(Calendar.MONTH, month);
        selectedTime.set(Calendar.DAY_OF_MONTH, day);

        // Cleared so no noon from the old date is shown before recalculate runs.
        noonTime = null;

        updateDateLabel();
        buildTimeline();
        // Timeline and seek bar range depend on the day's length, so both are rebuilt before
        // recalculating.
        updateSeekBar();

        recalculate(false);
    }



    private void updateDateLabel() {
        java.text.DateFormat dateFormat = SimpleDateFormat.getDateInstance();
        dateButton.setText(dateFormat.format(selectedTime.getTime()));
    }

    /**
     * Moves back one calendar day keeping the time of day, then refreshes label, timeline, seek
     * bar and results like applyDate.
     */
    public void DecrementDateByOne(View decrementButton) {

        selectedTime.add(Calendar.DAY_OF_YEAR, -1);

        noonTime = null;

        updateDateLabel();
        buildTimeline();
        updateSeekBar();

        recalculate(false);
    }

    /**
     * Moves forward one calendar day keeping the time of day, then refreshes like applyDate.
     */
    public void IncrementDateByOne(View incrementButton) {

        selectedTime.add(Calendar.DAY_OF_YEAR, 1);

        noonTime = null;

        updateDateLabel();
        buildTimeline();
        updateSeekBar();

        recalculate(false);
    }

    /**
     * Runs on the database executor: a stored GPS location at most 300,000 ms (5 minutes) old is
     * applied on the UI thread through applyLocation; in every other case ActivityRunnable is
     * posted instead.
     */
    private void applyLastLocation(ItemDao dao) {
        MyLocation lastLocation = dao.get(new AppPrefs(this).getUserSelectedLocation());
        if (lastLocation != null && lastLocation.isLocationGps()
                && System.currentTimeMillis() - lastLocation.getTime() <= 300000) {
            runOnUiThread(new LatLngRunnable(this, new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())));
        } else {
            runOnUiThread(new ActivityRunnable(this));
        }
    }

    /**
     * The device location is used only while no place was chosen meanwhile (a tap or a search).
     */
    private void applyLocation(LatLng latLng) {
        if (location == null) {
            location = latLng;
            placeName = getString(R.string.my_location);
            moveCameraToLocation();
            recalculate(false);
        }
    }

    /**
     * The provider is created once and reused; its results come back through
     * LocationSettingsListener.
     */
    private void checkLocationSettings() {
        if (locationProvider == null) locationProvider = new LocationProvider(this, new LocationSettingsListener(this));
        locationProvider.checkLocationSettings();
    }

    /**
     * A non-zero level means some location permission is already granted, so the lookup starts;
     * otherwise fine and coarse are both requested and the answer arrives in
     * handlePermissionResult.
     */
    private void checkLocationPermissions() {
        int level = new LocationPermissionHelper().checkPermission(this);
        if (level != 0) {
            locate(level);
        } else {
            permissionLauncher.launch(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            });
        }
    }

    /**
     * A permission level of 0 means nothing was granted: the hint then leads to the app's settings.
     */
    private void handlePermissionResult(Map<String, Boolean> result) {
        int level = new LocationPermissionHelper().resolvePermissionLevel(result);
        if (level != 0) {
            locate(level);
        } else {
            showLocationHint(R.string.locationPermissionMissing, new ViewClickForwarder(this));
        }
    }

    /**
     * Level 2 (fine) asks for a current fix, level 1 (coarse) takes the last known location. The
     * map's my-location layer is turned on once fine location is granted.
     */
    private void locate(int level) {
        // Any earlier hint is hidden once a lookup starts.
        findViewById(R.id.location_hint).setVisibility(View.GONE);
        // Fine permission is checked again, since level 1 may mean only coarse was granted.
        if (map != null && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }
        if (level == 2) {
            locationProvider.getCurrentLocation();
        } else {
            locationProvider.getLastKnownLocation();
        }
    }

    /**
     * Reused for different messages, so text and click action are set on each call.
     */
    private void showLocationHint(int text, View.OnClickListener action) {
        TextView hint = (TextView) findViewById(R.id.location_hint);
        hint.setText(text);
        hint.setOnClickListener(action);
        hint.setVisibility(View.VISIBLE);
    }

    /**
     * With a permission already granted the location is looked up; otherwise the user is sent to
     * this app's system settings page, since the runtime prompt may no longer appear.
     */
    private void openAppSettings() {
        int level = new LocationPermissionHelper().checkPermission(this);
        if (level != 0) {
            checkLocationSettings();
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The location settings were changed in the system dialog: they are given 2000 ms to take
        // effect before the location is looked up again.
        if (requestCode == LocationSettingsListener.REQUEST_CODE && resultCode == RESULT_OK) {
            findViewById(R.id.location_hint).setVisibility(View.GONE);
            new Handler(Looper.getMainLooper()).postDelayed(new ActivityRunnable(this), 2000);
        }
    }

    // Entry points used by the listeners and runnables in jalmelia.listeners.

    public static void onPermissionsResult(JalmeLiaActivityT activity, Map result) {
        // The raw map from the permission launcher holds the permission names and grant results
        // that the contract returns.
        activity.handlePermissionResult(result);
    }

    public static void onLocationRetry(JalmeLiaActivityT activity) {
        activity.checkLocationSettings();
    }

    public static void onModeClick(JalmeLiaActivityT activity, View view) {
        activity.toggleViewMode();
    }

    public static void onModeButtonClick(JalmeLiaActivityT activity, View view) {
        activity.showMapTypeMenu(view);
    }

    public static void onItemCallback(JalmeLiaActivityT activity, ItemDao dao) {
        activity.applyLastLocation(dao);
    }

    public static void onDatePickClick(JalmeLiaActivityT activity, View view) {
        activity.onSetDateBtnClicked(view);
    }

    public static void onDateSet(JalmeLiaActivityT activity, DatePicker view, int year, int month, int day) {
        activity.applyDate(year, month, day);
    }

    public static void onSearchClosed(JalmeLiaActivityT activity) {
        // Only the flag is reset; the popup is already dismissed when this runs.
        activity.searchShowing = false;
    }

    public static void onSearchSubmit(JalmeLiaActivityT activity, EditText searchText, View view) {
        activity.submitSearch(searchText);
    }

    /**
     * Needs no activity: the keyboard's search action acts as a press of the search button, which
     * then submits; other editor actions return false and keep their default handling.
     */
    public static boolean onSearchKey(ImageButton searchButton, TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchButton.performClick();
            return true;
        }
        return false;
    }

    public static void onLocationSelected(JalmeLiaActivityT activity, LatLng latLng) {
        activity.applyLocation(latLng);
    }

    public static void onAddressSelected(JalmeLiaActivityT activity, List addresses, DialogInterface dialog, int which) {
        // which indexes the list shown in the chooser, so the tapped address is applied before the
        // dialog closes.
        activity.applyAddress((Address) addresses.get(which));
        dialog.dismiss();
    }

    public static void showAddressPicker(JalmeLiaActivityT activity, List addresses) {
        // The progress indicator started by geocode is hidden before the results are shown.
        activity.findViewById(R.id.progress).setVisibility(View.GONE);
        activity.showAddresses(addresses);
    }

    public static boolean onMarkerClick(JalmeLiaActivityT activity, Marker marker) {
        return activity.toggleMarkerInfo(marker);
    }

    public static boolean onMenuItemSelected(JalmeLiaActivityT activity, MenuItem item) {
        return activity.onMapTypeItemClick(item);
    }

    public static void onNextDayClick(JalmeLiaActivityT activity, View view) {
        activity.IncrementDateByOne(view);
    }

    public static void onPreviousDayClick(JalmeLiaActivityT activity, View view) {
        activity.DecrementDateByOne(view);
    }

    /**
     * Hides the progress indicator and shows the failure text as a long toast.
     */
    public static void onSearchError(JalmeLiaActivityT activity, String text) {
        activity.findViewById(R.id.progress).setVisibility(View.GONE);
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    public static void onSettingsClick(JalmeLiaActivityT activity, View view) {
        activity.openAppSettings();
    }

    /**
     * Opens the upgrade screen; the dialog and button index are not used.
     */
    public static void onUpgradeClick(JalmeLiaActivityT activity, DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, UpgradeNowActivityNew.class));
    }

    /**
     * Package-level entry point so callers in this package can show a hint with their own click
     * action.
     */
    static void invokeShowLocationHint(JalmeLiaActivityT activity, int text, View.OnClickListener action) {
        activity.showLocationHint(text, action);
    }

    /**
     * Package-level entry point that starts the permission check and, from there, the location
     * lookup.
     */
    static void invokeCheckLocationPermissions(JalmeLiaActivityT activity) {
        activity.checkLocationPermissions();
    }
}
