/*
 * Loads a podcast feed into PodCast entries. It adds the first author's name and email to the
 * fields the base class parses. The area offers a list fragment and a detail fragment built from
 * its own arguments. It also offers a detail provider that builds the detail from extras given by
 * the caller.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.fragment.podcasts.PodCastDetailFragment;
import com.vallenor.library.fragment.podcasts.PodCastsFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.XMLUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Area with a feed of sermon podcasts; the feed URL comes from the area XML.
 */
public class PodCastsArea extends AbstractFeedArea<PodCast, PodCastsFragment> implements AbstractFeedArea.TwoPanelDisplay<PodCastDetailFragment> {

    private final static String TAG = PodCastsArea.class.getSimpleName();
    private final static boolean DEBUG = false;

    public static final String AREA_TYPE = "podcast";

    public PodCastsArea(Church church, String id) {
        super(church, AREA_TYPE, id, null);
    }

    @Override
    protected PodCast parseEntry(Church church, Element e) {
        return new PodCast(church);
    }

    @Override
    protected RecentEntry parseEntryNode(RecentEntry item, Church church, Element e, String baseURL, boolean ignoreCheck) {
        // The base parsing runs first; the author fields are added on top.
        super.parseEntryNode(item, church, e, baseURL, ignoreCheck);
        // Matches author elements at any depth under the entry.
        final NodeList authors = e.getElementsByTagName("author");
        // Only the first author counts; name and email are both optional.
        if (authors.getLength() > 0) {
            final Element author = (Element) authors.item(0);
            // The first name element wins; a missing name leaves the author name unset.
            final NodeList names = author.getElementsByTagName("name");
            if (names.getLength() > 0) {
                ((PodCast) item).setAuthorName(XMLUtils.getFromXML(names.item(0).getTextContent()));
            }
            // Read independently of the name, so an email can be set without a name.
            final NodeList emails = author.getElementsByTagName("email");
            if (emails.getLength() > 0) {
                ((PodCast) item).setAuthorEmail(XMLUtils.getFromXML(emails.item(0).getTextContent()));
            }
        }
        return item;
    }

    @Override
    public boolean hasFragment() {
        return true;
    }

    @Override
    public PodCastsFragment getFragment() {
        return PodCastsFragment.newInstance(getArguments());
    }

    @Override
    public PodCastDetailFragment getDetailFragment() {
        return PodCastDetailFragment.newInstance(getArguments());
    }

    @Override
    public FragmentProviderArea<PodCastDetailFragment> getDetailFragmentProvider(final Bundle extras) {
        return new FragmentProviderArea<PodCastDetailFragment>() {
            @Override
            public PodCastDetailFragment getFragment() {
                return PodCastDetailFragment.newInstance(extras);
            }
        };
    }
}
