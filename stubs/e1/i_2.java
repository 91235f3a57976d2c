// Stand-in for Google Maps: the fragment's delegate holder (delegate once the map exists,
// plus map-ready callbacks queued before that).
package e1;

import java.util.ArrayList;
import java.util.List;

public class i_2 {
    /** Null until the map exists. */
    public x0.c a;
    /** Callbacks queued before the map exists. */
    public final List<maps.MapCallback> h = new ArrayList<>();
}
