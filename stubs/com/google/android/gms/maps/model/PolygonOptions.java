// Stand-in for Google Maps: polygon options (points, stroke and fill colour). State only.
package com.google.android.gms.maps.model;

import android.graphics.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Keeps only points and colours; the real PolygonOptions also sets stroke width, holes, z-index
 * and geodesic.
 */
public class PolygonOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int strokeColor = Color.BLACK;
    private int fillColor = Color.TRANSPARENT;

    /** Adds the given points to the outline. */
    public PolygonOptions add(LatLng... points) {
        this.points.addAll(Arrays.asList(points));
        return this;
    }

    public PolygonOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public PolygonOptions fillColor(int fillColor) {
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
