// Stand-in for Google Maps: the map view delegate that hands the map to map-ready callbacks.
package com.google.android.gms.maps.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import com.google.android.gms.maps.GoogleMap;
import maps.MapCallback;

public class MapViewDelegate {
    private final GoogleMap map;

    public MapViewDelegate(GoogleMap map) {
        this.map = map;
    }

    /** Delivers the map to the held callback asynchronously on the main looper. */
    public void getMapAsync(MapReadyCallbackHolder holder) throws RemoteException {
        final MapCallback callback = holder.callback;
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
