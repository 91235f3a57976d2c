// Stand-in for Google Maps: the map fragment's delegate type (marker interface only).
package com.google.android.gms.dynamic;

public interface LifecycleDelegate {
}
