// Stand-in for Google Maps: polygon options (points, stroke and fill colour). State only.
package g1;

import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class g {
    private final List<LatLng> points = new ArrayList<>();
    private int strokeColor = 0xFF000000;
    private int fillColor = 0;

    /** Adds the given points to the outline. */
    public g b(LatLng... points) {
        this.points.addAll(Arrays.asList(points));
        return this;
    }

    public g d(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public g c(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(points);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }
}
