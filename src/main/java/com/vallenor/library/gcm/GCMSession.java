package com.vallenor.library.gcm;

import android.content.Context;
import android.util.Log;

import com.vallenor.library.LibApplication;

/**
 * Keeps the push registration token handed over by Firebase and registers it with the push
 * server.
 */
public class GCMSession {

    private static final String TAG = GCMSession.class.getSimpleName();
    private static final String PREFS_REGISTRATION_TOKEN = "PREFS_GCM_REGISTRATION_TOKEN";

    /**
     * Static helpers only; no instances.
     */
    private GCMSession() {
    }

    /**
     * Null until onRegisterComplete has stored a token.
     */
    public static String getRegistrationToken(Context context) {
        return ((LibApplication) context.getApplicationContext()).getSettings().getString(PREFS_REGISTRATION_TOKEN, null);
    }

    /**
     * Called on Firebase's worker thread, so the registration is sent right away.
     */
    public static void onRegisterComplete(Context context, String token) {
        LibApplication application = (LibApplication) context.getApplicationContext();
        // Stored before registering, so the token is kept even when the server call fails.
        application.getSettings().edit().putString(PREFS_REGISTRATION_TOKEN, token).apply();
        try {
            application.getGcmServerUtilities().register(token);
        } catch (Exception ex) {
            Log.w(TAG, "register failed", ex);
        }
    }
}
