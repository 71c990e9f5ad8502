/*
 * Serves geofence JSON from a local FeedServer, runs GeoFencesDecoder on it and checks what it
 * stores on a fresh Church "77". Notifications whose geofenceId names no decoded fence are
 * expected to be dropped. So are those already recorded as received in the database, unless they
 * repeat. A document without a notifications array is expected to yield no fences at all.
 */
package com.vallenor.library.util.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vallenor.library.LibApplication;
import com.vallenor.library.area.FeedServer;
import com.vallenor.library.geofences.GeoFenceLocation;
import com.vallenor.library.geofences.GeoFenceNotification;
import com.vallenor.library.geofences.ReceivedGeofenceNotification;
import com.vallenor.library.model.Church;

import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Geofences JSON: fences, notifications tied to known fences, received ones skipped unless repeating. */
@RunWith(RobolectricTestRunner.class)
public class GeoFencesDecoderTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, which stop shuts
     * down afterwards.
     */
    private final FeedServer server = new FeedServer();
    private final LibApplication app = LibApplication.getInstance();

    public GeoFencesDecoderTest() throws Exception {
    }

    @After
    public void stop() {
        server.stop();
    }

    private Church decode(String path, String json) throws Exception {
        // Single quotes keep the JSON readable inside Java strings; they become double quotes
        // before serving.
        server.docs.put(path, json.replace('\'', '"'));
        Church church = new Church("77");
        GeoFencesDecoder decoder = new GeoFencesDecoder(app.getLoader(), null, church, server.url(path));
        // Runs the decoder through FeedServer.bg, the same helper used for the database insert,
        // and reads the church once bg returns.
        FeedServer.bg(() -> {
            decoder.run();
            return null;
        });
        return church;
    }

    @Test
    public void fencesAndNotifications() throws Exception {
        FeedServer.bg(() -> {
            app.getDatabase().receivedGeofenceNotificationDao().insertAll(new ReceivedGeofenceNotification("n3", "77"),
                    new ReceivedGeofenceNotification("n4", "77"));
            return null;
        });
        String n = "'title':'t','body':'b','geofenceId':";
        // n2 points at gX, which is not a fence; n3 was received and does not repeat; n4 was
        // received but repeats. So only n1 and n4 should stay.
        Church church = decode("/g.json", "{'geofences':[{'id':'g1','latitude':51.5,'longitude':-0.1,'radiusMeters':200}],"
                + "'notifications':[{'id':'n1','title':'Welcome','body':'Hi','geofenceId':'g1','notifyOnEntry':true},"
                + "{'id':'n2'," + n + "'gX'},{'id':'n3'," + n + "'g1'},{'id':'n4'," + n + "'g1','repeat':true}]}");

        GeoFenceLocation fence = church.getGeoFenceLocation("g1");
        assertEquals(51.5, fence.getLatitude(), 0);
        assertEquals(200f, fence.getRadius(), 0);
        // The TreeSet sorts the ids, so the comparison does not depend on the order the church
        // returns them in.
        TreeSet<String> ids = new TreeSet<>();
        for (GeoFenceNotification g : church.getGeoFenceNotifications()) {
            ids.add(g.getId());
        }
        assertEquals("[n1, n4]", ids.toString());
        GeoFenceNotification n1 = church.getGeoFenceNotification("n1");
        assertEquals("Welcome", n1.getTitle());
        assertTrue(n1.isNotifyOnEntry());
        assertFalse(n1.isNotifyOnExit());
        // Expects the notification to hold the very fence object stored on the church.
        assertSame(fence, n1.getGeoFenceLocation());
    }

    @Test
    public void bothArraysRequired() throws Exception {
        Church church = decode("/g2.json", "{'geofences':[{'id':'g1','latitude':1,'longitude':2,'radiusMeters':3}]}");
        assertTrue(church.getGeoFenceLocation().isEmpty());
    }
}
