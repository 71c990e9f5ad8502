package com.vallenor.library.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Turns activity pause/resume calls into usage sessions. A session starts at the first resume and
 * ends at the last pause when no activity resumes within SESSION_TIMEOUT_MILLIS, so moving between
 * the app's screens stays in one session.
 */
public class UserSessionHelper {

    public interface OnUserSessionEnd {
        void onSessionEnd(long startTimeMs, long endTimeMs);
    }

    private static final long SESSION_TIMEOUT_MILLIS = 10000;

    private final OnUserSessionEnd onUserSessionEnd;
    /**
     * Callbacks run on the main thread. The pause and resume calls are expected there too, because
     * the fields are not synchronized.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A sessionStart of 0 means no session is open.
     */
    private long sessionStart = 0;
    private long lastPause = 0;

    private final Runnable endSession = new Runnable() {
        @Override
        public void run() {
            final long start = sessionStart;
            sessionStart = 0;
            // The session ends at the last pause, not when the timeout fires. A pause at t with no
            // resume for 10 s reports end time t.
            onUserSessionEnd.onSessionEnd(start, lastPause);
        }
    };

    public UserSessionHelper(OnUserSessionEnd onUserSessionEnd) {
        this.onUserSessionEnd = onUserSessionEnd;
    }

    public void onActivityPaused() {
        lastPause = System.currentTimeMillis();
        handler.removeCallbacks(endSession);
        // A pause with no open session schedules nothing.
        if (sessionStart != 0) {
            handler.postDelayed(endSession, SESSION_TIMEOUT_MILLIS);
        }
    }

    public void onActivityResumed() {
        // Resuming within the timeout cancels the pending end, so the session goes on.
        handler.removeCallbacks(endSession);
        if (sessionStart == 0) {
            sessionStart = System.currentTimeMillis();
        }
    }
}
