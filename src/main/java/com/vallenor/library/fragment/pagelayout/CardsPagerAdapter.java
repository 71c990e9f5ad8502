/*
 * Builds and binds the horizontally laid out cards for the children of a group menu item. The
 * factory inflates one card binding per holder, and the caller adds each holder's view to its own
 * container. Each holder sizes the card from the banner width, styles its title and description,
 * and loads the banner image. A holder given a feed area also asks an AreaViewModel for that area,
 * waits for the first result, picks an entry from it and uses that entry's image. A click then
 * goes to that entry or, failing that, to the child menu item.
 */
package com.vallenor.library.fragment.pagelayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsItemBinding;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.viewmodel.AreaViewModel;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

/**
 * Not a RecyclerView.Adapter. It only keeps the group item and creates CardViewHolder instances on
 * demand.
 */
public class CardsPagerAdapter {
    private static final boolean DEBUG = false;
    private static final String TAG = "CardsPagerAdapter";

    /**
     * Weak references keep this factory from holding the activity or fragment alive, so get() may
     * return null once they are gone.
     */
    private final WeakReference<LibAbstractActivity> activityRef;

    private final WeakReference<PageLayoutFragment> fragmentRef;

    private final MenuItem item;

    /**
     * Constructor to setup internal data
     *
     * @param activity the activity this entry is rendered
     * @param fragment    the fragment the viewHolder will render in to reference fragment dependent
     *                    data
     * @param item        the item to display/interact with
     */
    public CardsPagerAdapter(LibAbstractActivity activity, PageLayoutFragment fragment,
                             MenuItem item) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = new WeakReference<>(fragment);
        this.item = item;
    }

    public MenuItem getItem() {
        return item;
    }

    public int getItemCount() {
        // The number of group children. bindCard uses it to choose the card width and to find the
        // last position.
        return item.getGroupInfo().getChildren().size();
    }

    @NonNull
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, AbstractBasicFeedArea feedArea) {
        // attachToParent is false, so the caller decides when the card view is added to the
        // container.
        PageLayoutFeaturedContentCardsItemBinding newBinding = PageLayoutFeaturedContentCardsItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false );

        // Without a feed area the card shows only the child's own data. With one, the holder also
        // loads the area to find a recent entry.
        if (feedArea == null) {
            return new CardViewHolder(fragmentRef.get(), this, newBinding);
        } else {
            return new CardViewHolder(fragmentRef.get(), this, newBinding, feedArea);
        }

    }

    public static class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final PageLayoutFeaturedContentCardsItemBinding binding;
        private final WeakReference<PageLayoutFragment> fragmentRef;
        private CardsPagerAdapter adapter;
        private MenuItem child;
        private AbstractBasicFeedArea targetArea = null;
        private RecentEntry targetItem = null;
        private AreaViewModel<AbstractBasicFeedArea> targetAreaViewModel;

        /**
         * Forwards the loaded area to setLoadedArea, which removes this observer at once, so only
         * the first value is handled.
         */
        private Observer<AbstractBasicFeedArea> loadingAreaObserver = new Observer<AbstractBasicFeedArea>() {
            @Override
            public void onChanged(AbstractBasicFeedArea newFeedArea) {
                setLoadedArea(newFeedArea);
            }
        };

        public CardViewHolder(
                @NonNull PageLayoutFragment fragment,
                @NonNull CardsPagerAdapter adapter,
                @NonNull PageLayoutFeaturedContentCardsItemBinding binding
        ) {
            super(binding.getRoot());
            this.fragmentRef = new WeakReference<>(fragment);
            this.adapter = adapter;
            this.binding = binding;
            this.targetArea = null;
        }

        public CardViewHolder(
                @NonNull PageLayoutFragment fragment,
                @NonNull CardsPagerAdapter adapter,
                @NonNull PageLayoutFeaturedContentCardsItemBinding binding,
                AbstractBasicFeedArea targetArea) {

            this(fragment, adapter, binding);
            this.targetArea = targetArea;
            ViewModelProvider viewModelProvider = new ViewModelProvider(fragment);

            // The ViewModel is keyed by the area id, so each area gets its own instance within the
            // fragment's scope.
            targetAreaViewModel = viewModelProvider
                    .get(targetArea.getId(), AreaViewModel.class);
            LiveData<AbstractBasicFeedArea> loadingAreaLiveData = targetAreaViewModel.getSelectedArea();
            // The LiveData is fetched before selectArea, then observed with the fragment as
            // lifecycle owner, so the result arrives after selection.
            targetAreaViewModel.selectArea(targetArea.getChurch(), targetArea.getId());
            loadingAreaLiveData.observe(fragment, loadingAreaObserver);
        }

        private void setBanner() {
            // Does nothing until bindCard has assigned child.
            if (child == null) {
                return;
            }

            // A LATEST-area card with no image of its own borrows one: first the chosen entry's
            // image, else the loaded area's banner. The URL is written into the child item, so
            // later calls keep it because the blank check then fails.
            if (
                    child.getGotoItemType() == ClickTarget.GOTOITEMTYPE.Area
                            && "LATEST".equals(child.getGotoItemId())
                            && StringUtils.isBlank(child.getImageURL())
            ) {
                if (targetItem != null && StringUtils.isNotBlank(targetItem.getImageURL())) {
                    child.setImageURL(targetItem.getImageURL());
                } else {
                    if (targetArea != null && targetArea.isLoaded() && StringUtils.isNotBlank(targetArea.getBannerURL())) {
                        child.setImageURL(targetArea.getBannerURL());
                    }
                }
            }

            String imageURL = child.getImageURL();
            if (imageURL == null) {
                return;
            }

            PageLayoutFragment fragment = fragmentRef.get();
            // The fragment may already be collected, and Glide needs it as the lifecycle owner for
            // the request.
            if (fragment == null) {
                return;
            }

            Glide.with(fragment)
                    .load(imageURL)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(R.drawable.image_placeholder)
                    .into(binding.banner);
        }

        private void setLoadedArea(AbstractBasicFeedArea feedArea) {
            // Remove the observer
            targetAreaViewModel.getSelectedArea().removeObserver(loadingAreaObserver);

            if (feedArea != null) {
                targetArea = feedArea;

                List<RecentEntry> entries = targetArea.getEntries();

                // Start of tomorrow in the device's zone. At 15:00 on some day this is 00:00 on
                // the next day, so entries dated today or earlier qualify and future-dated ones
                // are skipped.
                Instant tomorrow = LocalDate.now()
                        .plusDays(1)
                        .atStartOfDay()
                        .atZone(ZoneId.systemDefault())
                        .toInstant();

                Date dTomorrow = new Date(tomorrow.getEpochSecond() * 1000);

                // Pick the first entry dated before tomorrow
                for (int i = 0; i < entries.size(); i++) {

                    RecentEntry currentEntry = entries.get(i);
                    if (currentEntry.getDate().before(dTomorrow)) {
                        targetItem = currentEntry;
                        break;
                    }
                }

                setBanner();
            }
        }


        public void bindCard(MenuItem groupItem, int position) {
            PageLayoutFragment fragment = fragmentRef.get();
            int cardMargin = fragment.getResources().getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_cards_margin);
            int shadowPadding = binding.cardView.getPaddingLeft() + binding.cardView.getPaddingRight();
            // Example with banner width 1000 and margin 16: for 3 cards, bannerWidth is 850,
            // cardWidth 834 and the banner image 818. The last card is 850 wide with 16 right
            // padding. A single card stays at 1000 with 16 padding on each side, giving a 968
            // image.
            int bannerWidth = fragment.getBannerHelper().getBannerWidth();
            if (adapter.getItemCount() != 1) {
                bannerWidth = (int) (0.85f * bannerWidth);
            }

            int cardWidth = bannerWidth - cardMargin;
            ViewGroup.LayoutParams bannerLayoutParams = binding.banner.getLayoutParams();
            bannerLayoutParams.width = cardWidth - cardMargin;
            binding.banner.setLayoutParams(bannerLayoutParams);

            // Every card after the first has its left padding reduced by the card view's combined
            // left and right padding.
            int leftPadding = cardMargin - (position > 0 ? shadowPadding : 0);
            if (position == adapter.getItemCount() - 1) {
                itemView.setPadding(leftPadding, 0, cardMargin, 0);
            } else {
                itemView.setPadding(leftPadding, 0, 0, 0);
            }

            // Only the last card, or the only card, gets the full bannerWidth, because it also
            // carries the right margin padding.
            int cardViewWidth = (adapter.getItemCount() == 1 || position == adapter.getItemCount() - 1) ? bannerWidth : cardWidth;
            itemView.getLayoutParams().width = cardViewWidth;

            child = (MenuItem) groupItem.getGroupInfo().getChildren().get(position);

            boolean hasTitle = StringUtils.isNotBlank(child.getTitle());
            boolean hasDescription = StringUtils.isNotBlank(child.getContentText());

            if (hasTitle) {
                binding.title.setVisibility(View.VISIBLE);
                // Alpha is forced to 255, so the title is fully opaque whatever the configured
                // color's alpha.
                binding.title.setTextColor(ColorUtils.setAlphaComponent(child.getTextColor(), 255));
                binding.title.setText(child.getTitle());
                // The 6dp gap sits above the title when a description follows, and below the title
                // when it stands alone.
                binding.title.setPadding(0, hasDescription ? (int) ThemeHelper.dipToPixels(6f) : 0, 0, hasDescription ? 0 : (int) ThemeHelper.dipToPixels(6f));
            } else {
                binding.title.setVisibility(View.GONE);
            }

            if (hasDescription) {
                binding.description.setVisibility(View.VISIBLE);
                binding.description.setTextColor(
                        ColorUtils.setAlphaComponent(child.getTextColor(),
                                groupItem.getGroupInfo().isNoTitles() ? 255 : 170));
                binding.description.setText(child.getContentText());
                binding.description.setPadding(
                        0,
                        hasTitle ? (int) ThemeHelper.dipToPixels(4f) : 4,
                        0,
                        hasTitle ? (int) ThemeHelper.dipToPixels(10f) : (int) ThemeHelper.dipToPixels(12f));

                // Runs after the text is set, so the card adjusts the description's size to the
                // actual content.
                binding.cardView.fixDescriptionTextSize();
            } else {
                binding.description.setVisibility(View.GONE);
            }

            // The tag carries the child to onClick, which reads it back from the clicked view.
            binding.cardView.setTag(child);
            if (child.getGotoItemType() != ClickTarget.GOTOITEMTYPE.None) {
                binding.cardView.setOnClickListener(this);
            } else {
                binding.cardView.setOnClickListener(null);
            }
            binding.cardContent.setBackgroundColor(
                    ColorUtils.setAlphaComponent(child.getLabelColor(), 255));
            // Called here and again from setLoadedArea, so whichever of binding or area loading
            // finishes last applies the image.
            setBanner();
        }

        @Override
        public void onClick(View v) {
            PageLayoutFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // Assumes the hosting activity is a ChurchActivity. A resolved feed entry takes
            // precedence over the card's own menu item.
            LibAbstractActivity activity = (ChurchActivity) fragment.getActivity();

            if (targetItem != null) {
                activity.handleClick(targetItem);
            } else {
                activity.handleClick((MenuItem) v.getTag());
            }
        }
    }
}
