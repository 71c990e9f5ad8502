/*
 * Lists a notes area's documents through the shared entry row holder, with a display style taken
 * from the area's thumbnail setting.
 */
package com.vallenor.library.fragment.notes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.fragment.common.AbstractFeedListFragment;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.EntryItemHolder;
import com.vallenor.library.model.Note;

/**
 * The sermon notes documents of a notes area; a tapped note opens NoteDetailFragment.
 */
public class NotesFragment extends AbstractFeedListFragment<Note, NotesArea> {

    public static NotesFragment newInstance(Bundle args) {
        NotesFragment fragment = new NotesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected AreaItemHolder<Note, ?, ?, ?> createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Uses Image style when the area shows thumbnails and Date style otherwise. viewType is
        // not used, so every row gets the same style.
        return EntryItemHolder.create(this, inflater, parent, area.showThumbnails()
                ? AbstractStylableFeedArea.DISPLAY_STYLE.Image : AbstractStylableFeedArea.DISPLAY_STYLE.Date);
    }
}
