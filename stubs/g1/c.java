// Stand-in for Google Maps: a map marker (position, draggable and visible flags). State only.
package g1;

import com.google.android.gms.maps.model.LatLng;
import java.util.List;

public class c {
    private final List<c> owner;
    private LatLng position;
    private boolean draggable;
    private boolean visible = true;

    /** Created by the map; {@code owner} is the map's marker list, which {@link #remove()} leaves. */
    public c(LatLng position, List<c> owner) {
        this.position = position;
        this.owner = owner;
    }

    public LatLng a() {
        return position;
    }

    public void c(LatLng position) {
        this.position = position;
    }

    public void b(boolean draggable) {
        this.draggable = draggable;
    }

    public void d(boolean visible) {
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
