/*
 * Tests ISO8601DateParser on several inputs: full, minute-only and date-only forms, offsets with
 * and without a colon, fractions and surrounding whitespace. It also tests the next-midnight
 * cut-off from DateUtils. Tests that change the default zone rely on restoreZone to put back the
 * zone captured when the instance was made.
 */
package com.vallenor.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.time.Instant;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ISO8601DateParser forms, offsets and errors, and the DateUtils day rules the note filters use. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    /**
     * Captured per instance; JUnit makes one for each test, so every test restores the zone it
     * started with.
     */
    private final TimeZone savedZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    private static Instant at(String input) throws ParseException {
        return ISO8601DateParser.parse(input).toInstant();
    }

    @Test
    public void acceptsIsoFormsAndOffsets() throws ParseException {
        // Each form names the same moment: 10:00 at +01:00 and 04:30 at -04:30 both equal 09:00
        // UTC.
        Instant t = Instant.parse("2024-05-05T09:00:00Z");
        assertEquals(t, at("2024-05-05T09:00:00Z"));
        assertEquals(t, at("2024-05-05T10:00:00+01:00"));
        assertEquals(t, at("2024-05-05T10:00:00+0100"));
        assertEquals(t, at("2024-05-05T04:30-04:30"));
        assertEquals(t.plusMillis(123), at("2024-05-05T09:00:00.123Z"));
        assertEquals(t, at(" 2024-05-05T09:00:00Z\n"));
    }

    @Test
    public void withoutOffsetTheDeviceZoneApplies() throws ParseException {
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Auckland"));
        // Auckland is UTC+12 on that date. So 10:00 local is 22:00 UTC the day before, and a date
        // alone means local midnight, which is 12:00 UTC the day before.
        assertEquals(Instant.parse("2024-05-04T22:00:00Z"), at("2024-05-05T10:00"));
        assertEquals(Instant.parse("2024-05-04T12:00:00Z"), at("2024-05-05"));
    }

    @Test
    public void rejectsWhatIsNoIsoDate() {
        // Every bad input, null and empty included, must throw ParseException rather than return a
        // date.
        for (String bad : new String[]{null, "", "yesterday", "2024-13-01", "2024-05-05T25:00", "05/05/2024"}) {
            try {
                ISO8601DateParser.parse(bad);
                fail("parsed " + bad);
            } catch (ParseException expected) {
            }
        }
    }

    @Test
    public void noteCutOffIsTheNextLocalMidnight() throws ParseException {
        // 2024-04-07 has 25 hours in Auckland (summer time ends), so midnight + 24h would be wrong
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Auckland"));
        Date noon = ISO8601DateParser.parse("2024-04-07T12:00");
        long cutOff = DateUtils.getNextDayPartInSeconds(noon);
        // For noon on the 7th, the cut-off is the local midnight that starts the 8th.
        assertEquals(at("2024-04-08").getEpochSecond(), cutOff);
        // HomeArea and NotesArea keep a note while getDatePartInSeconds(date) <= cutOff
        assertTrue(DateUtils.getDatePartInSeconds(ISO8601DateParser.parse("2024-04-07T23:59:59")) <= cutOff);
        assertTrue(DateUtils.getDatePartInSeconds(ISO8601DateParser.parse("2024-04-08T00:00:01")) > cutOff);
        // A null date formats to an empty string in both styles.
        assertEquals("", DateUtils.formatDate(RuntimeEnvironment.getApplication(), null));
        assertEquals("", DateUtils.formatMediumDate(RuntimeEnvironment.getApplication(), null));
    }
}
