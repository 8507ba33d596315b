// Stand-in for com.google.android.gms.maps.GoogleMap (Google Play services Maps, not served
// here; on a phone the map comes from Play services). No tiles: the map is shown as text, its
// camera centre and zoom, then one line per marker with its title and position.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private TextView view;

    GoogleMap() {
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        render();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        render();
    }

    void showIn(TextView textView) {
        view = textView;
        render();
    }

    private void render() {
        if (view == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Map: ").append(target.latitude).append(", ").append(target.longitude)
                .append(", zoom ").append(zoom);
        for (MarkerOptions m : markers) {
            LatLng p = m.getPosition();
            sb.append("\nMarker: ").append(m.getTitle() == null ? "" : m.getTitle());
            if (p != null) {
                sb.append(" (").append(p.latitude).append(", ").append(p.longitude).append(")");
            }
        }
        view.setText(sb);
    }
}
