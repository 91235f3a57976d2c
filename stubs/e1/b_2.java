// Stand-in for Google Maps: the map object (camera target, map type, UI settings, markers,
// polylines, polygons, marker drag listener). Keeps state only: no tiles, no rendering.
package e1;

import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class b_2 {
    /** Marker drag listener; every method defaults to doing nothing. */
    public interface a_2 {
        default void onMarkerDragStart(g1.c marker) {
        }

        default void onMarkerDrag(g1.c marker) {
        }

        default void onMarkerDragEnd(g1.c marker) {
        }
    }

    /** Map type and drag listener holder. */
    public final f1.MapDelegate a = new f1.MapDelegate();

    private final d.g uiSettings = new d.g(new f1.e_2());
    private final List<g1.c> markers = new ArrayList<>();
    private final List<g1.h_2> polylines = new ArrayList<>();
    private final List<g1.f_2> polygons = new ArrayList<>();
    private LatLng cameraTarget = new LatLng(0.0, 0.0);
    private double visibleLatSpan = 0.1;
    private double visibleLonSpan = 0.1;

    /** UI settings. */
    public d.g e() {
        return uiSettings;
    }

    /** Moves the camera to the update's target. */
    public void f(y0.a_2 cameraUpdate) {
        cameraTarget = cameraUpdate.a;
    }

    /** Adds a polygon built from {@code polygonOptions}. */
    public g1.f_2 b(g1.g polygonOptions) {
        g1.f_2 polygon = new g1.f_2(polygonOptions, polygons);
        polygons.add(polygon);
        return polygon;
    }

    /** Adds a visible, non-draggable marker. */
    public g1.c addMarker(LatLng position) {
        g1.c marker = new g1.c(position, markers);
        markers.add(marker);
        return marker;
    }

    /** Adds a polyline through a copy of {@code points}. */
    public g1.h_2 addPolyline(List<LatLng> points) {
        g1.h_2 polyline = new g1.h_2(points, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    /** {southWest, northEast} of the area around the camera target covered by the visible span. */
    public LatLng[] getVisibleRegion() {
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
    public void dragMarker(g1.c marker, LatLng to) {
        marker.c(to);
        a_2 listener = getMarkerDragListener();
        if (listener != null) {
            listener.onMarkerDragStart(marker);
            listener.onMarkerDrag(marker);
            listener.onMarkerDragEnd(marker);
        }
    }

    public int getMapType() {
        return a.getMapType();
    }

    public a_2 getMarkerDragListener() {
        j_2 holder = a.getDragListener();
        return holder == null ? null : holder.a;
    }

    /** Markers not removed. */
    public List<g1.c> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    public List<g1.h_2> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    /** Polygons not removed. */
    public List<g1.f_2> getPolygons() {
        return Collections.unmodifiableList(new ArrayList<>(polygons));
    }
}
