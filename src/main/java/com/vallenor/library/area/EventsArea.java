/*
 * Loads a feed of church events into Event entries. The list and the detail view come from this
 * area's arguments. A detail provider can instead build the detail view from extras given by the
 * caller.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.fragment.events.EventDetailFragment;
import com.vallenor.library.fragment.events.EventsFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Event;

import org.w3c.dom.Element;

/**
 * Area with a feed of church events; start, end, place and registration link come from each
 * entry's c:event element.
 */
public class EventsArea extends AbstractFeedArea<Event, EventsFragment> implements AbstractFeedArea.TwoPanelDisplay<EventDetailFragment> {

    private final static String TAG = EventsArea.class.getSimpleName();
    private final static boolean DEBUG = false;

    public static final String AREA_TYPE = "event";

    public EventsArea(Church church, String id) {
        super(church, AREA_TYPE, id, null);
    }

    @Override
    protected Event parseEntry(Church church, Element e) {
        // Only creates an empty Event for the church; this method does not read the element.
        return new Event(church);
    }

    @Override
    public boolean hasFragment() {
        return true;
    }

    @Override
    public EventsFragment getFragment() {
        return EventsFragment.newInstance(getArguments());
    }

    @Override
    public EventDetailFragment getDetailFragment() {
        return EventDetailFragment.newInstance(getArguments());
    }

    @Override
    public FragmentProviderArea<EventDetailFragment> getDetailFragmentProvider(final Bundle extras) {
        return new FragmentProviderArea<EventDetailFragment>() {
            @Override
            public EventDetailFragment getFragment() {
                return EventDetailFragment.newInstance(extras);
            }
        };
    }
}
