/*
 * Creates the area selection from the current camera. It derives a box spanning half the visible
 * span on each axis, centred on the camera target, and stores its corners in MapsActivity's static
 * corner fields. It then adds nine markers and six polylines to the map, keeps them in the
 * activity's fields, enters download state 1 and has the status text computed. CancelClickListener
 * removes exactly these objects, so their fields must stay in step.
 */
package core;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.melvoRio.MapsActivity;

import java.util.ArrayList;

/**
 * Start button: places a selection of half the visible map around the camera target.
 */
public class StartClickListener implements View.OnClickListener {
    private final MapsActivity activity;

    public StartClickListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MapsActivity.vibrator.vibrate(MapsActivity.resolutionMeters);
        LatLng target = activity.googleMap.getCameraTarget();
        LatLng[] region = activity.googleMap.getVisibleRegion();
        // Half the visible spans, centred on the target.
        double halfHeight = (region[1].latitude - region[0].latitude) / 4.0;
        double halfWidth = (region[1].longitude - region[0].longitude) / 4.0;
        // Latitude is clamped to ±82.5 degrees; longitude is not. Example: a visible span of 0.1
        // degrees gives 0.025 either side, so a target at 28.0 yields 28.025 to 27.975, while a
        // target at 82.49 yields top 82.5 but bottom 82.465, a box no longer centred.
        double top = Math.min(82.5, target.latitude + halfHeight);
        double bottom = Math.max(-82.5, target.latitude - halfHeight);
        double left = target.longitude - halfWidth;
        double right = target.longitude + halfWidth;

        MapsActivity.cornerA = new LatLng(top, left);
        MapsActivity.cornerB = new LatLng(top, right);
        MapsActivity.bottomLeft = new LatLng(bottom, left);
        MapsActivity.bottomRight = new LatLng(bottom, right);
        double midLat = (top + bottom) / 2.0;
        double midLon = (left + right) / 2.0;

        // Corners first, then edge midpoints and the centre. midLat and midLon come from the
        // clamped bounds, so the centre marker lies inside the box even when clamping moved it off
        // the target.
        activity.topLeftArea = activity.googleMap.addMarker(MapsActivity.cornerA);
        activity.topRightArea = activity.googleMap.addMarker(MapsActivity.cornerB);
        activity.bottomLeftArea = activity.googleMap.addMarker(MapsActivity.bottomLeft);
        activity.bottomRightArea = activity.googleMap.addMarker(MapsActivity.bottomRight);
        activity.topArea = activity.googleMap.addMarker(new LatLng(top, midLon));
        activity.bottomArea = activity.googleMap.addMarker(new LatLng(bottom, midLon));
        activity.leftArea = activity.googleMap.addMarker(new LatLng(midLat, left));
        activity.rightArea = activity.googleMap.addMarker(new LatLng(midLat, right));
        activity.centerArea = activity.googleMap.addMarker(new LatLng(midLat, midLon));

        // addPolyline copies the list, so one list is refilled for each line.
        ArrayList<LatLng> points = new ArrayList<>();
        points.add(MapsActivity.cornerA);
        points.add(MapsActivity.cornerB);
        activity.lineAB = activity.googleMap.addPolyline(points);
        points.clear();
        points.add(MapsActivity.bottomLeft);
        points.add(MapsActivity.bottomRight);
        activity.lineCD = activity.googleMap.addPolyline(points);
        points.clear();
        points.add(MapsActivity.cornerA);
        points.add(MapsActivity.bottomLeft);
        activity.lineAC = activity.googleMap.addPolyline(points);
        points.clear();
        points.add(MapsActivity.cornerB);
        points.add(MapsActivity.bottomRight);
        activity.lineBD = activity.googleMap.addPolyline(points);
        // The diagonals start collapsed to single points, as onMarkerDrag keeps them while the
        // area is priced.
        points.clear();
        points.add(MapsActivity.cornerA);
        points.add(MapsActivity.cornerA);
        activity.diagonalAD = activity.googleMap.addPolyline(points);
        points.clear();
        points.add(MapsActivity.cornerB);
        points.add(MapsActivity.cornerB);
        activity.diagonalBC = activity.googleMap.addPolyline(points);

        // State 1 is what lets CancelClickListener remove this selection later. updateProgress(0,
        // 0) then fills the status text with the area's size, point count and price.
        MapsActivity.downloadState = 1;
        activity.updateState(1, MapsActivity.displayMode);
        activity.updateProgress(0, 0);
    }
}
