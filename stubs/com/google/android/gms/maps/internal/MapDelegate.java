// Stand-in for Google Maps: the map's internal delegate (map type and marker drag listener). State only.
package com.google.android.gms.maps.internal;

import android.os.RemoteException;

public class MapDelegate {
    private int mapType = 1;
    private MarkerDragListenerHolder dragListener;

    public void setMapType(int mapType) throws RemoteException {
        this.mapType = mapType;
    }

    public void setOnMarkerDragListener(MarkerDragListenerHolder dragListener) throws RemoteException {
        this.dragListener = dragListener;
    }

    public int getMapType() {
        return mapType;
    }

    public MarkerDragListenerHolder getDragListener() {
        return dragListener;
    }
}
