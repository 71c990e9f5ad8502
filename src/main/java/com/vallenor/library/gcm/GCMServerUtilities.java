/*
 * Sends form-encoded POST requests to the push server for device registration, badge clearing,
 * pings and session reports. Each public method fills a form and hands it to post, which appends
 * the endpoint path to the configured base URL and runs the request synchronously on the
 * application's shared HTTP client. post turns a non-success status into an IOException. register
 * and clearBadgetCount pass that exception to the caller, while ping and sessionEnds log it and
 * return.
 */
package com.vallenor.library.gcm;

import android.content.Context;
import android.util.Log;

import com.vallenor.library.LibApplication;
import com.vallenor.library.util.StringUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the push server: device registration, badge reset, home church ping and usage
 * sessions. Calls block, so they run on background threads.
 */
public class GCMServerUtilities {

    private static final String TAG = GCMServerUtilities.class.getSimpleName();

    /**
     * Source of the config, device id hash, favorites, home church and HTTP client; it is read
     * again on every call, so each request carries the current values.
     */
    protected final LibApplication application;

    public GCMServerUtilities(LibApplication application) {
        this.application = application;
    }

    public void register(String regId) throws IOException {
        post("register", new FormBody.Builder()
                .add("regId", regId)
                .add("deviceId", application.getDeviceIdHash())
                .add("senderId", application.getConfig().getGcmSenderId())
                .add("churchIds", getChurchIds())
                .add("platform", "android"));
    }

    public void clearBadgetCount(String regId) throws IOException {
        post("badge/clear", new FormBody.Builder().add("regId", regId));
    }

    public void ping(String regId) {
        try {
            post("ping", new FormBody.Builder()
                    .add("regId", regId)
                    .add("deviceId", application.getDeviceIdHash())
                    .add("churchIds", getChurchIds()));
        } catch (IOException ex) {
            Log.w(TAG, "ping failed", ex);
        }
    }

    public void sessionEnds(Context context, String regId, long startTime, long endTime) {
        try {
            post("session", new FormBody.Builder()
                    .add("regId", regId)
                    .add("deviceId", application.getDeviceIdHash())
                    .add("churchId", application.getHomeChurchId())
                    .add("start", String.valueOf(startTime))
                    .add("end", String.valueOf(endTime)));
        } catch (IOException ex) {
            Log.w(TAG, "sessionEnds failed", ex);
        }
    }

    /**
     * Favorite church ids joined by commas, e.g. favorites 12 and 34 give "12,34".
     */
    private String getChurchIds() {
        return StringUtils.join(application.getFavoritesIds().toArray(), ",");
    }

    /**
     * The path is appended to the base URL with no separator added, so the base URL must already
     * end where the endpoint name begins.
     */
    private void post(String path, FormBody.Builder form) throws IOException {
        Request request = new Request.Builder()
                .url(application.getConfig().getGcmServerPostUrl() + path)
                .post(form.build())
                .build();
        try (Response response = application.getLoader().getHttpClient().newCall(request).execute()) {
            // The response is closed by try-with-resources on every path. Any status outside 2xx,
            // e.g. 503 on "ping", becomes IOException("HTTP 503 ping").
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + path);
            }
        }
    }
}
