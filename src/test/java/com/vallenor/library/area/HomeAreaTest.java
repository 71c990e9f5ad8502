/*
 * Loads a mixed recent-items feed through HomeArea and checks how each entry becomes a model
 * object. The feed holds sixteen entries built by entry(), and twelve survive in feed order. Every
 * survivor belongs to the news area and has the class mapped from its c:contentType. A few entries
 * are then checked for fields taken from the church, from xml:base or from a fixed title.
 */
package com.vallenor.library.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vallenor.library.model.Church;
import com.vallenor.library.model.Event;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.ISO8601DateParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mixed recent feed: each c:contentType maps to its model and area; bad entries are skipped. */
@RunWith(RobolectricTestRunner.class)
public class HomeAreaTest {
    private final FeedServer server = new FeedServer();

    public HomeAreaTest() throws Exception {
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds one entry from its type, an area attribute passed as raw text (either areaId or
     * c:area), a c:id and the title T followed by the id, so b1's title is Tb1.
     */
    private static String entry(String type, String area, String id, String body) {
        return "<entry c:contentType=\"" + type + "\" " + area + " c:id=\"" + id + "\"><title>T" + id + "</title>" + body + "</entry>";
    }

    @Test
    public void contentTypesMapToModelsAndAreas() throws Exception {
        // Four of the sixteen entries are absent from the result: one with an unknown type, one
        // whose area id the church lacks, and two of the three notedoc entries, which differ only
        // in a past, far-future or missing publish date. That leaves 16 - 4 = 12.
        String a = "areaId=\"news\"", past = "<published>2024-05-05T09:00:00Z</published>";
        server.docs.put("/recent.xml", "<feed xmlns:c=\"urn:c\" xml:base=\"" + server.url("/") + "\"><updated>2024-05-05T10:00:00Z</updated>"
                + entry("event", a, "e1", "<c:event start=\"2024-05-12T10:00:00Z\" isHomeLocation=\"true\" lat=\"1\" lng=\"2\" address=\"Main St\"/>")
                + entry("video", "c:area=\"news\"", "v1", "<link rel=\"alternate\" href=\"w/v1\"/>")
                + entry("podcast", a, "s1", "") + entry("sermon", a, "s2", "") + entry("blog", a, "b1", "")
                + entry("prayerwall", a, "p1", "") + entry("instagram", a, "i1", "") + entry("facebook", a, "f1", "")
                + entry("twitter", a, "t1", "") + entry("alert", a, "al1", "") + entry("photoalbum", a, "ph1", "")
                + entry("notedoc", a, "n1", past) + entry("notedoc", a, "n2", "<published>2999-01-01T00:00:00Z</published>")
                + entry("notedoc", a, "n3", "") + entry("weird", a, "x1", past) + entry("blog", "areaId=\"nope\"", "x2", past)
                + "</feed>");
        Church church = new Church("77");
        church.setLatitude("51.5");
        church.setLongitude("-0.1");
        final HomeArea home = new HomeArea(church, "home");
        // Both areas are registered with the church; an entry naming an unregistered area, such as
        // nope, is dropped.
        church.addArea(home, -1);
        church.addArea(new PageViewArea(church, "news"), -1);
        home.setFeedURL(server.url("/recent.xml"));

        assertEquals(12, (int) FeedServer.bg(home::loadEntries));
        StringBuilder types = new StringBuilder();
        for (RecentEntry e : home.getEntries()) {
            types.append(e.getClass().getSimpleName()).append(' ');
            assertEquals("news", e.getAreaId());
        }
        // Both podcast and sermon map to PodCast, and only one Note remains of the three notedoc
        // entries.
        assertEquals("Event Video PodCast PodCast BlogEntry PrayRequest InstagramPost FacebookPost Tweet Alert PhotoAlbum Note ",
                types.toString());
        Event ev = (Event) home.getEntryById("e1");
        assertEquals(ISO8601DateParser.parse("2024-05-12T10:00:00Z"), ev.getStart());
        // With isHomeLocation set, the event takes the church's latitude of 51.5 rather than its
        // own lat attribute of 1.
        assertEquals("51.5", ev.getLatitude());
        assertEquals("Main St", ev.getAddress());
        RecentEntry video = home.getEntryById("v1");
        // For a video, the rel=alternate link, resolved against xml:base, becomes the video URL,
        // and no alternate URL is left.
        assertEquals(server.url("/w/v1"), video.getVideoURL());
        assertNull(video.getAlternateURL());
        // Instagram entries get a fixed title instead of their own, while a blog entry keeps T
        // plus its id.
        assertEquals("Instagram Post", home.getEntryById("i1").getTitle());
        assertEquals("Tb1", home.getEntryById("b1").getTitle());
    }
}
