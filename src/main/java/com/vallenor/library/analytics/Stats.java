/*
 * Sends analytics to Flurry and keeps Firebase Crashlytics custom keys describing where the user
 * is. Static state shared by all instances holds the Flurry key, an enabled flag and the areas
 * already reported. init sets these up and must run before any event reaches Flurry, while the
 * Crashlytics keys are written even when Flurry is disabled. As lifecycle callbacks, activity
 * start and stop open and close Flurry sessions only while enabled.
 */
package com.vallenor.library.analytics;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;
import com.vallenor.library.util.StringUtils;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Stats  implements Application.ActivityLifecycleCallbacks {

    private static final boolean DEBUG = false;
    private static final String TAG = Stats.class.getSimpleName();

    /**
     * Characters Uri.encode leaves unescaped; the pipe used by joinId is not among them, so a pipe
     * inside a key or value is escaped and cannot be mistaken for a separator.
     */
    private static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

    private static String API_KEY = null;
    private static boolean enabled = false;
    private static LibApplication mApplication;
    /**
     * Area ids already sent as events; cleared whenever init disables reporting or switches to
     * another key.
     */
    private static Set<String> reportedAreas = new HashSet<>();

    public Stats(LibApplication application) {
        mApplication = application;
    }

    private static String encode(String param) {
        return Uri.encode(param, ALLOWED_URI_CHARS);
    }

    /**
     * Each pair with a non-blank value becomes an encoded key:value string, in the map's iteration
     * order, and the strings are joined with pipes; for example {title: "Easter Day"} gives
     * "title:Easter%20Day", and a pair with an empty value is dropped.
     */
    private static String encodeParams(Map<String, String> params) {
        List<String> plist = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (StringUtils.isNotBlank(entry.getValue())) {
                plist.add(encode(entry.getKey() + ":" + entry.getValue()));
            }
        }
        return joinId(plist.toArray(new String[]{}));
    }

    private static String joinId(String... param) {
        return StringUtils.join(param, "|");
    }

    public static void logAction(String category, String action, String label) {
    }

    public static void logArea(Church church, AbstractArea area) {
        if (area == null) { return; }

        setCrashalyticsParameters(church, area, null);

        if (enabled) {
            String areaId = area.getId();
            // The set persists until init clears it, and the Crashlytics keys above are still
            // updated for a repeated area.
            if (reportedAreas.contains(areaId)) { return; } // report each area only once

            // The event name joins type and id, so an area of type news with id 42 is logged as
            // area:news|42.
            FlurryAgent.logEvent("area:" + joinId(area.getType(), areaId));

            reportedAreas.add(areaId);
        }
    }

    public static void logError(String errorText, String description, Exception exc) {
        FirebaseCrashlytics.getInstance().recordException(exc);
    }

    public static void logHomeChurch(Church church) {
        setCrashalyticsParameters(church, null, null);
    }

    public static void logItem(Church church, AbstractArea area, Entry entry) {
        // Nothing is logged, Crashlytics keys included, when either area or entry is missing.
        if (area == null || entry == null) { return; }

        setCrashalyticsParameters(church, area, entry);

        if (enabled) {
            Map<String, String> postParams = new HashMap<>();
            // All entry parameters travel as one flattened string under the single areapost
            // parameter.
            postParams.put("areapost", encodeParams(entry.getStatLogParamters()));
            FlurryAgent.logEvent("areapost:" + joinId(area.getType(), area.getId()), postParams);
        }
    }

    /**
     * Keys are written top down, church then area then entry, and every absent level is set to
     * null, so values from an earlier, deeper call never linger; area keys are recorded only when
     * a church is also given.
     */
    private static void setCrashalyticsParameters(Church church, AbstractArea area, Entry entry) {

        FirebaseCrashlytics.getInstance().setCustomKey("applicationId", LibApplication.getInstance().getPackageName());

        boolean loggedIn = LibApplication.getInstance().getTHubUtils().isLoggedIn();
        FirebaseCrashlytics.getInstance().setCustomKey("isLogedIn", loggedIn);

        if (church != null) {
            FirebaseCrashlytics.getInstance().setCustomKey("churchId", church.getId());

            if (area != null) {
                FirebaseCrashlytics.getInstance().setCustomKey("areaId", area.getId());
                FirebaseCrashlytics.getInstance().setCustomKey("areaType", area.getType());

                FirebaseCrashlytics.getInstance().setCustomKey("areaClass", area.getClass().getSimpleName());

                if (entry != null) {
                    FirebaseCrashlytics.getInstance().setCustomKey("itemId", entry.getId());
                    FirebaseCrashlytics.getInstance().setCustomKey("itemClass", entry.getClass().getSimpleName());
                } else {
                    FirebaseCrashlytics.getInstance().setCustomKey("itemId", (String) null);
                    FirebaseCrashlytics.getInstance().setCustomKey("itemClass", (String) null);
                }
            } else {
                FirebaseCrashlytics.getInstance().setCustomKey("areaId", (String) null);
                FirebaseCrashlytics.getInstance().setCustomKey("areaType", (String) null);

                FirebaseCrashlytics.getInstance().setCustomKey("areaClass", (String) null);
                FirebaseCrashlytics.getInstance().setCustomKey("itemId", (String) null);
                FirebaseCrashlytics.getInstance().setCustomKey("itemClass", (String) null);
            }
        } else {
            FirebaseCrashlytics.getInstance().setCustomKey("churchId", (String) null);

            FirebaseCrashlytics.getInstance().setCustomKey("areaId", (String) null);
            FirebaseCrashlytics.getInstance().setCustomKey("areaType", (String) null);
            FirebaseCrashlytics.getInstance().setCustomKey("areaClass", (String) null);
            FirebaseCrashlytics.getInstance().setCustomKey("itemId", (String) null);
            FirebaseCrashlytics.getInstance().setCustomKey("itemClass", (String) null);
        }
    }

    public void init(String apiKey) {
        // A blank key disables reporting; with a null key, short-circuiting keeps the equals calls
        // below from running on it.
        enabled = StringUtils.isNotBlank(apiKey);

        if (!enabled || !apiKey.equals(API_KEY)) {
            reportedAreas.clear();
        }

        // Flurry is built only for a new non-blank key; calling init again with the same key keeps
        // the reported areas and the running agent.
        if (enabled && !apiKey.equals(API_KEY)) {
            // A session continues if an activity starts within ten seconds of the last stop, and
            // Flurry is told not to capture uncaught exceptions.
            FlurryAgent.Builder flurryBuilder = new FlurryAgent.Builder()
                    .withDataSaleOptOut(false)
                    .withCaptureUncaughtExceptions(false)
                    .withContinueSessionMillis(10000)
                    .withIncludeBackgroundSessionsInMetrics(true)
                    .withPerformanceMetrics(FlurryPerformance.NONE);

            API_KEY = apiKey;
            flurryBuilder.build(mApplication, apiKey);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) {
        if(enabled) {
            FlurryAgent.onStartSession(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) { }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivityStopped(Activity activity) {
        if(enabled) {
            FlurryAgent.onEndSession(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }

}
