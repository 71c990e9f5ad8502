/*
 * Shows one selected video in detail: a media preview hosted in a child fragment, an animated
 * title, date and summary, and a horizontal card list of the area's items below. Tapping a card in
 * that list goes back through onItemSelected, which swaps the preview, updates the text and reuses
 * a single adapter, view pool and spacing decoration across selections. onCreateView must run
 * before any selection, because onItemSelected writes into the binding created there. After a
 * restore, the existing preview child is found again so that a later selection without media can
 * remove it.
 */
package com.vallenor.library.fragment.videos;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Config;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.VideosArea;
import com.vallenor.library.databinding.VideoDetailBinding;
import com.vallenor.library.fragment.common.AbstractItemChurchFragment;
import com.vallenor.library.fragment.common.HorizontalAreaItemsCardAdapter;
import com.vallenor.library.fragment.common.HorizontalCardListHolder;
import com.vallenor.library.media.ImageFragment;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.Video;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;

public class VideoDetailFragment extends AbstractItemChurchFragment<Video, VideosArea, ChurchActivity> {
    private static final String TAG = VideoDetailFragment.class.getSimpleName();
    private static final boolean DEBUG = false;
    
    /**
     * The video currently shown. onItemSelected compares against it by reference, so selecting the
     * same object again does nothing.
     */
    private Video mVideo;
    private VideoDetailBinding binding;
    
    private RecyclerView.RecycledViewPool mRecycledViewPool;
    private RecyclerView.LayoutManager layoutManager;
    private HorizontalAreaItemsCardAdapter adapter;
    private HorizontalItemOffsetDecoration horizontalItemOffsetDecoration;

    private Animation inAnim;
    private Animation outAnim;

    /**
     * Child fragment currently in mediaContainer, or null. It is kept so that it can be removed
     * when the next video has no media.
     */
    private Fragment mediaFragment;

    /**
     * Cards hand back their Entry. The cast assumes every entry in this area is a Video, and the
     * tap is treated as a normal selection.
     */
    HorizontalCardListHolder.OnClickListener itemClickListener = new HorizontalCardListHolder.OnClickListener() {
        @Override
        public void onClick(@NonNull Entry entry) {
            onItemSelected((Video)entry);
        }
    };

    /**
     * Built once and cached. Example: a detail_margin of 32px gives a horizontalMargin of 16 and
     * an offset of 8px on each side of a card, so neighbouring cards sit 16px apart.
     */
    private HorizontalItemOffsetDecoration getHorizontalItemOffsetDecoration() {
        if (horizontalItemOffsetDecoration == null) {
            int detail_margin = getResources().getDimensionPixelSize(R.dimen.detail_margin);
            int horizontalMargin = detail_margin / 2;
            horizontalItemOffsetDecoration = new HorizontalItemOffsetDecoration(horizontalMargin / 2);
        }
        return horizontalItemOffsetDecoration;
    }


    private static class HorizontalItemOffsetDecoration extends RecyclerView.ItemDecoration {
        private final int mItemOffset;
        public HorizontalItemOffsetDecoration(int itemOffset) {
            mItemOffset = itemOffset;
        }
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Only left and right offsets are set. With no vertical offset, the list height can
            // equal the card height.
            outRect.set(mItemOffset, 0, mItemOffset, 0);
        }
    }

    public VideoDetailFragment() {
    }

    public static VideoDetailFragment newInstance(Bundle extras) {
        VideoDetailFragment fragment = new VideoDetailFragment();
        fragment.setArguments(extras);

        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public Video getSelectedItem() { return mVideo; }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = VideoDetailBinding.inflate(inflater, container, false);

        // On restore, the child manager has already recreated the old preview, so it is looked up
        // to keep mediaFragment in step.
        if(savedInstanceState != null) {
            mediaFragment = getChildFragmentManager().findFragmentById(R.id.mediaContainer);
        }
        // The title, date and summary share one pair of animations: new text slides in from the
        // right and old text slides out to the left.
        inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
        outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);

        binding.title.setInAnimation(inAnim);
        binding.title.setOutAnimation(outAnim);
        binding.date.setInAnimation(inAnim);
        binding.date.setOutAnimation(outAnim);
        binding.summary.setInAnimation(inAnim);
        binding.summary.setOutAnimation(outAnim);

        return super.onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
    }

    @Override
    public void onItemSelected(Video video) {
        // A null selection is handed to onNoItemSelected, and none of the views below are touched.
        if(video == null) {
            onNoItemSelected();
            return;
        }
        // Reference equality means the view already shows this video, so stats are not logged
        // twice and no transaction runs.
        if(video == this.mVideo) {
            return;
        }

        Stats.logItem(church, area, video);

        this.mVideo = video;
        // mVideo is assigned first so that getSelectedItem returns the new video during the change
        // callback.
        onSelectedItemChanged();

        Fragment nextMediaFragment = null;
        // A video URL takes precedence over an image. With neither, nextMediaFragment stays null
        // and the container is hidden.
        if(mVideo.hasVideoURL()) {
            nextMediaFragment = mVideo.getMedia().getPreviewFragment(activity);
        } else if(mVideo.hasImageURL()) {
            nextMediaFragment = ImageFragment.getInstance(mVideo.getImageURL(), false, ImageView.ScaleType.CENTER_CROP);
        }

        // replace swaps out whatever child is in the container. commitAllowingStateLoss lets a
        // selection go through even after state has been saved.
        if(nextMediaFragment != null) {
            binding.mediaContainer.setVisibility(View.VISIBLE);
            getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                    .replace(R.id.mediaContainer, nextMediaFragment)
                    .commitAllowingStateLoss();
        } else {
            // Only the tracked child is removed. With nothing tracked, the container is just
            // hidden.
            if(mediaFragment != null) {
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                        .remove(mediaFragment)
                        .commitAllowingStateLoss();
            }
            binding.mediaContainer.setVisibility(View.GONE);
        }

        // Recorded even when null, so the next selection knows whether there is a child to remove.
        this.mediaFragment = nextMediaFragment;

        binding.title.setText(mVideo.getTitle());
        binding.date.setText(DateUtils.formatMediumDate(activity, mVideo.getDate()));

        // A blank summary hides the view. Otherwise the HTML form of the summary is shown.
        if(StringUtils.isNotBlank(mVideo.getSummary())) {
            binding.summary.setVisibility(View.VISIBLE);
            binding.summary.setText(mVideo.getSummaryHTML());
        } else {
            binding.summary.setVisibility(View.GONE);
        }

        final RecyclerView recyclerView = binding.horizontalViewPager;
        // keep one RecycledViewPool and reuse it for the list
        layoutManager = recyclerView.getLayoutManager();
        // The first pass keeps the list's own pool, and later passes set it back on the list.
        if (mRecycledViewPool == null) {
            mRecycledViewPool = recyclerView.getRecycledViewPool();
        } else {
            recyclerView.setRecycledViewPool(mRecycledViewPool);
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();

        int detail_margin = getResources().getDimensionPixelSize(R.dimen.detail_margin);
        int horizontalMargin = detail_margin / 2;
        // Adding the decoration only when the count is zero stops offsets from stacking up on
        // every selection.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(getHorizontalItemOffsetDecoration());
        }

        // Example: a banner width of 1000 and a detail_margin of 32 give cardWidth = (int)(550 -
        // 16) = 534. cardHeight is 534 × 9/16 = 300.375, plus the text-size dimension and 10dp in
        // pixels, truncated to an int.
        float itemPercentage = 0.55f;

        int bannerWidth = Config.getBannerViewWidth(activity);
        int cardWidth = (int) (bannerWidth*itemPercentage - horizontalMargin);
        float cardHeightRatio = 9.0f / 16.f;
        int cardHeight = (int) (cardWidth*cardHeightRatio +
                getResources().getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_horizontal_text_size) +
                ThemeHelper.dipToPixels(10.0f)
        );

        // create adapter if needed
        if (adapter == null) {
            // Created once, with card sizes taken from the first selection. Later selections reset
            // the list height but keep these sizes.
            adapter = new HorizontalAreaItemsCardAdapter(activity, this, itemClickListener,
                    cardWidth, cardHeight, getArea());
        }

        // Setting the adapter only when it differs avoids detaching and rebinding every card on
        // each selection.
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }

        // The list height equals the card height, since the decoration adds no vertical space.
        params.height = cardHeight;
        recyclerView.setLayoutParams(params);

        // The padding and the first card's offset together line the cards up with the detail
        // margin. For example, a padding of 32 - 8 = 24 plus the 8px offset gives 32. With
        // clipToPadding off, cards still draw in the padded edges while scrolling.
        recyclerView.setClipToPadding(false);
        int leftPadding = detail_margin - horizontalMargin / 2;
        int rightPadding = detail_margin - horizontalMargin / 2;
        recyclerView.setPadding(leftPadding, 0, rightPadding, 0);
        recyclerView.setHasFixedSize(true);

    }
}
