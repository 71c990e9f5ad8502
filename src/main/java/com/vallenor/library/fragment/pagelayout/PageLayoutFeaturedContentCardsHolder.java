package com.vallenor.library.fragment.pagelayout;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsBinding;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays an entry of type {@link MenuItem} in the
 * {@link com.vallenor.library.fragment.pagelayout.PageLayoutFragment}.
 */

public class PageLayoutFeaturedContentCardsHolder extends
        AbstractPageLayoutItemHolder<PageLayoutFeaturedContentCardsBinding> {
    private static final boolean DEBUG = false;
    private static final String TAG = PageLayoutFeaturedContentCardsHolder.class.getSimpleName();


    /**
     * Card holders are kept across binds and rebuilt only when the bound item changes.
     */
    private List<CardsPagerAdapter.CardViewHolder> mViewHolders = new ArrayList<>();

    private WrapHeightLinearLayout mLinearLayout;

    private CardsPagerAdapter pagerAdapter;

    /**
     * Negative means no scroll position is pending.
     */
    private int mSavedScrollPosition = 0;

    public String imageUrl;

    /**
     * Delegate Constructor calling super Constructor.
     *
     * @param binding the binding defining the layout
     * @param fragment     the fragment this holder is shown in
     * @param adapter      the parent adapter
     * @param savedState   the bundle with saved state
     */
    public PageLayoutFeaturedContentCardsHolder(PageLayoutFeaturedContentCardsBinding binding, PageLayoutFragment fragment, PageLayoutAdapter adapter, Bundle savedState) {
        super(binding, fragment, adapter);
    }

    /**
     * Add all the children of the menu item as children to display.
     */
    private void addAllEntryChindren() {
        for (int i = 0; i < item.getGroupInfo().getChildrenCount(); i++) {
            // The container is passed only as the inflation parent; the views are added later in
            // bindViewEntry.
            CardsPagerAdapter.CardViewHolder cardViewHolder = pagerAdapter.onCreateViewHolder(mLinearLayout, null);
            mViewHolders.add(cardViewHolder);
        }
    }

    private String getScrollPositionStoreId() {
        return getItemIdPrefix() + "SAVEDSTATE_SCROLL_POSITION";
    }

    private void setTopPadding(View view, int dipValue) {
        int topPaddingPixels = (int) ThemeHelper.dipToPixels(dipValue);
        view.setPadding(view.getPaddingLeft(), topPaddingPixels, view.getPaddingRight(), view.getPaddingBottom());
    }

    @Override
    public void applyStoredState() {

        super.applyStoredState();

        // Zero is a valid saved position and is applied too; only -1 skips scrolling.
        if (mSavedScrollPosition >= 0) {
            binding.cardsScroll.scrollTo(mSavedScrollPosition, 0);
            mSavedScrollPosition = -1;
        }
    }

    @Override
    public void bindViewEntry() {
        super.bindViewEntry();

        mLinearLayout = binding.cardsViewPager;

        // The container itself is not clickable
        itemView.setClickable(false);
        itemView.setEnabled(false);

        item.getGroupInfo();

        // set color
        itemView.setBackgroundColor(item.getBackgroundColor());

        if (StringUtils.isNotBlank(item.getTitle())) {
            binding.title.setVisibility(View.VISIBLE);
            binding.title.setText(item.getTitle());
            setTopPadding(binding.getRoot(), 0);
            themeHelper.setComplementaryTextColor(
                    item.getBackgroundColor(),
                    binding.title);
        } else {
            binding.title.setVisibility(View.GONE);
            setTopPadding(binding.getRoot(), 3);
        }

        // We should only initialize the pagerAdapter & viewholders when the item changed
        // Check if pagerAdapter has the correct item and rebuild if its not.
        if (pagerAdapter == null || pagerAdapter.getItem() != item) {

            mLinearLayout.resetMeasures();

            pagerAdapter = new CardsPagerAdapter(activity, fragment, item);

            // Clear out the ViewHolders and their rendered views
            for (CardsPagerAdapter.CardViewHolder holdy : mViewHolders) {
                // Each old card view is detached from its parent before the list is dropped.
                ViewGroup parent = (ViewGroup) holdy.itemView.getParent();
                parent.removeView(holdy.itemView);
            }
            mViewHolders.clear();

            // See if this item wants to load the latest entries from its source
            if (item.getGroupInfo().getChildren().size() == 1) {
                // Prepare Subitems
                MenuItem child = (MenuItem) item.getGroupInfo().getChildren().get(0);

                if (
                        child.getGotoItemType() == ClickTarget.GOTOITEMTYPE.Area
                                && "LATEST".equals(child.getGotoItemId())
                ) {
                    // Show the latest items from the referred area.
                    Church church = activity.getChurch();
                    AbstractArea latestArea = church.getAreaById(child.getAreaId());

                    CardsPagerAdapter.CardViewHolder cardViewHolder = null;
                    // Any other area type falls back to a plain card with a warning.
                    if (latestArea instanceof AbstractBasicFeedArea) {
                        cardViewHolder = pagerAdapter.onCreateViewHolder(mLinearLayout, (AbstractBasicFeedArea) latestArea);
                    } else {
                        Log.w(TAG, "bindViewEntry() Area with id: " + child.getAreaId() + " is not a valid feed area for church id " + church.getId());
                        cardViewHolder = pagerAdapter.onCreateViewHolder(mLinearLayout, null);
                    }

                    mViewHolders.add(cardViewHolder);
                } else {
                    // This entry is just a single item.
                    addAllEntryChindren();
                }
            } else {
                // This is entry has multiple children
                addAllEntryChindren();
            }
        }

        // fill ViewPager
        mLinearLayout.removeAllViews();

        int position = 0;
        for (CardsPagerAdapter.CardViewHolder holdy : mViewHolders) {
            holdy.bindCard(item, position++);
            mLinearLayout.addView(holdy.itemView);
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // A missing key yields 0, which scrolls to the start.
        mSavedScrollPosition = savedInstanceState.getInt(getScrollPositionStoreId(), 0);
    }

    @Override
    public void storeState(Bundle outState) {
        super.storeState(outState);
        // The container is assigned only in bindViewEntry, so an unbound holder saves no scroll
        // position.
        if (mLinearLayout != null) {
            mSavedScrollPosition = binding.cardsScroll.getScrollX();
            if (outState != null) {
                outState.putInt(getScrollPositionStoreId(), mSavedScrollPosition);
            }
        }
    }

    @Override
    public void unbindViewEntry() {
        super.unbindViewEntry();
    }
}
