/*
 * Describes a third-party app that can be opened by URL scheme: its id, name, scheme, package,
 * optional web URL prefixes, and the texts of the dialog shown when it is not installed. Instances
 * come from subclasses with fixed settings or from parseJSON with church-wide defaults. isValidUrl
 * and normalizeUrl decide whether a link belongs to the app and rewrite accepted web prefixes into
 * the scheme. openApp then launches the rewritten URL if the package is installed, or shows a
 * dialog whose download button opens the store page for the package.
 */
package com.vallenor.library.externalapps;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExternalApp {
    private static final String TAG = "ExternalApp";
    protected final LibApplication libApplication = LibApplication.getInstance();

    protected final String appId;
    protected final String appName;

    protected String appScheme;
    protected String appPackage;
    /**
     * Web prefixes that count as links to this app; null when none are configured, which both URL
     * methods treat as no extra matches.
     */
    protected String[] acceptedUrls;

    protected String closeButtonTitle;
    protected String downloadButtonTitle;
    /**
     * A format string with %1$s for the store name and %2$s for the app name, filled in by
     * getFailureInstructionsMessage.
     */
    protected String failureInstructionsMessage;

    /**
     * Dialog texts start from string resources; subclasses and parseJSON overwrite them
     * afterwards.
     */
    public ExternalApp(String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
        closeButtonTitle = libApplication.getString(R.string.cancel);
        downloadButtonTitle = libApplication.getString(R.string.external_apps_download_button_default_title);
        failureInstructionsMessage = libApplication.getString(R.string.external_apps_failure_instructions_default_message);
    }

    public static ExternalApp parseJSON(Church church, JSONObject appJson) {
        try {
            // getString throws if any of these four keys is missing, and the catch below turns
            // that into a null result.
            String id = appJson.getString("id");
            String name = appJson.getString("appName");
            String appScheme = appJson.getString("appScheme");
            String androidAppPackage = appJson.getString("androidAppPackage");

            // A blank package also yields null.
            if (StringUtils.isNotBlank(androidAppPackage)) {
                ExternalApp externalApp = new ExternalApp(id, name);

                // optString falls back to the church-wide default when a key is absent; if that
                // default is null too, the checks below keep the constructor's resource text.
                String closeBtnTitle = appJson.optString("closeBtnTitle", church.getDefaultCloseBtnTitle());
                String downloadBtnTitle = appJson.optString("downloadBtnTitle", church.getDefaultDownloadBtnTitle());
                String failureInstructionsMessage = appJson.optString("failureInstructionsMessage", church.getDefaultFailureInstructionsMessage());
                JSONArray domainsJson = appJson.optJSONArray("acceptedURLs");

                // Set the app scheme and package
                externalApp.appScheme = appScheme;
                externalApp.appPackage = androidAppPackage;

                // Set the button titles and message if present
                if (null != closeBtnTitle) { externalApp.closeButtonTitle = closeBtnTitle; }
                if (null != downloadBtnTitle) { externalApp.downloadButtonTitle = downloadBtnTitle; }
                // Goes through the setter so the %%storename%% and %%appname%% placeholders become
                // format specifiers.
                if (null != failureInstructionsMessage) { externalApp.setFailureInstructionsMessage(failureInstructionsMessage); }

                // Process the list of accepted domains/URLs
                if ((null != domainsJson) && (domainsJson.length() > 0)) {
                    List<String> urls = new ArrayList<>();

                    for (int i = 0; i < domainsJson.length(); i++) {
                        urls.add(domainsJson.getString(i));
                    }

                    externalApp.acceptedUrls = urls.toArray(new String[0]);
                }

                return externalApp;
            }
        }
        catch (Exception e) {
            Log.w(TAG, e);
        }

        return null;
    }

    public String[] getAcceptedURLs() { return acceptedUrls; }
    public String getAppPackage() { return appPackage; }
    public String getCloseButtonTitle() { return closeButtonTitle; }
    public String getDownloadButtonTitle() { return downloadButtonTitle; }
    /**
     * Example: after setFailureInstructionsMessage("Get %%appname%% from %%storename%%") on an app
     * named Maps, this returns "Get Maps from Play Store".
     */
    public String getFailureInstructionsMessage() { return String.format(failureInstructionsMessage, "Play Store", appName); }
    public String getFailureInstructionsTitle() { return libApplication.getString(R.string.external_apps_instructions_title, appName); }
    public String getId() { return appId; }
    public String getName() { return appName; }
    public String getScheme() { return appScheme; }

    public boolean isValidUrl(String url) {
        if (null != url) {
            // Check if the passed URL starts with the app scheme
            if (url.startsWith(appScheme)) {
                return true;
            }
            // Check if the passed URL starts with any of the accepted domains
            else if (null != acceptedUrls) {
                for (String acceptedUrl: acceptedUrls) {
                    if (url.startsWith(acceptedUrl)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public String normalizeUrl(String url) {
        if (null != url) {
            // If it already is an app scheme, good to go
            if (url.startsWith(appScheme)) {
                return url;
            }
            // Check if the passed URL starts with any of the accepted domains
            else if (null != acceptedUrls) {
                for (String acceptedUrl: acceptedUrls) {
                    // Replace the accepted URL or domain with the app scheme
                    if (url.startsWith(acceptedUrl)) {
                        return appScheme + url.substring(acceptedUrl.length());
                    }
                }
            }
        }

        return null;
    }

    public void openApp(LibAbstractActivity activity) {
        // Open the app with the default "expected" URL, which is the app scheme by default
        openApp(activity, getScheme());
    }

    public void openApp(LibAbstractActivity activity, String url) {
        String externalAppUrl = normalizeUrl(url);

        // Open the app if it is installed
        if (Utils.isAppInstalled(activity, getAppPackage())) {
            // Create an intent for the external app, started in a new task.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalAppUrl));
            // NEW_TASK starts the external app in its own task instead of on top of this app's
            // back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        else {
            // Show a dialog to the user explaining that they're missing the required
            // app so they can go and get it
            activity.showDialog(new MaterialAlertDialogBuilder(activity)
                    .setTitle(getFailureInstructionsTitle())
                    .setMessage(getFailureInstructionsMessage())
                    .setPositiveButton(getDownloadButtonTitle(), (dialog, which) -> {
                        // The download button opens the store entry for this app's package; the
                        // negative button has no listener, so it only dismisses the dialog.
                        openAppStore(dialog, which);
                    })
                    .setNegativeButton(getCloseButtonTitle(), null));
        }
    }

    public void setFailureInstructionsMessage(String message) {
        // Example: "Install %%appname%%" becomes "Install %2$s"; a message with neither
        // placeholder is stored as is.
        failureInstructionsMessage = message.replace("%%storename%%", "%1$s")
                .replace("%%appname%%", "%2$s");
    }

    private void openAppStore(final DialogInterface dialog, final int which) {
        // The dialog arguments are not used; the store is opened with the application context
        // rather than the activity.
        DeviceUtil.openStore(libApplication, getAppPackage());
    }
}
