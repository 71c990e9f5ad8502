/*
 * Loads four alerts, a1 to a4, into an AlertsArea from a local HttpServer. It then checks how read
 * and archived flags reach Room through AlertsNotificationUtils, and how the unread-alerts view
 * model's badge value follows. setUp configures the area from an <area url=...> element, adds it
 * to church c1 and makes c1 current. Writes made through AlertsArea land asynchronously, so
 * awaitState polls a DAO query and the badge together until both match. The tests cover state
 * restored from a profile, the read, unread, archive and all-read steps, and rows written while
 * another church is current.
 */
package com.vallenor.library.fragment.alerts;

import static com.vallenor.library.RoomTestSupport.app;
import static com.vallenor.library.RoomTestSupport.await;
import static com.vallenor.library.RoomTestSupport.bg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.model.Alert;
import com.vallenor.library.model.Church;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Read/archived alert state kept in Room (ReadAlertDao) and the unread badge count, through AlertsArea as the alerts screen uses it. */
@RunWith(RobolectricTestRunner.class)
public class AlertsNotificationUtilsTest {
    /**
     * The server returns this same four-entry feed for every request.
     */
    private static final byte[] FEED = ("<feed><updated>2024-01-01T00:00:00Z</updated><entry><id>a1</id><title>A</title></entry>"
            + "<entry><id>a2</id><title>B</title></entry><entry><id>a3</id><title>C</title></entry>"
            + "<entry><id>a4</id><title>D</title></entry></feed>").getBytes();
    private HttpServer server;
    private LibApplication app;
    private AlertsNotificationUtils utils;
    private AlertsArea area;

    @Before
    public void setUp() throws Exception {
        app = app();
        utils = app.getAlertsNotificationUtils();
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, FEED.length);
            ex.getResponseBody().write(FEED);
            ex.close();
        });
        server.start();
        Church church = new Church("c1");
        area = new AlertsArea(church, "al");
        // The area takes its feed URL from the url attribute of an <area> element, parsed here
        // from a string.
        area.initFromXML(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
                ("<area url=\"http://localhost:" + server.getAddress().getPort() + "/alerts.xml\"/>").getBytes())).getDocumentElement());
        church.addArea(area, 0);
        // Making c1 current lets the badge track this church's alerts.
        app.setCurrentChurch(church);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static List<String> ids(List<Alert> alerts) {
        List<String> ids = new ArrayList<>();
        for (Alert alert : alerts) ids.add(alert.getId());
        return ids;
    }

    private void load() throws Exception {
        bg(area::loadEntries);
    }

    private void awaitState(Callable<List<String>> query, List<String> expected, int badge) throws InterruptedException {
        await(() -> {
            try {
                // Both sides are compared as sets, so the order of query results does not matter.
                // Integer.equals also means a badge value that is still null never matches.
                return new HashSet<>(expected).equals(new HashSet<>(bg(query)))
                        && Integer.valueOf(badge).equals(app.getUnreadAlertsViewModel().getUnreadAlerts().getValue());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    // Rows restored from the user's profile apply only to their church; archived alerts leave the inbox and the badge.
    @Test
    public void restoredStateAppliedOnLoad() throws Exception {
        bg(() -> {
            // For c1, a1 and a2 are passed as read and a2 and a3 as archived. The c2 row for a4
            // must not touch c1's a4.
            utils.restoreAlertsRead("c1", new HashSet<>(Arrays.asList("a1", "a2")), new HashSet<>(Arrays.asList("a2", "a3")));
            utils.restoreAlertsRead("c2", new HashSet<>(Arrays.asList("a4")), new HashSet<>());
            return null;
        });
        load();
        // The inbox holds the unarchived alerts a1 and a4. a4 stays unread because its restored
        // row belongs to c2.
        assertEquals(Arrays.asList("a1", "a4"), ids(area.getAlerts(false)));
        assertEquals(Arrays.asList("a2", "a3"), ids(area.getAlerts(true)));
        // 1 = a4 alone: a1 is read, and a2 and a3 are archived.
        assertEquals(1, area.getUnreadCount());
        // a3 is archived but was never marked read, so only a1 and a2 have the read flag.
        awaitState(() -> utils.getReadAlerts("c1"), Arrays.asList("a1", "a2"), 1);
    }

    @Test
    public void readUnreadArchiveAndAllRead() throws Exception {
        load();
        Alert a1 = area.getEntryById("a1");
        Alert a2 = area.getEntryById("a2");
        // No rows yet, and all four alerts count as unread.
        awaitState(() -> utils.getReadAlerts("c1"), new ArrayList<>(), 4);

        area.setRead(a1, true);
        awaitState(() -> utils.getReadAlerts("c1"), Arrays.asList("a1"), 3);
        area.setRead(a1, false);
        awaitState(() -> utils.getReadAlerts("c1"), new ArrayList<>(), 4);
        // Unreading an alert with no other state removes its row entirely.
        assertNull(bg(() -> utils.getAlertReadStatus("a1", a1.getChurch())));

        area.setArchived(a2, true);
        // Archiving a2 drops the badge from 4 to 3 without marking it read.
        awaitState(() -> utils.getArchivedAlerts("c1"), Arrays.asList("a2"), 3);
        // marking an archived alert unread keeps its row
        area.setRead(a2, false);
        // There is no state change to wait for here, so a short fixed pause gives the write time
        // to land before the check.
        Thread.sleep(300);
        assertEquals(Arrays.asList("a2"), bg(() -> utils.getArchivedAlerts("c1")));

        area.setAllRead();
        // a1, a3 and a4 are now read. Archived a2 is neither marked read nor unarchived, and the
        // badge reaches 0.
        awaitState(() -> utils.getReadAlerts("c1"), Arrays.asList("a1", "a3", "a4"), 0);
        assertEquals(Arrays.asList("a2"), bg(() -> utils.getArchivedAlerts("c1")));
    }

    // Rows go under the alert's own church whichever church is current; marking an archived alert
    // unread clears its read flag, and un-archiving an alert with no row archives nothing.
    @Test
    public void rowsKeepTheAlertsChurchAndTheAskedState() throws Exception {
        load();
        Alert a1 = area.getEntryById("a1");
        Alert a3 = area.getEntryById("a3");
        // The current church switches to c2, yet each row below is expected under c1, the alerts'
        // own church.
        app.setCurrentChurch(new Church("c2"));

        area.setRead(a1, true);
        // Reading a1 lowers the badge from 4 to 3 even though c2 is now current.
        awaitState(() -> utils.getReadAlerts("c1"), Arrays.asList("a1"), 3);
        area.setArchived(a1, true);
        awaitState(() -> utils.getArchivedAlerts("c1"), Arrays.asList("a1"), 3);
        area.setRead(a1, false);
        // a1 loses its read flag but stays archived, so the badge stays at 3.
        awaitState(() -> utils.getReadAlerts("c1"), new ArrayList<>(), 3);

        area.setArchived(a3, false);
        awaitState(() -> {
            ReadAlert row = utils.getAlertReadStatus("a3", a3.getChurch());
            // Un-archiving a3, which had no row, is expected to leave a row that is not archived;
            // "kept" is what that case maps to.
            return row == null ? new ArrayList<>() : Arrays.asList(row.isArchived ? "archived" : "kept");
        }, Arrays.asList("kept"), 3);
    }
}
