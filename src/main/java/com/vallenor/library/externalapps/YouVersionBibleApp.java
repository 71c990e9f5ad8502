/*
 * Sets up one ExternalApp entry for an external app. It supplies the app's id and display name,
 * its launch scheme and package, a failure-instructions text from the string resources, and the
 * web address prefixes the app accepts.
 */
package com.vallenor.library.externalapps;

import com.vallenor.library.R;

public class YouVersionBibleApp extends ExternalApp {
    public static final String APP_ID = "YOUVERSION";
    /**
     * Lets bible.com web links pass isValidUrl.
     */
    private static final String[] ACCEPTED_URLS = {"https://www.bible.com/", "https://bible.com/"};
    private static final String APP_NAME = "YouVersion Bible";
    private static final String APP_SCHEME = "youversion://";
    private static final String EXTERNAL_APP_PACKAGE = "com.sirma.mobile.bible.android";

    public YouVersionBibleApp() {
        super(APP_ID, APP_NAME);

        appScheme = APP_SCHEME;
        appPackage = EXTERNAL_APP_PACKAGE;
        failureInstructionsMessage = libApplication.getString(R.string.dialog_download_youversion_message);
        acceptedUrls = ACCEPTED_URLS;
    }
}
