// Stand-in for Google Maps: the map object (camera target, map type, UI settings, markers,
// polylines, polygons, marker drag listener). Keeps state only: no tiles, no rendering.
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.MapDelegate;
import com.google.android.gms.maps.internal.MarkerDragListenerHolder;
import com.google.android.gms.maps.internal.UiSettingsDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_HYBRID = 4;

    /** Marker drag listener; every method defaults to doing nothing. */
    public interface OnMarkerDragListener {
        default void onMarkerDragStart(Marker marker) {
        }

        default void onMarkerDrag(Marker marker) {
        }

        default void onMarkerDragEnd(Marker marker) {
        }
    }

    /** Map type and drag listener holder. */
    public final MapDelegate delegate = new MapDelegate();

    private final UiSettings uiSettings = new UiSettings(new UiSettingsDelegate());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private LatLng cameraTarget = new LatLng(0.0, 0.0);
    private double visibleLatSpan = 0.1;
    private double visibleLonSpan = 0.1;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Moves the camera to the update's target. */
    public void moveCamera(CameraUpdate cameraUpdate) {
        // Only the stored target changes and nothing is drawn, unlike the real map, which redraws
        // its view.
        cameraTarget = cameraUpdate.target;
    }

    /** Adds a polygon built from {@code polygonOptions}. */
    public Polygon addPolygon(PolygonOptions polygonOptions) {
        Polygon polygon = new Polygon(polygonOptions, polygons);
        polygons.add(polygon);
        return polygon;
    }

    /** Adds a visible, non-draggable marker. */
    public Marker addMarker(LatLng position) {
        // Takes a bare position, whereas the real addMarker takes MarkerOptions.
        Marker marker = new Marker(position, markers);
        markers.add(marker);
        return marker;
    }

    /** Adds a polyline through a copy of {@code points}. */
    public Polyline addPolyline(List<LatLng> points) {
        Polyline polyline = new Polyline(points, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    /** {southWest, northEast} of the area around the camera target covered by the visible span. */
    public LatLng[] getVisibleRegion() {
        // The span is fixed at 0.1 degrees unless setVisibleSpan changes it, and it is centred on
        // the target, e.g. target (10, 20) gives (9.95, 19.95) and (10.05, 20.05); the real map
        // derives its visible region from the screen projection and zoom.
        double halfLat = visibleLatSpan / 2.0;
        double halfLon = visibleLonSpan / 2.0;
        return new LatLng[] {
                new LatLng(cameraTarget.latitude - halfLat, cameraTarget.longitude - halfLon),
                new LatLng(cameraTarget.latitude + halfLat, cameraTarget.longitude + halfLon)
        };
    }

    public double getVisibleLatSpan() {
        return visibleLatSpan;
    }

    public double getVisibleLonSpan() {
        return visibleLonSpan;
    }

    public void setVisibleSpan(double latSpan, double lonSpan) {
        this.visibleLatSpan = latSpan;
        this.visibleLonSpan = lonSpan;
    }

    /** Moves {@code marker} to {@code to}, then notifies the drag listener as a finger drag would. */
    public void dragMarker(Marker marker, LatLng to) {
        marker.setPosition(to);
        OnMarkerDragListener listener = getMarkerDragListener();
        if (listener != null) {
            listener.onMarkerDragStart(marker);
            listener.onMarkerDrag(marker);
            listener.onMarkerDragEnd(marker);
        }
    }

    public int getMapType() {
        return delegate.getMapType();
    }

    public OnMarkerDragListener getMarkerDragListener() {
        MarkerDragListenerHolder holder = delegate.getDragListener();
        return holder == null ? null : holder.listener;
    }

    /** Markers not removed. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    /** Polygons not removed. */
    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(new ArrayList<>(polygons));
    }
}
