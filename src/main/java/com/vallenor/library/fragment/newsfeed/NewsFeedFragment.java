/*
 * Lists recent entries from across the church's areas, one row per entry. Each row has the usual
 * title, date, description and image, plus a label with the short title of the area the entry came
 * from.
 */
package com.vallenor.library.fragment.newsfeed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.HomeArea;
import com.vallenor.library.databinding.NewsFeedItemBinding;
import com.vallenor.library.fragment.common.AbstractFeedListFragment;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.EntryItemHolder;
import com.vallenor.library.model.RecentEntry;

/**
 * The church's recent feed (home area) with the church banner: entries of every area, each
 * labelled with its area; a tapped entry opens in its area.
 */
public class NewsFeedFragment extends AbstractFeedListFragment<RecentEntry, HomeArea> {

    public static NewsFeedFragment newInstance(Bundle args) {
        NewsFeedFragment fragment = new NewsFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected AreaItemHolder<RecentEntry, ?, ?, ?> createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        final NewsFeedItemBinding b = NewsFeedItemBinding.inflate(inflater, parent, false);
        return new EntryItemHolder<RecentEntry, NewsFeedItemBinding>(b, this, b.title, b.date, b.description, b.image) {
            @Override
            public void bindViewEntry() {
                super.bindViewEntry();
                // The entry's area is looked up by id on the church. When no area matches, the
                // label is both hidden and set to null, so a reused row never keeps another
                // entry's area name.
                final AbstractArea entryArea = church.getAreaById(entry.getAreaId());
                binding.area.setVisibility(entryArea != null ? View.VISIBLE : View.GONE);
                binding.area.setText(entryArea != null ? entryArea.getShortTitle() : null);
            }
        };
    }
}
