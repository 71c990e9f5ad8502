/*
 * Tracks whether the app's screens are in use and reports user sessions to the push server. Start
 * and stop events from LibAbstractActivity screens that are not no-history move a counter of
 * started screens. Pause and resume events feed a UserSessionHelper, which calls back with a
 * session's start and end times. Sessions over the threshold are sent with the registration token
 * on a background thread, and setExited marks the app as left until another activity is created.
 */
package com.vallenor.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.vallenor.library.gcm.GCMSession;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.UserSessionHelper;

public class UserSessionActivityCallback implements Application.ActivityLifecycleCallbacks {

    private static final boolean DEBUG = true;
    private static final String TAG = UserSessionActivityCallback.class.getSimpleName();

    private final LibApplication libApplication;

    public UserSessionActivityCallback(LibApplication libApplication) {
        this.libApplication = libApplication;
    }

    /**
     * Last LibAbstractActivity to resume; it is not cleared on pause, so it can point to a screen
     * that is no longer in front.
     */
    private LibAbstractActivity currentActivity;

    public int getActivityCount() {
        return activityCount;
    }

    public LibAbstractActivity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Called back by sessionHelper with a finished session's bounds; when the registration token
     * is blank, nothing is sent.
     */
    private UserSessionHelper.OnUserSessionEnd mUserSessionEnded = new UserSessionHelper.OnUserSessionEnd() {
        @Override
        public void onSessionEnd(final long startTime, final long endTime) {
            // Sessions of one second or less are dropped.
            if ((endTime - startTime) > USER_SESSION_THRESHOLD_MILLIS) {
                try {
                    final String registrationToken = GCMSession.getRegistrationToken(libApplication);
                    if (StringUtils.isNotBlank(registrationToken)) {
                        (new Thread(new Runnable() {
                            @Override
                            public void run() {
                                libApplication.getGcmServerUtilities().sessionEnds(libApplication, registrationToken, startTime, endTime);
                            }
                        })).start();
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Exception clearing badgets!!", e);
                }
            }
        }
    };

    /**
     * True after setExited until the next activity of any type is created.
     */
    private boolean exited;

    public boolean isExited() {
        return exited;
    }

    private int activityCount = 0;

    /**
     * Must stay declared after mUserSessionEnded: field initializers run in textual order, so
     * moving it up would hand the helper a null listener.
     */
    private UserSessionHelper sessionHelper = new UserSessionHelper(mUserSessionEnded);

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        exited = false;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof LibAbstractActivity) {
            ((LibAbstractActivity) activity).setActivityResumed(false);
            sessionHelper.onActivityPaused();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof LibAbstractActivity) {
            LibAbstractActivity att = (LibAbstractActivity) activity;
            att.setActivityResumed(true);
                currentActivity = att;
                sessionHelper.onActivityResumed();
                if (activity instanceof ChurchActivity) {
                    ((ChurchActivity) activity).afterInitializationChecks();
                }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Start and stop apply the same two tests, so each counted start is matched by at most one
        // decrement.
        if (activity instanceof LibAbstractActivity) {
            if (!DeviceUtil.isActivityNoHistory(libApplication, activity)) {
                activityCount++;
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity instanceof LibAbstractActivity) {
            if (!DeviceUtil.isActivityNoHistory(libApplication, activity)) {
                // Clamped at zero because setExited can reset the count while activities are still
                // started, and their later stops would otherwise drive it negative.
                if (activityCount > 0) {
                    activityCount--;
                }

            }
        }
    }

    public void setExited() {
        this.exited = true;
        this.activityCount = 0;
    }

    private static final int USER_SESSION_THRESHOLD_MILLIS = 1000;

}
