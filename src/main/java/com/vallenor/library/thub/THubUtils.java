/*
 * Client for the account service under the configured base URL plus thub/. Each account action
 * runs its request on a new background thread through run and reports success, or the failure
 * message, on the main thread. send builds each request, adds the bearer token when one is stored,
 * and turns an unsuccessful status into an IOException carrying the server's error. Sign in and
 * sign up store the token and user through startSession before handing over to UserProfileUtil.
 * The in-memory user mirrors the stored JSON and is passed to the application's user view model
 * each time it changes.
 */
package com.vallenor.library.thub;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vallenor.library.LibApplication;
import com.vallenor.library.area.UserProfileArea;
import com.vallenor.library.model.User;
import com.vallenor.library.util.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user account: sign in, sign up, profile and password, plus the account's giving history.
 * The session token and the user's details are kept in the preferences.
 */
public class THubUtils {

    private static final String TAG = THubUtils.class.getSimpleName();

    private static final String PREFS_TOKEN = "PREFS_THUB_TOKEN";
    private static final String PREFS_USER = "PREFS_THUB_USER";

    /**
     * Content type for the app data upload; the other posts use form encoding.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Reported on the main thread; error is the server's reason, or null on success.
     */
    public interface OnResult {
        void onResult(boolean success, String error);
    }

    private final LibApplication application;
    /**
     * Used to deliver results from the worker threads in run back to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile because worker threads set it through saveUser while other threads read it.
     */
    private volatile User user;

    /**
     * Restores the user from the stored JSON. If that JSON is corrupt, the error is logged and the
     * user stays null, while any stored token is kept.
     */
    public THubUtils(LibApplication application) {
        this.application = application;
        String userJson = application.getSettings().getString(PREFS_USER, null);
        if (userJson != null) {
            try {
                setUser(new User(new JSONObject(userJson)));
            } catch (JSONException ex) {
                Log.w(TAG, "stored user", ex);
            }
        }
    }

    /**
     * Depends only on a non-blank stored token, so it can be true while the user is null.
     */
    public boolean isLoggedIn() {
        return StringUtils.isNotBlank(getToken());
    }

    /**
     * Logged in with a known user.
     */
    public boolean isIdentified() {
        return isLoggedIn() && StringUtils.isNotBlank(getEmail());
    }

    public User getUser() {
        return user;
    }

    /**
     * Each profile getter returns null when no user is loaded.
     */
    public String getFirstName() {
        return user != null ? user.getFirstName() : null;
    }

    public String getLastName() {
        return user != null ? user.getLastName() : null;
    }

    public String getEmail() {
        return user != null ? user.getEmail() : null;
    }

    public String getPhone() {
        return user != null ? user.getPhone() : null;
    }

    /**
     * On success the app data kept with the account replaces the local one.
     */
    public void signIn(final String email, final String password, OnResult onResult) {
        run(new Call() {
            @Override
            public void call() throws IOException, JSONException {
                // If the answer lacks a token or user, startSession throws before anything is
                // stored and the next step is skipped. Any exception becomes the error passed to
                // onResult.
                startSession(send("signin", new FormBody.Builder()
                        .add("email", email)
                        .add("password", password).build()));
                // Runs only after the session has been stored. If this step fails, onResult
                // reports failure even though the user stays signed in.
                new UserProfileUtil(application).restoreAppDataFromServer();
            }
        }, onResult);
    }

    /**
     * On success the local app data is stored with the new account.
     */
    public void signUp(final String firstName, final String lastName, final String email, final String password, final String phone, OnResult onResult) {
        run(new Call() {
            @Override
            public void call() throws IOException, JSONException {
                FormBody.Builder form = new FormBody.Builder()
                        .add("firstName", firstName)
                        .add("lastName", lastName)
                        .add("email", email)
                        .add("password", password);
                // A blank phone is left out of the form.
                if (StringUtils.isNotBlank(phone)) {
                    form.add("phone", phone);
                }
                startSession(send("signup", form.build()));
                new UserProfileUtil(application).saveAppDataToServer();
            }
        }, onResult);
    }

    /**
     * Only the fields that differ from the stored ones are sent.
     */
    public void updateProfile(final String firstName, final String lastName, final String phone, final String email, OnResult onResult) {
        run(new Call() {
            @Override
            public void call() throws IOException, JSONException {
                FormBody.Builder form = new FormBody.Builder();
                // Each value is compared with the stored one; a null or unchanged value is left
                // out, so a form with no changes posts an empty body.
                addChanged(form, "firstName", firstName, getFirstName());
                addChanged(form, "lastName", lastName, getLastName());
                addChanged(form, "phone", phone, getPhone());
                addChanged(form, "email", email, getEmail());
                SharedPreferences.Editor editor = application.getSettings().edit();
                // The answer becomes the stored user. The editor is applied only after send
                // returns, so a failed request stores nothing.
                saveUser(editor, send("me", form.build()));
                editor.apply();
            }
        }, onResult);
    }

    public void changePassword(final String password, OnResult onResult) {
        run(new Call() {
            @Override
            public void call() throws IOException, JSONException {
                // The answer is discarded; only a failure is reported.
                send("password", new FormBody.Builder().add("password", password).build());
            }
        }, onResult);
    }

    /**
     * Runs on the caller's thread without any request: it removes the token and user keys and
     * clears the in-memory user and the view model.
     */
    public void signOut() {
        application.getSettings().edit().remove(PREFS_TOKEN).remove(PREFS_USER).apply();
        setUser(null);
    }

    /**
     * Null when logged out or when the request fails.
     */
    public JSONObject retrieveGivingHistoryJSON() throws JSONException {
        // A JSONException from parsing the answer still reaches the caller; only I/O failures,
        // including a refused request, give null.
        if (!isLoggedIn()) {
            return null;
        }
        try {
            return send("giving/history", null);
        } catch (IOException ex) {
            Log.w(TAG, "retrieveGivingHistoryJSON() failed", ex);
            return null;
        }
    }

    /**
     * Fund id to fund name for a giving location; null when the request fails.
     */
    public Map<String, String> retrieveGivingFunds(String locationId) {
        try {
            // The location id is URL-encoded into the query. Any exception, including a JSON error
            // on one fund, gives null rather than a partial map.
            JSONObject funds = send("giving/funds?location=" + Uri.encode(locationId), null);
            Map<String, String> result = new HashMap<>();
            Iterator<String> ids = funds.keys();
            while (ids.hasNext()) {
                String id = ids.next();
                result.put(id, funds.getString(id));
            }
            return result;
        } catch (Exception ex) {
            Log.w(TAG, "retrieveGivingFunds() failed", ex);
            return null;
        }
    }

    /**
     * Blocking call on the caller's thread, unlike the account actions that go through run.
     */
    JSONObject getAppData() throws IOException, JSONException {
        return send("appdata", null);
    }

    void saveAppData(JSONObject appData) throws IOException, JSONException {
        // Posts the JSON text of appData; the answer is ignored.
        send("appdata", RequestBody.create(JSON, appData.toString()));
    }

    private String getToken() {
        return application.getSettings().getString(PREFS_TOKEN, null);
    }

    /**
     * Token and user are staged in one editor and applied together. A missing token or user throws
     * before apply, so nothing is stored; only after apply is the profile area marked as logged
     * in.
     */
    private void startSession(JSONObject answer) throws JSONException {
        SharedPreferences.Editor editor = application.getSettings().edit();
        editor.putString(PREFS_TOKEN, answer.getString("token"));
        saveUser(editor, answer.getJSONObject("user"));
        editor.apply();
        UserProfileArea.markUserLoggedIn();
    }

    /**
     * Only stages the JSON in the editor, which the caller applies; the in-memory user and the
     * view model change at once.
     */
    private void saveUser(SharedPreferences.Editor editor, JSONObject userJson) {
        editor.putString(PREFS_USER, userJson.toString());
        setUser(new User(userJson));
    }

    /**
     * Keeps the field and the application's user view model in step; null clears the view model.
     */
    private void setUser(User user) {
        this.user = user;
        if (user != null) {
            application.getUserViewModel().setUser(user);
        } else {
            application.getUserViewModel().clearUser();
        }
    }

    private static void addChanged(FormBody.Builder form, String name, String value, String stored) {
        // Example: with a stored value A, passing A adds nothing and passing B adds the field as
        // B. A stored null with a non-null value counts as a change.
        if (value != null && !value.equals(stored)) {
            form.add(name, value);
        }
    }

    /**
     * GET when body is null, else POST. A refused request throws with the server's reason.
     */
    private JSONObject send(String path, RequestBody body) throws IOException, JSONException {
        // The path is appended directly after the base URL and thub/, with no separator added.
        Request.Builder builder = new Request.Builder().url(application.getConfig().getBaseUrl() + "thub/" + path);
        // Before sign in or sign up there is no token, so the request goes without an
        // Authorization header.
        if (isLoggedIn()) {
            builder.header("Authorization", "Bearer " + getToken());
        }
        if (body != null) {
            builder.post(body);
        }
        // Try-with-resources closes the response. The body is parsed as JSON before the status is
        // checked, so an error page that is not JSON throws a JSONException instead of the HTTP
        // message.
        try (Response response = application.getLoader().getHttpClient().newCall(builder.build()).execute()) {
            JSONObject answer = new JSONObject(response.body().string());
            if (!response.isSuccessful()) {
                // A refused answer without an error field reports its status, for example HTTP
                // 401.
                throw new IOException(answer.optString("error", "HTTP " + response.code()));
            }
            return answer;
        }
    }

    /**
     * The work of one background action; any exception it throws becomes the error string.
     */
    private interface Call {
        void call() throws IOException, JSONException;
    }

    /**
     * Each call starts its own thread, so concurrent requests have no set order. A failure
     * delivers the exception's message, or its toString when the message is null, and success is
     * signalled by a null error. With a null onResult the request still runs and its result is
     * dropped.
     */
    private void run(final Call call, final OnResult onResult) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    call.call();
                } catch (Exception ex) {
                    Log.w(TAG, "account request failed", ex);
                    error = ex.getMessage() != null ? ex.getMessage() : ex.toString();
                }
                final String result = error;
                if (onResult != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onResult.onResult(result == null, result);
                        }
                    });
                }
            }
        }).start();
    }
}
