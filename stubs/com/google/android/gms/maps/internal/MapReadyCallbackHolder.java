// Stand-in for Google Maps: wrapper handing a map-ready callback to the map view delegate.
package com.google.android.gms.maps.internal;

import maps.MapCallback;

public class MapReadyCallbackHolder {
    public final MapCallback callback;

    public MapReadyCallbackHolder(MapCallback callback) {
        this.callback = callback;
    }
}
