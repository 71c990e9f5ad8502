/*
 * Lists the sermons of one series with RecyclerView. Each row is a SermonSeriesPodcastHolder that
 * receives the fragment, is bound with its PodCast and position, and is unbound when the view is
 * recycled.
 */
package com.vallenor.library.fragment.sermonseries;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.databinding.SermonSerieItemBinding;
import com.vallenor.library.model.PodCast;

import java.util.ArrayList;
import java.util.List;

/**
 * The sermons of one series, each in a SermonSeriesPodcastHolder row.
 */
public class SermonSeriesAdapter extends RecyclerView.Adapter<SermonSeriesPodcastHolder> {

    private final SermonSeriesFragment fragment;
    /**
     * The adapter keeps its own copy, so later changes to the caller's list reach the rows only
     * through setPodCasts.
     */
    private final List<PodCast> podCasts = new ArrayList<>();

    public SermonSeriesAdapter(SermonSeriesFragment fragment) {
        this.fragment = fragment;
    }

    public void setPodCasts(List<PodCast> podCasts) {
        this.podCasts.clear();
        this.podCasts.addAll(podCasts);
        // The whole list is replaced, so every row is redrawn; no per-item change is computed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SermonSeriesPodcastHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SermonSeriesPodcastHolder(SermonSerieItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), fragment);
    }

    @Override
    public void onBindViewHolder(@NonNull SermonSeriesPodcastHolder holder, int position) {
        holder.bindView(podCasts.get(position), position);
    }

    @Override
    public void onViewRecycled(@NonNull SermonSeriesPodcastHolder holder) {
        // Unbinding on recycle detaches the holder from its old sermon before it is reused for
        // another position.
        holder.unbindViewEntry();
    }

    @Override
    public int getItemCount() {
        return podCasts.size();
    }
}
