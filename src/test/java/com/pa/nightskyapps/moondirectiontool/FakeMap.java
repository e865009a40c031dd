package com.pa.nightskyapps.moondirectiontool;

import android.graphics.Point;
import android.location.Location;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzaj;
import com.google.android.gms.internal.maps.zzar;
import com.google.android.gms.internal.maps.zzk;
import com.google.android.gms.internal.maps.zzn;
import com.google.android.gms.internal.maps.zzaw;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A GoogleMap over a recording delegate, which a test hands to the screen since Play services never
 * deliver one under Robolectric. It keeps the lines and markers on the map, the settings made, the
 * camera target, the tile overlays and circles, the Marker and TileOverlay calls, and answers with the my-location fix a test sets; the
 * projection is 1000 pixels a degree.
 */
public final class FakeMap implements InvocationHandler {
    public final GoogleMap map;
    final Map<Object, PolylineOptions> lines = new LinkedHashMap<>();
    public final Map<Object, MarkerOptions> markers = new LinkedHashMap<>();
    public final Map<Object, TileOverlayOptions> overlays = new LinkedHashMap<>();
    public final Map<Object, CircleOptions> circles = new LinkedHashMap<>();
    public final Map<String, Object> settings = new HashMap<>();
    final List<String> markerCalls = new ArrayList<>();
    public final List<String> overlayCalls = new ArrayList<>();
    public Object cameraTarget;
    Location myLocation;
    LatLngBounds visible = new LatLngBounds(new LatLng(-60, -170), new LatLng(60, 170));

    public FakeMap() {
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(proxy(zzk.class));
        map = new GoogleMap(proxy(IGoogleMapDelegate.class));
    }

    private <T> T proxy(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    /** The line whose colour is the given colour resource's. */
    PolylineOptions line(int color) {
        for (PolylineOptions line : lines.values()) {
            if (line.getColor() == color) return line;
        }
        return null;
    }

    MarkerOptions marker(String titleStart) {
        for (MarkerOptions marker : markers.values()) {
            if (marker.getTitle() != null && marker.getTitle().startsWith(titleStart)) return marker;
        }
        return null;
    }

    @Override
    public Object invoke(Object self, Method method, Object[] args) {
        String name = method.getName();
        Class<?> type = method.getDeclaringClass();
        if (type == Object.class) {
            return name.equals("equals") ? self == args[0] : name.equals("hashCode") ? System.identityHashCode(self) : type.getName();
        }
        if (type == ICameraUpdateFactoryDelegate.class || type == zzk.class) {
            return ObjectWrapper.wrap(args != null ? args[0] : name);
        }
        if (type == zzar.class || type == zzaj.class || type == zzaw.class || type == zzn.class) {
            String call = modelCall();
            if (call.equals("remove")) {
                lines.remove(self);
                markers.remove(self);
                overlays.remove(self);
                circles.remove(self);
            } else if (type == zzaj.class && method.getReturnType() == void.class) {
                markerCalls.add(call);
            } else if (type == zzaw.class && method.getReturnType() == void.class) {
                overlayCalls.add(call + (args != null ? " " + args[0] : ""));
            }
            // Marker.equals compares the delegates; Polyline.isVisible is true while on the map.
            return method.getReturnType() == boolean.class ? (args != null ? self == args[0] : lines.containsKey(self)) : defaultValue(method);
        }
        switch (name) {
            case "addPolyline":
                Object line = proxy(zzar.class);
                lines.put(line, (PolylineOptions) args[0]);
                return line;
            case "addMarker":
                Object marker = proxy(zzaj.class);
                markers.put(marker, (MarkerOptions) args[0]);
                return marker;
            case "addTileOverlay":
                Object overlay = proxy(zzaw.class);
                overlays.put(overlay, (TileOverlayOptions) args[0]);
                return overlay;
            case "addCircle":
                Object circle = proxy(zzn.class);
                circles.put(circle, (CircleOptions) args[0]);
                return circle;
            case "clear":
                lines.clear();
                markers.clear();
                return null;
            case "getMyLocation":
                return myLocation;
            case "getProjection":
                return proxy(IProjectionDelegate.class);
            case "getUiSettings":
                return proxy(IUiSettingsDelegate.class);
            case "getCameraPosition":
                return new CameraPosition(visible.getCenter(), 12, 0, 0);
            case "getVisibleRegion":
                return new VisibleRegion(visible.southwest, new LatLng(visible.southwest.latitude, visible.northeast.longitude),
                        new LatLng(visible.northeast.latitude, visible.southwest.longitude), visible.northeast, visible);
            case "toScreenLocation":
                LatLng at = (LatLng) args[0];
                return ObjectWrapper.wrap(new Point((int) Math.round(at.longitude * 1000), (int) Math.round(-at.latitude * 1000)));
            case "fromScreenLocation":
                Point point = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                return new LatLng(-point.y / 1000.0, point.x / 1000.0);
            case "animateCamera":
            case "moveCamera":
                cameraTarget = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                return null;
        }
        if (args != null && args.length == 1) {
            settings.put(name, args[0]);
        }
        return defaultValue(method);
    }

    /** The public Marker or Polyline method that called into its delegate. */
    private static String modelCall() {
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            if (frame.getClassName().startsWith("com.google.android.gms.maps.model.")) return frame.getMethodName();
        }
        return "";
    }

    private static Object defaultValue(Method method) {
        Class<?> type = method.getReturnType();
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == long.class) return 0L;
        return null;
    }
}
