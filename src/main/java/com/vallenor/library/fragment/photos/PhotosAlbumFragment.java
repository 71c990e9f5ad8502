/*
 * Shows the photos of one album in a three-column grid. onItemSelected records the album, sets the
 * title and spinner, then loads the entries on a background thread if the album is not loaded yet.
 * It then posts back to the main thread to copy the entries into the list the inner adapter reads.
 * Each PhotoHolder hides its title, loads the thumbnail with Glide and, on tap, calls openPhoto
 * with its adapter position. binding is cleared in onDestroyView, and the code that writes to
 * views checks it first.
 */
package com.vallenor.library.fragment.photos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.PhotosViewerActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.PhotoAlbumArea;
import com.vallenor.library.area.PhotosArea;
import com.vallenor.library.databinding.PhotosDetailBinding;
import com.vallenor.library.databinding.StylableGridItemBinding;
import com.vallenor.library.fragment.common.AbstractItemChurchFragment;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.Photo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Photo grid of one album (XTRA_AREA_ID = photos area, XTRA_ENTRY_ID = album). The album loads
 * its photos; a tapped photo opens PhotosViewerActivity at its index.
 */
public class PhotosAlbumFragment extends AbstractItemChurchFragment<PhotoAlbumArea, PhotosArea, ChurchActivity> {

    /**
     * The album currently shown; getSelectedItem returns it, and the posted result compares
     * against it to drop stale loads.
     */
    private PhotoAlbumArea mAlbum;
    private PhotosDetailBinding binding;
    /**
     * Backing list for PhotosAdapter. It is changed only on the main thread, inside the posted
     * callback, followed by notifyDataSetChanged.
     */
    private final List<Photo> photos = new ArrayList<>();
    private final PhotosAdapter adapter = new PhotosAdapter();

    public static PhotosAlbumFragment newInstance(Bundle args) {
        PhotosAlbumFragment fragment = new PhotosAlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public PhotoAlbumArea getSelectedItem() {
        return mAlbum;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PhotosDetailBinding.inflate(inflater, container, false);
        binding.itemsRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        binding.itemsRecyclerView.setAdapter(adapter);
        return super.onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
    }

    @Override
    public void onItemSelected(final PhotoAlbumArea album) {
        // Returns early when there is no album or no view, since everything below writes into the
        // binding.
        if (album == null || binding == null) {
            return;
        }
        Stats.logItem(church, area, album);
        mAlbum = album;
        onSelectedItemChanged();
        activity.setTitle(album.getTitle());
        binding.progressBar.setVisibility(View.VISIBLE);
        final Handler handler = new Handler(Looper.getMainLooper());
        // Loading runs off the main thread; the isLoaded check avoids fetching again when an album
        // that is already loaded is selected a second time.
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                if (!album.isLoaded()) {
                    album.loadEntries();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.post(() -> {
                // The result is dropped if the view was destroyed or another album was selected in
                // the meantime. For example, if A and then B are picked quickly, A's late result
                // finds mAlbum == B and does nothing.
                if (binding != null && album == mAlbum) {
                    binding.progressBar.setVisibility(View.GONE);
                    photos.clear();
                    photos.addAll(album.getEntries());
                    adapter.notifyDataSetChanged();
                    binding.emptyMessage.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
                }
            });
        });
    }

    private void openPhoto(int index) {
        final Intent intent = new Intent(activity, PhotosViewerActivity.class);
        // The album's own arguments identify it to the viewer, and the index selects the starting
        // photo, with 0 being the first in album order.
        intent.putExtras(mAlbum.getArguments());
        intent.putExtra(LibApplication.XTRA_ENTRY_INDEX, index);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    class PhotosAdapter extends RecyclerView.Adapter<PhotoHolder> {

        @NonNull
        @Override
        public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PhotoHolder(StylableGridItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), PhotosAlbumFragment.this);
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
            // The position is passed so the holder can remember it for clicks.
            holder.bindView(photos.get(position), position);
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }

    static class PhotoHolder extends AreaItemHolder<Photo, StylableGridItemBinding, PhotosAdapter, PhotosAlbumFragment> {

        /**
         * Set on every bind so that a recycled holder opens the photo it currently shows.
         */
        private int position;

        PhotoHolder(StylableGridItemBinding binding, PhotosAlbumFragment fragment) {
            super(binding, fragment);
            // Photo cells show only the image.
            binding.title.setVisibility(View.GONE);
        }

        @Override
        public void bindView(Photo item, int position) {
            this.position = position;
            super.bindView(item, position);
        }

        @Override
        public void bindViewEntry() {
            super.bindViewEntry();
            // centerCrop fills the cell, and the placeholder stays until the thumbnail arrives.
            Glide.with(fragment).load(entry.getThumbnailURL()).placeholder(R.drawable.image_placeholder).centerCrop().into(binding.image);
        }

        @Override
        public void onClick(View v) {
            fragment.openPhoto(position);
        }
    }
}
