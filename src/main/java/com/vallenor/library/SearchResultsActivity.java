/*
 * Runs the search request for the entered text once the base search screen shows its searching
 * message. A background thread fetches and parses the XML answer into basic Church objects, then
 * hands the list to the UI thread. There it is stored on the application, and the list or a
 * message is shown. A null list means the request failed, while an empty list means no matches,
 * and each case gets its own message.
 */
package com.vallenor.library;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vallenor.library.databinding.ChurchBinding;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.decoder.ChurchDecoder;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the church search once the location step is done: GET Config.getFindGetUrl() with the
 * search text (q) and, when known, the location (lat, lng). The answer is a churches element of
 * church elements with the basic attributes and a distance in km; a tapped result opens the church.
 */
public class SearchResultsActivity extends AbstractSearchResultsActivity {

    @Override
    protected void showSearchingMessage() {
        // The base class shows the searching state first; the request below then runs after it.
        super.showSearchingMessage();
        final LibApplication app = LibApplication.getInstance();
        HttpUrl.Builder url = HttpUrl.parse(app.getConfig().getFindGetUrl()).newBuilder()
                .addQueryParameter("q", searchText);
        // Without a location only q is sent, so the server cannot compute distances from the user.
        if (currentLocation != null) {
            url.addQueryParameter("lat", String.valueOf(currentLocation.getLatitude()))
                    .addQueryParameter("lng", String.valueOf(currentLocation.getLongitude()));
        }
        final Request request = new Request.Builder().url(url.build()).build();
        // The blocking execute() call must stay off the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Stays null on a failed request or any exception, and null is later shown as a
                // connection error.
                List<Church> churches = null;
                // try-with-resources closes the response and its body even when parsing throws.
                try (Response response = app.getLoader().getHttpClient().newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        NodeList nodes = IOUtils.getXMLFromStream(response.body().byteStream()).getElementsByTagName("church");
                        churches = new ArrayList<>();
                        for (int i = 0; i < nodes.getLength(); i++) {
                            Element e = (Element) nodes.item(i);
                            Church church = new Church(e.getAttribute("id"));
                            // Only the basic attributes are decoded for a result row; each church
                            // is built from its id attribute.
                            new ChurchDecoder(app.getLoader(), church).decode(e, Church.LOAD_LEVEL.ONLY_BASIC);
                            churches.add(church);
                        }
                    }
                } catch (Exception e) {
                    // Parse and decode errors count as failures too, so any partly filled list is
                    // dropped.
                    churches = null;
                }
                // Copied into a final local so the inner Runnable can capture it.
                final List<Church> results = churches;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showResults(results);
                    }
                });
            }
        }).start();
    }

    private void showResults(List<Church> churches) {
        // Stored even when null or empty, so the application always holds the latest search
        // outcome.
        LibApplication.getInstance().setSearchResults(churches);
        swipeRefreshLayout.setRefreshing(false);
        if (churches == null || churches.isEmpty()) {
            // The empty view stays visible; only its text changes between the error and no-results
            // messages.
            emptyView.setText(churches == null ? R.string.error_no_connection : R.string.activity_search_results_message_no_churches);
            return;
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setAdapter(new ChurchAdapter(churches));
    }

    /**
     * Holds the list it was given and binds one card per church.
     */
    private class ChurchAdapter extends RecyclerView.Adapter<ChurchAdapter.Holder> {
        private final List<Church> churches;

        ChurchAdapter(List<Church> churches) {
            this.churches = churches;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(ChurchBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final Church church = churches.get(position);
            holder.binding.title.setText(church.getName());
            holder.binding.address.setText(church.getCityState());
            // A negative distance hides the label. For example, 3.456 becomes "3.5 km", with the
            // decimal separator of the default locale.
            holder.binding.distance.setText(church.getDistance() < 0 ? "" : String.format(Locale.getDefault(), "%.1f km", church.getDistance()));
            Glide.with(SearchResultsActivity.this).load(church.getLogoURL()).into(holder.binding.logo);
            holder.binding.cardContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the tapped church by id through the base search screen.
                    goChurchFromSearch(church.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return churches.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ChurchBinding binding;

            Holder(ChurchBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
