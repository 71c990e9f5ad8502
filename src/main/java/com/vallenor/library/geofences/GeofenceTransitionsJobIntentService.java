/*
 * Handles geofence transition events from Location Services as queued background work and turns
 * qualifying ones into notifications. onHandleWork decodes the event, logs and returns on an
 * error, and passes enter and exit transitions, together with their triggering geofences, to the
 * processing step. Each geofence's request id is split into a church id and a notification id.
 * Only geofences of the home church are handled, loading that church from cache when the
 * application has no current church. A notification is posted through GeoFencesNotificationUtils
 * when the transition matches the notification's entry or exit setting.
 */
package com.vallenor.library.geofences;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.vallenor.library.Config;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

public class GeofenceTransitionsJobIntentService extends JobIntentService {

    private static final boolean DEBUG = false;

    private static final String TAG = GeofenceTransitionsJobIntentService.class.getSimpleName();

    /**
     * The job id must stay constant for this class across enqueues.
     */
    private static final int JOB_ID = 573;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, GeofenceTransitionsJobIntentService.class, JOB_ID, intent);
    }

    /**
     * Handles incoming intents.
     * @param intent sent by Location Services. This Intent is provided to Location
     *               Services (inside a PendingIntent) when addGeofences() is called.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // An error event carries no transition or geofences, so it is logged and processing stops.
        if (geofencingEvent.hasError()) {
            String errorMessage = GeofenceErrorMessages.getErrorString(this, geofencingEvent.getErrorCode());
            Log.e(TAG, errorMessage);
            return;
        }

        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        switch (geofenceTransition)
        {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                // Get the geofences that were triggered. A single event can trigger multiple geofences.
                List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
                processGeofenceTransitionDetails(geofenceTransition, triggeringGeofences);
                break;

            // Any other transition code is logged as invalid, except -1, which is passed over
            // silently.
            default:
            {
                // -1 means the event is not a geofence transition alert
                if (geofenceTransition != -1)
                {
                    // Log the error.
                    Log.e(TAG, getString(R.string.geofence_transition_invalid_type, geofenceTransition));
                }
            }
        }
    }

    /**
     * An event may list several geofences, and each one is handled independently.
     */
    private void processGeofenceTransitionDetails(int geofenceTransition, List<Geofence> triggeringGeofences) {
        LibApplication application = (LibApplication)getApplication();

        for (Geofence geofence : triggeringGeofences)
        {
            // This reverses getFullId: slot 0 is the church id and slot 1 is the geofence
            // notification id.
            String[] ids = GeoFenceNotification.getIdsFromFullId(geofence.getRequestId());

            // Geofences belonging to a church other than the home church are ignored.
            if (ids[0].equals(application.getHomeChurchId()))
            {
                Church church = application.getCurrentChurch();
                // With no current church, the home church is created, loaded from cache and set as
                // current, so later events in the same process reuse it.
                if (church == null) {
                    church = application.createChurch(ids[0]);
                    church = application.loadMainChurch(church, Config.LOAD_FROM_CACHE);
                    application.setCurrentChurch(church);
                }

                GeoFenceNotification geoFenceNotification = church.getGeoFenceNotification(ids[1]);
                if (geoFenceNotification != null)
                {
                    // A notification is posted only when the event's transition type is one that
                    // this notification is set to report.
                    if ((geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER && geoFenceNotification.isNotifyOnEntry())
                            || (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT && geoFenceNotification.isNotifyOnExit()))
                    {
                        application.getGeoFencesNotificationUtils().newGeoFenceNotification(church, geoFenceNotification);
                    }
                }
            }
        }
    }
}
