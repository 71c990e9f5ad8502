/*
 * Event detail screen built on AbstractItemChurchFragment. onCreateView builds the binding and
 * hands its root to the parent, which picks the event once the area loads and calls
 * onItemSelected. That method logs the view, stores the event, tells the parent so its id is
 * saved, and fills the views. The registration and map buttons are shown only when the event has
 * the data they need. The buttons open the registration URL through the activity, or a geo: intent
 * for a map app.
 */
package com.vallenor.library.fragment.events;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.databinding.EventDetailBinding;
import com.vallenor.library.fragment.common.AbstractItemChurchFragment;
import com.vallenor.library.model.Event;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;

import java.util.Date;

/**
 * Detail of one event: image, title, date, place, description, registration link and map.
 */
public class EventDetailFragment extends AbstractItemChurchFragment<Event, EventsArea, ChurchActivity> implements View.OnClickListener {

    /**
     * Null until the first event is selected; button clicks do nothing until then.
     */
    private Event mEvent;
    private EventDetailBinding binding;

    public static EventDetailFragment newInstance(Bundle args) {
        EventDetailFragment fragment = new EventDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The feed's display text when given, else the start date, with start and end times unless
     * the event lasts all day.
     */
    static String getEventDate(Context context, Event event) {
        if (StringUtils.isNotBlank(event.getDisplayDate())) {
            return event.getDisplayDate();
        }
        // Falls back to the entry date when the event has no start.
        final Date start = event.getStart() != null ? event.getStart() : event.getDate();
        String text = DateUtils.formatMediumDate(context, start);
        // Time formats follow the device's 12/24-hour setting. A 9:00–11:00 event on one day gives
        // "date 9:00 - 11:00". A timed multi-day event also puts the end date before the end time.
        // An all-day multi-day event gives "start date - end date", and an all-day single day
        // gives the date alone.
        if (start != null && !event.isAllDay()) {
            text += " " + DateFormat.getTimeFormat(context).format(start);
            if (event.getEnd() != null) {
                text += " - " + (event.isMultiDay() ? DateUtils.formatMediumDate(context, event.getEnd()) + " " : "")
                        + DateFormat.getTimeFormat(context).format(event.getEnd());
            }
        } else if (event.isMultiDay() && event.getEnd() != null) {
            text += " - " + DateUtils.formatMediumDate(context, event.getEnd());
        }
        return text;
    }

    @Override
    public Event getSelectedItem() {
        return mEvent;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = EventDetailBinding.inflate(inflater, container, false);
        binding.registrationButton.setOnClickListener(this);
        binding.mapButton.setOnClickListener(this);
        return super.onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
    }

    @Override
    public void onItemSelected(Event event) {
        // Calls after the view is destroyed, or with no event, leave the current event unchanged.
        if (event == null || binding == null) {
            return;
        }
        Stats.logItem(church, area, event);
        mEvent = event;
        // Runs after mEvent is set, because the parent reads the id through getSelectedItem.
        onSelectedItemChanged();

        binding.image.setVisibility(event.hasImageURL() ? View.VISIBLE : View.GONE);
        if (event.hasImageURL()) {
            Glide.with(this).load(event.getImageURL()).placeholder(R.drawable.image_placeholder).into(binding.image);
        }
        binding.title.setText(event.getTitle());
        binding.date.setText(getEventDate(activity, event));
        binding.address.setText(event.getAddress());
        binding.address.setVisibility(StringUtils.isNotBlank(event.getAddress()) ? View.VISIBLE : View.GONE);
        binding.summary.setText(event.getContentOrSummaryHTML());
        binding.registrationButton.setVisibility(StringUtils.isNotBlank(event.getRegistrationUrl()) ? View.VISIBLE : View.GONE);
        // The map needs either coordinates or an address.
        binding.mapButton.setVisibility(event.getLatLng() != null || StringUtils.isNotBlank(event.getAddress()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (mEvent == null) {
            return;
        }
        if (v == binding.registrationButton) {
            activity.goUrl(mEvent.getRegistrationUrl(), mEvent.getAreaId());
        } else if (v == binding.mapButton) {
            // The address is preferred as the search text; coordinates are used otherwise, which
            // the button's visibility rule makes present here.
            final String query = StringUtils.isNotBlank(mEvent.getAddress()) ? mEvent.getAddress()
                    : mEvent.getLatLng().latitude + "," + mEvent.getLatLng().longitude;
            // With coordinates 10.5,-3.2 and no address the URI is "geo:10.5,-3.2?q=10.5%2C-3.2".
            // With only an address it is "geo:0,0?q=" plus the encoded address, so the map app
            // searches by text.
            final Uri uri = mEvent.getLatLng() != null
                    ? Uri.parse("geo:" + mEvent.getLatLng().latitude + "," + mEvent.getLatLng().longitude + "?q=" + Uri.encode(query))
                    : Uri.parse("geo:0,0?q=" + Uri.encode(query));
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Without an app that handles geo: URIs, startActivity would throw
            // ActivityNotFoundException, so the tap does nothing instead.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding makes later onItemSelected calls return early.
        binding = null;
    }
}
