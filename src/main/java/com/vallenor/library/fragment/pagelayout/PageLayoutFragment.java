/*
 * Builds a six-column grid screen for a page layout area. onCreateView inflates the layout,
 * creates the banner helper and the adapter, and installs a GridLayoutManager that asks the
 * adapter for each position's span. It also turns on the swipe-refresh spinner as a loading
 * indicator while pull-to-refresh stays disabled. When the area arrives, onAreaLoaded stops the
 * spinner, shows the first banner if there is one, applies the area's background color and margin,
 * hands the entries to the adapter and toggles the empty message. The adapter gets the saved
 * bundle at creation and writes into outState on save, so its state survives recreation.
 */
package com.vallenor.library.fragment.pagelayout;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.util.BannerHelper;

/**
 * Page layout screen: the header banner and the menu items of a PageLayoutArea on a six column
 * grid (see PageLayoutAdapter).
 */
public class PageLayoutFragment extends AbstractFragment<PageLayoutArea, ChurchActivity> {

    /**
     * Created in onCreateView and exposed through getBannerHelper; onAreaLoaded uses it to place
     * the first banner into rootView.
     */
    private BannerHelper bannerHelper;
    private PageLayoutAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private View rootView;

    public static PageLayoutFragment newInstance(Bundle args) {
        PageLayoutFragment fragment = new PageLayoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public BannerHelper getBannerHelper() {
        return bannerHelper;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feed_list, container, false);
        bannerHelper = new BannerHelper(activity);
        // The saved bundle goes to the adapter so it can restore its own state; storeState in
        // onSaveInstanceState is the other half of that exchange.
        adapter = new PageLayoutAdapter(this, savedInstanceState);
        recyclerView = rootView.findViewById(R.id.itemsRecyclerView);
        // Six columns is the grid's unit, and each item's width in columns comes from
        // adapter.getSpanSize: a span of 6 fills a row, while a span of 3 takes half of it.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is disabled, but the spinner is switched on so it acts as a loading
        // indicator until onAreaLoaded turns it off.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setRefreshing(true);
        return rootView;
    }

    @Override
    protected void onAreaLoaded(PageLayoutArea area) {
        super.onAreaLoaded(area);
        swipeRefresh.setRefreshing(false);
        final MenuItem[] banners = area.getBanners();
        // Only the first banner is shown; an empty array leaves the banner area untouched.
        if (banners.length > 0) {
            bannerHelper.setBanner(this, rootView, banners[0].getImageURL(), banners[0]);
        }
        recyclerView.setBackgroundColor(area.getBackgroundScreenColor());
        final int margin = area.getMargin();
        // The count check keeps a reloaded area from stacking a second decoration, so the margin
        // from the first area with a positive margin is the one applied. With margin 10, every
        // item gets 5 on each side, putting neighbors 10 apart. An odd margin such as 5 gives 2
        // per side after integer division.
        if (recyclerView.getItemDecorationCount() == 0 && margin > 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    outRect.set(margin / 2, margin / 2, margin / 2, margin / 2);
                }
            });
        }
        adapter.setItems(area.getEntries());
        // Checked after setItems so the count reflects the new entries.
        rootView.findViewById(R.id.empty_message).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // adapter is only set once onCreateView has run, and state can be saved before that.
        if (adapter != null) {
            adapter.storeState(outState);
        }
    }
}
