/*
 * Serves XML from a local FeedServer to check two loaders. PhotosArea turns an albums document
 * into PhotoAlbumArea entries. Each album then turns its own newline-separated file list into
 * Photo entries. Relative attributes are resolved against the document's xml:base, and absolute
 * ones are kept as given. The second test expects an unparsable date, or an album list with a
 * relative xml:base, to make loadEntries throw instead of skipping the item.
 */
package com.vallenor.library.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.vallenor.library.model.Church;
import com.vallenor.library.model.Photo;
import com.vallenor.library.util.ISO8601DateParser;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Photo albums (PhotosArea) and one album's file list (PhotoAlbumArea), both resolved against xml:base. */
@RunWith(RobolectricTestRunner.class)
public class PhotosAreaTest {
    private final FeedServer server = new FeedServer();

    public PhotosAreaTest() throws Exception {
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void albumsThenPhotosOfAnAlbum() throws Exception {
        // The trailing slash matters: relative names such as a1/list.xml are resolved under this
        // base.
        String b = server.url("/photos/");
        // a1 uses relative feedUrl and imageUri values with text content as its summary. a2 has an
        // absolute feedUrl, which must survive unchanged.
        server.docs.put("/photos/albums.xml", "<albums xml:base=\"" + b + "\"><album itemId=\"a1\" title=\"Easter\""
                + " updated=\"2024-04-01T00:00:00Z\" feedUrl=\"a1/list.xml\" imageUri=\"a1/cover.jpg\">Easter 2024</album>"
                + "<album itemId=\"a2\" title=\"B\" updated=\"2024-04-02T00:00:00Z\" feedUrl=\"http://other.example/l.xml\" imageUri=\"c.jpg\"/></albums>");
        // Lines are split on \n and \r\n and may carry tabs. After XML parsing, the third name
        // still reads A&amp;B.jpg, and the expected URL A&B.jpg shows one more round of entity
        // decoding.
        server.docs.put("/photos/a1/list.xml", "<album xml:base=\"" + b + "a1/\"><list>\n1.jpg\n\tb.png\r\nA&amp;amp;B.jpg\n</list></album>");
        PhotosArea photos = new PhotosArea(new Church("77"), "ph");
        photos.setFeedURL(b + "albums.xml");

        assertEquals(2, photos.loadEntries());
        PhotoAlbumArea album = photos.getEntryById("a1");
        assertEquals("Easter", album.getTitle());
        assertEquals("Easter 2024", album.getSummary());
        assertEquals(ISO8601DateParser.parse("2024-04-01T00:00:00Z"), album.getDate());
        assertEquals(b + "a1/cover.jpg", album.getImageURL());
        assertEquals("ph", album.getAreaId());
        assertEquals("http://other.example/l.xml", photos.getEntryById("a2").getFeedURL());

        // Three non-blank lines give three photos, with surrounding whitespace trimmed.
        assertEquals(3, album.loadEntries());
        Photo p = album.getEntry(1);
        // A photo id is the album id plus its 1-based position, so entry index 1 becomes "a1_2".
        assertEquals("a1_2", p.getId());
        assertEquals(b + "a1/b.png", p.getImageURL());
        // Thumbnails sit in a thumbs/ folder beside the image and always end in .jpg, so b.png
        // becomes thumbs/b.jpg.
        assertEquals(b + "a1/thumbs/b.jpg", p.getThumbnailURL());
        assertEquals("ph", p.getAreaId());
        assertEquals(b + "a1/A&B.jpg", album.getEntry(2).getImageURL());
    }

    @Test
    public void badDatesAndRelativeAlbumBaseAbortTheLoad() throws Exception {
        // No xml:base here, and 'soon' cannot be parsed as a date. The whole load is expected to
        // fail with ParseException.
        server.docs.put("/albums.xml", "<albums><album itemId=\"a1\" updated=\"soon\" feedUrl=\"http://x.example/\" imageUri=\"http://x.example/\"/></albums>");
        // A relative xml:base cannot form a URL on its own, hence MalformedURLException.
        server.docs.put("/list.xml", "<album xml:base=\"photos/a1/\"><list>1.jpg</list></album>");
        PhotosArea photos = new PhotosArea(new Church("77"), "ph");
        photos.setFeedURL(server.url("/albums.xml"));
        try {
            photos.loadEntries();
            fail();
        } catch (ParseException expected) {
        }
        PhotoAlbumArea album = new PhotoAlbumArea(photos, "a1", "A");
        album.setFeedURL(server.url("/list.xml"));
        try {
            album.loadEntries();
            fail();
        } catch (MalformedURLException expected) {
        }
    }
}
