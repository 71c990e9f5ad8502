/*
 * Lists the series of a sermon series area, headed by the sermons last played in this church. The
 * last-played items come from a LiveData observer; each change refills lastPlayed and, if the area
 * is loaded, rebuilds the rows. getItems puts one null ahead of the series for each recent sermon,
 * nulls map to TYPE_LAST_PLAYED and a LastPlayedHolder, and that holder reads lastPlayed at its
 * own position. In grid style the null rows span both columns. The layout manager is rebuilt when
 * the area loads, because the style is only known then.
 */
package com.vallenor.library.fragment.sermonseries;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.LibApplication;
import com.vallenor.library.PodCastAudioPlayerActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.databinding.SermonSeriesListLastPlayedBinding;
import com.vallenor.library.downloadManager.DownloadItem;
import com.vallenor.library.downloadManager.DownloadItemViewModel;
import com.vallenor.library.fragment.common.AbstractFeedListFragment;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.EntryItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The series of a sermon series list in the area's display style, headed by the sermons played
 * last in this church. A tapped series opens SermonSeriesFragment; a tapped recent sermon plays.
 */
public class SermonSeriesListFragment extends AbstractFeedListFragment<SermonSeriesArea, SermonSeriesListArea> {

    /**
     * View type for the null header rows; series rows use 0.
     */
    private static final int TYPE_LAST_PLAYED = 1;

    /**
     * Package-private so LastPlayedHolder can read it by adapter position; the order follows the
     * observed list.
     */
    final List<DownloadItem> lastPlayed = new ArrayList<>();

    public static SermonSeriesListFragment newInstance(Bundle args) {
        SermonSeriesListFragment fragment = new SermonSeriesListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (church != null) {
            // Observed with the view lifecycle, so updates stop when the view is destroyed and
            // resume for a new view.
            new ViewModelProvider(this).get(DownloadItemViewModel.class).getLastPlayedDownloadItems(church.getId())
                    .observe(getViewLifecycleOwner(), items -> {
                        lastPlayed.clear();
                        if (items != null) {
                            lastPlayed.addAll(items);
                        }
                        // Before the area has loaded, only the list is refreshed; the rows pick it
                        // up whenever getItems next runs.
                        if (area != null && area.isLoaded()) {
                            showItems(getItems(area));
                        }
                    });
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        if (area != null && area.getDisplayStyle() == AbstractStylableFeedArea.DISPLAY_STYLE.Grid) {
            final GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With 2 recent sermons and 3 series, positions 0 and 1 fill the whole width
                    // and positions 2 to 4 share two columns.
                    return items.get(position) == null ? 2 : 1;
                }
            });
            return manager;
        }
        return super.createLayoutManager();
    }

    @Override
    protected void onAreaLoaded(SermonSeriesListArea area) {
        // the style is known once the area has loaded
        recyclerView.setLayoutManager(createLayoutManager());
        // The new layout manager is set before the parent runs, so the loaded items go into it.
        super.onAreaLoaded(area);
    }

    /**
     * One null item at the top for each last played sermon.
     */
    @Override
    protected List<SermonSeriesArea> getItems(SermonSeriesListArea area) {
        final List<SermonSeriesArea> list = super.getItems(area);
        for (int i = 0; i < lastPlayed.size(); i++) {
            // Inserting at index 0 n times leaves n nulls at positions 0 to n-1, the same indices
            // LastPlayedHolder uses in lastPlayed.
            list.add(0, null);
        }
        return list;
    }

    @Override
    protected int getItemViewType(SermonSeriesArea item) {
        return item == null ? TYPE_LAST_PLAYED : 0;
    }

    @Override
    protected AreaItemHolder<SermonSeriesArea, ?, ?, ?> createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (viewType == TYPE_LAST_PLAYED) {
            return new LastPlayedHolder(SermonSeriesListLastPlayedBinding.inflate(inflater, parent, false), this);
        }
        // Reads the area's display style, so series holders can only be created after the area is
        // set.
        return EntryItemHolder.create(this, inflater, parent, area.getDisplayStyle());
    }

    static class LastPlayedHolder extends AreaItemHolder<SermonSeriesArea, SermonSeriesListLastPlayedBinding, Object, SermonSeriesListFragment> {

        /**
         * Set in bindView before the parent's binding runs.
         */
        private DownloadItem lastPlayed;

        LastPlayedHolder(SermonSeriesListLastPlayedBinding binding, SermonSeriesListFragment fragment) {
            super(binding, fragment);
        }

        @Override
        public void bindView(SermonSeriesArea item, int position) {
            // The position doubles as the index into lastPlayed because the header rows fill the
            // first positions.
            lastPlayed = fragment.lastPlayed.get(position);
            super.bindView(item, position);
        }

        @Override
        public void bindViewEntry() {
            super.bindViewEntry();
            // The subtitle is the title of the sermon's area, looked up in the church, or empty
            // when the church has no such area.
            final AbstractArea podCastArea = fragment.getChurch().getAreaById(lastPlayed.getAreaId());
            binding.title.setText(lastPlayed.title);
            binding.subtitle.setText(podCastArea != null ? podCastArea.getLongTitle() : null);
            binding.image.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            binding.playProgress.setVisibility(lastPlayed.getPlayDuration() > 0 ? View.VISIBLE : View.GONE);
            if (lastPlayed.getPlayDuration() > 0) {
                // The progress bar is shown and set only when the duration is positive, which also
                // avoids dividing by zero. A negative progress counts as 0; for example, progress
                // 30 of duration 120 gives 25.
                binding.playProgress.setProgress((int) (100 * Math.max(0, lastPlayed.getPlayProgress()) / lastPlayed.getPlayDuration()));
            }
        }

        /**
         * Plays the sermon; the player finds it again from these ids, loading its area when needed.
         */
        @Override
        public void onClick(View v) {
            final Intent intent = new Intent(activity, PodCastAudioPlayerActivity.class);
            intent.putExtra(LibApplication.XTRA_CHURCH_ID, lastPlayed.getChurchId());
            intent.putExtra(LibApplication.XTRA_AREA_ID, lastPlayed.getAreaId());
            intent.putExtra(LibApplication.XTRA_ENTRY_ID, lastPlayed.getItemId());
            activity.startActivity(intent);
        }
    }
}
