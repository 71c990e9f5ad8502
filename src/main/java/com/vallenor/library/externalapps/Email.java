/*
 * Opens an email composer through the system chooser and provides helpers that recognise and strip
 * a mailto: prefix; sendEmail logs a stats action before it starts the chooser.
 */
package com.vallenor.library.externalapps;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.util.StringUtils;

public class Email {
    private static final String TAG = "Email";
    private static final boolean DEBUG = false;

    public static final String EXTERNAL_APP_URI = "mailto:";

    public static boolean isValidUrl(String url) {
        return url.startsWith(EXTERNAL_APP_URI);
    }
    public static String normalizeUrl(String url) {
        // Example: "mailto:info" becomes "info"; other strings come back unchanged.
        return url.startsWith(EXTERNAL_APP_URI) ? url.substring(EXTERNAL_APP_URI.length()) : url;
    }

    public static void sendEmail(@NonNull LibAbstractActivity activity, String email, String subject,
                                 String message, String areaId, AbstractArea area) {
        // Log an "action" in the stats for sending the email
        Stats.logAction(activity.getChurch().getId(), areaId, "Email");

        // Only non-blank fields are put into the intent, so a blank address, subject or body is
        // left out entirely rather than sent as an empty value.
        Intent i = new Intent(Intent.ACTION_SEND);
        if (StringUtils.isNotBlank(email)) {
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        }
        if (StringUtils.isNotBlank(subject)) {
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (StringUtils.isNotBlank(message)) {
            i.putExtra(Intent.EXTRA_TEXT, message);
        }
        // The message/rfc822 type limits the chooser to apps that handle email instead of every
        // share target.
        i.setType("message/rfc822");

        // Start the chooser to select one of the various email apps on the device
        activity.startActivity(
                Intent.createChooser(i, activity.getString(R.string.choose_email_client)));
    }
}
