/*
 * Drives the app through scripted steps and checks its screens: start-up with an unknown home
 * church, the More list and back stack, the drawer and its tutorial cards, feed and card targets,
 * and the event, blog, About Us, settings, share and offline screens. Some tests pick the home
 * church first through home. Two tests work below run: one builds MainActivity by hand while the
 * home church is still loading, and one sets a loaded church with no update time as current before
 * starting.
 */
package com.vallenor.library.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.FirebaseApp;
import com.vallenor.library.BackgroundAudioService;
import com.vallenor.library.LibApplication;
import com.vallenor.library.MainActivity;
import com.vallenor.library.model.Church;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;

public class NavJobsTest extends JobTest {

    /** The last screen printed (from its "== NN" header on). */
    private static String last(String screen) {
        // Takes everything from the last step header to the end.
        return screen.substring(screen.lastIndexOf("\n== "));
    }

    private static void home(String churchId) {
        LibApplication app = LibApplication.getInstance();
        // Saved before run, so the app starts on this church.
        app.saveHomeChurch(app.createChurch(churchId));
    }

    @Test
    public void splashFailsWithNoConnectionDialogForAnUnknownChurch() throws Throwable {
        home("99999");
        // No steps: only start-up is shown.
        String screen = run();
        assertTrue(screen, screen.contains("screen: ChurchActivity"));
        assertTrue(last(screen), last(screen).contains("Unable to connect."));
    }

    @Test
    public void areasMenuMoreBackStackAndExit() throws Throwable {
        String screen = run("tap:Not now", "tap:More", "tap:Videos", "back", "back", "back");
        assertTrue(screen, screen.contains("\"Easter highlights\""));
        // From the fifth step, the second back, up to the sixth: the screen shown after the second
        // back.
        String more = screen.substring(screen.indexOf("== 05 back"), screen.indexOf("== 06 back"));
        assertTrue(more, more.contains("\"Welcome to our new app\""));
        // The third back asks to close the app.
        assertTrue(last(screen), last(screen).contains("Do you want to close the app?"));
    }

    @Test
    public void areasDrawerOpensTheChosenArea() throws Throwable {
        home("40802");
        // Church 40802 starts with its drawer open, where Events is tapped.
        String screen = run("drawer", "tap:Events");
        assertTrue(screen, screen.contains("\"About Us\""));
        String events = last(screen);
        assertTrue(events, events.contains("\"Summer Camp\"") && events.contains("\"Events\"  (MaterialTextView #toolbarTitle)"));
    }

    @Test
    public void tutorialCardsEndWithTheCloseCard() throws Throwable {
        String screen = run("tap:Not now", "drawer", "swipe:left=left_drawer_pager", "swipe:left=left_drawer_pager", "tap:Close");
        assertTrue(screen, screen.contains("\"Swipe to see what this app can do.\""));
        // The fourth step is the second swipe, which reaches the card holding Settings and Close.
        String close = screen.substring(screen.indexOf("== 04"), screen.indexOf("== 05"));
        assertTrue(close, close.contains("\"Settings\"  (TextView)") && close.contains("\"Close\"  (TextView)"));
        // After Close, the last screen shows no Close.
        assertFalse(last(screen), last(screen).contains("\"Close\""));
    }

    @Test
    public void newsFeedEntryOpensInItsArea() throws Throwable {
        // The swipe brings the feed entries into reach.
        String screen = run("tap:Not now", "swipe:up", "tap:Parking lot closed", "back", "tap:Easter 2024");
        assertTrue(screen, screen.contains("\"Please use the north entrance on Sunday.\"  (MaterialTextView #message)"));
        assertTrue(last(screen), last(screen).contains("\"Photos\"  (MaterialTextView #toolbarTitle)"));
    }

    @Test
    public void pageLayoutCardsRunTheirTargets() throws Throwable {
        String screen = run("tap:Not now", "tap:Start", "tap:Latest sermon", "back", "tap:Plan a visit");
        assertTrue(screen, screen.contains("\"Pastor Ann | May 5, 2024\""));
        // The Plan a visit card opens the church page.
        assertTrue(last(screen), last(screen).contains("web page http://localhost:8765/church/40800/page.html"));
    }

    @Test
    public void blogArticleOpens() throws Throwable {
        String screen = run("tap:Not now", "tap:News", "tap:Summer camp sign-up");
        assertTrue(last(screen), last(screen).contains("web page http://localhost:8765/church/40800/blog-b2.html"));
    }

    @Test
    public void eventDetailAndRegistrationLink() throws Throwable {
        String screen = run("tap:Not now", "tap:Events", "tap:Summer Camp", "tap:Register");
        assertTrue(screen, screen.contains("\"Jul 8, 2030 - Jul 12, 2030\""));
        assertTrue(last(screen), last(screen).contains("web page http://localhost:8765/church/40800/page.html"));
    }

    @Test
    public void aboutUsEmailsTheChurch() throws Throwable {
        String screen = run("tap:Not now", "tap:More", "swipe:up", "tap:About Us", "tap:Email");
        assertTrue(screen, screen.contains("\"1 Main Street\\nSpringfield, IL\""));
        assertTrue(last(screen), last(screen).contains("EMAIL=[office@gracechapel.example]"));
    }

    @Test
    public void settingsFromTheTutorialDrawer() throws Throwable {
        String screen = run("tap:Not now", "drawer", "swipe:left=left_drawer_pager", "swipe:left=left_drawer_pager", "tap:Settings");
        assertTrue(last(screen), last(screen).contains("\"The Grace Chapel app.\\n\\nVersion"));
    }

    @Test
    public void shareTheApp() throws Throwable {
        String screen = run("tap:Not now", "tap:More", "swipe:up", "tap:Invite a Friend");
        assertTrue(last(screen), last(screen).contains("android.intent.extra.TEXT=Download our app: http://localhost:8765/church/40800/page.html"));
    }

    @Test
    public void offlineScreenWithContactButtons() throws Throwable {
        String screen = run("tap:Not now", "offline", "tap:Website");
        // Step 2 is the offline screen with its contact buttons.
        String offline = screen.substring(screen.indexOf("== 02"), screen.indexOf("== 03"));
        assertTrue(offline, offline.contains("screen: OfflineActivity") && offline.contains("\"Website\"  (MaterialButton #web_button)"));
        assertTrue(last(screen), last(screen).contains("church/40800/page.html"));
    }

    @Test
    public void splashHidesTheBarsAndCountsEachStepOnce() throws Throwable {
        LibApplication app = LibApplication.getInstance();
        // Waits up to 150 × 100 ms, 15 s, for start-up init to give a result; null means it has
        // not finished.
        for (int i = 0; i < 150 && app.isAsyncInitializedSucessfully() == null; i++) {
            Thread.sleep(100);
        }
        // as in AppHost: the view models get this test's application
        Field vmf = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        vmf.setAccessible(true);
        // Nulling the static field drops the cached factory, so the next one is made for this
        // test's application.
        vmf.set(null, null);
        // AsyncTasks run on the real thread pool instead of waiting on the paused looper.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BackgroundAudioService.class)); // no player here
        FirebaseApp.initializeApp(app); // as its start-up provider does, for the church load let go at the end
        // While this block holds the church object's lock, any code that synchronizes on the same
        // object waits.
        synchronized (app.createChurch(app.getHomeChurchId())) { // the church is still loading
            ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
            // The splash hides the status bar as soon as it is set up.
            assertTrue((splash.get().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
            // Each round lets the delay pass, runs the main looper's queued work, and cycles the
            // activity through pause and resume.
            for (int i = 0; i < 2; i++) {
                Thread.sleep(400); // the delay step ends
                shadowOf(Looper.getMainLooper()).idle();
                splash.pause().resume();
            }
            // With the church still held, the splash has not finished initialising.
            assertFalse(splash.get().isInitialized());
        }
    }

    @Test
    public void homeChurchWithoutUpdateTimeOpens() throws Throwable {
        LibApplication app = LibApplication.getInstance();
        // The full load runs on another thread, and get waits for its result.
        Church church = Executors.newSingleThreadExecutor().submit(() ->
                app.getLoader().loadChurch(app.createChurch(app.getHomeChurchId()), -1, Church.LOAD_LEVEL.FULL_LOADED)).get();
        church.setUpdated(null); // as a church document without "updated" leaves it
        // Set as current before run, so start-up uses this church.
        app.setCurrentChurch(church);
        String screen = run("tap:Not now");
        assertTrue(last(screen), last(screen).contains("\"Welcome to our new app\""));
    }

    @Test
    public void areasDrawerShowsSettingsAndInboxWhileOpen() throws Throwable {
        home("40802");
        String drawer = last(run("drawer"));
        // The open drawer shows Inbox and Settings.
        assertTrue(drawer, drawer.contains("[Inbox] [Settings]"));
    }
}
