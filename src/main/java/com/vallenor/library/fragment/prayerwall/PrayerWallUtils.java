/*
 * Sends the prayer wall actions to the server and keeps the local record of which posts this
 * device has committed to pray for. Each action is wrapped in a Call and handed to run, which
 * executes it on a new thread, posts a form with the application's OkHttp client, reads a JSON
 * object and updates the PrayRequest model and the database. The OnResult callback then gets
 * success or failure on the main thread. Committed posts are rows keyed by post id and church id,
 * with the pray count the server returned. That cached count wins only while it is higher than the
 * feed's count, and resetPrayerWallPostCommits zeroes the cache after a feed load.
 */
package com.vallenor.library.fragment.prayerwall;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.vallenor.library.LibApplication;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.PrayComment;
import com.vallenor.library.model.PrayRequest;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prayer wall requests to the server (new post, commit to pray, comment) and the local record of
 * the posts this device committed to, with the pray count the server gave back.
 */
public class PrayerWallUtils {

    private static final String TAG = PrayerWallUtils.class.getSimpleName();
    /**
     * Legacy preferences kept the committed post ids of a church newline-separated under this
     * prefix plus the church id.
     */
    private static final String PREFS_COMMITTED_PRAYERS_PREFIX = "PREFS_COMMITTED_PRAYERS_";

    /**
     * Called at most once per action, on the main thread; true only if the whole call finished
     * without throwing.
     */
    public interface OnResult {
        void onResult(boolean success);
    }

    private final LibApplication application;
    /**
     * Bound to the main looper so results reach callers on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PrayerWallUtils(LibApplication application) {
        this.application = application;
    }

    public boolean isPrayerWallRequestCommitted(String churchId, String postId) {
        // A post counts as committed exactly when a row exists for the pair; note that loadById
        // takes the post id before the church id.
        return application.getDatabase().committedPrayerWallPostDao().loadById(postId, churchId) != null;
    }

    /**
     * The count the server gave back on commit wins while the feed still shows fewer.
     */
    public int getPrayerWallPostCommits(String churchId, PrayRequest request) {
        CommittedPrayerWallPost committed = application.getDatabase().committedPrayerWallPostDao().loadById(request.getId(), churchId);
        // If the feed says 4 and the cache holds 5, the answer is 5; once the feed says 6, it is
        // 6. A cache zeroed by the reset never beats a non-negative feed count.
        if (committed != null && committed.getCommitedCache() > request.getPrayCount()) {
            return committed.getCommitedCache();
        }
        return request.getPrayCount();
    }

    /**
     * After a feed load the server counts are current, so the cached counts are dropped; the
     * committed marks stay.
     */
    public void resetPrayerWallPostCommits(String churchId) {
        CommittedPrayerWallPostDao dao = application.getDatabase().committedPrayerWallPostDao();
        List<CommittedPrayerWallPost> committed = dao.loadAllByChurch(churchId);
        // Only the cached count is zeroed; each row is written back, so
        // isPrayerWallRequestCommitted still finds it.
        for (CommittedPrayerWallPost post : committed) {
            post.setCommitedCache(0);
        }
        dao.insertAll(committed.toArray(new CommittedPrayerWallPost[0]));
    }

    /**
     * Moves committed ids kept in preferences into the CommittedPrayerWallPost table, writing
     * columns by name through the raw database. For a key with prefix plus "42" and value
     * "a\nb\n", it inserts rows (42, a) and (42, b) with a zero cache; the empty piece after the
     * trailing newline is skipped. Rows that already exist are kept, because conflicts are
     * ignored. Keys are only removed through the given editor, so the caller must commit or apply
     * it.
     */
    public void migrateSettingToDb(SupportSQLiteDatabase database, SharedPreferences settings, SharedPreferences.Editor mEditor) {
        for (Map.Entry<String, ?> entry : settings.getAll().entrySet()) {
            // A value under the prefix that is not a String is neither migrated nor removed.
            if (entry.getKey().startsWith(PREFS_COMMITTED_PRAYERS_PREFIX) && entry.getValue() instanceof String) {
                final String churchId = entry.getKey().substring(PREFS_COMMITTED_PRAYERS_PREFIX.length());
                for (String postId : ((String) entry.getValue()).split("\n")) {
                    if (postId.length() > 0) {
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put("church_id", churchId);
                        contentValues.put("prayerwall_post_id", postId);
                        contentValues.put("commitedCache", 0);
                        database.insert("CommittedPrayerWallPost", SQLiteDatabase.CONFLICT_IGNORE, contentValues);
                    }
                }
                // The key is removed after all of its ids have been inserted.
                mEditor.remove(entry.getKey());
            }
        }
    }

    public void createPost(final Church church, final String author, final String body, final String email, final OnResult onResult) {
        run(new Call() {
            @Override
            public void call() throws IOException, JSONException {
                // A null author is sent as an empty string, while a null email leaves the field
                // out. The server's JSON answer is parsed but not used.
                FormBody.Builder form = new FormBody.Builder()
                        .add("churchId", church.getId())
                        .add("author", author != null ? author : "")
                        .add("body", body);
                if (email != null) {
                    form.add("email", email);
                }
                post(application.getConfig().getPrayerWallCreatePostUrl(), form.build());
            }
        }, onResult);
    }

    /**
     * Marks the request committed and takes the pray count the server answers with.
     */
    public void commitToPray(final Church church, final PrayRequest request, final OnResult onResult) {
        run(new Call() {
            @Override
            public void call() throws IOException, JSONException {
                JSONObject answer = post(application.getConfig().getPrayerWallCommitToPrayPostUrl(request.getId()),
                        new FormBody.Builder().add("deviceId", application.getDeviceIdHash()).build());
                // If the answer has no praycount, the old count plus one is used, for example 7
                // becomes 8.
                int prayCount = answer.optInt("praycount", request.getPrayCount() + 1);
                // The row is stored before the model changes, so if the insert throws, the request
                // stays uncommitted and the result is failure.
                application.getDatabase().committedPrayerWallPostDao().insertAll(
                        new CommittedPrayerWallPost(request.getId(), church.getId(), prayCount));
                request.setAlreadyCommited(true);
                request.setPrayCount(prayCount);
            }
        }, onResult);
    }

    public void addComment(final PrayRequest request, final String author, final String comment, final OnResult onResult) {
        run(new Call() {
            @Override
            public void call() throws IOException, JSONException {
                FormBody.Builder form = new FormBody.Builder().add("body", comment);
                if (author != null) {
                    form.add("author", author);
                }
                // Here the device id hash goes into the URL, whereas commitToPray sends it as a
                // form field.
                JSONObject answer = post(application.getConfig().getPrayerWallCreateCommentPostUrl(request.getId(), application.getDeviceIdHash()), form.build());
                // The new comment is built locally from the sent text and the current time, not
                // fetched again; its id is the answer's id, or an empty string when the answer has
                // none.
                PrayComment prayComment = new PrayComment();
                prayComment.setId(answer.optString("id"));
                prayComment.setComment(comment);
                prayComment.setCreationdate(new Date());
                request.addComment(prayComment);
                // Falls back to one more than the old count when the answer has no totalcomments.
                request.setCommentCount(answer.optInt("totalcomments", request.getCommentCount() + 1));
            }
        }, onResult);
    }

    /**
     * One server action; any exception it throws turns into a false result.
     */
    private interface Call {
        void call() throws IOException, JSONException;
    }

    /**
     * Runs the call on its own thread and reports on the main thread.
     */
    private void run(final Call call, final OnResult onResult) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The catch takes every Exception, including runtime ones such as a malformed URL,
                // so a failure is always reported rather than ending the thread silently.
                boolean success = false;
                try {
                    call.call();
                    success = true;
                } catch (Exception ex) {
                    Log.w(TAG, "prayer wall request failed", ex);
                }
                // A final copy is needed because the inner Runnable cannot capture the reassigned
                // success variable.
                final boolean result = success;
                // With a null callback, the action still runs but nobody is told the outcome.
                if (onResult != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onResult.onResult(result);
                        }
                    });
                }
            }
        }).start();
    }

    private JSONObject post(String url, FormBody body) throws IOException, JSONException {
        Request request = new Request.Builder().url(url).post(body).build();
        // try-with-resources closes the response on every path, including the error throw.
        try (Response response = application.getLoader().getHttpClient().newCall(request).execute()) {
            // A non-2xx status becomes an IOException, so run reports failure instead of parsing
            // an error page.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            // The body must be a JSON object; anything else throws JSONException and the action
            // counts as failed.
            return new JSONObject(response.body().string());
        }
    }
}
