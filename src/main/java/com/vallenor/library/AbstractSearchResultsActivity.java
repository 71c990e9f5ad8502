/*
 * Portrait-only results screen that shows a list with pull-to-refresh and first works out the
 * device location before marking a search ready. While searchReady is false, onStart checks the
 * location permission and tries the last known location; without one it checks the location
 * settings, possibly through a system dialog answered in onActivityResult, and then requests fresh
 * updates whose callback keeps the first non-null fix. A found location, or its absence outside
 * near-me mode, sets searchReady and shows the searching message; in near-me mode a missing
 * location shows a warning and finishes the activity. Location updates are removed in onPause and
 * in noLocation.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.view.EndlessRecyclerViewScrollListener;
import com.vallenor.library.view.NpaLinearLayoutManager;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;

import java.util.Iterator;

public class AbstractSearchResultsActivity extends LibAbstractActivity implements LibAbstractActivity.PortraitOnlyActivity {


    private static final String TAG = AbstractSearchResultsActivity.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Intent extra keys read in onCreate; a missing search text becomes an empty string, and
     * near-me mode is on only when the mode extra equals SEARCH_MODE_NEAR_ME.
     */
    public static String XTRA_SEARCH_TEXT = "com.vallenor.SearchActivity.extra.SEARCH_TEXT";
    public static String XTRA_SEARCH_MODE = "com.vallenor.SearchActivity.extra.SEARCH_MODE";
    public static String SEARCH_MODE_NEAR_ME = "SEARCH_MODE_NEAR_ME";
    /**
     * Decides whether a missing location ends the activity (true) or lets the search continue
     * without one (false).
     */
    protected boolean nearMeMode;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected View waitSpinnerProgressBar;
    protected TextView emptyView;
    protected RecyclerView recyclerView;
    /**
     * Stays null until a fix arrives; once set, later update callbacks return at once.
     */
    protected Location currentLocation = null;
    protected String searchText;
    /**
     * Keeps onStart from starting the location lookup again once a search has been marked ready.
     */
    protected boolean searchReady;
    /**
     * Request code that ties the settings-resolution dialog to its branch in onActivityResult.
     */
    private static final int REQUEST_CODE_LOCATION_SETTING = 7777;
    private LocationRequest locationRequest;
    private LinearLayoutManager mLayoutManager;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // only the first usable result is taken; later updates are ignored
            if (currentLocation != null) {
                return;
            }
            if (locationResult != null) {
                // Scans in list order and stops at the first non-null entry; an empty list leaves
                // currentLocation null.
                Iterator<Location> it = locationResult.getLocations().iterator();
                while (it.hasNext()) {
                    Location location = it.next();
                    if (location != null) {
                        currentLocation = location;
                        break;
                    }
                }
            }
            // With no usable fix, noLocation removes updates and, in near-me mode, finishes the
            // activity; searchReady is still set and the searching message shown after it returns.
            if (currentLocation == null) {
                noLocation(R.string.activity_search_results_location_other_exit, R.string.activity_search_results_location_other);
            }
            searchReady = true;
            showSearchingMessage();
        }

        // Only defers to the base class; availability changes don't alter the lookup.
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
        }

    };
 
    protected EndlessRecyclerViewScrollListener endlessScrollListener;
    /**
     * Set while a church is being opened so repeat taps don't start a second open; onStart clears
     * it when the activity comes back to the front.
     */
    protected boolean churchOpening;
    /**
     * Kept in a field so a later onCreate with it already set reuses the same pool; the first run
     * adopts the RecyclerView's own pool.
     */
    private RecyclerView.RecycledViewPool mRecycledViewPool;

    /**
     * Built once and cached, so the settings check and the update request use the same request:
     * high accuracy, a 10 s normal and 2 s fastest interval, and at most two updates before it
     * ends by itself.
     */
    private LocationRequest getLocationRequest() {
        if (locationRequest == null) {
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(10000); // ms
            locationRequest.setFastestInterval(2000); // ms
            locationRequest.setNumUpdates(2);
        }
        return locationRequest;
    }

    /**
     * If the location settings already fit the request, updates start right away. If they can be
     * resolved, a system dialog opens and its result arrives in onActivityResult under
     * REQUEST_CODE_LOCATION_SETTING. Any other failure, or a failure to launch the dialog, is
     * handled as no location.
     */
    private void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(getLocationRequest());

        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        result.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                locationSettingsResponse.getLocationSettingsStates();
                startLocationUpdates();
            }
        });
        result.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        startIntentSenderForResult(resolvable.getResolution().getIntentSender(), REQUEST_CODE_LOCATION_SETTING, null, 0, 0, 0, null);
                        return;
                    } catch (IntentSender.SendIntentException sendEx) {

                    }
                }
                noLocation(R.string.activity_search_results_location_other_exit, R.string.activity_search_results_location_other);
            }
        });
    }

    /**
     * Removes updates first so no later callback arrives after giving up. In near-me mode it shows
     * the first message and finishes; otherwise it shows the second and marks the search ready
     * without a location.
     */
    private void noLocation(int permanentMessageId, int nonPermanentMessageId) {
        stopLocationUpdates();
        if (nearMeMode) {
            warningToast(permanentMessageId);
            finish();
        } else {
            warningToast(nonPermanentMessageId);
            searchReady = true;
            showSearchingMessage();
        }
    }

    @SuppressLint("MissingPermission")
    private void setupLocationAndSearch() {
        // falls back to checkLocationSettings if there is no current location
        fusedLocationClient.getLastLocation()
                .addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        // getResult throws if the task failed, so a failed lookup counts as no
                        // location.
                        Location location = task.isSuccessful() ? task.getResult() : null;
                        // A fix from the last-location cache is used directly; otherwise a
                        // snackbar asks the user to wait while the settings check leads to fresh
                        // updates.
                        if (location != null) {
                            currentLocation = location;
                            searchReady = true;
                            showSearchingMessage();
                        } else {
                            Snackbar.make(getRootLayout(),
                                    R.string.activity_search_results_snack_message_waiting_for_location,
                                    Snackbar.LENGTH_LONG).show();
                            checkLocationSettings();
                        }
                    }
                });

    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // With a null looper the callbacks run on the calling thread's looper; both callers here
        // run on the main thread.
        fusedLocationClient.requestLocationUpdates(getLocationRequest(), locationCallback, /* looper*/ null);
    }

    /**
     * If the activity pauses before a search is ready, the next onStart starts the lookup again
     * because searchReady is still false.
     */
    private void stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    @Override
    public int getMenuBackColor() {
        return getResources().getColor(R.color.tabBarBackgroundColor);
    }

    @Override
    public int getMenuItemColor() {
        int backColor = getResources().getColor(R.color.tabBarBackgroundColor);
        // White items on a dark bar, black otherwise, judged by ColorUtil.isDarkColor on the same
        // bar colour.
        return ColorUtil.isDarkColor(backColor) ? Color.WHITE : Color.BLACK;
    }

    @Override
    public ColorFilter getMenuItemColorFilter(int menuItemColor) {
        // SRC_ATOP keeps each icon's alpha and paints its visible pixels in menuItemColor.
        return new PorterDuffColorFilter(menuItemColor, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }

    //----------------------------------------------------------------
    /**
     * This method can be used but not must be used to goChurchFromSearch to/from a AbstractSearchResultsActivity.
     * Using this method assures the display of the progressbar how longer the parse of the Church is running.
     */
    public void goChurchFromSearch(String church) {
        // Repeat calls do nothing until onStart clears the flag; onStart also hides the spinner
        // shown here.
        if (!churchOpening) {
            churchOpening = true;
            waitSpinnerProgressBar.setVisibility(View.VISIBLE);
            //pass the call to the static LibAbstractActivity Method
            LibAbstractActivity.goChurchFromSearch(this, church);
        }
    }

    //----------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_CODE_LOCATION_SETTING: {
                LocationSettingsStates.fromIntent(intent);
                // RESULT_OK starts fresh updates with the now-fitting settings. RESULT_CANCELED
                // means the user declined the change and is handled like noLocation with the
                // settings-off messages; only these two result codes lead to any action.
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        startLocationUpdates();
                        break;
                    }
                    case Activity.RESULT_CANCELED: {
                        if (!nearMeMode) {
                            warningToast(R.string.ctivity_search_results_location_settings_off);
                            searchReady = true;
                            showSearchingMessage();
                        } else {
                            warningToast(R.string.ctivity_search_results_location_settings_off_exit);
                            finish();
                        }
                        break;
                    }
                }
                break;
            }
        }
    }
    // --------------------------- Lifecycle ----------------------------------

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, and the views fetched here
        // are used without null checks in onStart and the helpers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);

        setUpIndicator();

        searchText = getIntent().getStringExtra(XTRA_SEARCH_TEXT);
        if (searchText==null) {
            searchText="";
        }
        // Near-me mode is on only for an exact match of the extra; a missing extra leaves it
        // false.
        nearMeMode = SEARCH_MODE_NEAR_ME.equals(getIntent().getStringExtra(XTRA_SEARCH_MODE));

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        recyclerView = findViewById(R.id.itemsRecyclerView);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = createLayoutManager();
        // createLayoutManager can be overridden; a null result leaves the RecyclerView without a
        // manager set here.
        if (mLayoutManager!=null) {
            recyclerView.setLayoutManager(mLayoutManager);
        }
        if (mRecycledViewPool!=null) {
            recyclerView.setRecycledViewPool(mRecycledViewPool);
        } else {
            mRecycledViewPool = recyclerView.getRecycledViewPool();
        }

        emptyView = findViewById(R.id.empty);
        waitSpinnerProgressBar = findViewById(R.id.waitSpinnerProgressBar);

        setTitle(R.string.activity_search_results_title);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(AbstractSearchResultsActivity.this);

        waitSpinnerProgressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        // Runs after mLayoutManager is assigned because the endless scroll listener is built
        // around it.
        setupRefreshAndScroll();
        // church is inherited state; when present, its theme colour tints the refresh spinner and
        // the theme helper styles the progress bar.
        if (church != null && swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(church.getThemeColor());
            getThemeHelper().setProgressBarTheme((ProgressBar) waitSpinnerProgressBar.findViewById(R.id.waitSpinnerProgress));
        }
    }

    protected LinearLayoutManager createLayoutManager() {
        // Reuses the current manager only when its class is exactly NpaLinearLayoutManager, not a
        // subclass; otherwise it returns a new vertical one.
        if (mLayoutManager!=null && NpaLinearLayoutManager.class.equals(mLayoutManager.getClass())) {
            return mLayoutManager;
        } else {
            LinearLayoutManager layoutManager = new NpaLinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            return layoutManager;
        }
    }

    protected void showSearchingMessage() {
        emptyView.setText(R.string.activity_search_results_message_searching_churches);
        emptyView.setVisibility(View.VISIBLE);
        // Invalidating the options menu makes it be rebuilt now that the search state has changed.
        supportInvalidateOptionsMenu();
    }

    protected void refreshChurchList() {
        supportInvalidateOptionsMenu();
        // Freezes layout of the list and shows the refresh spinner while a reload is in progress.
        recyclerView.suppressLayout(true);
        swipeRefreshLayout.setRefreshing(true);
    }

    protected void setupRefreshAndScroll() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh only stops the indicator straight away; it starts no reload.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // The endless scroll listener is added only when the concrete activity implements
        // AbstractArea.SupportsLoadMore.
        if (this instanceof AbstractArea.SupportsLoadMore) {
            endlessScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // we need to remember our scroll position
                    LinearLayoutManager mgr = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Scrolls back to the first fully visible row so the position holds while
                    // layout is frozen for the reload.
                    int firstItem = mgr.findFirstCompletelyVisibleItemPosition();

                    recyclerView.getLayoutManager().scrollToPosition(firstItem);
                    refreshChurchList();
                }
            };
            recyclerView.addOnScrollListener(endlessScrollListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back to the front clears the church-opening guard and hides its spinner.
        churchOpening = false;
        waitSpinnerProgressBar.setVisibility(View.GONE);
        // The lookup runs only while no search is ready, so a start after a result, or after a
        // tolerated failure, skips it.
        if (!searchReady) {
            swipeRefreshLayout.setRefreshing(true);
            // Without permission the request comes first: granting it leads to the lookup,
            // refusing it to noLocation with the no-permission messages.
            if (!hasLocationPermission()) {
                checkLocationPermission(new Runnable() {
                    @Override
                    public void run() {
                        setupLocationAndSearch();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        noLocation(R.string.activity_search_results_location_no_permissions_exit, R.string.activity_search_results_location_no_permissions);
                    }
                });
            } else {
                setupLocationAndSearch();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Fresh updates stop on every pause, so the fix must come from the cache or a new request
        // after the activity resumes.
        stopLocationUpdates();
    }

}
