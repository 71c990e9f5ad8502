package com.vallenor.library.geofences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the geofence transition broadcasts from Location Services and hands them to the job
 * service.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The work is queued instead of done here, since onReceive runs on the main thread with a
        // short time limit.
        GeofenceTransitionsJobIntentService.enqueueWork(context, intent);
    }
}
