package com.vallenor.library.fragment.pagelayout;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.util.ThemeHelper;

/**
 * Abstract class to provide basic configuration for PageLayout item holders. Provides the theme helper and
 * applies the text style of a menu item to a text view.
 *
 * @param <VDB> the related view data binding for inflating the related xml
 */
public abstract class AbstractPageLayoutItemHolder<VDB extends ViewDataBinding> extends
        AreaItemHolder<MenuItem, VDB, PageLayoutAdapter, PageLayoutFragment> {
    private static final boolean DEBUG = false;
    private static final String TAG = AbstractPageLayoutItemHolder.class.getSimpleName();

    /**
     * Negative means no height is pending; only a positive value is applied by applyStoredState
     * and then reset to -1.
     */
    private int mSavedHeight = -1;
    protected final PageLayoutAdapter adapter;
    protected final ThemeHelper themeHelper;
    protected ClickTarget clickTarget;

    /**
     * Constructor calling the super constructor and storing the theme helper and click target
     *
     * @param itemView      the item view
     * @param fragment      the fragment to use the correct theme
     * @param adapter       the adapter to configure related theming
     * @param clickTarget   the click target of this entry
     */
    public AbstractPageLayoutItemHolder(final View itemView, PageLayoutFragment fragment,
            PageLayoutAdapter adapter, ClickTarget clickTarget) {
        super(itemView, fragment, adapter);
        this.adapter = adapter;
        this.themeHelper = adapter.themeHelper;
        this.clickTarget = clickTarget;
    }

    /**
     * Constructor calling the super constructor and storing the adapter and its theme helper
     *
     * @param binding the binding defining the layout
     * @param fragment     the fragment to use the correct theme
     * @param adapter      the adapter to configure related theming
     */
    public AbstractPageLayoutItemHolder(VDB binding, PageLayoutFragment fragment,
            PageLayoutAdapter adapter) {
        super(binding, fragment);
        this.adapter = adapter;
        this.themeHelper = adapter.themeHelper;
    }

    /**
     * get the key to store the state of the height of the entry view in related bundles
     *
     * @return the key to store the state of the height of the entry view in related bundles
     */
    private String getHeightStoreId() {
        // Keyed per item id, so several holders can store their heights in one bundle without
        // overwriting each other, e.g. item "42" gives "42_SAVEDSTATE_HEIGHT".
        return getItemIdPrefix() + "SAVEDSTATE_HEIGHT";
    }

    /**
     * get the page layout area of the fragment
     *
     * @return the page layout area of the fragment
     */
    protected PageLayoutArea getPageLayoutArea() {
        return fragment.getArea();
    }

    /**
     * get the id prefix based on item id to be used for items in this entry
     *
     * @return the id prefix based on item id to be used for items in this entry
     */
    protected String getItemIdPrefix() {
        return item.getId() + "_";
    }

    /**
     * configure the given text view with the desired text properties
     *
     * @param data             the menu item to extract the desired text properties
     * @param textViewToConfig the text view to apply the desired values to
     */
    protected void applyTextStyle(MenuItem data, TextView textViewToConfig) {
        textViewToConfig.setText(data.getTitle());
        textViewToConfig.setTextColor(data.getTextColor());
        // Sizes are taken as raw pixels, so the menu item must supply a pixel value, not sp or dp.
        textViewToConfig.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.getTextSize());
        textViewToConfig.setBackgroundColor(data.getLabelColor());

        switch (data.getTextWeight()) {
            case Bold:
                textViewToConfig.setTypeface(null, Typeface.BOLD);
                break;
            // Light falls through into default, so it shrinks the text to 90% (20px becomes 18px)
            // and also resets the typeface to normal.
            case Light:
                textViewToConfig.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.9f * data.getTextSize());
            default:
                textViewToConfig.setTypeface(null, Typeface.NORMAL);
        }

        // Horizontal placements other than Center and Right keep left gravity.
        int gravity = Gravity.LEFT;

        switch (data.getTextPlacementHorizontal()) {
            case Center:
                gravity = Gravity.CENTER_HORIZONTAL;
                break;
            case Right:
                gravity = Gravity.RIGHT;
                break;
        }

        textViewToConfig.setGravity(gravity);
    }

    /**
     * Applies a height captured by storeState or restoreState once, then clears it so later binds
     * use the normal layout height.
     */
    public void applyStoredState() {
        if (mSavedHeight > 0) {
            itemView.getLayoutParams().height = mSavedHeight;
            mSavedHeight = -1;
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        // A missing key yields -1, which applyStoredState ignores.
        mSavedHeight = savedInstanceState.getInt(getHeightStoreId(), -1);
    }


    public void storeState(Bundle outState) {
        // Only a measured, laid-out view has a usable height; zero means it was never measured and
        // nothing is saved.
        if (itemView.getMeasuredHeight() > 0) {
            mSavedHeight = itemView.getMeasuredHeight();

            if (outState != null) {
                outState.putInt(getHeightStoreId(), mSavedHeight);
            }
        }
    }

    @Override
    public void unbindViewEntry() {
        super.unbindViewEntry();
        mSavedHeight = -1;
        // Resets any pinned height so a recycled view can wrap its new content.
        itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
