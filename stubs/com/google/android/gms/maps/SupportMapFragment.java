// Stand-in for Google Maps: the map fragment. Creates the state-only map once its view exists
// and hands it to map-ready callbacks on the main looper. No tiles, no rendering.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.internal.MapFragmentDelegate;
import com.google.android.gms.maps.internal.MapFragmentDelegateHolder;
import java.util.ArrayList;
import java.util.List;
import maps.MapCallback;

public class SupportMapFragment extends Fragment {
    public final MapFragmentDelegateHolder delegateHolder = new MapFragmentDelegateHolder();
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty FrameLayout stands in for the view; the real fragment shows a MapView that
        // draws tiles.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (map == null) {
            map = new GoogleMap();
            delegateHolder.delegate = new MapFragmentDelegate(map);
        }
        deliverQueued();
    }

    @Override
    public void onStart() {
        super.onStart();
        deliverQueued();
    }

    /** Posts each queued callback once, then empties the queue. */
    private void deliverQueued() {
        if (map == null || delegateHolder.pendingCallbacks.isEmpty()) {
            return;
        }
        final GoogleMap readyMap = map;
        List<MapCallback> queued = new ArrayList<>(delegateHolder.pendingCallbacks);
        delegateHolder.pendingCallbacks.clear();
        Handler handler = new Handler(Looper.getMainLooper());
        for (final MapCallback callback : queued) {
            handler.post(() -> callback.onMapReady(readyMap));
        }
    }
}
