/*
 * Loads a feed of blog articles. Besides the fields the base class parses, each entry keeps the
 * name of its first author. Selecting an article opens its alternate URL through the church
 * activity, either in an external browser or in the app, as the entry asks.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.fragment.blogs.BlogsFragment;
import com.vallenor.library.model.BlogEntry;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.XMLUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Area with a feed of blog / news articles. An article opens its alternate URL as a web page.
 */
public class BlogsArea extends AbstractFeedArea<BlogEntry, BlogsFragment> {

    private final static String TAG = BlogsArea.class.getSimpleName();
    private final static boolean DEBUG = false;

    public static final String AREA_TYPE = "blog";

    public BlogsArea(Church church, String id) {
        super(church, AREA_TYPE, id, null);
    }

    @Override
    protected BlogEntry parseEntry(Church church, Element e) {
        return new BlogEntry(church);
    }

    @Override
    protected RecentEntry parseEntryNode(RecentEntry item, Church church, Element e, String baseURL, boolean ignoreCheck) {
        // The base parsing fills the entry first; the author is added on top.
        super.parseEntryNode(item, church, e, baseURL, ignoreCheck);
        final NodeList authors = e.getElementsByTagName("author");
        if (authors.getLength() > 0) {
            // Only the first author element and its first name element are read; a missing one
            // leaves the author unset.
            final NodeList names = ((Element) authors.item(0)).getElementsByTagName("name");
            if (names.getLength() > 0) {
                ((BlogEntry) item).setAuthor(XMLUtils.getFromXML(names.item(0).getTextContent()));
            }
        }
        return item;
    }

    @Override
    protected void selectEntry(ChurchActivity activity, BlogEntry entry, Bundle args) {
        // The area id and this area are passed along so the page opens in this area's context.
        activity.goUrl(entry.getAlternateURL(), getId(), this, entry.getTitle(), entry.isUseExternalBrowser());
    }

    @Override
    public boolean hasFragment() {
        return true;
    }

    @Override
    public BlogsFragment getFragment() {
        return BlogsFragment.newInstance(getArguments());
    }
}
