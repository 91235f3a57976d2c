// Stand-in for Google Maps: a map polyline (list of points). State only.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds only points; the real Polyline also has colour, width and visibility.
 */
public class Polyline {
    private final List<Polyline> owner;
    private List<LatLng> points;

    /** Created by the map; {@code owner} is the map's polyline list, which {@link #remove()} leaves. */
    public Polyline(List<LatLng> points, List<Polyline> owner) {
        this.points = new ArrayList<>(points);
        this.owner = owner;
    }

    /** Replaces the points with a copy of {@code points}. */
    public void setPoints(List<LatLng> points) {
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
