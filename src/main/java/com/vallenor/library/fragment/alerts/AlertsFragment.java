/*
 * Lists a church's alerts, either the inbox or the archive as chosen by showArchive; an unread
 * alert shows a visible indicator and a bold title. getItems is the single place where the list is
 * chosen, and each menu action and each resume passes its result to showItems again. Mark all read
 * updates the area and also the alert objects already listed, then refreshes the adapter without
 * fetching again.
 */
package com.vallenor.library.fragment.alerts;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.R;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.databinding.AlertItemBinding;
import com.vallenor.library.fragment.common.AbstractFeedListFragment;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.EntryItemHolder;
import com.vallenor.library.model.Alert;

import java.util.List;

/**
 * Alerts inbox: unread alerts are marked; the menu switches between inbox and archive and marks
 * every alert as read. A tapped alert opens AlertDetailFragment.
 */
public class AlertsFragment extends AbstractFeedListFragment<Alert, AlertsArea> {

    private static final int MENU_TOGGLE_ARCHIVE = 1;
    private static final int MENU_MARK_ALL_READ = 2;

    /**
     * Starts on the inbox; the flag is kept only in this fragment instance and is not written to
     * saved state.
     */
    private boolean showArchive = false;

    public static AlertsFragment newInstance(Bundle args) {
        AlertsFragment fragment = new AlertsFragment();
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    protected List<Alert> getItems(AlertsArea area) {
        return area.getAlerts(showArchive);
    }

    @Override
    public void onResume() {
        super.onResume();
        // read and archived state may have changed on the detail screen
        if (area != null && area.isLoaded()) {
            showItems(getItems(area));
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        menu.add(Menu.NONE, MENU_TOGGLE_ARCHIVE, Menu.NONE, showArchive ? R.string.ui_areas_alerts_show_inbox : R.string.ui_areas_alerts_show_archive);
        // Mark all read is offered only while the inbox is shown.
        if (!showArchive) {
            menu.add(Menu.NONE, MENU_MARK_ALL_READ, Menu.NONE, R.string.ui_areas_alerts_mark_all_read);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Until the area is loaded, both actions pass to the superclass and showArchive stays
        // unchanged.
        if (area == null || !area.isLoaded()) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == MENU_TOGGLE_ARCHIVE) {
            showArchive = !showArchive;
            // Rebuilds the menu so the toggle's label switches between show inbox and show
            // archive, and the mark-all-read item appears or disappears.
            activity.supportInvalidateOptionsMenu();
            showItems(getItems(area));
            return true;
        } else if (item.getItemId() == MENU_MARK_ALL_READ) {
            area.setAllRead();
            // The listed Alert objects are updated too, so notifyDataSetChanged redraws them as
            // read without reloading the list.
            for (Alert alert : items) {
                alert.setRead(true);
            }
            adapter.notifyDataSetChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected AreaItemHolder<Alert, ?, ?, ?> createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        final AlertItemBinding b = AlertItemBinding.inflate(inflater, parent, false);
        return new EntryItemHolder<Alert, AlertItemBinding>(b, this, b.title, b.date, b.description, null) {
            @Override
            public void bindViewEntry() {
                super.bindViewEntry();
                // INVISIBLE rather than GONE keeps the indicator's space, so read and unread rows
                // stay aligned.
                binding.unreadIndicator.setVisibility(entry.isRead() ? View.INVISIBLE : View.VISIBLE);
                binding.title.setTypeface(null, entry.isRead() ? Typeface.NORMAL : Typeface.BOLD);
            }
        };
    }
}
