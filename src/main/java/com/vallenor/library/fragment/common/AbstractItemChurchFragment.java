package com.vallenor.library.fragment.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Entry;

/**
 * Detail screen of one item of an area. The item named by XTRA_ENTRY_ID (arguments or saved
 * state) is selected once the area has loaded; without one, onNoItemSelected picks the first.
 *
 * @param <I>  the item type
 * @param <AR> the area type
 * @param <A>  the host activity type
 */
public abstract class AbstractItemChurchFragment<I extends Entry, AR extends AbstractArea, A extends LibAbstractActivity>
        extends AbstractFragment<AR, A> {

    /**
     * The id of the shown item. It is kept across recreation through onSaveInstanceState.
     */
    private String selectedItemId;

    public abstract I getSelectedItem();

    /**
     * Shows the given item; null means no selection.
     */
    public abstract void onItemSelected(I item);

    /**
     * Finishes the setup of the view built by the subclass and returns it.
     */
    public View onCreateView(View root, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments. After recreation the last shown item
        // returns, not the one first opened.
        if (savedInstanceState != null) {
            selectedItemId = savedInstanceState.getString(LibApplication.XTRA_ENTRY_ID);
        }
        if (selectedItemId == null && getArguments() != null) {
            selectedItemId = getArguments().getString(LibApplication.XTRA_ENTRY_ID);
        }
        return root;
    }

    @Override
    protected void onAreaLoaded(AR area) {
        super.onAreaLoaded(area);
        // Without an id, or with an id the loaded area does not contain, the default selection
        // applies.
        final I item = selectedItemId != null ? findItem(selectedItemId) : null;
        if (item != null) {
            onItemSelected(item);
        } else {
            onNoItemSelected();
        }
    }

    /**
     * Looks the item up in the loaded area; areas that are not feeds override this.
     */
    @SuppressWarnings("unchecked")
    protected I findItem(String itemId) {
        // For non-feed areas this finds nothing unless a subclass overrides it.
        if (area instanceof AbstractBasicFeedArea) {
            return (I) ((AbstractBasicFeedArea) area).getEntryById(itemId);
        }
        return null;
    }

    /**
     * Falls back to the area's first item, if any.
     */
    @SuppressWarnings("unchecked")
    public void onNoItemSelected() {
        // If the area is empty, nothing is selected.
        if (area instanceof AbstractBasicFeedArea && ((AbstractBasicFeedArea) area).getEntriesCount() > 0) {
            onItemSelected((I) ((AbstractBasicFeedArea) area).getEntry(0));
        }
    }

    /**
     * To be called by subclasses after the selected item changed: keeps its id for recreation
     * and refreshes the options menu.
     */
    public void onSelectedItemChanged() {
        final I item = getSelectedItem();
        // The options menu is rebuilt for the new item.
        selectedItemId = item != null ? item.getId() : null;
        if (activity != null) {
            activity.supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id may be null. On recreation the arguments or the first item then apply.
        outState.putString(LibApplication.XTRA_ENTRY_ID, selectedItemId);
    }
}
