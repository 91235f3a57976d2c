// Stand-in for Google Maps: the map view delegate that hands the map to map-ready callbacks.
package f1;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class MapViewDelegate {
    private final e1.b_2 map;

    public MapViewDelegate(e1.b_2 map) {
        this.map = map;
    }

    /** Delivers the map to the wrapped callback asynchronously on the main looper. */
    public void q(e1.g callback) throws RemoteException {
        final maps.MapCallback cb = callback.a;
        new Handler(Looper.getMainLooper()).post(() -> cb.e(map));
    }

    public e1.b_2 getMap() {
        return map;
    }
}
