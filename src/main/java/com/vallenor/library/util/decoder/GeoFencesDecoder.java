/*
 * Reads the JSON document cached for a URL through the loader, turns its "geofences" and
 * "notifications" arrays into geofence locations and notifications, and adds them to the given
 * church. Nothing is added unless both arrays are present. Notifications that the application's
 * notification utilities already mark as received are left out. Any exception stops the run and is
 * only printed, so entries added before the failure stay on the church.
 */
package com.vallenor.library.util.decoder;

import com.vallenor.library.LibApplication;
import com.vallenor.library.geofences.GeoFenceLocation;
import com.vallenor.library.geofences.GeoFenceNotification;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.IOUtils;

import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeoFencesDecoder implements Runnable {
    private final static boolean DEBUG = false;

    private final String TAG = ChurchDecoder.class.getSimpleName();

    private final LibApplication mContext;
    private final IOUtils loader;
    private final ExecutorService executor;
    private final Church church;
    private final String url;


    public GeoFencesDecoder(IOUtils loader, ExecutorService executor, Church church, String url) {
        mContext = LibApplication.getInstance();
        this.loader = loader;
        this.executor = executor;
        this.church = church;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            String json = loader.getCachedString(url, true);
            if (json != null) {
                JSONObject response = new JSONObject(json);
                JSONArray jsonGeoFences = response.optJSONArray("geofences");
                JSONArray jsonNotifications = response.optJSONArray("notifications");
                // optJSONArray gives null when a key is missing or holds something other than an
                // array, so a response missing either array adds nothing at all.
                if (jsonGeoFences != null && jsonNotifications != null) {
                    // decode geofences
                    for (int i = 0; i < jsonGeoFences.length(); i++) {
                        // getJSONObject throws when an element is not an object; the catch below
                        // then ends the whole run, and locations already added remain.
                        JSONObject jsonObject = jsonGeoFences.getJSONObject(i);
                        GeoFenceLocation geoFenceLocation = GeoFenceLocation.initFromJSON(church, jsonObject);
                        // A null result from initFromJSON means the entry was not turned into a
                        // location, and it is skipped.
                        if (geoFenceLocation != null) {
                            church.addGeoFenceLocation(geoFenceLocation);
                        }
                    }
                    // decode notifications
                    for (int i = 0; i < jsonNotifications.length(); i++) {
                        JSONObject jsonObject = jsonNotifications.getJSONObject(i);
                        GeoFenceNotification geoFenceNotification = GeoFenceNotification.initFromJSON(church, jsonObject);
                        if (geoFenceNotification != null) {
                            // Skip notifications that were already received
                            if (!mContext.getGeoFencesNotificationUtils().isGeofenceNotificationReceived(geoFenceNotification)) {
                                church.addGeoFenceNotification(geoFenceNotification);
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Failures are only printed; the caller gets no signal and the church keeps whatever
            // was added so far.
            e.printStackTrace();
        }
    }

}
