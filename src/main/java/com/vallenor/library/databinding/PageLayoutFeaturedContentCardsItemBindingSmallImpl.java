/*
 * Binds a card item view tree to PageLayoutFeaturedContentCardsItemBinding the same way the Impl
 * class does. It uses the same id table, a six-slot array with the FrameLayout root in slot 0, and
 * the same argument order. It keeps a single dirty bit, set by invalidateAll and cleared by
 * executeBindings. No variables or observed fields are bound.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public class PageLayoutFeaturedContentCardsItemBindingSmallImpl extends PageLayoutFeaturedContentCardsItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The root takes slot 0, so these five entries fill slots 1 to 5 of the six that
        // mapBindings returns.
        sViewsWithIds.put(R.id.cardView, 1);
        sViewsWithIds.put(R.id.card_content, 2);
        sViewsWithIds.put(R.id.banner, 3);
        sViewsWithIds.put(R.id.title, 4);
        sViewsWithIds.put(R.id.description, 5);
    }

    /**
     * Holds the root FrameLayout, which the superclass does not expose.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * Every bit set until the constructor narrows it; hasPendingBindings only tests for non-zero.
     */
    private long mDirtyFlags = -1L;

    public PageLayoutFeaturedContentCardsItemBindingSmallImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PageLayoutFeaturedContentCardsItemBindingSmallImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Superclass order is banner, cardContent, cardView, description, title, taken from slots
        // 3, 2, 1, 5 and 4.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (com.vallenor.library.fragment.pagelayout.FeaturedContentCardView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Drops the marker tag that mapBindings read on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There are no variable fields, so any id is accepted and the value is discarded.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the entire rebind, because no expressions exist.
            mDirtyFlags = 0;
        }
    }
}
