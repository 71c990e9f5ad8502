/*
 * Drives the whole app through JobTest.run with scripted steps against the content server on port
 * 8765, covering taps, pushes, dialogs, locations and geofence events. Each test checks the
 * printed screen text and then the state the steps left behind: a stored preference, a Room row,
 * the home or current church, posted notifications, or the calls the server logged. last cuts the
 * output down to the final step's screen, and db runs a Room query on a fresh single thread and
 * waits for it.
 */
package com.vallenor.library.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.vallenor.library.RoomTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import android.widget.TextView;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.geofences.GeoFenceNotification;
import com.vallenor.library.model.Church;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** Jobs 25-32, 37, 38: services, campuses, notification settings, push, alerts, geofences, search, map, Bible, sessions. */
public class ChurchJobsTest extends JobTest {

    /** What the screens showed after the last step. */
    private static String last(String screen) {
        // Takes everything from the last step header (a newline followed by "== ") to the end;
        // with no header, lastIndexOf gives -1 and substring throws.
        return screen.substring(screen.lastIndexOf("\n== "));
    }

    /** Room refuses the main thread. */
    private static <T> T db(Callable<T> query) throws Exception {
        // get blocks until the query has run and rethrows any failure wrapped in an
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    @Test
    public void serviceTimesPreferredServiceIsStored() throws Throwable {
        String screen = last(run("tap:Not now", "push:orgId=40800,subject=Times J25,alert=Pick one,webLink=app://services",
                "dialog:Service Times", "tap:Evening Prayer"));
        // The dialog prints the row's text with its newline escaped, while the stored value below
        // holds a real newline.
        assertTrue(screen, screen.contains("[x] \"Evening Prayer\\n7:00 PM @ Wednesday\""));
        // The choice is kept per church id.
        assertEquals("Evening Prayer\n7:00 PM @ Wednesday", ServicesArea.getPreferedService("40800"));
    }

    @Test
    public void chosenCampusBecomesHome() throws Throwable {
        String screen = last(run("tap:Not now", "tap:More", "tap:Campuses", "tap:Grace Chapel North"));
        assertTrue(screen, screen.contains("Pray for our new campus"));
        // Tapping the campus makes church 40801 the home church.
        assertEquals("40801", LibApplication.getInstance().getHomeChurchId());
    }

    @Test
    public void notificationGroupsDialogStoresGroups() throws Throwable {
        String screen = last(run("tap:Not now", "tap:More", "swipe:up", "tap:Notification Groups", "tap:Youth", "dialog:OK"));
        // No dialog title left on screen means OK closed the dialog.
        assertFalse(screen, screen.contains("DialogTitle"));
        // Checking only Youth leaves its group id, g2, as the church's enabled groups.
        assertEquals("g2", db(() -> LibApplication.getInstance().getDatabase().churchInfoDao().loadById("40800").enabledGroups));
    }

    @Test
    public void pushNotificationOpensItsAlert() throws Throwable {
        // The push comes after back and Exit close the app; notif:1 then taps the posted
        // notification.
        String screen = last(run("tap:Not now", "back", "dialog:Exit",
                "push:orgId=40800,subject=Choir J28,alert=Practice moved,badge=2", "notif:1"));
        assertTrue(screen, screen.contains(", alerts): Choir J28 / Practice moved"));
        assertTrue(screen, screen.contains("\"Choir J28\\nPractice moved\"  (MaterialTextView #message)"));
        // The push's badge=2 becomes the church's badge count.
        assertEquals(2, LibApplication.getInstance().getBadgetCount("40800"));
    }

    @Test
    public void searchNearMeListsChurchesAndOpensOne() throws Throwable {
        String screen = run("tap:Not now", "location:39.80,-89.60", "nearme", "allow", "tap:Grace Chapel East");
        // The list is searched in the whole output because the last screen is the church that was
        // opened.
        assertTrue(screen, screen.contains("\"Grace Chapel North\"  (MaterialTextView #title)\n   \"Springfield, IL\"  (MaterialTextView #address)\n   \"4.1 km\""));
        assertTrue(screen, last(screen).contains("screen: ChurchActivity"));
        // Grace Chapel East is church 40802.
        assertEquals("40802", LibApplication.getInstance().getCurrentChurch().getId());
    }

    @Test
    public void archivedAlertLeavesInboxAndIsKept() throws Throwable {
        String screen = last(run("tap:Not now", "tap:More", "tap:Alerts", "tap:Parking lot closed", "tap:Archive"));
        assertTrue(screen, screen.contains("Choir practice moved") && !screen.contains("Parking lot closed"));
        // The archived id stays in Room after the alert leaves the inbox.
        assertTrue(db(() -> LibApplication.getInstance().getDatabase().readAlertDao().getAllArchivedIdsByChurch("40800")).contains("al1"));
    }

    @Test
    public void geofenceEntryNotifiesAndTapShowsDialog() throws Throwable {
        String screen = run("tap:Not now", "geofence:enter", "notif:2", "dialog:Open notes");
        assertTrue(screen, screen.contains("GEOFENCES_CHANNEL): Welcome to Grace Chapel / Glad you are here!"));
        // The dialog's button sends a VIEW intent for the church's notes page.
        assertTrue(screen, last(screen).contains("action=android.intent.action.VIEW data=http://localhost:8765/church/40800/notes/n1.html"));
    }

    @Test
    public void directionsOpenChurchMap() throws Throwable {
        String screen = last(run("tap:Not now", "tap:More", "swipe:up", "tap:About Us", "tap:Directions"));
        assertTrue(screen, screen.contains("screen: ChurchMapActivity") && screen.contains("[Show church]"));
    }

    @Test
    public void bibleBookChapterShowsText() throws Throwable {
        String screen = last(run("tap:Not now", "tap:More", "tap:Bible", "tap:Genesis", "tap:1"));
        assertTrue(screen, screen.contains("\"Genesis 1\"") && screen.contains("In the beginning"));
    }

    @Test
    public void sessionEndIsSentToPushServer() throws Throwable {
        // The nanosecond suffix keeps the token unique. The server can keep running across tests
        // and its call log can hold earlier calls, so the unique token means only this run's calls
        // can match.
        String token = "tok-j38-" + System.nanoTime();
        // The two waits give the app time to send its register and session calls.
        run("token:" + token, "tap:Not now", "wait:2", "back", "dialog:Exit", "wait:12");
        try (InputStream in = new URL("http://localhost:8765/debug/calls").openStream()) {
            // The \A delimiter, start of input, makes next() return the whole response.
            String calls = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(calls, calls.contains("\"path\":\"/gcm/register\",\"params\":{\"regId\":\"" + token + "\""));
            // (?s) lets . cross newlines, and [^}]* keeps the regId match inside the session
            // call's params object.
            assertTrue(calls, calls.matches("(?s).*\"path\":\"/gcm/session\",\"params\":\\{[^}]*\"regId\":\"" + token + "\".*"));
        }
    }

    @Test
    public void mapMenuBeforeTheMapIsReady() throws Throwable {
        String screen = last(run("tap:Not now", "tap:More", "swipe:up", "tap:About Us", "tap:Directions", "tap:Show church",
                "location:39.80,-89.60", "tap:Show my location", "allow"));
        // Passing needs only that the map screen is still shown after its menu items were tapped.
        assertTrue(screen, screen.contains("screen: ChurchMapActivity"));
    }

    @Test
    public void nearMeWithoutALocationClosesTheSearch() throws Throwable {
        // No location step is given, unlike the search that lists churches.
        String screen = last(run("tap:Not now", "nearme", "allow"));
        assertTrue(screen, screen.contains("screen: ChurchActivity"));
        // The toast uses a custom view, so its text is read from the toastTitle view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toastTitle);
        assertEquals("Your location is not available, the search was closed.", toast.getText().toString());
    }

    @Test
    public void eachAlertNotificationOpensItsOwnAlert() throws Throwable {
        run("tap:Not now", "back", "dialog:Exit", "push:orgId=40800,subject=First J28,alert=Early news",
                "push:orgId=40800,subject=Second J28,alert=Late news");
        StatusBarNotification[] posted = LibApplication.getInstance().getSystemService(NotificationManager.class).getActiveNotifications();
        // Two pushes leave two separate notifications.
        assertEquals(2, posted.length);
        for (StatusBarNotification n : posted) {
            // Each notification's tap intent must carry that notification's own title as the alert
            // subject.
            Intent tap = shadowOf(n.getNotification().contentIntent).getSavedIntent();
            assertEquals(String.valueOf(n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)),
                    tap.getStringExtra("com.vallenor.ALERT_SUBJECT"));
        }
    }

    // A geofence notification whose image can't be loaded is still posted.
    @Test
    public void geofenceNotificationWithAMissingImageIsPosted() throws Throwable {
        // Starting the app sets the current church that the notification is built for.
        run("tap:Not now");
        LibApplication app = LibApplication.getInstance();
        Church church = app.getCurrentChurch();
        // org.json accepts the single-quoted keys and values.
        app.getGeoFencesNotificationUtils().newGeoFenceNotification(church, GeoFenceNotification.initFromJSON(church, new JSONObject(
                "{'id':'gn9','geofenceId':'g1','title':'Picnic','body':'Today','imageUrl':'http://localhost:8765/img/none.png'}")));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        await(() -> {
            // Done once a notification titled Picnic is active.
            for (StatusBarNotification n : manager.getActiveNotifications()) {
                if ("Picnic".equals(String.valueOf(n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)))) return true;
            }
            return false;
        });
    }
}
