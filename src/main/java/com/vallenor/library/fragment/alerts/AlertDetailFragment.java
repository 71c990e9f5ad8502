/*
 * Shows one alert through a view binding: image, title, date, content and an optional web-link
 * button. onItemSelected logs the view, stores the alert as current and marks it read through the
 * area if it was unread, then fills the views. It does nothing for a null alert or while no
 * binding exists. The options menu appears only once an alert is set, and both of its actions
 * change the alert's state through the area and then leave with a back press. The binding is
 * dropped in onDestroyView, which is why onItemSelected checks it.
 */
package com.vallenor.library.fragment.alerts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.databinding.AlertDetailBinding;
import com.vallenor.library.fragment.common.AbstractItemChurchFragment;
import com.vallenor.library.model.Alert;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.util.DateUtils;

/**
 * One alert. Showing it marks it read; the menu marks it unread again or moves it to or from the
 * archive.
 */
public class AlertDetailFragment extends AbstractItemChurchFragment<Alert, AlertsArea, ChurchActivity> {

    /**
     * Item ids for the menu added in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    private static final int MENU_MARK_UNREAD = 1;
    private static final int MENU_ARCHIVE = 2;

    private Alert mAlert;
    private AlertDetailBinding binding;

    public static AlertDetailFragment newInstance(Bundle args) {
        AlertDetailFragment fragment = new AlertDetailFragment();
        fragment.setArguments(args);
        // Without setHasOptionsMenu, onCreateOptionsMenu below would not be called for this
        // fragment.
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public Alert getSelectedItem() {
        return mAlert;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = AlertDetailBinding.inflate(inflater, container, false);
        binding.webLinkButton.setOnClickListener(v -> openWebLink());
        // The inflated root is handed to the superclass's onCreateView overload, and its return
        // value becomes this fragment's view.
        return super.onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
    }

    @Override
    public void onItemSelected(Alert alert) {
        if (alert == null || binding == null) {
            return;
        }
        Stats.logItem(church, area, alert);
        mAlert = alert;
        if (!alert.isRead()) {
            // Only unread alerts are written, so showing an alert that is already read does not
            // store the flag again.
            area.setRead(alert, true);
        }
        onSelectedItemChanged();

        binding.image.setVisibility(alert.hasImageURL() ? View.VISIBLE : View.GONE);
        if (alert.hasImageURL()) {
            Glide.with(this).load(alert.getImageURL()).placeholder(R.drawable.image_placeholder).into(binding.image);
        }
        binding.title.setText(alert.getTitle());
        binding.date.setText(DateUtils.formatMediumDate(activity, alert.getDate()));
        binding.message.setText(alert.getContentOrSummaryHTML());
        binding.webLinkButton.setVisibility(alert.hasAlternateURL() ? View.VISIBLE : View.GONE);
    }

    private void openWebLink() {
        final String url = mAlert.getAlternateURL();
        // An alternate URL with the app schema prefix is looked up as an area id inside this
        // church, and an id that matches no area does nothing. Any other URL opens through goUrl
        // with the alert's area id, this area and the alert title.
        if (url.startsWith(ClickTarget.APP_SCHEMA_PREFIX)) {
            final AbstractArea target = church.getAreaById(url);
            if (target != null) {
                activity.selectArea(target, null);
            }
        } else {
            activity.goUrl(url, mAlert.getAreaId(), area, mAlert.getTitle(), false);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (mAlert != null) {
            menu.add(Menu.NONE, MENU_MARK_UNREAD, Menu.NONE, R.string.ui_areas_alerts_mark_unread);
            // The archive label follows the current state, so an alert already in the archive
            // offers unarchive instead.
            menu.add(Menu.NONE, MENU_ARCHIVE, Menu.NONE, area.isArchived(mAlert) ? R.string.ui_areas_alerts_unarchive : R.string.ui_areas_alerts_archive);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == MENU_MARK_UNREAD) {
            area.setRead(mAlert, false);
            // Leaving right after the change sends the user back to the list, whose onResume
            // reloads the alerts with their new state.
            activity.onBackPressed();
            return true;
        } else if (item.getItemId() == MENU_ARCHIVE) {
            // Toggles the flag: an archived alert moves back to the inbox, and an inbox alert
            // moves to the archive.
            area.setArchived(mAlert, !area.isArchived(mAlert));
            activity.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
