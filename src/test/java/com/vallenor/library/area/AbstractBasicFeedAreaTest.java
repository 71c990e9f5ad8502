/*
 * Drives the shared feed parser through VideosArea against a local FeedServer. The first test
 * checks which element or attribute wins for each entry field and how relative links resolve
 * against xml:base. The second builds the feed URL from an area XML element with an {id} template
 * and loads an unchanged feed twice. The third checks that a feed with a newer <updated> replaces
 * the stored entries instead of adding to them.
 */
package com.vallenor.library.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vallenor.library.model.Church;
import com.vallenor.library.model.Video;
import com.vallenor.library.util.ISO8601DateParser;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

/** The shared Atom-like parser, through VideosArea (a plain subclass of it). */
@RunWith(RobolectricTestRunner.class)
public class AbstractBasicFeedAreaTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets its own server, port,
     * docs and request list.
     */
    private final FeedServer server = new FeedServer();

    /**
     * Declared only because the field initializer above throws a checked exception, which every
     * constructor must then declare.
     */
    public AbstractBasicFeedAreaTest() throws Exception {
    }

    @After
    public void stop() {
        // Stopping after each test releases the listening socket.
        server.stop();
    }

    @Test
    public void linksIdsAndTitles() throws Exception {
        String b = server.url("/v/");
        // The first entry offers competing sources for most fields. The assertions show which one
        // is kept: the c:id attribute over <id>, <titleV2> over <title>, the rel=alternate link
        // over the other plain and html links, the jpeg link over the ignored png, and src over
        // href for audio.
        server.docs.put("/v/feed.xml", "<feed xmlns:c=\"urn:c\" xml:base=\"" + b + "\"><updated>2024-05-05T10:00:00Z</updated>"
                + "<entry c:id=\"v1\"><id>other</id><titleV2>New</titleV2><title>Old</title>"
                + "<published>2024-05-05T09:00:00Z</published><summary>a\nb</summary>"
                + "<link ignore=\"true\" type=\"image/png\" href=\"skip.png\"/><link href=\"dropped.html\"/>"
                + "<link type=\"html\" href=\"ignored.html\"/><link rel=\"alternate\" href=\"page.html\"/>"
                + "<link type=\"image/jpeg\" href=\"i.jpg\"/><link type=\"audio/mpeg\" src=\"s.mp3\" href=\"no.mp3\"/>"
                + "<content type=\"video/mp4\" href=\"http://cdn.example/x.mp4\"/><content type=\"text/plain\">Body</content>"
                + "<author><name>Ann</name></author></entry>"
                + "<entry><id>v2</id><title>Two</title><content>Plain</content><content>Second</content>"
                + "<link type=\"text/html\" href=\"t.html\"/></entry></feed>");
        VideosArea area = new VideosArea(new Church("77"), "vid");
        area.setFeedURL(b + "feed.xml");

        assertEquals(2, area.loadEntries());
        Video v = area.getEntryById("v1");
        assertEquals("New", v.getTitle());
        assertEquals(ISO8601DateParser.parse("2024-05-05T09:00:00Z"), v.getDate());
        // The newline inside <summary> comes back as an HTML line break.
        assertEquals("a<br/>b", v.getSummary());
        // Relative hrefs are resolved against the feed's xml:base, here the /v/ directory URL,
        // while the absolute URL of the video content is kept as it is.
        assertEquals(b + "page.html", v.getAlternateURL());
        assertEquals(b + "i.jpg", v.getImageURL());
        assertEquals(b + "s.mp3", v.getAudioURL());
        assertEquals("http://cdn.example/x.mp4", v.getVideoURL());
        assertEquals("Body", v.getContentText());
        assertEquals("Ann", v.getAuthor());
        assertEquals("vid", v.getAreaId());
        // The second entry has no c:id, so its <id> is used. Of its two <content> elements only
        // the first is kept, and its text/html link serves as the alternate URL.
        Video v2 = area.getEntry(1);
        assertEquals("v2", v2.getId());
        assertEquals("Plain", v2.getContentText());
        assertEquals(b + "t.html", v2.getAlternateURL());
    }

    @Test
    public void feedUrlTemplateNoBaseAndUnchangedFeed() throws Exception {
        server.docs.put("/c/77/v.xml", "<feed><updated>2024-05-05T10:00:00Z</updated><entry><id>a</id>"
                + "<link type=\"image/jpeg\" href=\"rel.jpg\"/><link type=\"image/jpeg\" href=\"" + server.url("/abs.jpg") + "\"/>"
                + "<link type=\"audio/mpeg\" href=\"rel.mp3\"/></entry></feed>");
        // Parses an area element shaped like the church configuration, and {id} in its url is
        // replaced by the church id 77.
        Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
                ("<area name=\"Videos\" url=\"" + server.url("/c/{id}/v.xml") + "\"/>").getBytes())).getDocumentElement();
        VideosArea area = new VideosArea(new Church("77"), "vid");
        area.initFromXML(e);

        assertEquals(server.url("/c/77/v.xml"), area.getFeedURL());
        assertEquals(1, area.loadEntries());
        // With no xml:base, the relative image and audio links are not taken, so the image comes
        // from the absolute link and the audio stays null.
        assertEquals(server.url("/abs.jpg"), area.getEntry(0).getImageURL());
        assertNull(area.getEntry(0).getAudioURL());
        // same <updated>: fetched again but not parsed again
        area.loadEntries();
        // Both loads reach the server, yet the entry count stays at 1 instead of 2, so the second
        // response added nothing.
        assertEquals(2, server.requests.size());
        assertEquals(1, area.getEntriesCount());
    }

    @Test
    public void changedFeedReplacesEntries() throws Exception {
        server.docs.put("/v.xml", "<feed><updated>2024-05-05T10:00:00Z</updated><entry><id>a</id></entry><entry><id>b</id></entry></feed>");
        VideosArea area = new VideosArea(new Church("77"), "vid");
        area.setFeedURL(server.url("/v.xml"));
        assertEquals(2, area.loadEntries());

        // A later <updated> with entries a and c makes the load return 2 and not 4, and b is gone,
        // so the old list is replaced rather than merged.
        server.docs.put("/v.xml", "<feed><updated>2024-05-06T10:00:00Z</updated><entry><id>a</id></entry><entry><id>c</id></entry></feed>");
        assertEquals(2, area.loadEntries());
        assertEquals(2, area.getEntriesCount());
        assertNull(area.getEntryById("b"));
    }
}
