package com.vallenor.library.fragment.common;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.model.ClickTarget;

/**
 * RecyclerView holder bound to one item of an area. bindView stores the item and calls
 * bindViewEntry; a click on the item view runs the item's click target.
 *
 * @param <I>   the item type
 * @param <VDB> the binding of the item layout
 * @param <AD>  the adapter that creates the holder
 * @param <F>   the fragment showing the list
 */
public abstract class AreaItemHolder<I, VDB extends ViewDataBinding, AD, F extends Fragment>
        extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected final F fragment;
    protected final LibAbstractActivity activity;
    protected VDB binding;
    protected I item;
    /**
     * Same object as item.
     */
    protected I entry;

    /**
     * This constructor ignores adapter and leaves binding null. Subclasses using it must take
     * their views from itemView.
     */
    public AreaItemHolder(@NonNull View itemView, F fragment, AD adapter) {
        super(itemView);
        this.fragment = fragment;
        // activity is null when the fragment is not attached; onClick checks for that.
        this.activity = (LibAbstractActivity) fragment.getActivity();
    }

    public AreaItemHolder(@NonNull VDB binding, F fragment) {
        super(binding.getRoot());
        this.binding = binding;
        this.fragment = fragment;
        this.activity = (LibAbstractActivity) fragment.getActivity();
    }

    /**
     * position is not stored here; subclasses that need it must override.
     */
    public void bindView(I item, int position) {
        this.item = item;
        this.entry = item;
        bindViewEntry();
    }

    /**
     * Fills the views from item. The default makes the whole row clickable.
     */
    public void bindViewEntry() {
        // Overrides should call super to keep the row clickable.
        itemView.setOnClickListener(this);
    }

    /**
     * Called when the row is recycled; drops the item.
     */
    public void unbindViewEntry() {
        item = null;
        entry = null;
    }

    @Override
    public void onClick(View v) {
        // Only ClickTarget items react to a tap. After unbindViewEntry, item is null and a tap
        // does nothing.
        if (item instanceof ClickTarget && activity != null) {
            activity.handleClick((ClickTarget) item);
        }
    }
}
