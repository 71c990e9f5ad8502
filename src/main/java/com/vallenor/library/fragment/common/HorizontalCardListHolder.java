package com.vallenor.library.fragment.common;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.databinding.HorizontalCardListBinding;
import com.vallenor.library.model.Entry;

/**
 * Holder of a horizontal row of item cards (griditem_horizontal_cards_list).
 */
public class HorizontalCardListHolder extends RecyclerView.ViewHolder {

    /**
     * The binding of the row layout that holds the cards.
     */
    protected final HorizontalCardListBinding binding;

    public HorizontalCardListHolder(@NonNull HorizontalCardListBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    /**
     * Receives the entry of a tapped card.
     */
    public interface OnClickListener {
        /**
         * HorizontalAreaItemsCardAdapter calls this only with a non-null entry.
         */
        void onClick(@NonNull Entry entry);
    }
}
