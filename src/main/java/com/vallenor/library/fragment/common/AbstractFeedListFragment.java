/*
 * Base list screen for feed areas. onCreateView builds a RecyclerView with the subclass's layout
 * manager and the shared ItemsAdapter, and starts the refresh spinner. When AbstractFragment
 * reports the area loaded, getItems copies its entries and showItems replaces the list, stops the
 * spinner and toggles the empty message. Pull to refresh clears the area's entries and asks the
 * AreaViewModel keyed by the area id to select the area again. Subclasses supply row holders
 * through createHolder and may change the layout manager, the item list and the view types.
 */
package com.vallenor.library.fragment.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Entry;
import com.vallenor.library.util.BannerHelper;
import com.vallenor.library.viewmodel.AreaViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * List screen of a feed area: the area loads its entries (AbstractFragment/AreaViewModel), this
 * screen shows them with the holders of the subclass. Pull to refresh reloads the area.
 *
 * @param <I>  the entry type shown
 * @param <AR> the feed area
 */
public abstract class AbstractFeedListFragment<I extends Entry, AR extends AbstractBasicFeedArea> extends AbstractFragment<AR, ChurchActivity> {

    /**
     * The only list the adapter reads; showItems replaces its contents.
     */
    protected final List<I> items = new ArrayList<>();
    protected final ItemsAdapter adapter = new ItemsAdapter();
    protected RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private View emptyMessage;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_feed_list, container, false);
        recyclerView = view.findViewById(R.id.itemsRecyclerView);
        // Subclasses can override createLayoutManager, for example to lay rows out in a grid.
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        emptyMessage = view.findViewById(R.id.empty_message);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(this::refresh);
        // The spinner runs from the start until showItems stops it.
        swipeRefresh.setRefreshing(true);
        // The banner is set only if the area is already known when the view is created.
        if (area != null) {
            new BannerHelper(activity).setBanner(this, view, area.getBannerURL());
        }
        return view;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected void onAreaLoaded(AR area) {
        super.onAreaLoaded(area);
        // Goes through getItems and showItems so subclasses can filter or reorder entries before
        // they are shown.
        showItems(getItems(area));
    }

    /**
     * The entries to show, copied so a reload of the area does not change the list under the
     * adapter.
     */
    @SuppressWarnings("unchecked")
    protected List<I> getItems(AR area) {
        // Unchecked cast: the area's entries are assumed to be of type I.
        return new ArrayList<>((List<I>) area.getEntries());
    }

    protected void showItems(List<I> list) {
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
        // Guards a call that comes before onCreateView has found the views; the list and adapter
        // are still updated.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
            emptyMessage.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Drops the loaded entries and lets the AreaViewModel load the area again; onAreaLoaded then
     * shows the new entries.
     */
    @SuppressWarnings("unchecked")
    protected void refresh() {
        if (area == null || church == null) {
            // With no area or church there is nothing to reload, so the spinner started by the
            // swipe is stopped here.
            swipeRefresh.setRefreshing(false);
            return;
        }
        area.clearEntries();
        // The view model is looked up under the area's id in this fragment's store, so each area
        // gets its own instance, and the same one on every refresh.
        final AreaViewModel<AR> areaViewModel = new ViewModelProvider(this).get(area.getId(), AreaViewModel.class);
        areaViewModel.selectArea(church, area.getId());
    }

    public void loadImage(String url, ImageView imageView) {
        Glide.with(this).load(url).placeholder(R.drawable.image_placeholder).centerCrop().into(imageView);
    }

    protected int getItemViewType(I item) {
        return 0;
    }

    protected abstract AreaItemHolder<I, ?, ?, ?> createHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    protected class ItemsAdapter extends RecyclerView.Adapter<AreaItemHolder<I, ?, ?, ?>> {

        @NonNull
        @Override
        public AreaItemHolder<I, ?, ?, ?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull AreaItemHolder<I, ?, ?, ?> holder, int position) {
            // The holder gets the entry and its position; AreaItemHolder stores the entry before
            // the subclass fills the views.
            holder.bindView(items.get(position), position);
        }

        @Override
        public void onViewRecycled(@NonNull AreaItemHolder<I, ?, ?, ?> holder) {
            // Lets the holder drop its entry when the row is reused.
            holder.unbindViewEntry();
        }

        @Override
        public int getItemViewType(int position) {
            // Defers to the fragment's hook, which returns 0 by default, so a single holder type
            // is used unless a subclass overrides it.
            return AbstractFeedListFragment.this.getItemViewType(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
