/*
 * Shows one prayer request once it is selected: author, date, body, pray and comment counts, and
 * the comments. The pray and send buttons hand work to the shared PrayerWallUtils, whose callbacks
 * arrive on the main thread and redraw the counts or comments. The binding lives only between
 * onCreateView and onDestroyView, so every late callback checks it before touching views. Clicks
 * do nothing until onItemSelected has stored a request.
 */
package com.vallenor.library.fragment.prayerwall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.databinding.PrayerWallPostDetailBinding;
import com.vallenor.library.fragment.common.AbstractItemChurchFragment;
import com.vallenor.library.model.PrayComment;
import com.vallenor.library.model.PrayRequest;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;

/**
 * One prayer request with its comments; the user can commit to pray for it once and comment
 * under the name kept for the church.
 */
public class PrayerWallPostFragment extends AbstractItemChurchFragment<PrayRequest, PrayerWallArea, ChurchActivity> implements View.OnClickListener {

    /**
     * Set only in onItemSelected; while it is null, onClick returns at once.
     */
    private PrayRequest request;
    /**
     * Non-null only while the view exists; onItemSelected and the async callbacks test it before
     * using it.
     */
    private PrayerWallPostDetailBinding binding;

    public static PrayerWallPostFragment newInstance(Bundle args) {
        PrayerWallPostFragment fragment = new PrayerWallPostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public PrayRequest getSelectedItem() {
        return request;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PrayerWallPostDetailBinding.inflate(inflater, container, false);
        // Both buttons share this listener; onClick tells them apart by comparing the view with
        // each button.
        binding.prayButton.setOnClickListener(this);
        binding.sendCommentButton.setOnClickListener(this);
        return super.onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
    }

    @Override
    public void onItemSelected(PrayRequest item) {
        // A selection that arrives with no view is dropped, not remembered, so it must be
        // delivered again after the view is created.
        if (item == null || binding == null) {
            return;
        }
        Stats.logItem(church, area, item);
        request = item;
        // The request is stored first, so getSelectedItem already returns the new item while
        // onSelectedItemChanged runs.
        onSelectedItemChanged();
        binding.author.setText(item.getAuthor());
        binding.date.setText(DateUtils.formatMediumDate(activity, item.getDate()));
        binding.body.setText(item.getContentHTML());
        showCounts();
        showComments();
    }

    private void showCounts() {
        // The format string takes the pray count first and the comment count second.
        binding.prayCount.setText(getString(R.string.ui_more_prayerwall_counts, request.getPrayCount(), request.getCommentCount()));
        // commitToPray marks the request committed only on success, so after a failed commit this
        // enables the button again for a retry.
        binding.prayButton.setEnabled(!request.isAlreadyCommited());
    }

    private void showComments() {
        // Rows are cleared first so redrawing after a new comment does not duplicate the older
        // rows.
        binding.commentsContainer.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(activity);
        for (PrayComment comment : request.getComments()) {
            final TextView text = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, binding.commentsContainer, false);
            final String date = DateUtils.formatMediumDate(activity, comment.getCreationdate());
            // The comment text goes through fromHtml, so any markup in it is rendered; the date
            // line is added only when the formatter returns a non-empty string.
            text.setText(Utils.fromHtml(comment.getComment() + (date.isEmpty() ? "" : "<br/><small>" + date + "</small>")));
            binding.commentsContainer.addView(text);
        }
    }

    @Override
    public void onClick(View v) {
        if (request == null) {
            return;
        }
        final PrayerWallUtils prayerWallUtils = LibApplication.getInstance().getPrayerWallUtils();
        if (v == binding.prayButton) {
            // Disabled before the request so a second tap cannot send another commit; showCounts
            // in the callback decides whether it stays disabled.
            binding.prayButton.setEnabled(false);
            prayerWallUtils.commitToPray(church, request, success -> {
                // The answer can arrive after the view was destroyed, and then there is nothing to
                // update.
                if (binding != null) {
                    showCounts();
                    if (!success) {
                        Toast.makeText(activity, R.string.ui_more_request_failed, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else if (v == binding.sendCommentButton) {
            // Surrounding whitespace is trimmed; a blank comment sends nothing and leaves the
            // button enabled.
            final String comment = binding.commentText.getText().toString().trim();
            if (StringUtils.isBlank(comment)) {
                return;
            }
            binding.sendCommentButton.setEnabled(false);
            // The comment is posted under the name stored for this church.
            prayerWallUtils.addComment(request, PrayerWallArea.getUsername(church.getId()), comment, success -> {
                if (binding != null) {
                    binding.sendCommentButton.setEnabled(true);
                    if (success) {
                        // The text is cleared only on success, so a comment that failed to send
                        // stays in the field for another try.
                        binding.commentText.setText(null);
                        showCounts();
                        showComments();
                    } else {
                        Toast.makeText(activity, R.string.ui_more_request_failed, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding makes pending callbacks skip their view updates.
        binding = null;
    }
}
