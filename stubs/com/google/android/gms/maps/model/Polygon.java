// Stand-in for Google Maps: a polygon drawn on the map (points, stroke and fill colour). State only.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Polygon {
    private final List<Polygon> owner;
    private final List<LatLng> points;
    /**
     * Both colours are fixed at creation, whereas the real Polygon changes them through
     * setStrokeColor and setFillColor.
     */
    private final int strokeColor;
    private final int fillColor;
    private boolean removed;

    /** Created by the map from {@code options}; {@code owner} is the map's polygon list. */
    public Polygon(PolygonOptions options, List<Polygon> owner) {
        this.points = new ArrayList<>(options.getPoints());
        this.strokeColor = options.getStrokeColor();
        this.fillColor = options.getFillColor();
        this.owner = owner;
    }

    /** Removes the polygon from its map. */
    public void remove() {
        removed = true;
        if (owner != null) {
            owner.remove(this);
        }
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

    public boolean isRemoved() {
        return removed;
    }
}
