// Stand-in for Google Maps: the camera update factory.
package y0;

import com.google.android.gms.maps.model.LatLng;

public final class b_2 {
    private b_2() {
    }

    /** An update that moves the camera target to {@code target}. */
    public static a_2 c(LatLng target) {
        return new a_2(target);
    }
}
