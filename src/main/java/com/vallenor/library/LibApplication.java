/*
 * Acts as the process-wide hub that activities and helpers reach through getInstance(). onCreate
 * stores the singleton, builds the loader, config, preferences and helper objects, then starts a
 * background thread. That thread opens the database, resets playing downloads, loads settings and
 * clears the server badge count, then reports the outcome as a local broadcast. Shared state is
 * the current church, the home church id kept in SharedPreferences and a per-church badge count
 * map. Church data is loaded through IOUtils at one of two load levels, ONLY_INFO or FULL_LOADED,
 * depending on which load method is called.
 */
package com.vallenor.library;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.MultiCampusArea;
import com.vallenor.library.downloadManager.DownloadManager;
import com.vallenor.library.fragment.alerts.AlertsNotificationUtils;
import com.vallenor.library.fragment.prayerwall.PrayerWallUtils;
import com.vallenor.library.gcm.GCMServerUtilities;
import com.vallenor.library.gcm.GCMSession;
import com.vallenor.library.geofences.GeoFencesNotificationUtils;
import com.vallenor.library.media.exoplayer.ExoPlayerContext;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;
import com.vallenor.library.multicampus.MulticampusUtils;
import com.vallenor.library.settings.SettingsUtils;
import com.vallenor.library.thub.THubUtils;
import com.vallenor.library.thub.UserProfileUtil;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.DeviceUuidFactory;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.viewmodel.PlayingPodcastViewModel;
import com.vallenor.library.viewmodel.UnreadAlertsViewModel;
import com.vallenor.library.viewmodel.UserViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onCreate obtains the church area builder, GCM helper and session callback through protected
 * factory methods, so a subclass can swap those objects without changing the startup order.
 */
public class LibApplication extends Application {

    /**
     * Sent by newBadgeCountBroadcastMessage with the church id and count extras declared below.
     */
    public static final String BROADCAST_NEW_BADGET_ACTION = "com.vallenor.BROADCAST_NEW_BADGET_ACTION";
    /**
     * Sent once per startup by broadcastInitializationResult, carrying a boolean under
     * XTRA_INITIALIZED.
     */
    public static final String BROADCAST_INITIALIZED_ACTION = "com.vallenor.library.BROADCAST_INITIALIZED_ACTION";
    public static final String XTRA_NEW_BADGET_CHURCH_ID = "com.vallenor.XTRA_NEW_BADGET_CHURCH_ID";
    public static final String XTRA_NEW_BADGET_COUNT = "com.vallenor.XTRA_NEW_BADGET_COUNT";
    public static final String XTRA_INITIALIZED = "com.vallenor.library.XTRA_INITIALIZED";
    public static final String XTRA_ENTRY_INDEX = "com.vallenor.XTRA_ENTRY_INDEX";
    /**
     * The area and entry id extras are read together by getEntryFromIntent; the entry id is only
     * looked up when the area id is present and resolves.
     */
    public static final String XTRA_ENTRY_ID = "com.vallenor.XTRA_ENTRY_ID";
    public static final String XTRA_AREA_ID = "com.vallenor.XTRA_AREA_ID";
    public static final String XTRA_CHURCH_ID = "com.vallenor.XTRA_CHURCH_ID";
    public static final String XTRA_CHURCH_LAST_UPDATED = "com.vallenor.XTRA_CHURCH_LAST_UPDATED";

    /**
     * Templates hold a %1$s placeholder; for example String.format with "42" turns this one into
     * "PREFS_PROFILE_USER_NAME_42".
     */
    public static final String PREFS_PROFILE_USER_NAME_TEMPALTE = "PREFS_PROFILE_USER_NAME_%1$s";

    public static final String PREFS_USER_PROFILE_IMAGE_URL = "PREFS_USER_PROFILE_IMAGE_URL";

    public static final String PREFS_USER_PHONE_NUMER = "PREFS_USER_PHONE_NUMER";

    public static final String PREFS_PRAYERWALL_NAME_TEMPLATE = "PREFS_PRAYERWALL_NAME_%1$s";

    public static final String PREFS_PREFFERED_SERVICE_TEMPLATE = "PREFS_PREFFERED_SERVICE_%1$s";
    public static final String PREFS_SERMON_NOTES_EMAIL_TEMPLATE = "PREFS_SERMON_NOTES_EMAIL_%1$s";

    public static final String PREFS_ASK_FOR_LOGIN_COUNTER = "PREFS_ASK_FOR_LOGIN_COUNTER";
    public static final String PREFS_ASK_FOR_LOGIN_LAST_DATE = "PREFS_ASK_FOR_LOGIN_LAST_DATE";

    /**
     * Key under which the home church id is stored; when absent, getHomeChurchId falls back to the
     * config_churchId string resource.
     */
    private static final String PREFS_HOME_ID = "HOME_CHURCH_ID";
    private static final String PREFS_NAME = "ValleNorPrefs";
    /**
     * Assigned at the start of onCreate; getInstance returns null before that.
     */
    private static LibApplication instance;
    private static final String TAG = LibApplication.class.getSimpleName();
    /**
     * Constant true, so every debug log call in this class is executed.
     */
    private static final boolean DEBUG = true;

    protected SharedPreferences sharedPreferences;

    /**
     * Volatile because the initialization thread replaces this reference while other threads read
     * it through getConfig.
     */
    private volatile Config mConfig;
    /**
     * Three states: null while the initialization thread is still running, then true or false once
     * it has broadcast its result.
     */
    private volatile Boolean asyncInitializedSucessfully = null;
    private Stats stats;
    /**
     * Besides setCurrentChurch, getAlertMessageParts fills this lazily from the home church when
     * it is null.
     */
    protected Church currentChurch;
    /**
     * Holds only positive counts keyed by church id; a missing key is read as 0 by getBadgetCount.
     */
    private final Map<String, Integer> badgets = new HashMap<>();

    private IOUtils mLoader;

    private String mDeviceId;

    private String mDeviceIdHash;

    private List<Church> searchResults;

    private GCMServerUtilities gcmServerUtilities;
    private AlertsNotificationUtils alertsNotificationUtils;
    private PrayerWallUtils prayerWallUtils;
    private GeoFencesNotificationUtils geoFencesNotificationUtils;
    private MulticampusUtils multicampusUtils;
    private DownloadManager downloadManager;

    private THubUtils tHubUtils;
    private SettingsUtils settingsUtils;
    private PlayingPodcastViewModel playingPodcastViewModel;
    private UnreadAlertsViewModel unreadAlertsViewModel;

    private UserViewModel userViewModel;

    /**
     * Created on first use inside the synchronized getExoPlayerContext.
     */
    private ExoPlayerContext exoPlayerContext;

    protected ChurchAreaBuilder churchAreaBuilder;

    private UserSessionActivityCallback mUserSessionActivityCallback;

    private AudioPlayerActivityCallback mAudioPlayerActivityCallback;

    /**
     * Runs startup work on one new thread so onCreate returns without waiting. getDatabase runs
     * first so the database exists before later steps. Any exception outside the inner try skips
     * the remaining steps and broadcasts false.
     */
    private void asyncInitialization() {
        Thread thread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getDatabase();
                            downloadManager.resetPlayingItems();
                            // 0 when online, -1 otherwise
                            int networkStatus = DeviceUtil.isOnline(getApplicationContext()) ? Config.LOAD_FROM_NETWORK : Config.LOAD_FROM_CACHE;
                            // The loader returns the Config to use and it replaces the one built
                            // in onCreate; the volatile field makes the new reference visible to
                            // other threads.
                            mConfig = mLoader.loadSettings(mConfig, networkStatus);
                            // Badge clearing has its own try so a failure there is only logged and
                            // initialization still reports success.
                            try {
                                String regId = GCMSession.getRegistrationToken(LibApplication.this);
                                if (StringUtils.isNotBlank(regId)) {
                                    if (DEBUG) Log.d(TAG, "doInitialization() => _gcmServerUtilities.clearBadgetCount(regId)");
                                    gcmServerUtilities.clearBadgetCount(regId);
                                }
                            } catch (Exception ex) {
                                Log.w(TAG, "Exception clearing badgets", ex);
                            }
                            broadcastInitializationResult(true);
                        } catch (Exception ex) {
                            Log.w(TAG, "Exception initializing", ex);
                            broadcastInitializationResult(false);
                        }
                    }
                }
        );

        thread.start();
    }

    /**
     * The flag is written before the broadcast, so a receiver that calls
     * isAsyncInitializedSucessfully when notified already sees the new value.
     */
    private void broadcastInitializationResult(boolean success) {
        if (DEBUG) Log.d(TAG, "broadcastInitializationResult(" + success + ")");
        asyncInitializedSucessfully = success;
        Intent intent = new Intent(BROADCAST_INITIALIZED_ACTION);
        intent.putExtra(XTRA_INITIALIZED, success);
        // LocalBroadcastManager delivers the intent only to receivers registered inside this app
        // process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public static LibApplication getInstance() {
        return instance;
    }

    /**
     * Does nothing unless the stored count is above 0. The server call runs on its own thread,
     * while the local update to 0 is sent immediately on the caller's thread without waiting for
     * it. For example, a count of 3 starts the thread, removes the map entry and broadcasts 0; a
     * count of 0 changes nothing.
     */
    public void clearBadgetCount(final String church_id) {
        if (DEBUG) Log.d(TAG, "clearBadgetCount(" + church_id + ")");

        int oldCount = getBadgetCount(church_id);
        if (oldCount > 0) {
            Thread clearBadgetThread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String regId = GCMSession.getRegistrationToken(LibApplication.this);
                            if (DEBUG)
                                Log.d(TAG, "ClearBadgetsCount() regId: " + (regId != null ? "present" : "null"));
                            if (StringUtils.isNotBlank(regId)) {
                                if (DEBUG)
                                    Log.d(TAG, "ClearBadgetsCount() => _gcmServerUtilities.clearBadgetCount(regId)");
                                gcmServerUtilities.clearBadgetCount(regId);
                            }
                        } catch (Exception ex) {
                            Log.w(TAG, "ClearBadgetsCount() Exception clearing badgets!!", ex);
                        }
                    }
                }
            );
            clearBadgetThread.start();
            newBadgeCountBroadcastMessage(church_id, 0);
        }
    }

    public void clearChurchCache() {
        churchAreaBuilder.clearChurchCache();
    }

    public Church createChurch(String churchId) {
        return this.churchAreaBuilder.createChurch(churchId);
    }

    /**
     * Delegates to the session callback created near the end of onCreate, so it needs onCreate to
     * have finished.
     */
    public int getActivityCount() {
        return mUserSessionActivityCallback.getActivityCount();
    }

    /**
     * Returns a two-element array of church name and message. With no current church, it builds
     * the home church, loads it from cache when it is not loaded and stores the result as
     * currentChurch. If that load yields null, the name slot is an empty string, e.g. {"",
     * "Service moved"}.
     */
    public String[] getAlertMessageParts(String message) {
        Church church = this.currentChurch;
        if (church == null) {
            church = churchAreaBuilder.createChurch(getHomeChurchId());
            if (!church.isLoaded()) {
                church = loadMainChurch(church, Config.LOAD_FROM_CACHE);
            }
            currentChurch = church;
        }
        return church != null ? new String[]{church.getName(), message} : new String[]{"", message};
    }

    public AlertsNotificationUtils getAlertsNotificationUtils() {
        return alertsNotificationUtils;
    }

    /**
     * Prefers the church's own download link and otherwise builds the Play Store URL from this
     * app's package name.
     */
    public String getAppDownloadLink(Church church) {
        if (StringUtils.isNotBlank(church.getAppDownloadLink())) {
            return church.getAppDownloadLink();
        }
        return DeviceUtil.getPlayStoreAppUrl(getPackageName());
    }

    /**
     * Makes the same choice as getAppDownloadLink, but formats the chosen link into one of two
     * share string resources.
     */
    public String getAppShareText(Church church) {
        if (StringUtils.isNotBlank(church.getAppDownloadLink())) {
            return getString(R.string.text_share_us_branch_link, church.getAppDownloadLink());
        }
        return getString(R.string.text_share_us_custom_app, DeviceUtil.getPlayStoreAppUrl(getPackageName()));
    }

    /**
     * A missing key yields 0, so callers never see null.
     */
    public int getBadgetCount(String church_id) {
        Integer count = badgets.get(church_id);
        return (count != null ? count : 0);
    }

    public ChurchAreaBuilder getChurchAreaBuilder() {
        return churchAreaBuilder;
    }

    public Config getConfig() {
        return mConfig;
    }

    public LibAbstractActivity getCurrentActivity() {
        return mUserSessionActivityCallback.getCurrentActivity();
    }

    public Church getCurrentChurch() {
        return currentChurch;
    }

    /**
     * Goes through AppDatabase.get on every call instead of caching the instance here.
     */
    public AppDatabase getDatabase() {
        return AppDatabase.get(this);
    }

    public String getDeviceId_2() {
        return mDeviceId;
    }

    public String getDeviceIdHash() {
        return mDeviceIdHash;
    }

    public DownloadManager getDownloadManager() {
        return this.downloadManager;
    }

    @SuppressWarnings("unused")
    public List<BasicClickTarget> getDrawerBottomListItems(ChurchActivity hostActivity) {
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entry> T getEntryFromIntent(Church church, Bundle extras) {
        // A null Bundle logs as "null" and is handled by the check below.
        if (DEBUG) Log.d(TAG, "getEntryFromIntent() extra: " + extras);
        T result = null;
        try {
            if (church != null && extras != null) {
                String areaId = extras.getString(LibApplication.XTRA_AREA_ID);
                if (DEBUG) Log.d(TAG, "getEntryFromIntent() areaId: " + areaId);
                if (StringUtils.isNotBlank(areaId)) {
                    AbstractArea area = church.getAreaById(areaId);
                    if (DEBUG)
                        Log.d(TAG, "getEntryFromIntent() areaId: " + areaId + ", area.class: " + (area != null ? area.getClass().getSimpleName() : "null"));
                    if (DEBUG) {
                        Log.d(TAG, "getEntryFromIntent() areaId: " + areaId + " ENTRIES:");
                        if (area != null) {
                            for (Entry entry : (List<Entry>) ((AbstractBasicFeedArea) area).getEntries()) {
                                Log.d(TAG, "getEntryFromIntent() areaId: " + areaId + ", entry id: " + entry.getId() + ", title: " + entry.getTitle());
                            }
                        }
                        Log.d(TAG, "getEntryFromIntent() areaId: " + areaId + " ENTRIES END.");
                    }
                    if (area != null) {
                        String entryId = extras.getString(LibApplication.XTRA_ENTRY_ID);
                        if (DEBUG)
                            Log.d(TAG, "getEntryFromIntent() areaId: " + areaId + ", XTRA_ENTRY_ID: " + entryId);
                        if (area instanceof AbstractBasicFeedArea) {
                            AbstractBasicFeedArea bfArea = (AbstractBasicFeedArea) area;
                            // Loads entries with argument 0 when the area is not yet loaded, so
                            // getEntryById has data to search.
                            if (!bfArea.isLoaded()) bfArea.loadEntries(0);
                            result = (T) ((AbstractBasicFeedArea) area).getEntryById(entryId);
                        }
                        if (DEBUG)
                            Log.d(TAG, "getEntryFromIntent() areaName: " + areaId + ", XTRA_ENTRY_ID: " + entryId + ", entry!=null? " + (result != null));
                    }
                }
            }
        } catch (Exception ex) {
            Log.w(TAG, ex);
        }

        return result;
    }

    /**
     * Synchronized so that concurrent first calls still create a single ExoPlayerContext; every
     * later call returns that same object.
     */
    public synchronized ExoPlayerContext getExoPlayerContext() {
        if (this.exoPlayerContext == null) {
            this.exoPlayerContext = new ExoPlayerContext(this);
        }
        return this.exoPlayerContext;
    }

    /**
     * Builds a new list on each call containing just the home church id.
     */
    public List<String> getFavoritesIds() {
        List<String> ids = new ArrayList<>();
        ids.add(getHomeChurchId());

        return ids;
    }

    public GCMServerUtilities getGcmServerUtilities() {
        return gcmServerUtilities;
    }

    public GeoFencesNotificationUtils getGeoFencesNotificationUtils() {
        return geoFencesNotificationUtils;
    }

    /**
     * The default passed to getString means a missing preference gives the configured church id
     * from resources.
     */
    public String getHomeChurchId() {
        String church_id = sharedPreferences.getString(PREFS_HOME_ID, getString(R.string.config_churchId));
        if (DEBUG) Log.d(TAG, "getHomeChurchId() church.id: " + church_id);
        return church_id;
    }

    public IOUtils getLoader() {
        return mLoader;
    }

    /**
     * Uses the current church's master campus id, or the configured church id when no church is
     * current.
     */
    public String getMasterChurchId() {
        return this.currentChurch != null ? this.currentChurch.getMasterCampusId() : getString(R.string.config_churchId);
    }

    public MulticampusUtils getMulticampusUtils() {
        return multicampusUtils;
    }

    public PlayingPodcastViewModel getPlayingPodcastViewModel() {
        return playingPodcastViewModel;
    }

    public PrayerWallUtils getPrayerWallUtils() {
        return prayerWallUtils;
    }

    public List<Church> getSearchResults() {
        return searchResults;
    }

    public SharedPreferences getSettings() {
        return this.sharedPreferences;
    }

    public SettingsUtils getSettingsUtils() {
        return settingsUtils;
    }

    public Stats getStats() {
        return stats;
    }

    public THubUtils getTHubUtils() {
        return this.tHubUtils;
    }

    public UnreadAlertsViewModel getUnreadAlertsViewModel() {
        return unreadAlertsViewModel;
    }

    public UserViewModel getUserViewModel() {
        return userViewModel;
    }

    protected ChurchAreaBuilder createChurchAreaBuilder() {
        return new ChurchAreaBuilder(this);
    }

    protected GCMServerUtilities createGcmServerUtilities() {
        return new GCMServerUtilities(this);
    }

    /**
     * Boxed Boolean so callers can tell "not finished" (null) from a failed startup (false).
     */
    public Boolean isAsyncInitializedSucessfully() {
        return asyncInitializedSucessfully;
    }

    public boolean isExited() {
        return mUserSessionActivityCallback.isExited();
    }

    /**
     * Compares only against the home church id.
     */
    public boolean isHomeOrFavorite(String churchId) {
        return getHomeChurchId().equals(churchId);
    }

    /**
     * True when there is no stored home id, when churchId equals it, or when the home church has a
     * "multicampus" area and churchId appears among its members. For example, home "A" with
     * members "B" and "C" accepts "B" but rejects "D". The member check compares each member's id
     * with equals, so member ids must not be null.
     */
    public boolean isValidHomeChurch(String churchId) {
        if (DEBUG) Log.d(TAG, "isValidHomeChurch() churchId: " + churchId);
        boolean isTheHomeChurch = false;
        String homeChurchId = getHomeChurchId();
        if (homeChurchId == null || homeChurchId.equals(churchId)) {
            isTheHomeChurch = true;
        } else {
            Church church = createChurch(homeChurchId);
            MultiCampusArea multiCampusArea = (MultiCampusArea) church.getAreaByType("multicampus");
            if (multiCampusArea != null) {
                List<Church.MultiCampusMember> members = church.getMembers();
                for (Church.MultiCampusMember member: members) {
                    if (member.getChurchId().equals(churchId)) {
                        isTheHomeChurch = true;
                        break;
                    }
                }
            }
        }
        return isTheHomeChurch;
    }

    protected UserSessionActivityCallback createUserSessionActivityCallback() {
        return new UserSessionActivityCallback(this);
    }

    /**
     * Calls the loader only when the church is NOT_LOADED, and then only at ONLY_INFO level. It
     * returns the loader's object, which may be a different instance or null.
     */
    public Church loadBasicChurch(Church church, int networkStatus) {
        if (DEBUG)
            Log.d(TAG, "loadBasicChurch() church.id: " + church.getId() + ", church.loadLevel: " + church.getLoadLevel());
        if (church.getLoadLevel() == Church.LOAD_LEVEL.NOT_LOADED)
            church = mLoader.loadChurch(church, networkStatus, Church.LOAD_LEVEL.ONLY_INFO);
        return church;
    }

    /**
     * Reuses currentChurch when the ids match; otherwise it builds the church and loads basic info
     * from cache. Glide's submit().get() blocks until the image arrives, so callers run this off
     * the main thread, as ChurchLogoLoadingTask does. A blank logo URL or any exception falls back
     * to the bundled notification icon. churchId must be non-null because equals is called on it.
     */
    public Bitmap loadChurchLogoBitmap(String churchId) {
        String currentId = this.currentChurch != null ? this.currentChurch.getId() : null;
        if (DEBUG)
            Log.d(TAG, "loadChurchLogoBitmap() churchId:" + churchId + ", current churchId: " + (currentId != null ? currentId : "null"));
        Church church;
        if (churchId.equals(currentId)) {
            church = this.currentChurch;
        } else {
            church = createChurch(churchId);
            church = loadBasicChurch(church, Config.LOAD_FROM_CACHE);
        }

        if (church != null && StringUtils.isNotBlank(church.getLogoURL())) {
            try {
                Bitmap result = Glide.with(this)
                        .asBitmap()
                        .load(church.getLogoURL()).submit().get();
                return result;
            } catch (Exception ex) {}
        }
        return BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_icon);
    }

    /**
     * Decodes the bundled notification icon drawable from resources on each call and returns it.
     */
    public Bitmap loadChurchNotificationIconBitmap(String churchId) {
        Bitmap result = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_icon);

        return result;
    }

    /**
     * Always loads at FULL_LOADED level, whatever the church's current level. Only on a non-null
     * result does it enable notifications, start Stats with the church's API key and log the home
     * church. On failure it returns null without these steps.
     */
    public Church loadMainChurch(Church church, int networkStatus) {
        if (DEBUG)
            Log.d(TAG, "loadMainChurch() church.id: " + church.getId() + ", church.loadLevel: " + church.getLoadLevel());
        Church loadedChurch = mLoader.loadChurch(church, networkStatus, Church.LOAD_LEVEL.FULL_LOADED);
        if (loadedChurch != null) {
            loadedChurch.setEnabledNotifications(true);
            getStats().init(loadedChurch.getFlurryAPIKey());
            Stats.logHomeChurch(church);
        }
        return loadedChurch;
    }

    /**
     * Unlike loadBasicChurch, calls the loader at ONLY_INFO level even if the church is already
     * loaded.
     */
    public Church loadSimpleChurch(Church church, int networkStatus) {
        if (DEBUG)
            Log.d(TAG, "loadSimpleChurch() church.id: " + church.getId() + ", church.loadLevel: " + church.getLoadLevel());
        church = mLoader.loadChurch(church, networkStatus, Church.LOAD_LEVEL.ONLY_INFO);
        return church;
    }

    /**
     * The root layout is passed only for layout parameters, with attachToRoot false, so the view
     * is not added to the activity. The icon is set only for ids above 0, and a non-null string
     * takes priority over the resource id. The toast is shown immediately and returned so the
     * caller can cancel it.
     */
    public Toast makeToast(final LibAbstractActivity activity, int baseMessageId, String baseMessageStr, int iconId, int duration) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_with_icon,
                activity.getRootLayout(),
                false);
        if (iconId > 0) {
            ImageView image = layout.findViewById(R.id.toastIcon);
            image.setImageResource(iconId);
        }
        TextView text = layout.findViewById(R.id.toastTitle);
        if (baseMessageStr != null) {
            text.setText(baseMessageStr);
        } else {
            text.setText(baseMessageId);
        }

        Toast toast = new Toast(activity);

        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
        return toast;
    }

    /**
     * A count above 0 is stored and anything else removes the entry, so the map never holds a
     * non-positive value. getBadgetCount is therefore at least 0 here, and the broadcast carries
     * the count as passed; for example (id, 0) removes the entry and broadcasts 0.
     */
    public void newBadgeCountBroadcastMessage(String church_id, int count) {
        if (DEBUG)
            Log.d(TAG, "newBadgeCountBroadcastMessage(" + church_id + ", " + count + ")");

        if (count > 0) {
            badgets.put(church_id, count);
        } else {
            badgets.remove(church_id);
        }
        if (getBadgetCount(church_id) >= 0) {
            Intent intent = new Intent(BROADCAST_NEW_BADGET_ACTION);
            intent.putExtra(XTRA_NEW_BADGET_CHURCH_ID, church_id);
            intent.putExtra(XTRA_NEW_BADGET_COUNT, count);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate() {
        // Steps below run in a fixed order: fields read by later constructors and by the
        // initialization thread are assigned before they are used.
        super.onCreate();

        // Set first so any later getInstance call, including from ChurchLogoLoadingTask, returns
        // this object.
        instance = this;
        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(this);
        // The id and its hash both come from the same DeviceUuidFactory.
        mDeviceId = deviceUuidFactory.getDeviceUuid().toString();
        mDeviceIdHash = deviceUuidFactory.getDeviceUuidHashWithHmac256();
        mLoader = new IOUtils(this);
        mConfig = new Config(this);
        // Must come before the DownloadManager constructor, which calls getHomeChurchId and so
        // reads these preferences.
        sharedPreferences = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        settingsUtils = new SettingsUtils(this);
        playingPodcastViewModel = new PlayingPodcastViewModel(this);
        unreadAlertsViewModel = new UnreadAlertsViewModel(this);
        userViewModel = new UserViewModel(this);

        gcmServerUtilities = createGcmServerUtilities();
        alertsNotificationUtils = new AlertsNotificationUtils(this);
        prayerWallUtils = new PrayerWallUtils(this);
        geoFencesNotificationUtils = new GeoFencesNotificationUtils(this);
        multicampusUtils = new MulticampusUtils(this);
        downloadManager = new DownloadManager(this, getHomeChurchId());

        tHubUtils = new THubUtils(this);

        churchAreaBuilder = createChurchAreaBuilder();

        // Started only after mLoader, mConfig, downloadManager and gcmServerUtilities are
        // assigned, because the thread uses each of them.
        asyncInitialization();

        stats = new Stats(this);
        // Stats is registered as activity lifecycle callbacks, so it receives lifecycle events
        // from the activities started afterwards.
        registerActivityLifecycleCallbacks(stats);

        mUserSessionActivityCallback = createUserSessionActivityCallback();
        registerActivityLifecycleCallbacks(mUserSessionActivityCallback);

        mAudioPlayerActivityCallback = new AudioPlayerActivityCallback(this);
        registerActivityLifecycleCallbacks(mAudioPlayerActivityCallback);
    }

    /**
     * Does two server calls on one background thread: a ping when a non-blank registration token
     * exists, then saving app data to the server in every case.
     */
    public void reportHomeOrFavoritesChanges() {
        Thread pingThread = new Thread(
            new Runnable() {
                @Override
                public void run() {
                    String regId = GCMSession.getRegistrationToken(LibApplication.this);
                    if (DEBUG)
                        Log.d(TAG, "reportHomeOrFavoritesChanges() Thread.run() regId: " + (regId != null ? "present" : "null"));
                    if (StringUtils.isNotBlank(regId)) {
                        gcmServerUtilities.ping(regId);
                    }

                    new UserProfileUtil(LibApplication.getInstance()).saveAppDataToServer();
                }
            }
        );
        pingThread.start();
    }

    /**
     * Only writes into the caller's editor without applying it, so the caller can batch this with
     * other edits and commit them together.
     */
    public void saveHomeChurch(SharedPreferences.Editor editor, Church church) {
        if (DEBUG)
            Log.d(TAG, "saveHomeChurch() with editor. mCurrentChurch.id: " + church.getId());
        editor.putString(PREFS_HOME_ID, church.getId());
    }

    /**
     * apply() writes asynchronously, and the download manager is told about the new church id
     * straight away rather than after the write.
     */
    public void saveHomeChurch(Church church) {
        if (DEBUG)
            Log.d(TAG, "saveHomeChurch() church.id: " + church.getId());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        saveHomeChurch(editor, church);
        editor.apply();
        this.downloadManager.setCurrentChurch(church.getId());
    }

    /**
     * A null church clears the current church but leaves the stored home id unchanged. A church
     * whose id differs from the stored home id is also saved as the new home church.
     */
    public void setCurrentChurch(Church church) {
        String currentHomeId = this.getHomeChurchId();
        if (DEBUG)
            Log.d(TAG, "setCurrentChurch() newChurch: " + (church != null ? church.getId() : "null") + ", currentHomeId: " + currentHomeId);
        currentChurch = church;
        if (church != null && !church.getId().equals(currentHomeId)) {
            this.saveHomeChurch(church);
        }
    }

    public void setExited() {
        mUserSessionActivityCallback.setExited();
    }

    public void setFavoriteIds(List<String> churchIds) {
    }

    public void setSearchResults(List<Church> searchResults) {
        this.searchResults = searchResults;
    }

    /**
     * Finishes the given activity after starting OfflineActivity, so Back does not return to it.
     */
    public void showOfflineDialog(LibAbstractActivity activity) {
        activity.startActivity(new Intent(this, OfflineActivity.class));
        activity.finish();
    }

    /**
     * Calls the resume hook directly so the player state can be resynced for an activity that is
     * already resumed.
     */
    public void syncAudioPlayer(LibAbstractActivity activity) {
        mAudioPlayerActivityCallback.onActivityResumed(activity);
    }
    // Helpers

    public abstract static class ChurchLogoLoadingTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... churchIds) {
            try {
                if (churchIds.length == 1) {
                    Bitmap logo = LibApplication.getInstance().loadChurchLogoBitmap(churchIds[0]);
                    return logo;
                }
            } catch (Exception ex) {}
            return null;
        }
    }
}
