/*
 * Lists the videos of a video area. When the area's style is Grid it uses two columns, otherwise
 * the parent's layout manager, and it swaps the manager when the area loads because the style is
 * only known then. Every row is an EntryItemHolder made for that style.
 */
package com.vallenor.library.fragment.videos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.area.VideosArea;
import com.vallenor.library.fragment.common.AbstractFeedListFragment;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.EntryItemHolder;
import com.vallenor.library.model.Video;

/**
 * List of the videos of a video area in the area's display style; a tapped video opens
 * VideoDetailFragment.
 */
public class VideosFragment extends AbstractFeedListFragment<Video, VideosArea> {

    public static VideosFragment newInstance(Bundle args) {
        VideosFragment fragment = new VideosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        if (area != null && area.getDisplayStyle() == AbstractStylableFeedArea.DISPLAY_STYLE.Grid) {
            // Each cell takes one span, since this list has no full-width header rows.
            return new GridLayoutManager(getContext(), 2);
        }
        return super.createLayoutManager();
    }

    @Override
    protected void onAreaLoaded(VideosArea area) {
        // the style is known once the area has loaded
        recyclerView.setLayoutManager(createLayoutManager());
        // The new layout manager is set before the parent runs, so the loaded items go into it.
        super.onAreaLoaded(area);
    }

    @Override
    protected AreaItemHolder<Video, ?, ?, ?> createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Every view type gets the same kind of holder; the area's style must be known by the time
        // holders are created.
        return EntryItemHolder.create(this, inflater, parent, area.getDisplayStyle());
    }
}
