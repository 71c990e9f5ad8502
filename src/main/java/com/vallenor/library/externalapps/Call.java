/*
 * Handles phone-call links: it recognises and strips the tel: prefix and places a call to a number
 * with an ACTION_CALL intent. makeCall logs a stats action, then passes the dialling step to the
 * activity's call-permission check as a Runnable; a blank number only logs a warning.
 */
package com.vallenor.library.externalapps;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.util.StringUtils;

public class Call {
    private static final String TAG = "Call";
    private static final boolean DEBUG = false;

    public static final String EXTERNAL_APP_URI = "tel:";

    public static boolean isValidUrl(String url) {
        // Case-sensitive prefix check, so "tel:123" passes and "TEL:123" does not.
        return url.startsWith(EXTERNAL_APP_URI);
    }

    public static String normalizeUrl(String url) {
        // Example: "tel:123" becomes "123"; a url without the prefix is returned unchanged.
        return url.startsWith(EXTERNAL_APP_URI) ? url.substring(EXTERNAL_APP_URI.length()) : url;
    }

    /**
     * The lint suppression covers the ACTION_CALL start below, which is reached only through
     * checkCallPermission.
     */
    @SuppressLint("MissingPermission")
    public static void makeCall(LibAbstractActivity activity, final String phoneNumber,
                                String areaId, AbstractArea area) {
        if (StringUtils.isNotBlank(phoneNumber)) {
            // Log an "action" in the stats for calling
            Stats.logAction(activity.getChurch().getId(), areaId, "PhoneCall");

            activity.checkCallPermission(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Build the URI from the specified phone number, then create the intent
                        // using that URI.
                        String phoneNumberUri = EXTERNAL_APP_URI + phoneNumber;
                        // ACTION_CALL dials at once rather than opening the dialer, and it needs
                        // the call permission, which is why this runs inside the permission check.
                        Intent phoneCallIntent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneNumberUri));
                        activity.startActivity(phoneCallIntent);
                    }
                    catch (ActivityNotFoundException e) {
                        // No app available to place the call; ignore
                    }
                }
            });
        }
        else {
            Log.w(TAG, "makeCall() empty phone number!");
        }
    }
}
