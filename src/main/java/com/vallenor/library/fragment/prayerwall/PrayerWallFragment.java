/*
 * Extends the shared feed list with endless paging and a posting menu. Each view creation and each
 * refresh installs a fresh scroll listener. When that listener asks for a page, loadPage fetches
 * it in an AsyncTask and shows the area's items again on the main thread, disabling the listener
 * once a page adds nothing. The menu opens a dialog prefilled with the saved name; sending stores
 * the name, creates the post through the app's prayer wall helper and reports the outcome in a
 * toast. PrayRequestHolder binds the author, date, body and counts of each request.
 */
package com.vallenor.library.fragment.prayerwall;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.fragment.common.AbstractFeedListFragment;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.PrayRequest;
import com.vallenor.library.thub.THubUtils;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.view.EndlessRecyclerViewScrollListener;

/**
 * The prayer wall: requests in pages of 20, loaded as the list scrolls; the menu posts a new
 * request under the name kept for the church.
 */
public class PrayerWallFragment extends AbstractFeedListFragment<PrayRequest, PrayerWallArea> {

    private static final String TAG = PrayerWallFragment.class.getSimpleName();
    /**
     * One icon shared by every row and tinted per row to match the count's text color.
     */
    private static final Icon prayIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf08a);

    /**
     * Kept so the old listener can be removed before a new one is added.
     */
    private EndlessRecyclerViewScrollListener loadMoreListener;

    public static PrayerWallFragment newInstance(Bundle args) {
        PrayerWallFragment fragment = new PrayerWallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the post action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Added after super.onCreateView, which sets up recyclerView and its layout manager used
        // below.
        addLoadMoreListener();
        return view;
    }

    /**
     * A fresh listener starts paging over; the previous one may have been disabled at the end.
     */
    private void addLoadMoreListener() {
        // Removing the old listener first keeps two listeners from each requesting the same pages.
        if (loadMoreListener != null) {
            recyclerView.removeOnScrollListener(loadMoreListener);
        }
        // The cast requires a LinearLayoutManager or a subclass such as GridLayoutManager; any
        // other layout manager throws ClassCastException.
        loadMoreListener = new EndlessRecyclerViewScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadPage(this, page);
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadPage(final EndlessRecyclerViewScrollListener listener, final int page) {
        // Captured so the result can be matched against the area still shown when it arrives.
        final PrayerWallArea wall = area;
        // Paging only extends an area whose first load has finished; before that, the request is
        // dropped.
        if (wall == null || !wall.isLoaded()) {
            return;
        }
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                try {
                    return wall.loadEntries(page);
                } catch (Exception e) {
                    Log.w(TAG, "loadPage() " + page, e);
                    // A failure counts as an empty page, so it also stops further paging until the
                    // next refresh.
                    return 0;
                }
            }

            @Override
            protected void onPostExecute(Integer count) {
                // A page that adds zero entries marks the end of the wall, and the listener stops
                // calling onLoadMore until refresh installs a new one.
                if (count == 0) {
                    listener.disable();
                }
                // Skipped if the view is gone or the area was replaced in the meantime.
                if (getView() != null && wall == area) {
                    showItems(getItems(wall));
                }
            }
        }.execute();
    }

    @Override
    protected void refresh() {
        // A new listener is installed first so that paging starts again from its first page after
        // the reload.
        addLoadMoreListener();
        super.refresh();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        menu.add(Menu.NONE, R.id.menu_prayerwall_post, Menu.NONE, R.string.ui_more_prayerwall_post)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_prayerwall_post) {
            showPostDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showPostDialog() {
        // The saved name is kept per church id, so the dialog cannot be filled without a church.
        if (church == null) {
            return;
        }
        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_prayerwall_post, null);
        final EditText name = view.findViewById(R.id.name);
        final EditText request = view.findViewById(R.id.request);
        name.setText(PrayerWallArea.getUsername(church.getId()));
        new AlertDialog.Builder(activity)
                .setTitle(R.string.ui_more_prayerwall_post)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ui_more_send, (dialog, which) ->
                        post(name.getText().toString().trim(), request.getText().toString().trim()))
                .show();
    }

    /**
     * A moderated church shows the request only once approved; otherwise the wall is reloaded
     * with it.
     */
    private void post(String author, String body) {
        if (StringUtils.isBlank(body)) {
            return;
        }
        // The name is saved before the post is sent, so the dialog offers it next time even if
        // sending fails.
        PrayerWallArea.setUsername(church.getId(), author);
        final LibApplication application = LibApplication.getInstance();
        final THubUtils tHubUtils = application.getTHubUtils();
        // The email is included only when the user is identified; otherwise null is sent.
        application.getPrayerWallUtils().createPost(church, author, body, tHubUtils.isIdentified() ? tHubUtils.getEmail() : null, success -> {
            // The callback may arrive after the fragment is detached, in which case there is no
            // toast or refresh.
            if (!isAdded()) {
                return;
            }
            final boolean moderated = church.isModerateNewPrayerWallPosts();
            // Three outcomes: failed, held for moderation, or posted.
            Toast.makeText(activity, !success ? R.string.ui_more_request_failed
                    : moderated ? R.string.ui_more_prayerwall_moderated : R.string.ui_more_prayerwall_posted, Toast.LENGTH_LONG).show();
            if (success && !moderated) {
                refresh();
            }
        });
    }

    @Override
    protected AreaItemHolder<PrayRequest, ?, ?, ?> createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new PrayRequestHolder(inflater.inflate(R.layout.listitem_prayerwall, parent, false), this);
    }

    static class PrayRequestHolder extends AreaItemHolder<PrayRequest, ViewDataBinding, Object, PrayerWallFragment> {

        private final TextView author;
        private final TextView date;
        private final TextView body;
        private final TextView prayCount;

        PrayRequestHolder(View itemView, PrayerWallFragment fragment) {
            // Built from a plain inflated view rather than a binding, so the text views are found
            // by id once, here.
            super(itemView, fragment, null);
            author = itemView.findViewById(R.id.author);
            date = itemView.findViewById(R.id.date);
            body = itemView.findViewById(R.id.body);
            prayCount = itemView.findViewById(R.id.prayCount);
        }

        @Override
        public void bindViewEntry() {
            super.bindViewEntry();
            author.setText(item.getAuthor());
            date.setText(DateUtils.formatMediumDate(activity, item.getDate()));
            body.setText(item.getContentHTML());
            // The format string receives the pray count and then the comment count, in that order.
            prayCount.setText(fragment.getString(R.string.ui_more_prayerwall_counts, item.getPrayCount(), item.getCommentCount()));
            prayCount.setCompoundDrawablesWithIntrinsicBounds(
                    prayIcon.getDrawable(Icon.SIZE.PRAYERWALL_ICON, prayCount.getCurrentTextColor()), null, null, null);
        }
    }
}
