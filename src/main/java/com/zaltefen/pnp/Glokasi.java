/*
 * Shows a map, locked to portrait, with one titled marker at fixed coordinates. onCreate loads the
 * layout and asks the map fragment for its map asynchronously, and onMapReady then places the
 * marker and centres the camera on it.
 */
package com.zaltefen.pnp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class Glokasi extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    private TextView tvback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lglokasi);

        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //hanya portrait

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // getMapAsync calls onMapReady on this activity once the map is ready; the map cannot be
        // used before that.
        mapFragment.getMapAsync(this);

        tvback = findViewById(R.id.tvglokasiback);
        tvback.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        LatLng lokasi = new LatLng(-7.0068177, 110.4398553);
        mMap.addMarker(new MarkerOptions().position(lokasi).title("Sample Parish"));
        // Position and zoom level 16 are applied in one move, so the camera jumps straight to the
        // marker.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lokasi, 16));
    }
}
