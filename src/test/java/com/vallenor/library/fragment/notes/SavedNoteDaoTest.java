/*
 * Checks how NotesArea fills each note's text when it loads a two-entry JSON feed from a local
 * HTTP server. Text kept in preferences under the note id is copied to the Room row keyed by the
 * entry's htmlUrl, and the preference key is removed. An entry that already has a row keeps that
 * row's text. Saving then changes only the edited note's row, and the test polls until the write
 * lands.
 */
package com.vallenor.library.fragment.notes;

import static com.vallenor.library.RoomTestSupport.app;
import static com.vallenor.library.RoomTestSupport.await;
import static com.vallenor.library.RoomTestSupport.bg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;
import com.vallenor.library.LibApplication;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Note;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user's sermon note text kept in Room by the note's page URL (SavedNoteDao), through NotesArea. */
@RunWith(RobolectricTestRunner.class)
public class SavedNoteDaoTest {
    /**
     * Two items, n1 and n2; their htmlUrl values are the keys the stored notes are checked under.
     */
    private static final byte[] FEED = ("{\"updated\":\"2024-01-02T00:00:00Z\",\"items\":["
            + "{\"id\":\"n1\",\"title\":\"A\",\"pubDate\":\"2024-01-01T00:00:00Z\",\"htmlUrl\":\"http://h/1.html\"},"
            + "{\"id\":\"n2\",\"title\":\"B\",\"pubDate\":\"2024-01-01T00:00:00Z\",\"htmlUrl\":\"http://h/2.html\"}]}").getBytes();

    /**
     * Returns null when no row exists for the URL, and rethrows any exception unchecked so the
     * helper can be called inside the await lambda.
     */
    private static String stored(LibApplication app, String url) {
        try {
            SavedNote note = bg(() -> app.getDatabase().savedNoteDao().loadById(url));
            return note == null ? null : note.getNote();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Text typed before the database (kept in preferences by note id) moves to the URL-keyed table.
    @Test
    public void restoreMigrateAndSave() throws Exception {
        LibApplication app = app();
        // commit writes synchronously, so the old text is in place before the feed loads.
        app.getSettings().edit().putString("PREFS_SERMON_NOTES_DATA_n1", "old").commit();
        bg(() -> {
            // n2 already has a row, so its text must come from Room rather than from preferences.
            app.getDatabase().savedNoteDao().insertAll(new SavedNote("http://h/2.html", "mine"));
            return null;
        });
        // Port 0 lets the system pick a free port, which is read back into the feed URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, FEED.length);
            ex.getResponseBody().write(FEED);
            ex.close();
        });
        server.start();
        NotesArea area = new NotesArea(new Church("c1"), "notes");
        try {
            // The area takes its feed from the url attribute; the context on "/" answers any path
            // with the same feed.
            area.initFromXML(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
                    ("<area url=\"http://localhost:" + server.getAddress().getPort() + "/n.json\"/>").getBytes())).getDocumentElement());
            // Both feed items become entries.
            assertEquals(2, (int) bg(area::loadEntries));
        } finally {
            server.stop(0);
        }
        Note n1 = area.getEntryById("n1");
        Note n2 = area.getEntryById("n2");
        assertEquals("old", n1.getData());
        assertEquals("old", stored(app, "http://h/1.html"));
        assertFalse(app.getSettings().contains("PREFS_SERMON_NOTES_DATA_n1"));
        assertEquals("mine", n2.getData());

        // The save is not awaited here, so the test polls the row until the new text shows.
        area.saveNote(n2, "edited");
        await(() -> "edited".equals(stored(app, "http://h/2.html")));
        // n1's migrated row is left as it was.
        assertEquals("old", stored(app, "http://h/1.html"));
    }
}
