/*
 * Lists an event area's events in a feed, with one of two row layouts picked by the area's
 * thumbnail setting. In both layouts, EventHolder takes the row's date from the event start, or
 * from the entry date when there is no start. It fills the subtitle line with the event date text
 * and the address, split differently by layout.
 */
package com.vallenor.library.fragment.events;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.EventsArea;
import com.vallenor.library.databinding.EventDetailItemBinding;
import com.vallenor.library.databinding.EventImageItemBinding;
import com.vallenor.library.fragment.common.AbstractFeedListFragment;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.EntryItemHolder;
import com.vallenor.library.model.Event;
import com.vallenor.library.util.StringUtils;

import java.util.Date;

/**
 * List of the events of an event area: a day/month badge with the time, or the event image with
 * date and place when the area shows thumbnails. A tapped event opens EventDetailFragment.
 */
public class EventsFragment extends AbstractFeedListFragment<Event, EventsArea> {

    public static EventsFragment newInstance(Bundle args) {
        EventsFragment fragment = new EventsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected AreaItemHolder<Event, ?, ?, ?> createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // In the thumbnail layout, date and image views are passed and the day and month badge
        // views are null; the other layout is the reverse. bindViewEntry tells the two apart by
        // whether date is null.
        if (area.showThumbnails()) {
            EventImageItemBinding b = EventImageItemBinding.inflate(inflater, parent, false);
            return new EventHolder<>(b, this, b.title, b.date, b.subtitle, b.image, null, null);
        }
        EventDetailItemBinding b = EventDetailItemBinding.inflate(inflater, parent, false);
        return new EventHolder<>(b, this, b.title, null, b.subtitle, null, b.day, b.month);
    }

    static class EventHolder<VDB extends ViewDataBinding> extends EntryItemHolder<Event, VDB> {

        EventHolder(VDB binding, AbstractFeedListFragment fragment, TextView title, TextView date, TextView subtitle, ImageView image,
                    TextView day, TextView month) {
            super(binding, fragment, title, date, subtitle, image, day, month);
        }

        @Override
        protected Date getEntryDate() {
            // The start date is used first, so an event with no start still gets a date from
            // getDate.
            return entry.getStart() != null ? entry.getStart() : entry.getDate();
        }

        @Override
        public void bindViewEntry() {
            super.bindViewEntry();
            // the date text, or with a badge the time, then the place
            String text = date != null ? entry.getAddress() : EventDetailFragment.getEventDate(activity, entry);
            // With thumbnails, the date view shows the formatted event date and the subtitle holds
            // only the address. Without thumbnails, the subtitle holds the event date text, then
            // the address on a new line when the address is not blank.
            if (date != null) {
                date.setText(EventDetailFragment.getEventDate(activity, entry));
            } else if (StringUtils.isNotBlank(entry.getAddress())) {
                text += "\n" + entry.getAddress();
            }
            // The subtitle is hidden when its text is blank, as in the thumbnail layout for an
            // event with no address.
            description.setVisibility(StringUtils.isNotBlank(text) ? View.VISIBLE : View.GONE);
            description.setText(text);
        }
    }
}
