// Stand-in for Google Maps: the "map is ready" callback interface implemented by the activity.
package maps;

public interface MapCallback {
    void e(e1.b_2 map);
}
