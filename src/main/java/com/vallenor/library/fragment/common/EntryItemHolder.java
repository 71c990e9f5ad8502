/*
 * Fills a feed row from an entry, using whichever views its layout has. create inflates one of
 * four layouts by display style and passes in only the views that layout holds, leaving the rest
 * null. bindViewEntry runs through AreaItemHolder.bindView for each bound row and sets the title,
 * date text, day/month badge, summary and image, skipping null views. Images load through the
 * owning AbstractFeedListFragment's loadImage.
 */
package com.vallenor.library.fragment.common;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.databinding.ItemDetailBinding;
import com.vallenor.library.databinding.ItemImageBinding;
import com.vallenor.library.databinding.ItemImageTitleBinding;
import com.vallenor.library.databinding.StylableGridItemBinding;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;

import java.util.Date;

/**
 * Row of a feed list: title, date (as text or as a day/month badge), summary and image of an
 * entry, in whichever of these views the item layout has (null views are skipped).
 */
public class EntryItemHolder<I extends Entry, VDB extends ViewDataBinding> extends AreaItemHolder<I, VDB, Object, AbstractFeedListFragment> {

    /**
     * Any of these views may be null; each is filled in bindViewEntry only when present.
     */
    protected final TextView title;
    protected final TextView date;
    protected final TextView description;
    protected final ImageView image;
    /**
     * The badge is filled only when both day and month are non-null.
     */
    protected final TextView day;
    protected final TextView month;

    public EntryItemHolder(VDB binding, AbstractFeedListFragment fragment, TextView title, TextView date, TextView description, ImageView image) {
        // Leaves day and month null, so rows built this way have no badge.
        this(binding, fragment, title, date, description, image, null, null);
    }

    public EntryItemHolder(VDB binding, AbstractFeedListFragment fragment, TextView title, TextView date, TextView description, ImageView image,
                           TextView day, TextView month) {
        super(binding, fragment);
        this.title = title;
        this.date = date;
        this.description = description;
        this.image = image;
        this.day = day;
        this.month = month;
    }

    /**
     * A holder with the generic item layout of the given style.
     */
    public static <I extends Entry> EntryItemHolder<I, ?> create(AbstractFeedListFragment fragment, LayoutInflater inflater, ViewGroup parent, AbstractStylableFeedArea.DISPLAY_STYLE style) {
        // Image gives title, date in the subtitle and image. ImageTitle and Grid give title and
        // image only. Any other style, Date included, gives the detail layout with title, summary
        // in its subtitle and a day/month badge, but no image.
        switch (style) {
            case Image: {
                ItemImageBinding b = ItemImageBinding.inflate(inflater, parent, false);
                return new EntryItemHolder<>(b, fragment, b.title, b.subtitle, null, b.image);
            }
            case ImageTitle: {
                ItemImageTitleBinding b = ItemImageTitleBinding.inflate(inflater, parent, false);
                return new EntryItemHolder<>(b, fragment, b.title, null, null, b.image);
            }
            case Grid: {
                StylableGridItemBinding b = StylableGridItemBinding.inflate(inflater, parent, false);
                return new EntryItemHolder<>(b, fragment, b.title, null, null, b.image);
            }
            default: {
                ItemDetailBinding b = ItemDetailBinding.inflate(inflater, parent, false);
                return new EntryItemHolder<>(b, fragment, b.title, null, b.subtitle, null, b.day, b.month);
            }
        }
    }

    /**
     * Overridable source of the row's date; by default it is the entry's own date.
     */
    protected Date getEntryDate() {
        return entry.getDate();
    }

    @Override
    public void bindViewEntry() {
        // The superclass sets the row's click listener, so every row stays clickable.
        super.bindViewEntry();
        final Date entryDate = getEntryDate();
        if (title != null) {
            title.setText(entry.getTitle());
        }
        if (date != null) {
            // The date line is hidden when the entry has no date.
            date.setVisibility(entryDate != null ? View.VISIBLE : View.GONE);
            date.setText(DateUtils.formatMediumDate(activity, entryDate));
        }
        if (day != null && month != null) {
            // With a date of 5 March, "d" gives "5" and "MMM" the locale's short month name, such
            // as "Mar"; with no date both are cleared.
            day.setText(entryDate != null ? DateFormat.format("d", entryDate) : null);
            month.setText(entryDate != null ? DateFormat.format("MMM", entryDate) : null);
        }
        if (description != null) {
            // Visibility follows the plain summary even when a RecentEntry shows its HTML summary
            // instead.
            description.setVisibility(StringUtils.isNotBlank(entry.getSummary()) ? View.VISIBLE : View.GONE);
            description.setText(entry instanceof RecentEntry ? ((RecentEntry) entry).getSummaryHTML() : entry.getSummary());
        }
        if (image != null) {
            // Hiding the view for entries without an image also keeps a recycled row's previous
            // picture out of sight.
            image.setVisibility(entry.hasImageURL() ? View.VISIBLE : View.GONE);
            if (entry.hasImageURL()) {
                fragment.loadImage(entry.getImageURL(), image);
            }
        }
    }
}
