/*
 * Queues a job for this JobIntentService under the fixed job id 571, putting the given force-clean
 * boolean into the intent under KEY_FORCE_CLEAN.
 */
package com.vallenor.library.geofences;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

public class GeofenceRegistrationService extends JobIntentService
{
    private static final boolean DEBUG = false;

    /**
     * Public so that senders and the job's handler share the same extra name.
     */
    public static final String KEY_FORCE_CLEAN = "FORCE_CLEAN";
    /**
     * JobIntentService requires one stable job id per service class; this differs from the 573
     * used by the transitions service.
     */
    private static final int JOB_ID = 571;
    private static final String TAG = GeofenceRegistrationService.class.getSimpleName();

    public static void enqueueWork(Context context, boolean forceClean)
    {
        Intent intent = new Intent(context, GeofenceRegistrationService.class);
        intent.putExtra(KEY_FORCE_CLEAN, forceClean);
        enqueueWork(context, GeofenceRegistrationService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
    }
}
