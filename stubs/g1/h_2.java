// Stand-in for Google Maps: a map polyline (list of points). State only.
package g1;

import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class h_2 {
    private final List<h_2> owner;
    private List<LatLng> points;

    /** Created by the map; {@code owner} is the map's polyline list, which {@link #remove()} leaves. */
    public h_2(List<LatLng> points, List<h_2> owner) {
        this.points = new ArrayList<>(points);
        this.owner = owner;
    }

    /** Replaces the points with a copy of {@code points}. */
    public void b(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(points);
    }

    public void remove() {
        if (owner != null) {
            owner.remove(this);
        }
    }
}
