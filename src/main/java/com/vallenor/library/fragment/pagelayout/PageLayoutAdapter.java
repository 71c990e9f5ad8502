/*
 * Adapts a page layout area's menu items to a RecyclerView laid out on a six-column grid. The
 * area's menu type sets one view type for every item, except featured content, where each item's
 * group info picks cards, a horizontal strip, a vertical list, or a plain list row when there is
 * no group info. Tile and list rows bind straight from the menu item. Featured content strips and
 * lists load their feed area asynchronously through loadFeedArea. The adapter tracks attached
 * holders so their state can be written to a Bundle, and it replays the Bundle it was created with
 * on each bind.
 */
package com.vallenor.library.fragment.pagelayout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsBinding;
import com.vallenor.library.databinding.PageLayoutFeaturedContentHorizontalBinding;
import com.vallenor.library.databinding.PageLayoutFeaturedContentVerticalBinding;
import com.vallenor.library.databinding.PageLayoutFeaturedContentVerticalItemBinding;
import com.vallenor.library.databinding.PageLayoutListViewBinding;
import com.vallenor.library.databinding.PageLayoutSquareBinding;
import com.vallenor.library.databinding.PageLayoutStackedBinding;
import com.vallenor.library.databinding.PageLayoutThumbnailBinding;
import com.vallenor.library.fragment.common.HorizontalAreaItemsCardAdapter;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.model.MenuItemGroupInfo;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.viewmodel.AreaViewModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Menu items of a page layout: tiles (stacked, square, thumbnail), list rows, or featured content
 * groups (cards, horizontal strip, vertical list) that show the latest entries of a feed area.
 */
public class PageLayoutAdapter extends RecyclerView.Adapter<AbstractPageLayoutItemHolder<?>> {

    /**
     * These are the view type ids. getSpanSize and onCreateViewHolder both switch on them, and any
     * id without a case falls to a full-width list row.
     */
    private static final int TYPE_STACKED = 0;
    private static final int TYPE_SQUARE = 1;
    private static final int TYPE_THUMBNAIL = 2;
    private static final int TYPE_LISTVIEW = 3;
    private static final int TYPE_CARDS = 4;
    private static final int TYPE_HORIZONTAL = 5;
    private static final int TYPE_VERTICAL = 6;

    final ThemeHelper themeHelper;
    private final PageLayoutFragment fragment;
    private final List<MenuItem> items = new ArrayList<>();
    /**
     * Holds the holders currently attached to the window. storeState asks only these for state, so
     * detached holders save nothing.
     */
    private final Set<AbstractPageLayoutItemHolder<?>> attachedHolders = new HashSet<>();
    /**
     * The Bundle the adapter was constructed with, possibly null. It goes to the cards holder and
     * is replayed on every bind.
     */
    private final Bundle savedState;

    public PageLayoutAdapter(PageLayoutFragment fragment, Bundle savedState) {
        this.fragment = fragment;
        this.themeHelper = ((LibAbstractActivity) fragment.getActivity()).getThemeHelper();
        this.savedState = savedState;
    }

    public void setItems(List<MenuItem> menuItems) {
        items.clear();
        items.addAll(menuItems);
        // Replaces the whole list and rebinds every row.
        notifyDataSetChanged();
    }

    /**
     * Columns taken on a six column grid.
     */
    int getSpanSize(int position) {
        // A square tile takes 3 of the 6 columns, so two fit per row. A thumbnail takes 2, so
        // three fit per row. A stacked tile takes its own item span. Cards, strips, vertical lists
        // and list rows take all 6.
        switch (getItemViewType(position)) {
            case TYPE_STACKED:
                return items.get(position).getItemSpan();
            case TYPE_SQUARE:
                return 3;
            case TYPE_THUMBNAIL:
                return 2;
            default:
                return 6;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the area's menu type on every call, so the fragment's area must be set before any
        // items are bound.
        switch (fragment.getArea().getMenuType()) {
            case Stacked:
                return TYPE_STACKED;
            case Square:
                return TYPE_SQUARE;
            case Thumbnail:
                return TYPE_THUMBNAIL;
            case FeaturedContent:
                // Only in featured content does the view type depend on the individual item.
                final MenuItemGroupInfo groupInfo = items.get(position).getGroupInfo();
                if (groupInfo != null) {
                    switch (groupInfo.getGroupType()) {
                        case Horizontal:
                            return TYPE_HORIZONTAL;
                        case Vertical:
                            return TYPE_VERTICAL;
                        default:
                            // Any group type other than Horizontal or Vertical is shown as cards.
                            return TYPE_CARDS;
                    }
                }
                // Featured content items without group info become plain list rows.
                return TYPE_LISTVIEW;
            default:
                return TYPE_LISTVIEW;
        }
    }

    @NonNull
    @Override
    public AbstractPageLayoutItemHolder<?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_STACKED: {
                PageLayoutStackedBinding b = PageLayoutStackedBinding.inflate(inflater, parent, false);
                // The three tile layouts share TileHolder and differ only in their binding. The
                // list row below passes no image view.
                return new TileHolder<>(b, fragment, this, b.title, b.subtitle, b.icon, b.image);
            }
            case TYPE_SQUARE: {
                PageLayoutSquareBinding b = PageLayoutSquareBinding.inflate(inflater, parent, false);
                return new TileHolder<>(b, fragment, this, b.title, b.subtitle, b.icon, b.image);
            }
            case TYPE_THUMBNAIL: {
                PageLayoutThumbnailBinding b = PageLayoutThumbnailBinding.inflate(inflater, parent, false);
                return new TileHolder<>(b, fragment, this, b.title, b.subtitle, b.icon, b.image);
            }
            case TYPE_CARDS:
                // Only the cards holder receives the saved Bundle when it is built.
                return new PageLayoutFeaturedContentCardsHolder(PageLayoutFeaturedContentCardsBinding.inflate(inflater, parent, false), fragment, this, savedState);
            case TYPE_HORIZONTAL:
                return new HorizontalHolder(PageLayoutFeaturedContentHorizontalBinding.inflate(inflater, parent, false), fragment, this);
            case TYPE_VERTICAL:
                return new VerticalHolder(PageLayoutFeaturedContentVerticalBinding.inflate(inflater, parent, false), fragment, this);
            default: {
                PageLayoutListViewBinding b = PageLayoutListViewBinding.inflate(inflater, parent, false);
                return new TileHolder<>(b, fragment, this, b.title, b.subtitle, b.icon, null);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AbstractPageLayoutItemHolder<?> holder, int position) {
        // Binding comes first so the holder has its item, then any saved state is restored, and
        // applyStoredState runs last.
        holder.bindView(items.get(position), position);
        if (savedState != null) {
            holder.restoreState(savedState);
        }
        holder.applyStoredState();
    }

    @Override
    public void onViewRecycled(@NonNull AbstractPageLayoutItemHolder<?> holder) {
        // Recycled holders are unbound before they are reused for another position.
        holder.unbindViewEntry();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull AbstractPageLayoutItemHolder<?> holder) {
        attachedHolders.add(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull AbstractPageLayoutItemHolder<?> holder) {
        attachedHolders.remove(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    void storeState(Bundle outState) {
        // Each attached holder writes its own state into the same outState.
        for (AbstractPageLayoutItemHolder<?> holder : attachedHolders) {
            holder.storeState(outState);
        }
    }

    /**
     * Loads the feed area a featured content group points at through an AreaViewModel of the
     * fragment, then hands it to the receiver.
     */
    @SuppressWarnings("unchecked")
    static void loadFeedArea(PageLayoutFragment fragment, String areaId, androidx.lifecycle.Observer<AbstractBasicFeedArea> receiver) {
        // Returns without calling the receiver when the church isn't loaded or the id doesn't name
        // a feed area. In that case the holder keeps whatever it had already cleared or shown.
        if (fragment.getChurch() == null || !(fragment.getChurch().getAreaById(areaId) instanceof AbstractBasicFeedArea)) {
            return;
        }
        // The view model is keyed by area id in the fragment's store, so holders and rebinds for
        // the same area share one view model.
        final AreaViewModel<AbstractBasicFeedArea> viewModel = new ViewModelProvider(fragment).get(areaId, AreaViewModel.class);
        // The observer is registered before selectArea so it sees that selection's result. Using
        // the view lifecycle owner removes it when the fragment's view is destroyed.
        viewModel.getSelectedArea().observe(fragment.getViewLifecycleOwner(), receiver);
        viewModel.selectArea(fragment.getChurch(), areaId);
    }

    /**
     * Tile or list row: title, subtitle, icon and image of a menu item; a tap runs its target.
     */
    static class TileHolder<VDB extends ViewDataBinding> extends AbstractPageLayoutItemHolder<VDB> {

        private final TextView title;
        private final TextView subtitle;
        private final ImageView icon;
        private final ImageView image;

        TileHolder(VDB binding, PageLayoutFragment fragment, PageLayoutAdapter adapter, TextView title, TextView subtitle, ImageView icon, ImageView image) {
            super(binding, fragment, adapter);
            this.title = title;
            this.subtitle = subtitle;
            this.icon = icon;
            this.image = image;
        }

        @Override
        public void bindViewEntry() {
            super.bindViewEntry();
            final PageLayoutArea area = getPageLayoutArea();
            // Background and enabled state are set on every bind because holders are reused across
            // items.
            itemView.setBackgroundColor(item.getBackgroundColor());
            itemView.setEnabled(!item.isDisabled());
            applyTextStyle(item, title);
            title.setVisibility(StringUtils.isNotBlank(item.getTitle()) ? View.VISIBLE : View.GONE);
            subtitle.setText(item.getSubTitle1());
            subtitle.setVisibility(StringUtils.isNotBlank(item.getSubTitle1()) ? View.VISIBLE : View.GONE);
            final Icon menuIcon = item.getIcon();
            // The icon is hidden when the item has none or the area turns icons off.
            if (menuIcon != null && !area.isDoNotDisplayIcons()) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(menuIcon.getDrawable(getIconSize(), item.getIconColor()));
            } else {
                icon.setVisibility(View.GONE);
            }
            // List rows have no image view, so image is null there and this part is skipped.
            if (image != null) {
                if (item.hasImageURL()) {
                    image.setVisibility(View.VISIBLE);
                    Glide.with(fragment).load(item.getImageURL()).centerCrop().into(image);
                } else {
                    image.setVisibility(View.GONE);
                }
            }
        }

        private Icon.SIZE getIconSize() {
            // Every non-stacked menu type uses the list view icon size. Stacked tiles size the
            // icon by tile size: Half and HalfSquare share a size, and any unlisted size uses the
            // full size.
            if (getPageLayoutArea().getMenuType() != PageLayoutArea.MENUTYPE.Stacked) {
                return Icon.SIZE.PAGELAYOUT_LISTVIEW;
            }
            switch (item.getStackedTileSize()) {
                case Third:
                    return Icon.SIZE.PAGELAYOUT_STACKED_THIRD;
                case Half:
                case HalfSquare:
                    return Icon.SIZE.PAGELAYOUT_STACKED_HALF;
                case Feature:
                    return Icon.SIZE.PAGELAYOUT_STACKED_FEATURE;
                default:
                    return Icon.SIZE.PAGELAYOUT_STACKED_FULL;
            }
        }

        @Override
        public void onClick(View v) {
            // Disabled items ignore taps, in addition to the view being disabled in bindViewEntry.
            if (!item.isDisabled()) {
                super.onClick(v);
            }
        }
    }

    /**
     * Featured content: a horizontal strip of cards with the entries of a feed area.
     */
    static class HorizontalHolder extends AbstractPageLayoutItemHolder<PageLayoutFeaturedContentHorizontalBinding> {

        HorizontalHolder(PageLayoutFeaturedContentHorizontalBinding binding, PageLayoutFragment fragment, PageLayoutAdapter adapter) {
            super(binding, fragment, adapter);
            // A horizontal layout manager is set only when the layout has none, so one set in the
            // layout file is kept.
            if (binding.horizontalViewPager.getLayoutManager() == null) {
                binding.horizontalViewPager.setLayoutManager(new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.HORIZONTAL, false));
            }
        }

        @Override
        public void bindViewEntry() {
            applyTextStyle(item, binding.title);
            // For example, a banner width of 1000px gives cards 550px wide with a 16:9 image area
            // of 309px (309.375 truncated). The text size dimension and 10dp are then added to get
            // the strip height.
            final int cardWidth = (int) (fragment.getBannerHelper().getBannerWidth() * 0.55f);
            final int cardHeight = (int) (cardWidth * 9f / 16f) + fragment.getResources().getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_horizontal_text_size)
                    + (int) ThemeHelper.dipToPixels(10.0f);
            binding.horizontalViewPager.getLayoutParams().height = cardHeight;
            loadFeedArea(fragment, item.getAreaId(), feedArea -> {
                // The area arrives asynchronously; a null area or a holder with no item skips the
                // update.
                if (feedArea != null && item != null) {
                    // Only entries that are ClickTargets respond to taps; the activity handles
                    // them.
                    binding.horizontalViewPager.setAdapter(new HorizontalAreaItemsCardAdapter(activity, fragment, entry -> {
                        if (entry instanceof ClickTarget) {
                            activity.handleClick((ClickTarget) entry);
                        }
                    }, cardWidth, cardHeight, feedArea));
                }
            });
        }
    }

    /**
     * Featured content: the latest entries of a feed area as rows.
     */
    static class VerticalHolder extends AbstractPageLayoutItemHolder<PageLayoutFeaturedContentVerticalBinding> {

        VerticalHolder(PageLayoutFeaturedContentVerticalBinding binding, PageLayoutFragment fragment, PageLayoutAdapter adapter) {
            super(binding, fragment, adapter);
        }

        @Override
        public void bindViewEntry() {
            applyTextStyle(item, binding.title);
            // The container is cleared at once so a reused holder does not show the previous
            // item's rows while its area loads.
            binding.itemsContainer.removeAllViews();
            final int max = item.getGroupInfo().getMaxItemsToDisplay();
            loadFeedArea(fragment, item.getAreaId(), feedArea -> {
                if (feedArea == null || item == null) {
                    return;
                }
                // The container is cleared again because the observer can be called more than
                // once, and each call rebuilds the rows from scratch.
                binding.itemsContainer.removeAllViews();
                final LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
                // A max of zero or less means no limit. With 10 entries, max 3 gives 3 rows and
                // max 0 gives all 10.
                for (int i = 0; i < feedArea.getEntriesCount() && (max <= 0 || i < max); i++) {
                    final Entry entry = feedArea.getEntry(i);
                    final PageLayoutFeaturedContentVerticalItemBinding row = PageLayoutFeaturedContentVerticalItemBinding.inflate(inflater, binding.itemsContainer, false);
                    row.title.setText(entry.getTitle());
                    row.description.setText(entry.getSummary());
                    row.description.setVisibility(StringUtils.isNotBlank(entry.getSummary()) ? View.VISIBLE : View.GONE);
                    if (entry.hasImageURL()) {
                        // Images load with small rounded corners; rows without an image hide the
                        // image view.
                        Glide.with(fragment).load(entry.getImageURL()).transform(ThemeHelper.getSmallRoundedCornersTransformation()).into(row.image);
                    } else {
                        row.image.setVisibility(View.GONE);
                    }
                    // Uses the same rule as the horizontal strip: only ClickTarget entries react
                    // to a tap.
                    row.getRoot().setOnClickListener(v -> {
                        if (entry instanceof ClickTarget) {
                            activity.handleClick((ClickTarget) entry);
                        }
                    });
                    binding.itemsContainer.addView(row.getRoot());
                }
            });
        }
    }
}
