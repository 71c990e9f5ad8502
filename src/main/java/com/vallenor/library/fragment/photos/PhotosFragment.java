/*
 * Lists the albums of a photos area in a two-column grid. The shared feed list base does the
 * loading and binding, while this class only picks the layout manager and a grid-style entry
 * holder.
 */
package com.vallenor.library.fragment.photos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.area.PhotoAlbumArea;
import com.vallenor.library.area.PhotosArea;
import com.vallenor.library.fragment.common.AbstractFeedListFragment;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.EntryItemHolder;

/**
 * Grid of the albums of a photos area; a tapped album opens PhotosAlbumFragment.
 */
public class PhotosFragment extends AbstractFeedListFragment<PhotoAlbumArea, PhotosArea> {

    public static PhotosFragment newInstance(Bundle args) {
        PhotosFragment fragment = new PhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two columns, so albums appear in pairs on each row.
        return new GridLayoutManager(getContext(), 2);
    }

    @Override
    protected AreaItemHolder<PhotoAlbumArea, ?, ?, ?> createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // viewType is ignored, so every row gets the same grid-style holder.
        return EntryItemHolder.create(this, inflater, parent, AbstractStylableFeedArea.DISPLAY_STYLE.Grid);
    }
}
