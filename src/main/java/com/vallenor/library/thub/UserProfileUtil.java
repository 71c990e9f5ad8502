/*
 * Gathers the user's local app data into one JSONObject and sends it through
 * THubUtils.saveAppData. It also reads such an object back through THubUtils.getAppData and writes
 * it into preferences, the saved-notes database, the alert state, the played items and the home
 * church. Both directions do nothing unless THubUtils reports a login. A save failure is only
 * logged. A restore failure reaches the caller. getAppData and restoreAppData must use the same
 * JSON keys, or restored data is silently skipped.
 */
package com.vallenor.library.thub;

import android.content.SharedPreferences;
import android.util.Log;

import com.vallenor.library.LibApplication;
import com.vallenor.library.PodCastAudioPlayerActivity;
import com.vallenor.library.area.LiveStreamVideoArea;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.downloadManager.DownloadItem;
import com.vallenor.library.fragment.notes.SavedNote;
import com.vallenor.library.fragment.notes.SavedNoteDao;
import com.vallenor.library.util.StringUtils;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the user's app data (home church, names, notes email and text, preferred services, play
 * speed, read alerts and played sermons) with the signed-in account. Does nothing while logged
 * out. Works with the network and the database, so it must run off the main thread.
 */
public class UserProfileUtil {

    private static final String TAG = UserProfileUtil.class.getSimpleName();

    private final LibApplication application;

    public UserProfileUtil(LibApplication application) {
        this.application = application;
    }

    public static void saveAppDataAsync() {
        // Each call starts its own thread, and nothing orders two saves started close together.
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveAppDataSync();
            }
        }).start();
    }

    /**
     * Runs on the calling thread, so the caller must already be off the main thread.
     */
    public static void saveAppDataSync() {
        new UserProfileUtil(LibApplication.getInstance()).saveAppDataToServer();
    }

    public void saveAppDataToServer() {
        THubUtils tHubUtils = application.getTHubUtils();
        if (tHubUtils.isLoggedIn()) {
            try {
                tHubUtils.saveAppData(getAppData());
            } catch (Exception ex) {
                Log.w(TAG, "saveAppDataToServer() failed", ex);
            }
        }
    }

    /**
     * Unlike the save, this lets IOException and JSONException reach the caller.
     */
    public void restoreAppDataFromServer() throws IOException, JSONException {
        if (application.getTHubUtils().isLoggedIn()) {
            restoreAppData(application.getTHubUtils().getAppData());
        }
    }

    private JSONObject getAppData() throws JSONException {
        SharedPreferences settings = application.getSettings();
        JSONObject data = new JSONObject();
        data.put("homeChurchId", application.getHomeChurchId());
        // The speed is sent only if the user has set one, so restore leaves the local default
        // alone; the fallback of 1 is never used after the contains check.
        if (settings.contains(PodCastAudioPlayerActivity.XTRA_SPEED)) {
            data.put("playSpeed", (double) settings.getFloat(PodCastAudioPlayerActivity.XTRA_SPEED, 1));
        }
        // Each map holds the id part of the matching preference keys, which restore hands back to
        // the areas' restore helpers.
        data.put("prayerWallNames", getByPrefix(settings, LibApplication.PREFS_PRAYERWALL_NAME_TEMPLATE));
        data.put("chatNames", getByPrefix(settings, LibApplication.PREFS_PROFILE_USER_NAME_TEMPALTE));
        data.put("notesEmails", getByPrefix(settings, LibApplication.PREFS_SERMON_NOTES_EMAIL_TEMPLATE));
        data.put("preferredServices", getByPrefix(settings, LibApplication.PREFS_PREFFERED_SERVICE_TEMPLATE));

        JSONObject notes = new JSONObject();
        // Notes are keyed by URL, so a later note with the same URL replaces an earlier one in the
        // JSON.
        for (SavedNote savedNote : application.getDatabase().savedNoteDao().getAll()) {
            notes.put(savedNote.getUrl(), savedNote.getNote());
        }
        data.put("notes", notes);

        JSONObject alerts = new JSONObject();
        JSONArray played = new JSONArray();
        // Read and archived alerts and played items are gathered only for favourite churches.
        for (String churchId : application.getFavoritesIds()) {
            JSONObject churchAlerts = new JSONObject();
            churchAlerts.put("read", new JSONArray(application.getAlertsNotificationUtils().getReadAlerts(churchId)));
            churchAlerts.put("archived", new JSONArray(application.getAlertsNotificationUtils().getArchivedAlerts(churchId)));
            alerts.put(churchId, churchAlerts);
            for (DownloadItem item : application.getDownloadManager().getPlayedItems(churchId)) {
                played.put(new JSONObject()
                        .put("url", item.getUrl())
                        .put("churchId", item.getChurchId())
                        .put("areaId", item.getAreaId())
                        .put("itemId", item.getItemId())
                        .put("title", item.title)
                        .put("playDuration", item.getPlayDuration())
                        .put("playProgress", item.getPlayProgress())
                        .put("lastPlayUpdate", item.lastPlayUpdate != null ? item.lastPlayUpdate : 0));
            }
        }
        data.put("alerts", alerts);
        data.put("played", played);
        return data;
    }

    private void restoreAppData(JSONObject data) throws JSONException {
        // All preference writes share one editor and are applied together once the four maps are
        // done.
        SharedPreferences.Editor editor = application.getSettings().edit();
        if (data.has("playSpeed")) {
            editor.putFloat(PodCastAudioPlayerActivity.XTRA_SPEED, (float) data.getDouble("playSpeed"));
        }
        // A missing section gives null, which keys turns into an empty set, so that section is
        // skipped.
        JSONObject values = data.optJSONObject("prayerWallNames");
        for (String id : keys(values)) {
            PrayerWallArea.restoreUsername(editor, id, values.getString(id));
        }
        values = data.optJSONObject("chatNames");
        for (String id : keys(values)) {
            LiveStreamVideoArea.restoreUsername(editor, id, values.getString(id));
        }
        values = data.optJSONObject("notesEmails");
        for (String id : keys(values)) {
            NotesArea.restoreEmail(editor, id, values.getString(id));
        }
        values = data.optJSONObject("preferredServices");
        for (String id : keys(values)) {
            ServicesArea.restorePreferedService(editor, id, values.getString(id));
        }
        editor.apply();

        values = data.optJSONObject("notes");
        SavedNoteDao savedNoteDao = application.getDatabase().savedNoteDao();
        for (String url : keys(values)) {
            savedNoteDao.insertAll(new SavedNote(url, values.getString(url)));
        }

        values = data.optJSONObject("alerts");
        for (String churchId : keys(values)) {
            // A value that is not an object throws JSONException and stops the rest of the
            // restore, but the preferences already applied stay.
            JSONObject churchAlerts = values.getJSONObject(churchId);
            application.getAlertsNotificationUtils().restoreAlertsRead(churchId,
                    toSet(churchAlerts.optJSONArray("read")), toSet(churchAlerts.optJSONArray("archived")));
        }

        JSONArray played = data.optJSONArray("played");
        // The null check sits in the loop condition, so a missing played array skips the loop.
        for (int i = 0; played != null && i < played.length(); i++) {
            JSONObject item = played.getJSONObject(i);
            // optLong gives 0 when the key is missing, and 0 maps to a null Date below.
            long lastPlayUpdate = item.optLong("lastPlayUpdate");
            application.getDownloadManager().restoreDownloadStatus(null, item.getString("url"), item.getString("churchId"),
                    item.getString("areaId"), item.getString("itemId"), item.getString("title"), false,
                    item.optLong("playDuration"), item.optLong("playProgress"), lastPlayUpdate > 0 ? new Date(lastPlayUpdate) : null);
        }

        // optString gives an empty string for a missing key, which isNotBlank rejects; the church
        // is saved only when it differs from the current one.
        String homeChurchId = data.optString("homeChurchId");
        if (StringUtils.isNotBlank(homeChurchId) && !homeChurchId.equals(application.getHomeChurchId())) {
            application.saveHomeChurch(application.createChurch(homeChurchId));
        }
    }

    /**
     * The preferences whose key is the template with an id, by id.
     */
    private static JSONObject getByPrefix(SharedPreferences settings, String template) throws JSONException {
        // Formatting the template with an empty id leaves the prefix: a template such as "name_%s"
        // gives "name_", and key "name_42" is stored as "42"; values that are not strings are
        // skipped.
        String prefix = String.format(template, "");
        JSONObject result = new JSONObject();
        for (Map.Entry<String, ?> entry : settings.getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix) && entry.getValue() instanceof String) {
                result.put(entry.getKey().substring(prefix.length()), entry.getValue());
            }
        }
        return result;
    }

    /**
     * Accepts null and returns an empty set, so callers can loop without their own null checks.
     */
    private static Set<String> keys(JSONObject object) {
        Set<String> result = new HashSet<>();
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                result.add(keys.next());
            }
        }
        return result;
    }

    /**
     * A null array gives an empty set.
     */
    private static Set<String> toSet(JSONArray array) throws JSONException {
        Set<String> result = new HashSet<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            result.add(array.getString(i));
        }
        return result;
    }
}
