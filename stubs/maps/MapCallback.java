// Stand-in for Google Maps: the "map is ready" callback interface implemented by the activity.
package maps;

import com.google.android.gms.maps.GoogleMap;

public interface MapCallback {
    void onMapReady(GoogleMap map);
}
