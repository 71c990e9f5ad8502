/*
 * Shows the sermons of one series in the shared feed-list layout. The swipe spinner stands in as a
 * loading indicator until onAreaLoaded fills the adapter and shows the empty message if there are
 * no entries. Rows get this fragment through the adapter, and cancelDownload lets them delete a
 * download belonging to this area through the download view model.
 */
package com.vallenor.library.fragment.sermonseries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.downloadManager.DownloadItem;
import com.vallenor.library.downloadManager.DownloadItemViewModel;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.util.BannerHelper;

/**
 * The sermons of one series, with play and download state per row.
 */
public class SermonSeriesFragment extends AbstractFragment<SermonSeriesArea, ChurchActivity> {

    /**
     * Scoped to this fragment and created in onCreateView, so cancelDownload works only after the
     * view has been created.
     */
    DownloadItemViewModel downloadManager;
    private SermonSeriesAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private View emptyMessage;

    public static SermonSeriesFragment newInstance(Bundle args) {
        SermonSeriesFragment fragment = new SermonSeriesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_feed_list, container, false);
        downloadManager = new ViewModelProvider(this).get(DownloadItemViewModel.class);
        adapter = new SermonSeriesAdapter(this);
        final RecyclerView recyclerView = view.findViewById(R.id.itemsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        emptyMessage = view.findViewById(R.id.empty_message);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is turned off; the refreshing state serves only as a loading spinner
        // until the area loads.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setRefreshing(true);
        // The area may not be known yet when the view is built; in that case no banner is set
        // here.
        if (area != null) {
            new BannerHelper(activity).setBanner(this, view, area.getBannerURL());
        }
        return view;
    }

    @Override
    protected void onAreaLoaded(SermonSeriesArea area) {
        super.onAreaLoaded(area);
        // Uses views created in onCreateView, so the area must load after the view exists.
        swipeRefresh.setRefreshing(false);
        adapter.setPodCasts(area.getEntries());
        // Checked after the adapter has copied the entries, so an empty or cleared series shows
        // the message.
        emptyMessage.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void cancelDownload(DownloadItem downloadItem) {
        // Reads the loaded area's id, so the area must be set before a row cancels a download.
        downloadManager.deleteDownloadItemsFromArea(church, area.getId(), downloadItem);
    }
}
