// Stand-in for Google Maps: the fragment's map delegate, exposing the map view delegate.
package com.google.android.gms.maps.internal;

import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.maps.GoogleMap;

public class MapFragmentDelegate implements LifecycleDelegate {
    public final MapViewDelegate mapViewDelegate;

    public MapFragmentDelegate(GoogleMap map) {
        this.mapViewDelegate = new MapViewDelegate(map);
    }
}
