// Stand-in for Google Maps: wrapper holding a marker drag listener for registration on the map.
package com.google.android.gms.maps.internal;

import com.google.android.gms.maps.GoogleMap;

public class MarkerDragListenerHolder {
    public final GoogleMap.OnMarkerDragListener listener;

    public MarkerDragListenerHolder(GoogleMap.OnMarkerDragListener listener) {
        this.listener = listener;
    }
}
