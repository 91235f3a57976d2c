// Stand-in for Google Maps: wrapper handing a map-ready callback to the map view delegate.
package e1;

import maps.MapCallback;

public class g {
    public final MapCallback a;

    public g(MapCallback callback) {
        this.a = callback;
    }

    public MapCallback getCallback() {
        return a;
    }
}
