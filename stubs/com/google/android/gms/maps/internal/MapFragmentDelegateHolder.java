// Stand-in for Google Maps: the fragment's delegate holder (delegate once the map exists,
// plus map-ready callbacks queued before that).
package com.google.android.gms.maps.internal;

import com.google.android.gms.dynamic.LifecycleDelegate;
import java.util.ArrayList;
import java.util.List;
import maps.MapCallback;

public class MapFragmentDelegateHolder {
    /** Null until the map exists. */
    public LifecycleDelegate delegate;
    /** Callbacks queued before the map exists. */
    public final List<MapCallback> pendingCallbacks = new ArrayList<>();
}
