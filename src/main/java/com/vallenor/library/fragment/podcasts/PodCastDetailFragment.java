/*
 * Fills a detail view from the selected podcast entry and routes its three buttons. onCreateView
 * inflates the binding and makes the fragment the click listener for all buttons. onItemSelected
 * logs the view, stores the entry and sets each field, hiding the image, the author and each
 * button when the entry lacks the matching value. onClick dispatches on which button was pressed,
 * using the stored entry, so clicks before any selection do nothing.
 */
package com.vallenor.library.fragment.podcasts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.PodCastsArea;
import com.vallenor.library.databinding.PodCastDetailBinding;
import com.vallenor.library.fragment.common.AbstractItemChurchFragment;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;

/**
 * Detail of one sermon: image, title, author, date and summary, with listen, watch and notes
 * buttons for the media it has.
 */
public class PodCastDetailFragment extends AbstractItemChurchFragment<PodCast, PodCastsArea, ChurchActivity> implements View.OnClickListener {

    private PodCast mPodCast;
    private PodCastDetailBinding binding;

    public static PodCastDetailFragment newInstance(Bundle args) {
        PodCastDetailFragment fragment = new PodCastDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public PodCast getSelectedItem() {
        return mPodCast;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PodCastDetailBinding.inflate(inflater, container, false);
        binding.playAudioButton.setOnClickListener(this);
        binding.playVideoButton.setOnClickListener(this);
        binding.notesButton.setOnClickListener(this);
        return super.onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
    }

    @Override
    public void onItemSelected(PodCast podCast) {
        // Nothing to show without an entry, and no views to fill once the view has been destroyed.
        if (podCast == null || binding == null) {
            return;
        }
        Stats.logItem(church, area, podCast);
        // From here on, getSelectedItem returns the new entry.
        mPodCast = podCast;
        onSelectedItemChanged();

        // Visibility and loading use the same check, so a podcast without an image hides the view
        // rather than showing the placeholder.
        binding.image.setVisibility(podCast.hasImageURL() ? View.VISIBLE : View.GONE);
        if (podCast.hasImageURL()) {
            Glide.with(this).load(podCast.getImageURL()).placeholder(R.drawable.image_placeholder).into(binding.image);
        }
        binding.title.setText(podCast.getTitle());
        binding.author.setText(podCast.getAuthorName());
        // A blank author hides the line rather than leaving an empty gap.
        binding.author.setVisibility(StringUtils.isNotBlank(podCast.getAuthorName()) ? View.VISIBLE : View.GONE);
        binding.date.setText(DateUtils.formatMediumDate(activity, podCast.getDate()));
        binding.summary.setText(podCast.getContentOrSummaryHTML());
        // Each button appears only when the matching URL exists, so a click always concerns media
        // the entry has.
        binding.playAudioButton.setVisibility(podCast.hasAudioURL() ? View.VISIBLE : View.GONE);
        binding.playVideoButton.setVisibility(podCast.hasVideoURL() ? View.VISIBLE : View.GONE);
        binding.notesButton.setVisibility(podCast.hasAlternateURL() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (mPodCast == null) {
            return;
        }
        // Buttons are told apart by identity, compared against the binding's views.
        if (v == binding.playAudioButton) {
            mPodCast.playAudio(activity);
        } else if (v == binding.playVideoButton) {
            mPodCast.playVideo(activity);
        } else if (v == binding.notesButton) {
            // Notes open the alternate URL through the activity's URL handler, passing along the
            // entry's area id, the area and the title.
            activity.goUrl(mPodCast.getAlternateURL(), mPodCast.getAreaId(), area, mPodCast.getTitle(), false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
