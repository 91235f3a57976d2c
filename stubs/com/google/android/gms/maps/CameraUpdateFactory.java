// Stand-in for Google Maps: the camera update factory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** An update that moves the camera target to {@code target}. */
    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(target);
    }
}
