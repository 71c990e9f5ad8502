/*
 * Base activity for a map screen with a bottom-sheet bubble for tapped markers and a menu action
 * that moves the camera to the device's last known location. Every content-setting override and
 * initActivity call setUpMapFragment, which asks the fragment under R.id.map for its map once, and
 * onMapReady stores the result. setupBottomSheet installs listeners on that stored map, so it must
 * be called only after onMapReady. Marker taps record currentMarker, expand the sheet and pass the
 * marker and the sheet's title and description views to the subclass, while any move of the sheet
 * to the hidden state clears currentMarker again.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenor.library.fragment.AbstractFragment;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public abstract class AbstractMapActivity<A extends LibApplication> extends LibAbstractActivity<A> implements OnMapReadyCallback {
    private final static String TAG = AbstractMapActivity.class.getSimpleName();
    private final static boolean DEBUG = false;
    private GoogleMap mMap;
    private ViewGroup bubble;
    private BottomSheetBehavior bottomSheetBehavior;
    private TextView titleView;
    private TextView descriptionView;
    /**
     * Set only once a fragment has been found and asked for its map, so later content calls don't
     * request it twice; if no fragment is found it stays false and the next call tries again.
     */
    private boolean mIsMapRequested = false;
    /**
     * Marker whose details the sheet shows; reset to null by the close button and whenever the
     * sheet reaches STATE_HIDDEN.
     */
    private Marker currentMarker;

    /**
     * Runs after each content-setting path and after initActivity, so the lookup happens whenever
     * a layout holding the map fragment may just have been attached.
     */
    private void setUpMapFragment() {
        if (!mIsMapRequested) {
            SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
            if (mapFragment != null) {
                mIsMapRequested = true;
                mapFragment.getMapAsync(this);
            }

        }
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        setUpMapFragment();
    }

    @Override
    protected void initActivity(Bundle savedInstanceState, boolean aboutToRecreate) {
        super.initActivity(savedInstanceState, aboutToRecreate);
        setUpMapFragment();
    }

    /**
     * Delivered asynchronously after getMapAsync; until this runs, getMap returns null and
     * setupBottomSheet would fail on mMap.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
    }

    @Override
    @SuppressLint("MissingPermission")
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        // The lookup runs inside the Runnable handed to checkLocationPermission, so it starts only
        // after that method invokes it; the item counts as handled whether or not a location is
        // found.
        if (itemId == R.id.menu_show_myself) {
            checkLocationPermission(new Runnable() {
                @Override
                public void run() {
                    FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(AbstractMapActivity.this);
                    fusedLocationClient.getLastLocation()
                            .addOnCompleteListener(new OnCompleteListener<Location>() {
                                @Override
                                public void onComplete(@NonNull Task<Location> task) {
                                    // getLastLocation can succeed with a null result when no fix
                                    // is available, which is treated like a failure and shows the
                                    // info toast.
                                    if (task.isSuccessful() && task.getResult() != null) {
                                        Location location = task.getResult();
                                        // The task completes asynchronously, so the activity may
                                        // already be finishing or destroyed by the time it does;
                                        // the camera is only moved while it is still live and the
                                        // map is ready (getMap() is null before onMapReady).
                                        if (AbstractFragment.isLiveActivity(AbstractMapActivity.this) && getMap() != null) {
                                            LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
                                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                                    .target(loc)
                                                    .build();
                                            getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                        }
                                    } else {
                                        infoToast(R.string.text_info_setting_my_location);
                                    }

                                }
                            });
                }
            }, R.string.dialog_permissions_location_no_permission);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setUpMapFragment();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setUpMapFragment();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setUpMapFragment();
    }

    /**
     * Called on each marker tap after currentMarker is set and the sheet is expanded; the subclass
     * fills the two views for that marker.
     */
    protected abstract void onMarkerSelected(Marker marker, TextView titleView, TextView descriptionView);

    protected GoogleMap getMap() {
        return mMap;
    }

    /**
     * Needs mMap to be set, because the marker and map click listeners are attached to it. The
     * sheet starts hidden, is hideable, and peeks at 200 pixels. With onInfoBubbleClickedEnabled
     * false the title gets no click listener and is made non-clickable.
     */
    protected void setupBottomSheet(boolean onInfoBubbleClickedEnabled) {
        bubble = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bubble);
        bottomSheetBehavior.setPeekHeight(200);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // Dragging the sheet away, the close button and map taps all end in STATE_HIDDEN, so this
        // is the one place that ties a hidden sheet to a null currentMarker.
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    currentMarker = null;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        titleView = bubble.findViewById(R.id.title);
        descriptionView = bubble.findViewById(R.id.description);
        if (onInfoBubbleClickedEnabled) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes whichever marker was tapped last, or null once the sheet has been
                    // hidden.
                    onInfoBubbleClicked(currentMarker);
                }
            });
        } else {
            titleView.setClickable(false);
        }
        ImageButton closeButton = bubble.findViewById(R.id.button_bubbleclose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentMarker = null;
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                currentMarker = marker;
                // Show Bottom sheet
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                onMarkerSelected(marker, titleView, descriptionView);
                return true; // true = do not centre the camera on the marker
            }
        });
        // Tapping empty map only hides the sheet; currentMarker is cleared by the state callback
        // registered above.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // hide bottom sheet
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
    }

    /**
     * Receives currentMarker when the bubble title is tapped; only reached if setupBottomSheet was
     * called with true.
     */
    protected abstract void onInfoBubbleClicked(Marker marker);
 }
