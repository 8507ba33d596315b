// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Play services Maps, not
// served here). A fragment whose view shows its GoogleMap as text; getMapAsync hands the map to
// the callback on the main thread, shortly after the call, as the real one does.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        int pad = (int) (16 * text.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        map.showIn(text);
        return text;
    }

    @Override
    public void onDestroyView() {
        map.showIn(null);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
