/*
 * Shows a single church on a map. Once the map is ready it asks for location permission and turns
 * on the my-location layer, with its button hidden, when the check passes. It then adds one marker
 * for the church and animates the camera to it. The menu item recentres the camera, the home item
 * closes the screen, and selecting the marker fills the bottom-sheet texts from the church.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class ChurchMapActivity extends AbstractMapActivity {

    private static final String TAG = ChurchMapActivity.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Animates to the church's coordinates at zoom level 18.
     */
    private void moveCameraToChurch() {
        // Nothing to move before onMapReady, which moves the camera itself.
        if (getMap() == null) return;
        CameraPosition position = new CameraPosition.Builder()
                .target(getChurch().getLatLng())
                .zoom(18.0F)
                .build();
        getMap().animateCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    /**
     * initActivity is called in place of super.onCreate, which is why this lint check is
     * suppressed.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, true);
        setContentView(R.layout.activity_church_map);
        setUpIndicator();
        setTitle(R.string.activity_church_map);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_church_map, menu);
        return true;
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        super.onMapReady(googleMap);

        //Force System to check permission
        checkLocationPermission(new Runnable() {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                // The runnable runs only after the permission check passes, which is why this lint
                // check is suppressed.
                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
        });
        // Without a church, no marker is placed, although the permission request has already been
        // made.
        if (church == null) return;
        setupBottomSheet(false);
        MarkerOptions markerOptions = new MarkerOptions()
                .title(church.getName())
                .position(church.getLatLng())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker));
        googleMap.addMarker(markerOptions);
        moveCameraToChurch();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_show_church) {
            moveCameraToChurch();
        } else if (itemId == android.R.id.home) {
            this.finish();
        } else {
            // Other items go to the superclass; handled items return true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onMarkerSelected(Marker marker, TextView titleView, TextView subtitleView) {
        titleView.setText(getChurch().getName());
        String fullAddress = getChurch().getFullAddress();
        // Without an address, the subtitle is hidden, and nothing here makes it visible again.
        if (fullAddress != null) {
            subtitleView.setText(fullAddress);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onInfoBubbleClicked(Marker marker) {

    }

}
