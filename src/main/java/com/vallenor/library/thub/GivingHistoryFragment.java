/*
 * Shows the entries of a GivingHistoryArea in a RecyclerView and wires up the give button. On a
 * fresh creation it clears the area's entries. When the area loads, onAreaLoaded copies the
 * entries into the fragment's own list, refreshes the adapter and shows the empty message when
 * there are none. It enables the give button only when the area has a quick give URL. The adapter
 * binds rows from that list, formatting them with the fragment's activity.
 */
package com.vallenor.library.thub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.GivingHistoryArea;
import com.vallenor.library.databinding.GivingtemBinding;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * The signed-in user's donations, newest first, and a button that opens the giving page
 * prefilled like the last donation.
 */
public class GivingHistoryFragment extends AbstractFragment<GivingHistoryArea, ChurchActivity> {

    /**
     * A snapshot of the area's entries that backs the adapter; it is replaced in full on each
     * load.
     */
    private final List<GivingHistoryItem> items = new ArrayList<>();
    /**
     * Created with the fragment rather than the view, so the same adapter is attached again each
     * time onCreateView runs.
     */
    private final GivingAdapter adapter = new GivingAdapter();
    private View emptyMessage;
    private Button giveButton;

    public static GivingHistoryFragment newInstance(Bundle args) {
        GivingHistoryFragment fragment = new GivingHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the fragment is restored from saved state, so the restored entries are
        // kept; also skipped while no area is set.
        if (savedInstanceState == null && area != null) {
            // the history is read again each time the sheet opens
            area.clearEntries();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_giving_history, container, false);
        final RecyclerView recyclerView = view.findViewById(R.id.items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        emptyMessage = view.findViewById(R.id.empty_message);
        giveButton = view.findViewById(R.id.give_button);
        // Opens the quick give URL in the activity under the area's id and title. onAreaLoaded
        // disables the button when that URL is null.
        giveButton.setOnClickListener(v -> activity.goUrl(area.getQuickGiveUrl(), area.getId(), area, area.getTitle(), true));
        return view;
    }

    @Override
    protected void onAreaLoaded(GivingHistoryArea area) {
        super.onAreaLoaded(area);
        items.clear();
        items.addAll(area.getEntries());
        adapter.notifyDataSetChanged();
        emptyMessage.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        giveButton.setEnabled(area.getQuickGiveUrl() != null);
    }

    private class GivingAdapter extends RecyclerView.Adapter<GivingHolder> {

        @NonNull
        @Override
        public GivingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GivingHolder(GivingtemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GivingHolder holder, int position) {
            final GivingHistoryItem item = items.get(position);
            final GivingtemBinding binding = holder.binding;
            // A new formatter for each row uses the default locale's currency style with the
            // item's currency code. Currency.getInstance throws on a null or unknown code.
            // Example: amount 12.5 with code USD in a US locale shows $12.50.
            final NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance(item.getCurrency()));
            binding.amount.setText(format.format(item.getAmount()));
            binding.date.setText(DateUtils.formatMediumDate(activity, item.getDate()));
            binding.fund.setText(item.getFund());
            // A blank fund name hides the fund line instead of leaving an empty row.
            binding.fund.setVisibility(StringUtils.isNotBlank(item.getFund()) ? View.VISIBLE : View.GONE);
            binding.status.setText(item.getStatus());
            // When the last four digits are present the row shows the brand, four asterisks and
            // those digits; otherwise it shows the payment type.
            binding.cardInfo.setText(StringUtils.isNotBlank(item.getCard4())
                    ? item.getBrand() + " **** " + item.getCard4() : item.getPaymentType());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    static class GivingHolder extends RecyclerView.ViewHolder {

        final GivingtemBinding binding;

        GivingHolder(GivingtemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
