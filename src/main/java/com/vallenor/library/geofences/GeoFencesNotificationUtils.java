/*
 * Registers a church's geofence notifications with the Play services geofencing client and turns
 * triggered geofences into system notifications and in-app dialogs. addGeofences builds a request
 * on a worker thread from the church's notifications not yet recorded as received. It then
 * registers that request behind a location-permission check, using one shared broadcast
 * PendingIntent. When a transition arrives, newGeoFenceNotification records one-shot notifications
 * in the Room table, loads bitmaps off the main thread, and posts a notification whose tap intent
 * carries the church and notification ids; processGeoFenceNotification reads those ids back to
 * show a dialog. removeGeofences unregisters through the cached PendingIntent and cancels the
 * notification ids tracked in mActiveNotifications.
 */
package com.vallenor.library.geofences;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.StringUtils;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class GeoFencesNotificationUtils {
    private static final boolean DEBUG = false;

    private static final String TAG = GeoFencesNotificationUtils.class.getSimpleName();
    /**
     * The channel is created from API 26 on; below that, the id is still passed to
     * NotificationCompat.Builder, which does not use it on those versions.
     */
    private static final String CHANNEL_ID = "com.vallenor.GEOFENCES_CHANNEL";
    private static final String GROUP_Name = "geoFences";
    private static final String GROUP_ID = "com.vallenor.GEOFENCES_GROUP";
    /**
     * The group summary always posts under this fixed id, so each summary replaces the previous
     * one. Per-geofence ids start at 1 and only increase, so they stay distinct from it.
     */
    private static final int SUMMARY_ID = 0;

    /**
     * newGeoFenceNotification writes these two extra keys into the tap intent, and
     * processGeoFenceNotification reads them back, so both sides must keep the same strings.
     */
    private static final String XTRA_GEOFENCE_CHURCH_ID = "com.vallenor.GEOFENCE_CHURCH_ID";
    private static final String XTRA_GEOFENCE_NOTIFICATION_ID = "com.vallenor.GEOFENCE_NOTIFICATION_ID";

    /**
     * This is the id for the next posted notification. It is also the PendingIntent request code,
     * so each notification gets its own content intent instead of FLAG_UPDATE_CURRENT overwriting
     * an earlier one's extras. It is post-incremented on each post.
     */
    private int notificationId = 1;

    private final LibApplication mApplication;

    private final GeofencingClient mGeofencingClient;

    /**
     * Holds the ids of notifications posted by this instance, so removeGeofences can cancel them
     * all at once.
     */
    private Set<Integer> mActiveNotifications = new HashSet<>();

    /**
     * getGeofenceServicePendingIntent creates this lazily. While it is non-null, removeGeofences
     * uses it to unregister every geofence that was added through it.
     */
    private PendingIntent mGeofencePendingIntent = null;

    /**
     * Holds the dialog last shown by showGeoNotificationDialog, which dismisses it before showing
     * a new one so at most one is open.
     */
    private AlertDialog openDialog = null;

    public GeoFencesNotificationUtils (LibApplication application) {
        mApplication = application;
        mGeofencingClient = LocationServices.getGeofencingClient(application);

        // Notification channels and channel groups only exist from API 26, so creating them
        // earlier is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            initChannels(application);
        }
    }

    /**
     * Create a Geofence object for the ChurchLink Geofence.
     */
    private Geofence buildGeofence(GeoFenceNotification geoFenceNotification)
    {
        GeoFenceLocation geoFenceLocation = geoFenceNotification.getGeoFenceLocation();
        // A notification without a location produces no geofence; getGeofencingRequest skips null
        // results.
        if (geoFenceLocation == null) return null;

        // The transition mask is a bitwise OR of the two flags: entry only gives ENTER, exit only
        // gives EXIT, both give ENTER|EXIT, and neither gives 0.
        int transitionTypes = (geoFenceNotification.isNotifyOnEntry() ? Geofence.GEOFENCE_TRANSITION_ENTER : 0) |
                (geoFenceNotification.isNotifyOnExit() ? Geofence.GEOFENCE_TRANSITION_EXIT : 0);

        return new Geofence.Builder()
                // Set the request ID of the geofence. This is a string to identify this
                // geofence.
                .setRequestId(geoFenceNotification.getFullId())

                // Set the circular region of this geofence.
                .setCircularRegion(
                        geoFenceLocation.getLatitude(),
                        geoFenceLocation.getLongitude(),
                        geoFenceLocation.getRadius()
                )

                // Set the expiration duration of the geofence. This geofence gets automatically
                // removed after this period of time.
                .setExpirationDuration(Geofence.NEVER_EXPIRE)

                // Set the transition types of interest. Alerts are only generated for these
                // transitions.
                .setTransitionTypes(transitionTypes)

                // Create the geofence.
                .build();
    }

    /**
     * Logs a readable message when an add or remove task fails; a successful task is not logged.
     */
    private class CompleteListener implements OnCompleteListener<Void> {

        private final boolean adding;

        public CompleteListener (boolean adding) {
            this.adding = adding;
        }

        @Override
        public void onComplete(@NonNull Task<Void> task) {
            if (!task.isSuccessful()) {
                // Get the status code for the error and log it using a user-friendly message.
                String errorMessage = GeofenceErrorMessages.getErrorString(mApplication, task.getException());
                Log.w(TAG, errorMessage);
            }
        }
    }

    /**
     * Gets a PendingIntent to send with the request to add or remove Geofences. Location Services
     * issues the Intent inside this PendingIntent whenever a geofence transition occurs for the
     * current list of geofences.
     *
     * @return A PendingIntent for the broadcast receiver that handles geofence transitions.
     */
    private PendingIntent getGeofenceServicePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }
        // The intent is an explicit broadcast to GeofenceBroadcastReceiver. With request code 0
        // and FLAG_UPDATE_CURRENT, the system resolves the same PendingIntent identity each time,
        // which is what lets removeGeofences(PendingIntent) drop all registrations made through
        // it.
        Intent intent = new Intent(mApplication, GeofenceBroadcastReceiver.class);
        mGeofencePendingIntent = PendingIntent.getBroadcast(mApplication, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return mGeofencePendingIntent;
    }

    /**
     * Builds and returns a GeofencingRequest. Specifies the list of geofences to be monitored.
     * Also specifies how the geofence notifications are initially triggered.
     */
    private GeofencingRequest getGeofencingRequest(@NonNull Church church) {
        // A church with no geofence notifications yields null, and no registration happens.
        if (church.getGeoFenceNotifications().size() > 0)
        {
            GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
            // The INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger a
            // GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if the device
            // is already inside that geofence.
            builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

            // This flag stays false when every notification was skipped, and the method then
            // returns null instead of building a request with no geofences, which the builder does
            // not accept.
            boolean hasGeofences = false;

            for (GeoFenceNotification geoFenceNotification : church.getGeoFenceNotifications())
            {
                // This runs a Room query per notification, which is why addGeofences calls
                // getGeofencingRequest from a background thread.
                if (!isGeofenceNotificationReceived(geoFenceNotification))
                {
                    Geofence geofence = buildGeofence(geoFenceNotification);

                    if (geofence != null)
                    {
                        builder.addGeofence(geofence);
                        hasGeofences = true;
                    }
                }
                else
                {
                    Log.i(TAG, "getGeofencingRequest() Geofence notification "+geoFenceNotification.getId()+" already triggered!");
                }
            }

            if (hasGeofences)
            {
                return builder.build();
            }
        }

        // Returns null when the church has no notifications, when all of them are already
        // received, or when none has a location.
        return null;
    }

    /**
     * The constructor only calls this under its API 26 check.
     */
    @TargetApi (Build.VERSION_CODES.O)
    private void initChannels(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel channel =
                new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.geofences_notification_channel_title),
                        NotificationManager.IMPORTANCE_DEFAULT);

        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);

        NotificationChannelGroup channelGroup =
                new NotificationChannelGroup(GROUP_ID, GROUP_Name);

        notificationManager.createNotificationChannelGroup(channelGroup);
    }

    /**
     * Builds the group summary notification and posts it under SUMMARY_ID; newGeoFenceNotification
     * calls it on API 24 and above each time it posts.
     */
    private void issueNoficationSummary (Context context, Church church) {
        NotificationCompat.Builder summaryNotification =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        //set content text to support devices running API level &lt; 24
                        .setContentTitle(church.getName())
                        .setContentText("Two new messages")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        //build summary info into InboxStyle template
                        .setStyle(new NotificationCompat.InboxStyle()
                                .addLine("Robin Vale  Check this out")
                                .addLine("Casey Moor    Launch Party")
                                .setBigContentTitle("2 new messages")
                                .setSummaryText("janedoe@example.com")
                        )
                        //specify which group this notification belongs to
                        .setGroup(GROUP_ID)
                        //set this notification as the summary for the group
                        .setGroupSummary(true)
                        .setAutoCancel(true)
                        ;

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mApplication);

        notificationManagerCompat.notify(SUMMARY_ID, summaryNotification.build());
    }


    /**
     * A one-shot (non-repeat) notification is stored in the received table, and its geofence is
     * unregistered by request id. After that, getGeofencingRequest skips it and it cannot fire
     * again. Repeat notifications are left untouched. This method writes to the database, so
     * callers run it off the main thread.
     */
    private void markGeoFenceNotificationReceived(GeoFenceNotification geoFenceNotification) {
        if (!geoFenceNotification.isRepeat()) {
            ReceivedGeofenceNotification receivedGeofenceNotification =
                    new ReceivedGeofenceNotification(geoFenceNotification.getId(),
                            geoFenceNotification.getChurch().getId());

            // The table's composite key plus the REPLACE strategy means recording the same
            // notification twice keeps a single row.
            mApplication.getDatabase().receivedGeofenceNotificationDao()
                    .insertAll(receivedGeofenceNotification);

            // Once it's not repeat, delete the listener for that geofence notification.
            // Remove geofences.
            mGeofencingClient.removeGeofences(Collections.singletonList(geoFenceNotification.getFullId()));
        }
    }

    /**
     * Blocks until Glide finishes loading, so this must not run on the main thread. A failed load
     * surfaces from get() as an ExecutionException.
     */
    private Bitmap retrieveGeoFenceNotificationBitmap(GeoFenceNotification geoFenceNotification) throws InterruptedException, ExecutionException {
        FutureTarget<Bitmap> bitmapFutureTarget = Glide.with(mApplication)
                .asBitmap()
                .load(geoFenceNotification.getImageUrl())
                .submit();

        return bitmapFutureTarget.get();

    }

    /**
     * Loads the church logo and the notification image in the background, then builds and shows a
     * Material dialog on the main thread.
     */
    private void showGeoNotificationDialog(LibAbstractActivity activity, GeoFenceNotification geoFenceNotification) {
        new AsyncTask<Void, Void, Bitmap[]>() {
            @Override
            protected Bitmap[] doInBackground(Void... params) {
                // Both bitmaps are loaded only when an image URL is set. Without one, the result
                // is null, so the dialog uses the launcher icon and hides the image view.
                if (StringUtils.isNotBlank(geoFenceNotification.getImageUrl()))
                {
                    try {
                        return new Bitmap[]{
                                mApplication.loadChurchLogoBitmap(activity.getChurch().getId()),
                                retrieveGeoFenceNotificationBitmap(geoFenceNotification)};
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any load failure also returns null, which leads to the same fallbacks as
                        // having no image.
                        return null;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap[] bitmaps) {
                Church church = activity.getChurch();

                MaterialAlertDialogBuilder builder;
                builder = new MaterialAlertDialogBuilder(activity)
                        .setTitle(geoFenceNotification.getTitle());

                View view = LayoutInflater.from(activity)
                        .inflate(R.layout.dialog_geo_notification, null);

                TextView descriptionTextView = view.findViewById(R.id.description);
                descriptionTextView.setText(geoFenceNotification.getBody());

                final String linkUrl = geoFenceNotification.getLinkUrl();
                // URLUtil.isValidUrl rejects null and empty strings, so the link button appears
                // only for a well-formed URL.
                if (URLUtil.isValidUrl(linkUrl))
                {
                    // A blank button title falls back to the fixed label "Visit Link".
                    String buttonTitle = (StringUtils.isNotBlank(geoFenceNotification.getButtonTitle()))
                            ? geoFenceNotification.getButtonTitle()
                            : "Visit Link";

                    builder.setNeutralButton(buttonTitle, (dialog, which) -> {
                        Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                        activity.startActivity(linkIntent);
                    });

                }

                // Slot 0 holds the church logo, which becomes the dialog icon when it loaded.
                if (bitmaps != null && bitmaps[0] != null)
                {
                    builder.setIcon(new BitmapDrawable(activity.getResources(), bitmaps[0]));
                }
                else
                {
                    builder.setIcon(R.mipmap.ic_launcher);
                }

                // Slot 1 holds the notification image; when it is missing, the image view is
                // removed from the layout with GONE.
                if (bitmaps != null && bitmaps[1] != null)
                {
                    ImageView imageView = view.findViewById(R.id.image);
                    imageView.setImageBitmap(bitmaps[1]);
                }
                else
                {
                    view.findViewById(R.id.image).setVisibility(View.GONE);
                }

                builder.setView(view);

                // Dismissing any still-visible earlier dialog keeps at most one geofence dialog on
                // screen.
                if (openDialog != null && openDialog.isShowing())
                {
                    openDialog.dismiss();
                }

                // The returned dialog is kept so that the next call can dismiss it.
                openDialog = activity.showDialog(builder);
            }
        }.execute();
    }

    /**
     * Adds geofences, which sets alerts to be notified when the device enters or exits one of the
     * specified geofences. Handles the success or failure results returned by addGeofences().
     */
    public void addGeofences(final LibAbstractActivity activity, final Church church) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs on a new thread because building the request queries Room for each
                // notification.
                final GeofencingRequest geofencingRequest = getGeofencingRequest(church);
                if (geofencingRequest != null)
                {
                    // Registration happens inside the first callback given to
                    // checkLocationPermission, not directly here.
                    activity.checkLocationPermission(new Runnable() {
                        @Override
                        public void run() {
                            PendingIntent geofencePendingIntent = getGeofenceServicePendingIntent();
                            // The shared PendingIntent ensures that a later removeGeofences also
                            // removes these geofences.
                            mGeofencingClient.addGeofences(geofencingRequest, geofencePendingIntent).addOnCompleteListener(new CompleteListener(true));
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        })).start();
    }

    public boolean isGeofenceNotificationReceived(GeoFenceNotification geoFenceNotification) {
        // Repeat notifications always count as not received, so they are registered again every
        // time.
        if (geoFenceNotification.isRepeat()) return false;

        ReceivedGeofenceNotificationDao dao = mApplication.getDatabase().receivedGeofenceNotificationDao();
        Integer countValue = dao.getNoficationCount(geoFenceNotification.getId()
                , geoFenceNotification.getChurch().getId());
        // COUNT(*) returns 0 when no row matches, so any row for this church and notification id
        // means it was already delivered.
        return (countValue != 0);
    }

    /**
     * Records the notification and loads its bitmaps in the background, then posts the
     * notification on the main thread.
     */
    public void newGeoFenceNotification(final Church church, final GeoFenceNotification geoFenceNotification) {
        new AsyncTask<Void, Void, Bitmap[]>() {
            @Override
            protected Bitmap[] doInBackground(Void... params) {
                try {
                    // Marking happens before any image loads, so a notification is recorded as
                    // received even if its bitmaps fail to load.
                    markGeoFenceNotificationReceived(geoFenceNotification);

                    Bitmap[] result = new Bitmap[]{null, null};

                    // A bitmap small icon needs android.graphics.drawable.Icon, which exists from
                    // API 23, so the church icon is only loaded on those versions.
                    if (Util.SDK_INT >= Build.VERSION_CODES.M) {
                        result[0] = mApplication.loadChurchNotificationIconBitmap(church.getId());
                    }

                    if (StringUtils.isNotBlank(geoFenceNotification.getImageUrl())) {
                        result[1] = retrieveGeoFenceNotificationBitmap(geoFenceNotification);
                    }

                    return result;
                } catch (Exception ex)
                {
                    // On any exception the notification is still posted, without its images.
                    return new Bitmap[]{null, null};
                }
            }

            @Override
            protected void onPostExecute(Bitmap[] bitmaps) {
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mApplication);

                Intent intent = new Intent(mApplication, ChurchActivity.class);
                intent.putExtra("com.vallenor.XTRA_CHURCH_ID", church.getId());
                intent.putExtra(XTRA_GEOFENCE_CHURCH_ID, church.getId());
                intent.putExtra(XTRA_GEOFENCE_NOTIFICATION_ID, geoFenceNotification.getId());
                // NEW_TASK lets the activity start from the application context. CLEAR_TOP reuses
                // an existing ChurchActivity in the task by clearing the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Using notificationId as the request code keeps each notification's extras
                // separate; for example, notifications 1 and 2 each open with their own
                // notification id.
                PendingIntent contentIntent = PendingIntent.getActivity(
                        mApplication, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification notification;

                // From API 23, the platform builder is used so that the small icon can be the
                // loaded church bitmap, falling back to the launcher icon when it is null.
                if (Util.SDK_INT >= Build.VERSION_CODES.M) {
                    Notification.Builder nb = new Notification.Builder(mApplication)
                            .setSmallIcon(bitmaps[0] != null ? Icon.createWithBitmap(bitmaps[0]) : Icon.createWithResource(mApplication, R.mipmap.ic_launcher))
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentTitle(geoFenceNotification.getTitle())
                            .setContentText(geoFenceNotification.getBody())
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true);

                    if (bitmaps[1] != null)
                    {
                        nb.setLargeIcon(bitmaps[1]);
                    }

                    // Grouping is applied from API 24, and the summary is reissued with each
                    // grouped post.
                    if (Util.SDK_INT >= Build.VERSION_CODES.N) {
                        nb.setGroup(GROUP_ID);

                        issueNoficationSummary (mApplication, church);
                    }

                    // From API 26, a notification must name a channel for the system to show it.
                    if (Util.SDK_INT >= Build.VERSION_CODES.O) {
                        nb.setChannelId(CHANNEL_ID);
                    }

                    // The id is recorded before posting so that removeGeofences can cancel this
                    // notification.
                    mActiveNotifications.add(notificationId);
                    notification = nb.build();
                }
                else
                {
                    // Below API 23, NotificationCompat is used with the launcher icon; slot 0 is
                    // never loaded in that case.
                    NotificationCompat.Builder nb = new NotificationCompat.Builder(mApplication, CHANNEL_ID)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(geoFenceNotification.getTitle())
                            .setContentText(geoFenceNotification.getBody())
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true);

                    if (bitmaps[1] != null)
                    {
                        nb.setLargeIcon(bitmaps[1]);
                    }

                    mActiveNotifications.add(notificationId);
                    notification = nb.build();
                }

                // The id is post-incremented: the first call posts id 1 and the next uses 2.
                notificationManagerCompat.notify(notificationId++, notification);
            }
        }.execute();
    }

    // Geofence notification click / processing
    public void processGeoFenceNotification(ChurchActivity churchActivity, Intent intent) {
        // Intents without extras, or without the geofence church id, are ignored, so ordinary
        // launches of the activity pass through untouched.
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            String churchId = extras.getString(XTRA_GEOFENCE_CHURCH_ID);
            if (churchId != null)
            {
                String geoFenceNotificationId = extras.getString(XTRA_GEOFENCE_NOTIFICATION_ID);

                Church church = churchActivity.getChurch();
                // A notification for a church other than the activity's current one is ignored
                // without a log entry.
                if (church.getId().equals(churchId))
                {
                    GeoFenceNotification notification = church.getGeoFenceNotification(geoFenceNotificationId);
                    if (notification != null)
                    {
                        showGeoNotificationDialog(churchActivity, notification);
                    }
                    else
                    {
                        Log.w(TAG, "processGeoFenceNotification() received geofence notification with id "+geoFenceNotificationId+" but it doesn't exist in this church "
                                +"(id: "+church.getId()+", # geofences notifications: "+church.getGeoFenceNotifications().size());
                    }
                }
            }
        }
    }

    /**
     * Removes geofences, which stops further notifications when the device enters or exits
     * previously registered geofences.
     */
    public void removeGeofences() {
        // Unregistering happens only if this instance created the PendingIntent. Resetting it to
        // null makes the next addGeofences create a fresh one.
        if (mGeofencePendingIntent != null)
        {
            mGeofencingClient.removeGeofences(mGeofencePendingIntent).addOnCompleteListener(new CompleteListener(false));
            mGeofencePendingIntent = null;
        }

        // Cancels every per-geofence notification this instance posted, then empties the set.
        for (Integer activeNotificationId : mActiveNotifications) {
            NotificationManagerCompat.from(mApplication).cancel(activeNotificationId);
        }
        mActiveNotifications.clear();
    }

}
