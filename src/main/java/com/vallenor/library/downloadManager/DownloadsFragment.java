/*
 * Shows the download list in a RecyclerView fed by a LiveData list from DownloadItemViewModel,
 * with a contextual action mode for selecting and deleting downloads. A long press on a row starts
 * the action mode. The callback then sets multiSelect and rebinds every row so each one shows a
 * checkbox, and checkbox changes go through selectUrl into selectedUrls, which keys the selection
 * by URL. updateActionBar rebuilds the subtitle, the delete state and the select-all icon from
 * that set, so actionMode must be non-null whenever it runs. Deleting maps the selected URLs back
 * to items and hands them to the view model, after which the action mode ends and clears the
 * selection.
 */
package com.vallenor.library.downloadManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ActionMode;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.databinding.DownloadItemBinding;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.BannerHelper;
import com.vallenor.library.view.NpaLinearLayoutManager;
import com.tonyodev.fetch2.Status;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadsFragment extends AbstractFragment {
    private static final String TAG = DownloadsFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    protected BannerHelper bannerHelper;

    private RecyclerView mRecyclerView;
    private View mEmptyMessage;

    private DownloadItemAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private DownloadItemViewModel mDownloadItemViewModel;

    /**
     * True only while the action mode is open; bind reads it to decide whether rows show
     * checkboxes or respond to taps and long presses.
     */
    private boolean multiSelect = false;
    /**
     * Set by a row's long press and cleared by onDestroyActionMode; updateActionBar dereferences
     * it without a null check, so it must be assigned before any selection change.
     */
    private ActionMode actionMode;
    /**
     * Selection is held as download URLs rather than positions, so it survives the observer
     * swapping in a new list; rows read it back when rebound.
     */
    private Set<String> selectedUrls = new HashSet<>();
    private ActionMode.Callback actionModeCallbacks = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // Rebinding every row here is what makes the checkboxes appear, since bind checks
            // multiSelect.
            multiSelect = true;
            mAdapter.notifyDataSetChanged();
            MenuInflater inflater = actionMode.getMenuInflater();
            inflater.inflate(R.menu.menu_downloads, menu);
            actionMode.setTitle(area.getTitle());
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the framework the menu was not changed; enabled state and
            // icons are updated directly by updateActionBar instead.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            if (R.id.menu_downloads_deleteAll == menuItem.getItemId()) {
                if (selectedUrls.size() > 0) {
                    // Each selected URL is matched to the first item in the adapter's current list
                    // with that URL; a URL with no match is skipped, so only items still listed
                    // are deleted.
                    List<DownloadItem> downloadsList = mAdapter.downloadItems;
                    List<DownloadItem> itemsToDelete = new ArrayList<>();
                    for (String selectedUrl : selectedUrls) {
                        for (DownloadItem downloadItem : downloadsList) {
                            if (selectedUrl.equals(downloadItem.getUrl())) {
                                itemsToDelete.add(downloadItem);
                                break;
                            }
                        }
                    }

                    mDownloadItemViewModel.deleteDownloadItemsFromArea(getChurch(), null, itemsToDelete.toArray(new DownloadItem[0]));

                    // Finish and close the context action menu
                    actionMode.finish();
                }
            }
            else if (R.id.menu_downloads_selectAll == menuItem.getItemId()) {
                // Select-all toggles: with 3 rows and 3 selected it clears the set; with 3 rows
                // and 1 selected it adds all three URLs, and the HashSet ignores the one already
                // present.
                if (selectedUrls.size() == mAdapter.getItemCount()) {
                    selectedUrls.clear();
                }
                else {
                    for (DownloadItem downloadItem : mAdapter.downloadItems) {
                        selectedUrls.add(downloadItem.getUrl());
                    }
                }
                // Rebinding makes every checkbox match the new set, and updateActionBar refreshes
                // the counter and icons.
                mAdapter.notifyDataSetChanged();
                updateActionBar();
            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Runs both after the delete action and when the user dismisses the mode; resetting
            // the flag and the set and then rebinding hides the checkboxes and restores row
            // clicks.
            multiSelect = false;
            selectedUrls.clear();
            mAdapter.notifyDataSetChanged();
            DownloadsFragment.this.actionMode = null;
        }
    };

    @NonNull
    public static DownloadsFragment newInstance(Bundle arguments) {
        // The options-menu and title-on-load flags are set on the instance together with the
        // caller's arguments before it is returned.
        DownloadsFragment fragment = new DownloadsFragment();
        fragment.setArguments(arguments);
        fragment.setHasOptionsMenu(true);
        fragment.setSetTitleOnAreaLoad(true);

        return fragment;
    }

    /**
     * Single entry point for selection changes from both the checkbox listener and a long press;
     * it always refreshes the action bar afterwards, so an action mode must already exist.
     */
    private void selectUrl(String url, boolean value) {
        if (value) {
            selectedUrls.add(url);
        }
        else {
            selectedUrls.remove(url);
        }

        updateActionBar();
    }

    private void updateActionBar() {
        // The count is passed twice, once to pick the plural form and once as the format argument.
        actionMode.setSubtitle(getResources().getQuantityString(R.plurals.download_selected_items,
                selectedUrls.size(), selectedUrls.size()));
        Menu menu = actionMode.getMenu();
        // Delete is enabled only with at least one selection; its icon alpha drops from 255 to 130
        // while disabled so the state is visible.
        menu.findItem(R.id.menu_downloads_deleteAll).setEnabled(selectedUrls.size() > 0)
                .getIcon().setAlpha(selectedUrls.size() > 0 ? 255 : 130);

        // The select-all icon has three states: none selected, every row selected (count equals
        // the adapter's item count), or a partial selection in between.
        int icon;
        if (0 == selectedUrls.size()) {
            icon = R.drawable.ic_check_box_white_20dp;
        }
        else if (selectedUrls.size() == mAdapter.getItemCount()) {
            icon = R.drawable.ic_check_box_outline_white_20dp;
        }
        else {
            icon = R.drawable.ic_check_box_indeterminate_white_20dp;
        }

        menu.findItem(R.id.menu_downloads_selectAll).setIcon(icon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If we don't have an area, this is a new fragment with no data
        // abort without populating UI elements
        if (area == null) {
            // Nothing else is initialised on this path, so mAdapter and the other view fields stay
            // null for this instance.
            return inflater.inflate(R.layout.fragment_empty, container, false);
        }

        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_downloads, container, false);
        mEmptyMessage = fragmentView.findViewById(R.id.empty_message);

        bannerHelper = new BannerHelper(activity);

        mRecyclerView = fragmentView.findViewById(R.id.itemsRecyclerView);

        // use this setting to improve performance if you know that changes in content do not
        // change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new NpaLinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new DownloadItemAdapter();
        mAdapter.setHasStableIds(true);

        // Handle determining when to show/hide empty message display
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // Shows the empty message when the adapter has zero rows and hides it otherwise;
            // setDownloadItems reports through onChanged, which re-runs this check.
            void updateEmptyMessage() {
                mEmptyMessage.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onChanged() {
                super.onChanged();
                updateEmptyMessage();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                updateEmptyMessage();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                updateEmptyMessage();
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        // use this setting to improve performance if you know that changes in content do not
        // change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // Get the DownloadItemViewModel and observe changes in data
        mDownloadItemViewModel = new ViewModelProvider(this).get(DownloadItemViewModel.class);
        // Observing with the view lifecycle owner ties the subscription to this view, so it ends
        // when the view is destroyed.
        mDownloadItemViewModel.getAllDownloadItems().observe(getViewLifecycleOwner(), new Observer<List<DownloadItem>>() {
            @Override
            public void onChanged(List<DownloadItem> downloadItems) {
                // Each emission replaces the adapter's whole list, and the options menu is
                // invalidated so the activity rebuilds it.
                mAdapter.setDownloadItems(downloadItems);
                activity.supportInvalidateOptionsMenu();
            }
        });

        // Set the banner image
        bannerHelper.setBanner(this, fragmentView, getArea().getBannerURL(), null, null, true);

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        // Finishing the mode runs onDestroyActionMode, which resets the selection and rebinds
        // through mAdapter; this happens before super.onDestroyView tears the view down.
        if (null != actionMode) {
            actionMode.finish();
            actionMode = null;
        }

        super.onDestroyView();
    }

    /**
     * Row holder that is its own checkbox, click and long-click listener; it keeps the last bound
     * item so those callbacks know which download they act on.
     */
    private static class DownloadItemViewHolder extends RecyclerView.ViewHolder
            implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnLongClickListener {
        private final DownloadsFragment fragment;
        private final DownloadItemBinding binding;
        private DownloadItem item;

        public DownloadItemViewHolder(@NonNull DownloadsFragment fragment, @NonNull DownloadItemBinding binding) {
            super(binding.getRoot());
            this.fragment = fragment;
            this.binding = binding;

            // Both progress drawables are tinted with the church theme colour once per holder, and
            // the tint carries over as the holder is reused for other items.
            binding.progressBar.getIndeterminateDrawable().setTint(fragment.getChurch().getThemeColor());
            binding.progressBar.getProgressDrawable().setTint(fragment.getChurch().getThemeColor());
        }

        public void bind(DownloadItem item) {
            DownloadItem.StatusData statusIconAndLabel = item.getStatusIconAndLabel();
            // item must be stored before the checkbox is touched below, because a listener left
            // from an earlier bind reads it.
            this.item = item;

            // Unhook the main item click/long click listeners
            itemView.setClickable(false);

            // Show the status glyph or progress bar depending on if the download is in progress
            if (item.getDownloadStatus() == Status.QUEUED.getValue() || item.getDownloadStatus() == Status.DOWNLOADING.getValue()) {
                binding.progressBar.setVisibility(View.VISIBLE);
                binding.statusGlyph.setVisibility(View.GONE);

                // Max and progress are set only while downloading with a known size above zero.
                // Queued items, or items of unknown size, show an empty bar.
                if ((item.getDownloadStatus() != Status.QUEUED.getValue()) && (item.getSize() > 0)) {
                    // Example: size 2000 and 500 bytes downloaded set max 2000 and progress 500, a
                    // quarter-filled bar.
                    binding.progressBar.setMax((int)item.getSize());
                    binding.progressBar.setProgress((int)item.getDownloadedBytes());
                } else {
                    binding.progressBar.setProgress(0);
                }
            }
            else {
                // Any status other than queued or downloading shows the text glyph from
                // getStatusIconAndLabel in place of the bar.
                binding.progressBar.setVisibility(View.GONE);
                binding.statusGlyph.setVisibility(View.VISIBLE);
                binding.statusGlyph.setText(statusIconAndLabel.iconString);
            }

            // Handle the multiselect stuff
            if (fragment.multiSelect) {
                // With row clicks turned off at the start of bind and long clicks turned off here,
                // only the checkbox responds in multi-select mode.
                itemView.setLongClickable(false);
                binding.checkbox.setVisibility(View.VISIBLE);
                // The checked state is restored from selectedUrls before this holder is attached
                // as listener; a listener left from an earlier bind would receive this item's URL
                // with its current state, which leaves the set unchanged.
                binding.checkbox.setChecked(fragment.selectedUrls.contains(item.getUrl()));
                binding.checkbox.setOnCheckedChangeListener(this);
                binding.checkbox.setClickable(true);
            }
            else {
                // Setting these listeners also makes the row clickable and long-clickable again,
                // undoing setClickable(false) above.
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
                binding.checkbox.setVisibility(View.GONE);
                // With the listener removed, later setChecked calls, such as the one in
                // onLongClick, do not reach selectUrl.
                binding.checkbox.setOnCheckedChangeListener(null);
                binding.checkbox.setClickable(false);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            fragment.selectUrl(item.getUrl(), isChecked);
        }

        @Override
        public void onClick(View v) {
            // Only downloads whose area still exists and is a feed area open anything; the entry
            // is looked up by the item's id and passed to the activity, and a missing entry makes
            // the tap do nothing.
            AbstractArea area = fragment.getChurch().getAreaById(item.getAreaId());

            // Make sure we found the area and it is a "feed" area
            if ((null != area) && (area instanceof AbstractFeedArea)) {
                // Get the RecentEntry from the searched item
                RecentEntry recentEntry = (RecentEntry) ((AbstractFeedArea) area).getEntryById(item.getItemId());

                if (null != recentEntry) {
                    fragment.activity.handleClick(recentEntry);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The action mode is stored before selectUrl runs because updateActionBar uses it; the
            // pressed row becomes the first selection and is recorded explicitly, since its
            // checkbox has no listener yet.
            fragment.actionMode = fragment.activity.startSupportActionMode(fragment.actionModeCallbacks);
            binding.checkbox.setChecked(true);
            fragment.selectUrl(item.getUrl(), true);

            return true;
        }
    }

    private class DownloadItemAdapter extends RecyclerView.Adapter<DownloadItemViewHolder> {
        /**
         * Starts empty so the count is zero before the first LiveData emission.
         */
        private List<DownloadItem> downloadItems = new ArrayList<>();

        public void setDownloadItems(List<DownloadItem> downloadItems) {
            // The observed list is kept by reference; the full notify fires the empty-message
            // observer's onChanged.
            this.downloadItems = downloadItems;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public DownloadItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            DownloadItemBinding binding = DownloadItemBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);
            // Each holder gets this fragment so it can read multiSelect and selectedUrls and drive
            // the action mode.
            DownloadItemViewHolder mvh = new DownloadItemViewHolder(DownloadsFragment.this, binding);
            return mvh;
        }

        @Override
        public void onBindViewHolder(@NonNull DownloadItemViewHolder holder, int position) {
            holder.bind(downloadItems.get(position));
        }

        @Override
        public int getItemCount() {
            return downloadItems.size();
        }

        @Override
        public long getItemId(int position) {
            // Stable ids: the row's URL, the item's key.
            return downloadItems.get(position).getUrl().hashCode();
        }
    }
}
