/*
 * Turns incoming church alerts into either an in-app dialog or a tray notification, and keeps each
 * alert's read and archived state in the ReadAlert table. An alert enters through
 * newAlertNotification, which starts NotificationProcessingTask. That task loads the church's icon
 * and logo off the main thread, then drops repeats using the lastAlert fields. If an activity is
 * running it shows showAndResetAlertDialog; otherwise it posts a tray notification whose intent
 * carries the XTRA_ALERT extras, which processAlertNotification reads back when that notification
 * opens the app. The read and archive setters each write through the DAO on a fresh thread, then
 * push the area's unread count through notifyAlertsChanged.
 */
package com.vallenor.library.fragment.alerts;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.fragment.SettingsFragment;
import com.vallenor.library.model.Alert;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Icon;
import com.vallenor.library.thub.UserProfileUtil;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance holds the repeat-suppression state, the lastAlert fields and
 * mLastAlertNotificationId. Both repeat checks compare against whatever this same instance handled
 * last, so they only see alerts that pass through it.
 */
@SuppressWarnings("FieldCanBeLocal")
public class AlertsNotificationUtils {

    /**
     * Gates the diagnostic messages; showAndResetAlertDialog writes them with Log.i under TAG.
     */
    private static final boolean DEBUG = true;
    private static final String TAG = AlertsNotificationUtils.class.getSimpleName();

    private final LibApplication mApplication;

    /**
     * Starting at 0 makes the first alert pass the two-minute check, because now minus 0 is far
     * larger than 120000 ms.
     */
    private long lastAlertTime = 0;
    private String lastAlertChurchId = "";
    private String lastAlertSubject = "";
    private String lastAlertMessage = "";

    /**
     * These keys are written into the tray notification's intent by NotificationProcessingTask and
     * read back by processAlertNotification, so both sides must keep using the same strings.
     */
    private static final String XTRA_ALERT_CHURCH_ID = "com.vallenor.ALERT_CHURCH_ID";
    private static final String XTRA_ALERT_TITLE = "com.vallenor.ALERT_TITLE";
    private static final String XTRA_ALERT_SUBJECT = "com.vallenor.ALERT_SUBJECT";
    private static final String XTRA_ALERT_MESSAGE = "com.vallenor.ALERT_MESSAGE";
    private static final String XTRA_ALERT_IMAGE_URL = "com.vallenor.ALERT_IMAGE_URL";
    private static final String XTRA_ALERT_WEB_LINK = "com.vallenor.ALERT_WEB_LINK";

    /**
     * Holds the id of the last tray alert shown, as churchId + "-" + message. It starts null, and
     * equals(null) is false, so the first tray alert is always treated as new.
     */
    private String mLastAlertNotificationId;

    /**
     * The group and the channel share the id "alerts". setGroup and getNotificationChannelGroup
     * use it as a group id, while setChannelId and the channel settings screen use it as a channel
     * id.
     */
    private static final String ALERTS_GROUP = "alerts";
    private static final String ALERTS_CHANNEL = ALERTS_GROUP;
    /**
     * Id of the low-importance channel built in initChannels; unlike the alerts ids it is public.
     */
    public static final String MEDIA_CHANNEL = "media";

    /**
     * On Android O and later, channels must exist before a notification is posted to them, so they
     * are created when the object is built. Creating a channel whose id already exists keeps the
     * user's changed importance, so repeating this is harmless.
     */
    public AlertsNotificationUtils(LibApplication application) {
        mApplication = application;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            initChannels(mApplication);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void initChannels(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // High importance lets alerts sound and pop up. Public lock-screen visibility shows their
        // full text on a locked device.
        NotificationChannel channel = new NotificationChannel(ALERTS_CHANNEL,
                context.getString(R.string.notification_channel_alerts_title),
                NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(channel);

        // The media channel is low importance. Its vibration pattern holds one zero entry, which
        // is only the starting delay with no vibration period after it.
        channel = new NotificationChannel(MEDIA_CHANNEL,
                context.getString(R.string.notification_channel_media_title),
                NotificationManager.IMPORTANCE_LOW);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setVibrationPattern(new long[]{0});
        channel.enableVibration(true);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Reports only the app-wide switch; a blocked alerts channel or group still returns true here.
     */
    public static boolean isAppNotificationsEnabled(final LibApplication application) {
        final NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(application);
        return notificationManagerCompat.areNotificationsEnabled();
    }

    /**
     * Starts from the app-wide switch. On O and later, when the alerts channel exists, its
     * importance replaces that value rather than being combined with it. So a channel set to
     * IMPORTANCE_NONE gives false, and a missing channel leaves the app-wide result.
     */
    @SuppressLint("NewApi")
    public static boolean isChannelNotificationsEnabled(final LibApplication application) {
        final NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(application);
        boolean channelOn = notificationManagerCompat.areNotificationsEnabled();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel notificationChannel = notificationManagerCompat.getNotificationChannel(ALERTS_CHANNEL);

            if (notificationChannel != null)
                channelOn = notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        return channelOn;
    }

    /**
     * On P and later the result comes from the "alerts" group's blocked flag when such a group is
     * registered. initChannels creates no group, so without one the app-wide switch decides.
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static boolean isGroupSystemNotificationsEnabled(final LibApplication application) {
        final NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(application);
        boolean groupOn = notificationManagerCompat.areNotificationsEnabled();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final NotificationChannelGroup group = notificationManagerCompat.getNotificationChannelGroup(ALERTS_GROUP);
            if (group != null)
                groupOn = !group.isBlocked();
        }
        return groupOn;
    }

    /**
     * Runs at the end of each read/archive setter, after its DAO write, on that setter's worker
     * thread. alertsArea must not be null, since both the debug text and the count call
     * dereference it.
     */
    private void notifyAlertsChanged(@NonNull AlertsArea alertsArea) {
        if (DEBUG) {
            final String msg = "notifyAlertsChanged()" +
                    " alert.id: " + alertsArea.getId() +
                    ", count: " + alertsArea.getUnreadCount();
        }
        mApplication.getUnreadAlertsViewModel().setUnreadAlerts(alertsArea.getUnreadCount());
        UserProfileUtil.saveAppDataAsync();
    }

    /**
     * Removes every stored read/archived row for every church, including the "*" rows from
     * migration.
     */
    public void deleteAllReadAlerts() {
        mApplication.getDatabase().readAlertDao().deleteAll();
    }

    /**
     * Looks the row up by alert id within church.getId(), so church must be non-null. A row stored
     * under "*" is not matched by this lookup.
     */
    public ReadAlert getAlertReadStatus(String alertId, Church church) {
        return mApplication.getDatabase().
                readAlertDao().
                loadById(alertId, church.getId());
    }

    public List<String> getArchivedAlerts(String churchId) {
        return mApplication.getDatabase().readAlertDao().getAllArchivedIdsByChurch(churchId);
    }

    public List<String> getReadAlerts(String churchId) {
        return mApplication.getDatabase().readAlertDao().getReadAllIdsByChurch(churchId);
    }

    /**
     * Copies the old newline-separated preference of read alert ids into the ReadAlert table. For
     * example, "a\nb" becomes rows (a, *) and (b, *), where "*" stands for app-wide.
     * CONFLICT_IGNORE leaves any existing row for the same key unchanged.
     */
    public void migrateSettingToDb(SupportSQLiteDatabase database, SharedPreferences settings, SharedPreferences.Editor mEditor) {
        final String readAlerts = settings.getString("PREFS_READ_ALERTS", "");
        if (readAlerts.length() > 0) {
            final String[] readAlertIds = readAlerts.split("\n");
            for (String readAlertId : readAlertIds) {
                final ContentValues contentValues = new ContentValues();
                contentValues.put("alert_id", readAlertId);
                contentValues.put("church_id", "*");
                database.insert("ReadAlert", SQLiteDatabase.CONFLICT_IGNORE, contentValues);
            } // foreach read alert id
        }
        // The key is removed even when it was empty. The removal is only staged on the editor, so
        // the caller must apply or commit it.
        mEditor.remove("PREFS_READ_ALERTS");
    }

    /**
     * Captures the current church at call time and hands the work to an AsyncTask. AsyncTask
     * requires execute to be called on the main thread.
     */
    public void newAlertNotification(String churchId, String subject, String message,
                                     String imageUrl, String webLink) {
        if (DEBUG) {
            final String msg = "newAlertNotification() churchId: " + churchId
                    + ", subject: " + subject +
                    ", message: " + message;
        }

        new NotificationProcessingTask(
                mApplication,
                churchId,
                mApplication.getCurrentChurch(),
                subject,
                message,
                imageUrl,
                webLink)
                .execute();
    }

    /**
     * Handles the intent that a tapped tray alert delivers to ChurchActivity. An intent with no
     * extras, or without XTRA_ALERT_CHURCH_ID, is ignored. Otherwise the church logo is loaded and
     * the alert dialog is shown once per church and message pair.
     */
    @SuppressLint("LogConditional")
    public void processAlertNotification(final ChurchActivity activity, Intent intent) {

        final String TAG_FUNC = this.getClass().getSimpleName() + ".processAlertNotification()";

        final Bundle intentExtras = intent.getExtras();
        if (intentExtras != null) {

            // This loop only builds debug text for each extra; it has no other effect.
            for (final String key : intentExtras.keySet()) {
                Object value = intentExtras.get(key);

                if (DEBUG) {
                    final String msg = "processAlertNotification() intent extras key " + key + " with value " + value +
                            " of type " + (value != null ? value.getClass().getSimpleName() : "null");
                }
            } // foreach extra key

            // The alert church id marks an intent as coming from an alert notification. The other
            // extras may be null and are passed on as they are.
            final String churchId = intentExtras.getString(XTRA_ALERT_CHURCH_ID);
            if (churchId != null) {
                final String title = intentExtras.getString(XTRA_ALERT_TITLE);
                final String subject = intentExtras.getString(XTRA_ALERT_SUBJECT);
                final String message = intentExtras.getString(XTRA_ALERT_MESSAGE);
                final String imageUrl = intentExtras.getString(XTRA_ALERT_IMAGE_URL);
                final String webLink = intentExtras.getString(XTRA_ALERT_WEB_LINK);

                if (DEBUG) {
                    final String msg = "processAlertNotification() New Alert notification received"
                            + " from notification tray!"
                            + " (churchId: " + churchId
                            + ", message: " + message + ")";
                }

                // For example, church "42" with message "Hi" gives "42-Hi". Two alerts that differ
                // only in subject or title share an id, so the second one is skipped.
                final String newNotificationId = churchId + "-" + message;
                if (!newNotificationId.equals(mLastAlertNotificationId)) {
                    // The id is stored before the logo load starts, so a second call with the same
                    // intent is rejected even while the first dialog is still loading.
                    mLastAlertNotificationId = newNotificationId;

                    if (DEBUG) {
                        final String msg = "processAlertNotification() New Alert notification"
                                + " (churchId: " + churchId
                                + ", message: " + message + ")";
                    }

                    // The logo task's onPostExecute runs on the main thread. When the bitmap is
                    // null, the dialog falls back to the launcher icon.
                    new LibApplication.ChurchLogoLoadingTask() {
                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            showAndResetAlertDialog(activity, churchId, title, subject, message, bitmap, imageUrl, webLink);
                        }
                    }.execute(churchId);
                } // new notification
                else if (DEBUG) {
                    final String msg = "processAlertNotification() "
                            + " Duplicate notitification!"
                            + " (churchId: " + churchId
                            + ", message: " + message + ")";
                }
            }
        }
    } // processAlertNotification

    /**
     * Rebuilds rows for one church from two id sets. For example, read {a,b} and archived {b,c}
     * give a read, b read and archived, and c unread and archived. It runs on the caller's thread,
     * unlike the setters below.
     */
    public void restoreAlertsRead(String churchId, Set<String> alertsRead, Set<String> alertsArchived) {
        // restore any "read" alerts
        final List<ReadAlert> readAlerts = new ArrayList<>();
        for (String alertRead : alertsRead) {
            final boolean isArchived = alertsArchived.contains(alertRead);
            readAlerts.add(new ReadAlert(alertRead, churchId, true, isArchived));
        }

        // restore any archived alerts that are not read
        for (String alertArchived : alertsArchived) {
            if (!alertsRead.contains(alertArchived)) {
                readAlerts.add(new ReadAlert(alertArchived, churchId, false, true));
            }
        }
        // All rebuilt rows go to the DAO in one insertAll call. Empty sets give an empty array.
        mApplication
                .getDatabase()
                .readAlertDao()
                .insertAll(readAlerts.toArray(new ReadAlert[0]));
    }

    /**
     * Each call gets its own single-thread executor, so two calls for the same alert run on
     * separate threads with no order between them. The row's read flag is kept, and only the
     * archived flag changes.
     */
    public void setAlertArchived(@NonNull final Alert alert, final boolean isArchived) {
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (DEBUG) {
                    final String msg = "setAlertArchived()" +
                            " alert.id: " + alert.getId() +
                            ", isArchived: " + isArchived;
                }

                final ReadAlertDao readAlertDao = mApplication
                        .getDatabase()
                        .readAlertDao();

                // The lookup uses the alert's own church id, not the "*" app-wide id.
                ReadAlert readAlert = readAlertDao
                        .loadById(alert.getId(), alert.getChurch().getId());
                // An alert with no stored row gets a new unread row under its own church.
                if (readAlert == null) {
                    readAlert = new ReadAlert(
                            alert.getId(),
                            alert.getChurch().getId(),
                            false,
                            isArchived);
                } else
                    readAlert.setArchived(isArchived);
                // The same insertAll call stores both a new row and an updated one.
                readAlertDao.insertAll(readAlert);

                // The area found by the alert's area id is cast to AlertsArea, so it must be one.
                final AlertsArea alertsArea = (AlertsArea) alert.getChurch().getAreaById(alert.getAreaId());
                notifyAlertsChanged(alertsArea);
            }
        });
    }

    /**
     * Sets the in-memory flag first, then brings the stored row in line. Marking an alert read
     * stores a row, creating one that is read and unarchived when none exists. Marking it unread
     * deletes an unarchived row, clears the read flag on an archived one, and stores nothing when
     * there is no row.
     */
    public void setAlertRead(@NonNull final Alert alert, final boolean isRead) {
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (DEBUG) {
                    final String msg = "setAlertRead()" +
                            " alert.id: " + alert.getId() +
                            ", isRead: " + isRead;
                }

                alert.setRead(isRead);

                final ReadAlertDao readAlertDao = mApplication
                        .getDatabase()
                        .readAlertDao();
                ReadAlert readAlert = readAlertDao
                        .loadById(alert.getId(), alert.getChurch().getId());
                // A new row is only built when marking read. Marking unread with no row leaves
                // readAlert null, so none of the branches below writes anything.
                if (readAlert == null && isRead) {
                    readAlert = new ReadAlert(
                            alert.getId(),
                            alert.getChurch().getId(),
                            true,
                            false);
                }
                // When isRead is true, readAlert is never null here, because the block above
                // filled it in.
                if (isRead) {
                    readAlertDao.insertAll(readAlert);
                } else if (readAlert != null && !readAlert.isArchived) {
                    // not read and not archived, so delete
                    readAlertDao.delete(readAlert);
                    // also delete the "*" App Default, if any
                    readAlertDao.delete(new ReadAlert(alert.getId(), "*", true, false));
                } else if (readAlert != null) {
                    // archived: the row stays, unread
                    readAlert.setRead(false);
                    readAlertDao.insertAll(readAlert);
                }

                final AlertsArea alertsArea = (AlertsArea) alert.getChurch().getAreaById(alert.getAreaId());
                notifyAlertsChanged(alertsArea);
            }
        });
    }

    /**
     * Marks a list of alerts read for one church in one batch. Existing rows are reused so their
     * archived flag survives; alerts without a row get a new read, unarchived row. For example,
     * existing {a archived unread, b read} with alerts [a, c] gives a read and archived, c read,
     * and b unchanged.
     */
    public void setAlertsRead(@NonNull final List<Alert> alerts, String churchId) {
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                final ReadAlertDao readAlertDao = mApplication
                        .getDatabase()
                        .readAlertDao();

                // get existing to update
                final List<ReadAlert> allExistingReadAlerts = readAlertDao.getAllByChurch(churchId);
                // Maps alert id to row, so each alert in the list finds its existing row in
                // constant time.
                final Map<String, ReadAlert> alertsExisting = new HashMap<>();
                for (final ReadAlert readAlert : allExistingReadAlerts) {
                    alertsExisting.put(readAlert.getAlertId(), readAlert);
                }

                final List<ReadAlert> readAlerts = new ArrayList<>();
                for (final Alert alert : alerts) {
                    alert.setRead(true);
                    // An alert id that appears twice in the list gets a fresh row the second time,
                    // because the first pass already removed it from the map.
                    ReadAlert readAlert = alertsExisting.get(alert.getId());
                    if (readAlert != null) {
                        readAlert.setRead(true);
                        // Removing a matched row keeps it from being added again by addAll below.
                        // What stays in the map is the set of rows for alerts that were not in the
                        // list.
                        alertsExisting.remove(alert.getId());
                    } else
                        readAlert = new ReadAlert(
                                alert.getId(),
                                churchId,
                                true,
                                false);
                    readAlerts.add(readAlert);
                } // foreach alert

                // keep the remaining existing entries
                readAlerts.addAll(alertsExisting.values());

                // The batch holds the updated rows plus the untouched existing ones, so every row
                // of the church is written back.
                readAlertDao.insertAll(readAlerts.toArray(new ReadAlert[0]));

                // The first alert's area stands for the whole list. An empty list still writes the
                // existing rows back but skips the unread-count update.
                if (alerts.size() > 0) {
                    final Alert alert = alerts.get(0);
                    final AlertsArea alertsArea = (AlertsArea) alert.getChurch().getAreaById(alert.getAreaId());
                    notifyAlertsChanged(alertsArea);
                }
            }
        });
    }

    /**
     * Everything runs on the activity's UI thread. It calls the loader's clearAlertsCache and
     * clearRecentCache for churchId, and empties the in-memory alerts area when the activity shows
     * that church. It then shows a dialog built from title, subject and message, the church
     * bitmap, and an optional link button.
     */
    public void showAndResetAlertDialog(final LibAbstractActivity activity, final String churchId,
                                        final String title, final String subject,
                                        final String message, final Bitmap bitmap,
                                        final String imageUrl, final String webLink) {
        if (DEBUG) {
            final String msg = "showAndResetAlertDialog(" + churchId + ", " + message + ")";
            Log.i(TAG, msg);
        }

        activity.runOnUiThread(() -> {
            // The weak reference is checked in the link button's listener, so a click after the
            // activity is gone or destroyed does nothing.
            final WeakReference<LibAbstractActivity> activityWeakReference = new WeakReference(activity);
            final Church church = activity.getChurch();

            final IOUtils loader = LibApplication.getInstance().getLoader();

            // clear the cached alerts and recent entries for this church
            loader.clearAlertsCache(churchId);

            loader.clearRecentCache(churchId);

            // reset the local data model if on the current church
            if (church != null
                    && churchId.equals(church.getId())) {
                // A church may have no alerts area; in that case there are no entries to clear.
                if (church.getAlertsArea() != null)
                    church.getAlertsArea().clearEntries();
            } // if on the current church

            final StringBuilder stringBuilder = new StringBuilder();
            // A blank subject is left out. Otherwise it becomes a bold first line; for example,
            // subject "Service" and message "Moved" give "<b>Service</b><br/>Moved".
            if (StringUtils.isNotBlank(subject)) {
                stringBuilder
                        .append("<b>")
                        .append(subject)
                        .append("</b><br/>");
            }
            stringBuilder.append(message);
            // The body passes through Utils.fromHtml, so HTML markup in the message is rendered,
            // not shown as text.
            final MaterialAlertDialogBuilder aBuilder = new MaterialAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setMessage(Utils.fromHtml(stringBuilder.toString()));

            // The church bitmap is used as the dialog icon when present; otherwise the app
            // launcher icon is used.
            if (bitmap != null)
                aBuilder.setIcon(new BitmapDrawable(activity.getResources(), bitmap));
            else
                aBuilder.setIcon(R.mipmap.ic_launcher);

            if (StringUtils.isNotBlank(webLink)) {
                // The click target is built from the link against the activity's church. Its title
                // becomes the label of the neutral button.
                final ClickTarget clickTarget = BasicClickTarget.buildClickTargetFromURL(activity, church, webLink);
                aBuilder.setNeutralButton(clickTarget.getTitle(),
                        (dialog, which) -> {
                            if (DEBUG) {
                                final String msg = "showAndResetAlertDialog.onBitmapLoaded() WebLink button clicked! which:" + which;
                                Log.i(TAG, msg);
                            }

                            // The activity is looked up again at click time because the dialog can
                            // outlive it.
                            final LibAbstractActivity activtyForClick = activityWeakReference.get();
                            if (activtyForClick != null && !activtyForClick.isDestroyed()) {
                                activity.handleClick(clickTarget);
                            }
                        });
            }

            // The dialog is shown through the activity's own showDialog rather than built and
            // shown here.
            activity.showDialog(aBuilder);

            if (DEBUG) {
                final String msg = "showAndResetAlertDialog(" + churchId + ", " + message + ")";
                Log.i(TAG, msg);
            }
        });
    }

    /**
     * Shows a dialog saying notifications are off on the device, with a button that opens the
     * matching system settings screen. It returns the shown dialog after its height has been
     * maximized.
     */
    public Dialog showSystemNotificationsDisabled(final ChurchActivity activity, final Church church) {
        final MaterialAlertDialogBuilder complexDialog =
                new MaterialAlertDialogBuilder(activity)
                        .setCancelable(true);
        final View view =
                activity.getLayoutInflater().inflate(
                        R.layout.dialog_notification_groups_disabled,
                        activity.getRootLayout(),
                        false);
        // The dialog's title view takes its text colour from the activity's theme helper.
        activity.getThemeHelper().setDialogTitlesTextColor((TextView) view.findViewById(R.id.title));

        // The icon is the shared notifications icon kept on SettingsFragment, at
        // floating-action-button size.
        final Drawable iconDrawable =
                SettingsFragment.notificationsIcon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON);
        final ImageView iconImageView = view.findViewById(R.id.image);

        iconImageView.setImageDrawable(iconDrawable);

        activity.getThemeHelper().setBackgroundShadowedColor(iconImageView);

        // The church's tutorial label for "settings", or the menu_settings string as a default, is
        // placed into both the description and the button text.
        final String alertTutorialLabel =
                church.getTutorialLabel("settings",
                        activity.getString(R.string.menu_settings));
        final String message =
                activity.getString(
                        R.string.dialog_notifications_groups_device_disabled_description,
                        alertTutorialLabel);

        ((TextView) view.findViewById(R.id.description)).setText(message);

        final String systemSettings =
                activity.getString(R.string.dialog_notifications_groups_disabled_open_settings,
                        alertTutorialLabel);

        complexDialog
                .setView(view)
                .setPositiveButton(systemSettings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (DEBUG) {
                            final String msg = "NotificationsGroupDialog.onClick() Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT;
                        }
                        final Intent intent = new Intent();
                        // Before O there is no Settings constant for this screen. The action is
                        // given as a string, with the package name and uid as extras.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

                            intent.putExtra("app_package", activity.getPackageName());
                            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                        } else {
                            final String msg = "NotificationsGroupDialog.onClick() channel: " +
                                    isChannelNotificationsEnabled(mApplication) +
                                    ", group: " + isGroupSystemNotificationsEnabled(mApplication);

                            // The channel screen opens only when the app-wide switch is on but the
                            // alerts channel is off. For example, app on and channel at
                            // IMPORTANCE_NONE opens the channel screen, while app off opens the
                            // app screen.
                            final boolean appEnabled = isAppNotificationsEnabled(mApplication);
                            final boolean channelEnabled = isChannelNotificationsEnabled(mApplication);
                            if (appEnabled && !channelEnabled) {
                                intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                                intent.putExtra(Settings.EXTRA_CHANNEL_ID, AlertsNotificationUtils.ALERTS_CHANNEL);
                            } else
                                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            // Both O-and-later screens take the package name through
                            // EXTRA_APP_PACKAGE, so it is set on either action.
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                        } // if VERSION_CODES.O

                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancel adds nothing; the dialog closes as buttons do by default.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
        ;

        // The dialog must already be shown before maximizeDialogHeight is applied to it.
        final AlertDialog dialog = activity.showDialog(complexDialog);

        activity.maximizeDialogHeight(dialog);

        return dialog;
    } // showDialog with no notification groups

    /**
     * Inner class, so it reads and writes the outer lastAlert fields and calls
     * showAndResetAlertDialog. Its background step returns two bitmaps: index 0 is the
     * notification small icon and index 1 is the church logo, either of which may be null.
     * onPostExecute then runs on the main thread to check for repeats and show the alert.
     */
    private class NotificationProcessingTask extends AsyncTask<Void, Void, Bitmap[]> {

        private String churchId;
        private String subject;
        private String message;
        private LibApplication app;
        private Church church;
        private String imageUrl;
        private String webLink;

        NotificationProcessingTask(final LibApplication application,
                                   final String churchId,
                                   final Church church,
                                   final String subject,
                                   final String message,
                                   final String imageUrl,
                                   final String webLink) {
            this.app = application;
            this.churchId = churchId;
            this.church = church;
            this.subject = subject;
            this.message = message;
            this.imageUrl = imageUrl;
            this.webLink = webLink;
        }

        @Override
        protected Bitmap[] doInBackground(Void... voids) {
            if (DEBUG) {
                final String msg = "NotificationProcessingTask.doInBackground()"
                        + " subject: " + subject;
            }

            // With no application, or after any exception, the task returns an array of two nulls.
            // The alert then falls back to the default icons.
            if (app != null) {
                try {

                    // When createChurch returns a church that is not yet loaded, it is loaded
                    // before the icon and logo are read.
                    final Church churchForNotification = app.createChurch(churchId);
                    if (!churchForNotification.isLoaded())
                        app.loadSimpleChurch(churchForNotification, -1);

                    return new Bitmap[]{
                            app.loadChurchNotificationIconBitmap(churchId),
                            app.loadChurchLogoBitmap(churchId)};
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // No icon and no logo: the alert is still shown, with the default icons.
            return new Bitmap[2];
        }

        @SuppressLint("LogConditional")
        @Override
        protected void onPostExecute(Bitmap[] bitmaps) {
            // Read once so the debug text and the builder choice below use the same value.
            final int sdkVersion = Build.VERSION.SDK_INT;

            if (app != null) {
                try {
                    // ignore repeats of the same alert within two minutes
                    final Date now = new Date();

                    // A repeat is the same church, subject and message within 120000 ms of the
                    // last shown alert. Dropped repeats do not move lastAlertTime: with alerts at
                    // t, t+90s and t+180s, the second is dropped and the third is shown.
                    if (now.getTime() - lastAlertTime < 2 * 60 * 1000
                            && churchId.equals(lastAlertChurchId)
                            && subject.equals(lastAlertSubject)
                            && message.equals(lastAlertMessage)) {
                        Log.w(TAG, "NotificationProcessingTask.onPostExecute( churchId: " + churchId +
                                ". Duplicate alert notification with subject: '" + subject + "', and message '" + message + "'");
                        return;
                    }

                    // log this as the effective time
                    lastAlertTime = now.getTime();
                    lastAlertChurchId = churchId;
                    lastAlertSubject = subject;
                    lastAlertMessage = message;

                    // The first part becomes the title. The second, after getPreformattedFromXML,
                    // becomes the text for the dialog and the tray intent.
                    final String[] messageParts = app.getAlertMessageParts(message);
                    final String title = messageParts[0];
                    final String alertMessage = Utils.getPreformattedFromXML(messageParts[1]);

                    if (DEBUG) {
                        final String msg = "NotificationProcessingTask.onPostExecute(" + churchId + ")"
                                + " app.getActivityCount(): " + app.getActivityCount();
                    }

                    // With any activity running, the alert is shown as a dialog on the current
                    // activity with the logo. Otherwise, if there is a message, it goes to the
                    // tray.
                    if (app.getActivityCount() > 0) {
                        showAndResetAlertDialog(
                                app.getCurrentActivity(),
                                churchId,
                                title,
                                subject,
                                alertMessage,
                                bitmaps[1],
                                imageUrl,
                                webLink);
                    } else if (message != null) {
                        // The cast keeps only the low 32 bits of the millisecond clock, so the id
                        // can be negative. Alerts posted in different milliseconds get different
                        // ids, so they do not replace each other in the tray.
                        final int notificationId = (int) System.currentTimeMillis();

                        final Intent intent =
                                new Intent(app, ChurchActivity.class);
                        // The home church id travels alongside the alert's own church id, so the
                        // two can differ.
                        intent.putExtra("com.vallenor.XTRA_CHURCH_ID", app.getHomeChurchId());
                        intent.putExtra(XTRA_ALERT_CHURCH_ID, churchId);
                        intent.putExtra(XTRA_ALERT_TITLE, title);
                        intent.putExtra(XTRA_ALERT_SUBJECT, subject);
                        // The intent carries the processed alertMessage, while the tray text below
                        // shows the raw message.
                        intent.putExtra(XTRA_ALERT_MESSAGE, alertMessage);
                        intent.putExtra(XTRA_ALERT_IMAGE_URL, imageUrl);
                        intent.putExtra(XTRA_ALERT_WEB_LINK, webLink);
                        // CLEAR_TOP makes an existing ChurchActivity in the task receive the
                        // intent, and the activities above it are finished.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // The notification id as request code gives each alert its own
                        // PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite the extras of
                        // earlier tray entries.
                        final PendingIntent pendingIntent =
                                PendingIntent.getActivity(app, notificationId /* Request code */, intent,
                                        PendingIntent.FLAG_UPDATE_CURRENT);

                        if (DEBUG) {
                            final String msg = "NotificationProcessingTask.onPostExecute(" + churchId + ", " + message + ")"
                                    + ": showing tray notification! SDK: " + sdkVersion;

                            for (final String key : intent.getExtras().keySet()) {
                                Object value = intent.getExtras().get(key);

                                final String msg2 = "NotificationProcessingTask.onPostExecute() intent extras key " + key + " with value " +
                                        (value != null ? value + " of type " + value.getClass().getSimpleName() : "NULL!!");
                            } // foreach extra key

                            final String msg2 = "NotificationProcessingTask.onPostExecute(" + churchId + ", " + message + ") End of intent extras.";

                            final Handler mainHandler = new Handler(app.getMainLooper());
                        } // if DEBUG

                        // available for Android 6.x and above
                        if (sdkVersion >= Build.VERSION_CODES.M) {
                            // The framework builder is used from M on because
                            // Icon.createWithBitmap needs API 23. That lets the church's own small
                            // icon be shown, with the bundled icon as fallback.
                            final Notification.Builder notificationBuilder = new Notification.Builder(app)
                                    .setStyle(new Notification.BigTextStyle()
                                            .setBigContentTitle(subject)
                                            .bigText(message))
                                    .setSmallIcon(bitmaps[0] != null ? android.graphics.drawable.Icon.createWithBitmap(bitmaps[0])
                                            : android.graphics.drawable.Icon.createWithResource(app, R.drawable.ic_notification_icon))
                                    .setLargeIcon(bitmaps[1])
                                    .setTicker(message)
                                    .setAutoCancel(true)
                                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                    .setContentTitle(subject)
                                    .setContentText(message)
                                    .setContentIntent(pendingIntent);

                            // Grouping requires N or later; on earlier versions each alert stands
                            // alone.
                            if (sdkVersion >= Build.VERSION_CODES.N) {
                                notificationBuilder.setGroup(AlertsNotificationUtils.ALERTS_GROUP);
                            }

                            // setChannelId only exists from Android O on
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                notificationBuilder.setChannelId(AlertsNotificationUtils.ALERTS_CHANNEL);
                            }
                            // This getSystemService overload also needs API 23, which this branch
                            // guarantees.
                            final NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
                            notificationManager.notify(notificationId, notificationBuilder.build());
                        } else {
                            // Below M the small icon can only be a resource id, so the church icon
                            // in bitmaps[0] is not used. The channel id passed here is ignored on
                            // these versions.
                            NotificationCompat.Builder notificationBuilder =
                                    new NotificationCompat.Builder(app, AlertsNotificationUtils.ALERTS_CHANNEL)
                                            .setStyle(new NotificationCompat.BigTextStyle()
                                                    .setBigContentTitle(subject)
                                                    .bigText(message))
                                            .setSmallIcon(R.drawable.ic_notification_icon)
                                            .setLargeIcon(bitmaps[1])
                                            .setTicker(message)
                                            .setAutoCancel(true)
                                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                            .setContentTitle(subject)
                                            .setContentText(message)
                                            .setContentIntent(pendingIntent);

                            NotificationManagerCompat.from(app).notify(notificationId, notificationBuilder.build());
                        }
                    }
                } catch (Exception ex) {
                    // Any failure drops this alert after printing the stack trace. If it happens
                    // after the lastAlert fields were updated, an identical alert within two
                    // minutes is still treated as a repeat.
                    ex.printStackTrace();
                    String msg = "NotificationProcessingTask.onPostExecute((" + churchId + ", " + message + "): Exception!";
                }
            } // if app != null
        } // onPostExecute method
    } // NotificationProcessingTask
}
