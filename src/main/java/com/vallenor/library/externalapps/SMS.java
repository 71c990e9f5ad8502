/*
 * Handles SMS links: it recognises and strips the sms: prefix and opens a messaging app addressed
 * to a number. sendSMS logs a stats action and fires ACTION_SENDTO with an smsto URI; a blank
 * number only logs a warning, and a missing SMS app is ignored.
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

public class SMS {
    private static final String TAG = "SMS";
    private static final boolean DEBUG = false;

    public static final String EXTERNAL_APP_URI = "sms:";

    public static boolean isValidUrl(String url) {
        return url.startsWith(EXTERNAL_APP_URI);
    }
    public static String normalizeUrl(String url) {
        // Example: "sms:123" becomes "123"; without the prefix the string comes back as is.
        return url.startsWith(EXTERNAL_APP_URI) ? url.substring(EXTERNAL_APP_URI.length()) : url;
    }

    @SuppressLint("MissingPermission")
    public static void sendSMS(LibAbstractActivity activity, String phoneNumber,
                               String areaId, AbstractArea area) {
        if (StringUtils.isNotBlank(phoneNumber)) {
            // Log an "action" in the stats for sending a SMS
            Stats.logAction(activity.getChurch().getId(), areaId, "SMS");

            try {
                // Uri.fromParts encodes the number as the scheme-specific part, so characters such
                // as spaces or + do not break the URI; SENDTO opens a compose screen rather than
                // sending the message.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phoneNumber, null));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app available to send the SMS; ignore
            }
        }
        else {
            Log.w(TAG, "sendSMS() empty phone number!");
        }
    }
}
