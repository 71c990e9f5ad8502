/*
 * Checks PrayerWallArea against a local FeedServer that the app config points at. The area builds
 * its own request path from the church id. The first test covers post and comment fields, merging
 * a locally stored commit row, and the count/offset query string. The second shows that a posts
 * root without dateEST throws ParseException and leaves the area empty. The third round-trips a
 * PrayRequest with one comment through an Android Parcel.
 */
package com.vallenor.library.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.prayerwall.CommittedPrayerWallPost;
import com.vallenor.library.fragment.prayerwall.CommittedPrayerWallPostDao;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.PrayComment;
import com.vallenor.library.model.PrayRequest;
import com.vallenor.library.util.ISO8601DateParser;

import java.text.ParseException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Prayer wall XML: posts with comments, local commit counts, the dateEST root and count/offset paging. */
@RunWith(RobolectricTestRunner.class)
public class PrayerWallAreaTest {
    private final FeedServer server = new FeedServer();
    /**
     * One application instance shared by the test; its config and database are what the area
     * reads.
     */
    private final LibApplication app = LibApplication.getInstance();

    public PrayerWallAreaTest() throws Exception {
    }

    @Before
    public void pointAppAtServer() throws Exception {
        // the settings load at start-up may set the base URL too; let it finish first
        for (int i = 0; i < 100 && app.isAsyncInitializedSucessfully() == null; i++) {
            Thread.sleep(100);
        }
        // With the root as base URL, church "77" is served from /prayerwall/77/posts.
        app.getConfig().setBaseUrl(server.url("/"));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void postsCommentsCountsAndPaging() throws Exception {
        // p1 has a body with a newline, a blank author, praycount 2 and one comment. p2 has no
        // body, date or comments.
        server.docs.put("/prayerwall/77/posts", "<posts dateEST=\"2024-05-05T10:00:00Z\"><post><id>p1</id><body>Pray\nnow</body>"
                + "<creationdate>2024-05-05T09:00:00Z</creationdate><author> </author><praycount>2</praycount><totalcomments>1</totalcomments>"
                + "<comments><comment><id>c1</id><body>Praying</body><creationdate>2024-05-05T09:30:00Z</creationdate></comment></comments></post>"
                + "<post><id>p2</id><author>Ann</author><praycount>4</praycount><totalcomments>0</totalcomments></post></posts>");
        final CommittedPrayerWallPostDao dao = app.getDatabase().committedPrayerWallPostDao();
        FeedServer.bg(() -> {
            // A stored commit row for p1 in church 77. After the load, p1 is expected to read as
            // already committed with a pray count of 5, not the feed's 2.
            dao.insertAll(new CommittedPrayerWallPost("p1", "77", 5));
            return null;
        });
        final PrayerWallArea area = new PrayerWallArea(new Church("77"), "pw");

        assertEquals(2, (int) FeedServer.bg(area::loadEntries));
        PrayRequest p1 = area.getEntryById("p1");
        // Newlines in a body come out as <br/>.
        assertEquals("Pray<br/>now", p1.getContentText());
        assertEquals(ISO8601DateParser.parse("2024-05-05T09:00:00Z"), p1.getDate());
        // A whitespace-only author is shown as the localized anonymous text.
        assertEquals(app.getString(R.string.text_anonymous), p1.getAuthor());
        assertTrue(p1.isAlreadyCommited());
        assertEquals(5, p1.getPrayCount());
        assertEquals(1, p1.getCommentCount());
        assertEquals("c1", p1.getComments().get(0).getId());
        assertEquals("Praying", p1.getComments().get(0).getComment());
        PrayRequest p2 = area.getEntryById("p2");
        assertEquals("Ann", p2.getAuthor());
        assertFalse(p2.isAlreadyCommited());
        assertEquals(4, p2.getPrayCount());
        // After the load, the stored row's cached commit count is expected to be 0.
        assertEquals(0, (int) FeedServer.bg(() -> dao.loadById("p1", "77").getCommitedCache()));

        FeedServer.bg(() -> area.loadEntries(1));
        // Page 0 sends count=20 with no offset. Page 1 adds offset=20, one page of 20 further on.
        assertEquals("/prayerwall/77/posts?count=20", server.requests.get(0));
        assertEquals("/prayerwall/77/posts?count=20&offset=20", server.requests.get(1));
    }

    @Test
    public void missingDateESTAbortsTheLoad() throws Exception {
        // A different church id gives a separate path, so this document does not clash with the
        // other test.
        server.docs.put("/prayerwall/78/posts", "<posts><post><id>p1</id><praycount>1</praycount></post></posts>");
        final PrayerWallArea area = new PrayerWallArea(new Church("78"), "pw");
        try {
            FeedServer.bg(area::loadEntries);
            fail();
        } catch (ParseException expected) {
        }
        // The failed load leaves no entries behind.
        assertEquals(0, area.getEntriesCount());
    }

    @Test
    public void requestWithCommentsSurvivesAParcel() {
        PrayRequest request = new PrayRequest(new Church("77"));
        request.setAuthor("Ann");
        PrayComment comment = new PrayComment();
        comment.setComment("Amen");
        request.addComment(comment);
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the first written byte.
        parcel.setDataPosition(0);

        PrayRequest copy = PrayRequest.CREATOR.createFromParcel(parcel);
        assertEquals("Ann", copy.getAuthor());
        assertEquals("Amen", copy.getComments().get(0).getComment());
        // Returns the parcel to Android's pool once it is no longer read.
        parcel.recycle();
    }
}
