/*
 * Checks the quick-give link that GivingHistoryArea builds from its latest entry and from the
 * church's giving URL.
 */
package com.vallenor.library.area;

import static org.junit.Assert.assertEquals;

import com.vallenor.library.model.Church;
import com.vallenor.library.thub.GivingHistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quick re-give link built from the last donation, else from the church's give URL. */
@RunWith(RobolectricTestRunner.class)
public class GivingHistoryAreaTest {

    @Test
    public void quickGiveUrlAmountAndLocation() {
        Church church = new Church("77");
        church.setGivingTabURL("https://tithe.ly/give?c=123456");
        GivingHistoryArea area = new GivingHistoryArea(church);
        GivingHistoryItem last = new GivingHistoryItem(church);
        last.setLocation("501");
        last.setAmount(1234.5);
        area.addEntry(last);
        // Marks the area loaded directly, so getQuickGiveUrl uses the added entry without any
        // fetch.
        area.loaded = true;

        // When the last gift has a location, that location and its amount of 1234.5 go into the
        // link.
        assertEquals("https://tithe.ly/give_new/www/#/cyvaro/give-one-time/501?amount=1234.5", area.getQuickGiveUrl());
        last.setLocation(null);
        // Without a location, the c parameter of the church giving URL, 123456, is used, and the
        // amount becomes 100 even though the entry still holds 1234.5.
        assertEquals("https://tithe.ly/give_new/www/#/cyvaro/give-one-time/123456?amount=100", area.getQuickGiveUrl());
    }
}
