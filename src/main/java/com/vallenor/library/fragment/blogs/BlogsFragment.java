/*
 * Lists a blog area's entries through the generic feed list screen and only chooses the row
 * layout: image rows when the area shows thumbnails, date rows otherwise.
 */
package com.vallenor.library.fragment.blogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.area.BlogsArea;
import com.vallenor.library.fragment.common.AbstractFeedListFragment;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.EntryItemHolder;
import com.vallenor.library.model.BlogEntry;

/**
 * List of the articles of a blog area; a tapped article opens its page.
 */
public class BlogsFragment extends AbstractFeedListFragment<BlogEntry, BlogsArea> {

    public static BlogsFragment newInstance(Bundle args) {
        BlogsFragment fragment = new BlogsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected AreaItemHolder<BlogEntry, ?, ?, ?> createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Every row gets the same style, so viewType is ignored. Date has no case of its own in
        // EntryItemHolder.create and falls to its default, the detail layout with a day/month
        // badge and a summary.
        return EntryItemHolder.create(this, inflater, parent, area.showThumbnails()
                ? AbstractStylableFeedArea.DISPLAY_STYLE.Image : AbstractStylableFeedArea.DISPLAY_STYLE.Date);
    }
}
