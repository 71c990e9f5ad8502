/*
 * Picks one of two row layouts for the podcast list, depending on whether the area shows
 * thumbnails, and binds both through one holder class. With thumbnails, the image row is used with
 * its registration button and progress bar hidden and no day or month views. Without them, the
 * date row supplies day and month views and no image. PodCastHolder hands those views to the
 * shared entry holder and then replaces the description with the author and date.
 */
package com.vallenor.library.fragment.podcasts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.PodCastsArea;
import com.vallenor.library.databinding.PodCastDateItemBinding;
import com.vallenor.library.databinding.PodcastImageItemBinding;
import com.vallenor.library.fragment.common.AbstractFeedListFragment;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.EntryItemHolder;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;

/**
 * List of the sermons of a podcast area; a tapped sermon opens PodCastDetailFragment.
 */
public class PodCastsFragment extends AbstractFeedListFragment<PodCast, PodCastsArea> {

    public static PodCastsFragment newInstance(Bundle args) {
        PodCastsFragment fragment = new PodCastsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected AreaItemHolder<PodCast, ?, ?, ?> createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Decided from the area each time a holder is created, not per item.
        if (area.showThumbnails()) {
            PodcastImageItemBinding b = PodcastImageItemBinding.inflate(inflater, parent, false);
            b.itemRegistrationButton.setVisibility(View.GONE);
            b.playProgress.setVisibility(View.GONE);
            // The nulls tell the shared holder that this layout has no day or month views.
            return new PodCastHolder<>(b, this, b.itemTitle, b.itemDescription1, b.itemImage, null, null);
        }
        PodCastDateItemBinding b = PodCastDateItemBinding.inflate(inflater, parent, false);
        // This layout has no image view, so the image slot is null.
        return new PodCastHolder<>(b, this, b.title, b.subtitle, null, b.day, b.month);
    }

    static class PodCastHolder<VDB extends ViewDataBinding> extends EntryItemHolder<PodCast, VDB> {

        PodCastHolder(VDB binding, AbstractFeedListFragment fragment, TextView title, TextView description, ImageView image,
                      TextView day, TextView month) {
            super(binding, fragment, title, null, description, image, day, month);
        }

        @Override
        public void bindViewEntry() {
            super.bindViewEntry();
            // author and date instead of the summary
            final String date = DateUtils.formatMediumDate(activity, entry.getDate());
            // Always shown, because there is always at least a date to display.
            description.setVisibility(View.VISIBLE);
            // An author of "Pastor" gives "Pastor | " followed by the date; a blank author gives
            // the date alone.
            description.setText(StringUtils.isNotBlank(entry.getAuthorName()) ? entry.getAuthorName() + " | " + date : date);
        }
    }
}
