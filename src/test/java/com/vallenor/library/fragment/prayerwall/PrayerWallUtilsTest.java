/*
 * Commits a prayer for post p1 against a local server, then checks how the stored commit rows
 * answer queries. A post counts as committed per church. The count returned is the larger of the
 * cached count and the feed's own count, until resetPrayerWallPostCommits clears the cache for one
 * church; the reset keeps that church's committed mark and leaves other churches' counts alone.
 */
package com.vallenor.library.fragment.prayerwall;

import static com.vallenor.library.RoomTestSupport.app;
import static com.vallenor.library.RoomTestSupport.await;
import static com.vallenor.library.RoomTestSupport.bg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.vallenor.library.LibApplication;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.PrayRequest;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Committed prayer wall posts in Room (CommittedPrayerWallPostDao) through PrayerWallUtils. */
@RunWith(RobolectricTestRunner.class)
public class PrayerWallUtilsTest {

    /**
     * Every request uses id p1, so commits and count queries all hit the same post; count queries
     * pass no church.
     */
    private static PrayRequest request(Church church, int count) {
        PrayRequest request = new PrayRequest(church);
        request.setId("p1");
        request.setPrayCount(count);
        return request;
    }

    @Test
    public void commitMarksPostAndCachesCount() throws Exception {
        LibApplication app = app();
        PrayerWallUtils utils = app.getPrayerWallUtils();
        // The handler runs on a server thread while the test thread reads, so both lists are
        // copy-on-write.
        List<String> paths = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            paths.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            // The praycount of 7 in this reply is the count later cached for c1.
            byte[] body = "{\"praycount\":7}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            app.getConfig().setBaseUrl("http://localhost:" + server.getAddress().getPort() + "/");
            Church church = new Church("c1");
            PrayRequest committed = request(church, 3);
            List<Boolean> results = new CopyOnWriteArrayList<>();
            utils.commitToPray(church, committed, results::add);
            await(() -> !results.isEmpty());
            assertTrue(results.get(0));
            assertEquals("POST /prayerwall/post/p1/pray", paths.get(0));
            assertTrue(committed.isAlreadyCommited());
        } finally {
            server.stop(0);
        }
        bg(() -> {
            // A second church, c2, with a cached count of 8 for the same post.
            app.getDatabase().committedPrayerWallPostDao().insertAll(new CommittedPrayerWallPost("p1", "c2", 8));
            return null;
        });
        assertTrue(bg(() -> utils.isPrayerWallRequestCommitted("c1", "p1")));
        // The commit mark is per church: c3 never committed p1.
        assertFalse(bg(() -> utils.isPrayerWallRequestCommitted("c3", "p1")));
        // the cached count wins only while the feed shows fewer
        assertEquals(7, (int) bg(() -> utils.getPrayerWallPostCommits("c1", request(null, 5))));
        // A feed count of 9 beats the cached 7.
        assertEquals(9, (int) bg(() -> utils.getPrayerWallPostCommits("c1", request(null, 9))));

        bg(() -> {
            // Clears c1's cached count only.
            utils.resetPrayerWallPostCommits("c1");
            return null;
        });
        assertTrue(bg(() -> utils.isPrayerWallRequestCommitted("c1", "p1")));
        // With c1's cache cleared, the feed's 5 is returned, while c2 keeps its 8.
        assertEquals(5, (int) bg(() -> utils.getPrayerWallPostCommits("c1", request(null, 5))));
        assertEquals(8, (int) bg(() -> utils.getPrayerWallPostCommits("c2", request(null, 5))));
    }
}
