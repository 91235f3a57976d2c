// Stand-in for Google Maps: a camera update (holds the new camera target). State only.
package y0;

import com.google.android.gms.maps.model.LatLng;

public class a_2 {
    public final LatLng a;

    public a_2(LatLng target) {
        this.a = target;
    }

    public LatLng getTarget() {
        return a;
    }
}
