/*
 * Serves a notes JSON feed from a local FeedServer and checks which items NotesArea keeps, how
 * each kept note gets its saved text, and what later loads do with the entry list. serve() builds
 * the whole feed from a day and a list of items, so each test describes only the items. The first
 * test stores saved data in two places before loading: a settings key and a Room row. The second
 * builds tomorrow's date at run time.
 */
package com.vallenor.library.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.vallenor.library.LibApplication;
import com.vallenor.library.fragment.notes.SavedNote;
import com.vallenor.library.fragment.notes.SavedNoteDao;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Note;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notes JSON: pubDate filtering, lookup by htmlUrl, restoring saved notes, reloads by "updated". */
@RunWith(RobolectricTestRunner.class)
public class NotesAreaTest {
    private final FeedServer server = new FeedServer();

    /**
     * Instance field initializers run inside this constructor, so any checked exception they throw
     * has to be declared here.
     */
    public NotesAreaTest() throws Exception {
    }

    @After
    public void stop() {
        server.stop();
    }

    private void serve(String day, String items) {
        // Every single quote becomes a double quote, so item text cannot contain a literal
        // apostrophe. The token URL becomes the server root, so 'URLn1' turns into root + "n1".
        // The replacement is case-sensitive, which leaves the key htmlUrl untouched.
        server.docs.put("/notes.json", ("{'updated':'2024-05-" + day + "T10:00:00Z','items':[" + items + "]}")
                .replace('\'', '"').replace("URL", server.url("/")));
    }

    @Test
    public void datedNotesWithSavedData() throws Exception {
        // Kept in its own variable because it is served again, alone, as the changed feed further
        // down.
        String n1 = "{'id':'n1','title':'One','pubDate':'2024-05-05T09:00:00Z','subtitle':'S','htmlUrl':'URLn1'}";
        // n2 is dated far in the future, n3 has no pubDate, n4 has an unparsable pubDate and n5
        // has a date without a time. The load below is expected to keep only n1 and n5.
        serve("05", n1 + ",{'id':'n2','title':'F','pubDate':'2999-01-01T00:00:00Z','htmlUrl':'URLn2'},"
                + "{'id':'n3','title':'N','htmlUrl':'URLn3'},{'id':'n4','title':'B','pubDate':'soon','htmlUrl':'URLn4'},"
                + "{'id':'n5','title':'Five','pubDate':'2024-05-04','htmlUrl':'URLn5'}");
        LibApplication app = LibApplication.getInstance();
        // Saved data stored under a settings key built from the note id. The asserts below expect
        // it to end up in Room and the key to be removed.
        app.getSettings().edit().putString("PREFS_SERMON_NOTES_DATA_n1", "mine").commit();
        final SavedNoteDao dao = app.getDatabase().savedNoteDao();
        FeedServer.bg(() -> {
            // Room rows are keyed by the note's htmlUrl, not by its id.
            dao.insertAll(new SavedNote(server.url("/n5"), "stored"));
            return null;
        });
        final NotesArea area = new NotesArea(new Church("77"), "notes");
        area.setFeedURL(server.url("/notes.json"));

        assertEquals(2, (int) FeedServer.bg(area::loadEntries));
        Note note = area.getNoteByUrl(server.url("/n1"));
        assertEquals("n1", note.getId());
        assertEquals("S", note.getSubtitle());
        assertEquals("notes", note.getAreaId());
        assertEquals("mine", note.getData());
        assertFalse(app.getSettings().contains("PREFS_SERMON_NOTES_DATA_n1"));
        assertEquals("mine", FeedServer.bg(() -> dao.loadById(server.url("/n1")).getNote()));
        // n5's data comes from the row inserted before the load.
        assertEquals("stored", area.getEntryById("n5").getData());

        // Loading the same feed a second time must not add duplicates.
        assertEquals(2, (int) FeedServer.bg(area::loadEntries));
        assertEquals(2, area.getEntriesCount());
        // A later 'updated' day with n1 alone shrinks the area to one entry. The entries are
        // replaced rather than merged.
        serve("06", n1);
        assertEquals(1, (int) FeedServer.bg(area::loadEntries));
        assertEquals(1, area.getEntriesCount());
    }

    @Test
    public void noteDatedTomorrowIsSkipped() throws Exception {
        // The start of tomorrow in the local zone, written as a UTC instant, so the item is always
        // one calendar day ahead of the test clock.
        String tomorrow = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toString();
        serve("07", "{'id':'t1','title':'T','pubDate':'" + tomorrow + "','htmlUrl':'URLt1'}");
        final NotesArea area = new NotesArea(new Church("77"), "notes");
        area.setFeedURL(server.url("/notes.json"));

        assertEquals(0, (int) FeedServer.bg(area::loadEntries));
    }
}
