/*
 * Static helpers that query the device and the running activity through the Android platform, and
 * open the app's store page. No method keeps state, and each takes the Context or Activity it
 * queries.
 */
package com.vallenor.library.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

public class DeviceUtil {

    public static boolean isOnline(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as offline, so
        // the method returns false instead of throwing.
        final NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getPlayStoreAppUrl(String packageName) {
        // Plain web address of the store listing; openStore falls back to it when no app handles
        // the market scheme.
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    public static int getDisplayWidth(Activity activity) {
        final DisplayMetrics metrics = new DisplayMetrics();
        // The metrics come from the default display, so the width is in physical pixels, not
        // density-independent units.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * True when the activity is declared with noHistory or was started with
     * FLAG_ACTIVITY_NO_HISTORY.
     */
    public static boolean isActivityNoHistory(Context context, Activity activity) {
        // The flag on the launching intent is checked first, so a per-launch request is answered
        // without a package manager lookup.
        if (activity.getIntent() != null && (activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) {
            return true;
        }
        try {
            final ActivityInfo info = context.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            return (info.flags & ActivityInfo.FLAG_NO_HISTORY) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // An activity that the package manager can't resolve is treated as keeping its
            // history.
            return false;
        }
    }

    /**
     * Opens the app's store page in the store app, or in the browser when no store app is there.
     */
    public static void openStore(Context context, String packageName) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity, such
            // as the application.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getPlayStoreAppUrl(packageName)))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static boolean hasPhoneAbility(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
