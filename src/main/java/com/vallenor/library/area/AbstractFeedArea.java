/*
 * Adds a fragment-provider contract to feed areas. Such an area reports having a fragment only
 * when its runtime class also implements TwoPanelDisplay, which supplies a detail fragment and a
 * provider for it.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;

public abstract class AbstractFeedArea<I extends Entry, F extends AbstractFragment> extends AbstractBasicFeedArea<I> implements AbstractArea.OptionalFragmentProviderArea<F> {

    private static final String TAG = AbstractFeedArea.class.getSimpleName();

    private static final boolean DEBUG = false;

    AbstractFeedArea(final Church church, final String type, final String id, final String feedURL) {
        super(church, type, id, feedURL);
    }

    @Override
    public boolean hasFragment() {
        // Decided by the class rather than by state, so it stays constant for an instance.
        return this instanceof TwoPanelDisplay;
    }

    /**
     * An area that provides a detail fragment for a two panel layout.
     */
    public interface TwoPanelDisplay<F2 extends AbstractFragment> {

        FragmentProviderArea<F2> getDetailFragmentProvider(Bundle args);

        F2 getDetailFragment();
    }

}
