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
import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    public final e1.i_2 T = new e1.i_2();
    private e1.b_2 map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (map == null) {
            map = new e1.b_2();
            T.a = new e1.h_2(map);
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
        if (map == null || T.h.isEmpty()) {
            return;
        }
        final e1.b_2 readyMap = map;
        List<maps.MapCallback> queued = new ArrayList<>(T.h);
        T.h.clear();
        Handler handler = new Handler(Looper.getMainLooper());
        for (final maps.MapCallback cb : queued) {
            handler.post(() -> cb.e(readyMap));
        }
    }

    /** The map, or null before the fragment's view exists. */
    public e1.b_2 getMap() {
        return map;
    }
}
