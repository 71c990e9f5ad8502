/*
 * Shows a feed area's entries as a horizontal strip of cards, read straight from the area by
 * position. Each card is inflated at the given width and height and shows the entry title and
 * image, loaded with Glide under the given fragment. Taps reach the card's holder, which passes
 * its current entry to the listener.
 */
package com.vallenor.library.fragment.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.databinding.HorizontalCardListItemBinding;
import com.vallenor.library.model.Entry;

/**
 * Shows the entries of a feed area as fixed-size horizontal cards (image and title). A tapped
 * card is handed to the listener.
 */
public class HorizontalAreaItemsCardAdapter extends RecyclerView.Adapter<HorizontalAreaItemsCardAdapter.CardHolder> {

    private final LibAbstractActivity activity;
    private final Fragment fragment;
    private final HorizontalCardListHolder.OnClickListener listener;
    /**
     * Written into every card's layout params, so the values are pixels or one of the LayoutParams
     * size constants.
     */
    private final int cardWidth;
    private final int cardHeight;
    /**
     * May be null, in which case the strip has no cards.
     */
    private final AbstractBasicFeedArea area;

    public HorizontalAreaItemsCardAdapter(LibAbstractActivity activity, Fragment fragment,
                                          HorizontalCardListHolder.OnClickListener listener,
                                          int cardWidth, int cardHeight, AbstractBasicFeedArea area) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
        this.area = area;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent, but not attaching, gives the root layout params from the XML,
        // so the params below are not null.
        HorizontalCardListItemBinding binding = HorizontalCardListItemBinding.inflate(LayoutInflater.from(activity), parent, false);
        ViewGroup.LayoutParams params = binding.getRoot().getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        // The params are set back on the root so the new size takes effect.
        binding.getRoot().setLayoutParams(params);
        return new CardHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        // The entry is read from the area at bind time; the adapter keeps no copy of the list.
        holder.bind(area.getEntry(position));
    }

    @Override
    public int getItemCount() {
        return area != null ? area.getEntriesCount() : 0;
    }

    class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final HorizontalCardListItemBinding binding;
        private Entry entry;

        CardHolder(HorizontalCardListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The listener is attached once; bind only swaps entry, so a click always reports the
            // entry shown now.
            binding.cardView.setOnClickListener(this);
        }

        void bind(Entry entry) {
            this.entry = entry;
            binding.title.setText(entry.getTitle());
            if (entry.hasImageURL()) {
                Glide.with(fragment)
                        .load(entry.getImageURL())
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(R.drawable.image_placeholder)
                        .into(binding.image);
            } else {
                // Cancels any load still pending for this recycled view, so a late image cannot
                // cover the placeholder.
                Glide.with(fragment).clear(binding.image);
                binding.image.setImageResource(R.drawable.image_placeholder);
            }
        }

        @Override
        public void onClick(View v) {
            // entry stays null until the first bind.
            if (entry != null && listener != null) {
                listener.onClick(entry);
            }
        }
    }
}
