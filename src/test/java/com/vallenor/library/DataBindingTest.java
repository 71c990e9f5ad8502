/*
 * Checks the generated data-binding mapper through DataBindingUtil under Robolectric. Every layout
 * listed in LAYOUTS is inflated into a binding, which must be non-null and attached to its root
 * view. Next, a plainly inflated view is bound once with a wrong tag and once with no tag, and
 * each case must fail with a different exception type. Finally, with the small screen qualifier
 * set, inflating the card layout must yield the binding class of its small variant.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.databinding.AlertItemBinding;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsItemBindingSmallImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DataBinderMapperImpl through DataBindingUtil: every binding layout binds by its root tag; bad tags throw. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {
    /**
     * Each string is one group: its first word is a file-name prefix and every later word is
     * joined to it, so the first group yields fragment_about_us, fragment_alert_detail and so on.
     * Groups of 8, 12 and 15 names give the 35 checked below.
     */
    private static final String[] LAYOUTS = {
            "fragment_ about_us alert_detail bible event_detail photos_grid podcast_detail prayerwall_post video_detail",
            "griditem_ featuredcontent_card_item_layout featuredcontent_cards_page_layout featuredcontent_horizontal_page_layout"
                    + " featuredcontent_horizontal_text_layout featuredcontent_vertical_item_layout featuredcontent_vertical_page_layout"
                    + " horizontal_cards_list horizontal_cards_list_item listview_page_layout square_page_layout stacked_page_layout"
                    + " thumbnail_page_layout",
            "listitem_ alert download_item_layout event_date event_image generic_date generic_grid generic_image generic_image_title"
                    + " giving newsfeed podcast_date podcast_image search sermon_serie sermonserieslist_lastplayed"};

    private static LayoutInflater inflater() {
        // Inflates through the application context with AppTheme applied, and builds a new wrapper
        // on each call instead of keeping one.
        return LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    }

    @Test
    public void tagsSelectTheBinding() {
        Context app = RuntimeEnvironment.getApplication();
        int count = 0;
        for (String group : LAYOUTS) {
            String[] names = group.split(" ");
            for (int i = 1; i < names.length; i++, count++) {
                // A name with no matching layout gives id 0, which makes the inflate below fail.
                int id = app.getResources().getIdentifier(names[0] + names[i], "layout", app.getPackageName());
                ViewDataBinding binding = DataBindingUtil.inflate(inflater(), id, null, false);
                assertNotNull(names[0] + names[i], binding);
                // getBinding on the root returns the binding stored on that view, so getting the
                // same instance shows the binding attached itself to its root.
                assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
            }
        }
        // Pinning the count makes the test fail if a group is lost or a name list splits into a
        // different number of words.
        assertEquals(35, count);

        View view = inflater().inflate(R.layout.listitem_alert, null, false);
        // The plain inflate leaves the view unbound, and its tag is replaced by one naming a
        // different layout, which bind must reject with IllegalArgumentException.
        view.setTag("layout/listitem_giving_0");
        try {
            AlertItemBinding.bind(view);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        view.setTag(null);
        // IllegalArgumentException is a subclass of RuntimeException and is caught first and
        // failed, so the missing-tag case must throw some other RuntimeException; swapping the two
        // catch clauses would not compile.
        try {
            AlertItemBinding.bind(view);
            fail();
        } catch (IllegalArgumentException e) {
            fail();
        } catch (RuntimeException expected) {
        }

        // Switching qualifiers only after the loop keeps the earlier inflations on default
        // resources, and the freshly built inflater then picks the small variant of the card
        // layout.
        RuntimeEnvironment.setQualifiers("small");
        assertEquals(PageLayoutFeaturedContentCardsItemBindingSmallImpl.class, DataBindingUtil.inflate(inflater(),
                R.layout.griditem_featuredcontent_card_item_layout, null, false).getClass());
    }
}
