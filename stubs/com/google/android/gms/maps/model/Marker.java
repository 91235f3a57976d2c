// Stand-in for Google Maps: a map marker (position, draggable and visible flags). State only.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private boolean draggable;
    private boolean visible = true;

    /** Created by the map; {@code owner} is the map's marker list, which {@link #remove()} leaves. */
    public Marker(LatLng position, List<Marker> owner) {
        this.position = position;
        this.owner = owner;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        if (owner != null) {
            owner.remove(this);
        }
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }
}
