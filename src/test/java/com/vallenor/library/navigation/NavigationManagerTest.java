/*
 * Hosts a minimal church activity under Robolectric and drives NavigationManager's fragment back
 * stack with placeholder screens. Tests check the stack depth, the current first level, the
 * home-up display and which area the activity reports. setUp makes a fully loaded home church
 * current before the activity is built. Each fragment change is followed by idling the main
 * looper, so queued transactions and dialogs have run before anything is asserted.
 */
package com.vallenor.library.navigation;

import static com.vallenor.library.RoomTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.vallenor.library.BackgroundAudioService;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AboutUsArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Church;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The back stack NavigationManager keeps for the church screen, as LibAbstractActivity creates and consults it. */
@RunWith(RobolectricTestRunner.class)
public class NavigationManagerTest {
    /**
     * Sets a bare frame with id content_frame as the content view and exposes the inherited
     * navigationManager to the tests.
     */
    public static class Host extends LibAbstractActivity<LibApplication> {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(R.id.content_frame);
            setContentView(frame);
        }

        NavigationManager nav() {
            return navigationManager;
        }
    }

    /**
     * A screen whose back handling each test sets. true makes it swallow back; false lets the
     * manager pop it.
     */
    public static class Screen extends AbstractFragment<AbstractArea, LibAbstractActivity> {
        boolean consumesBack;

        @Override
        public boolean onBackPressed() {
            return consumesBack;
        }
    }

    private LibApplication app;
    private Church church;
    private Host host;
    private NavigationManager nav;

    @Before
    public void setUp() throws Exception {
        app = app();
        church = app.createChurch(app.getHomeChurchId());
        church.setLoaded(Church.LOAD_LEVEL.FULL_LOADED);
        app.setCurrentChurch(church);
        // Robolectric hands the audio player's MediaBrowser a null binder; refusing the bind keeps the player out.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BackgroundAudioService.class));
        // setup runs create, start and resume. Idling then drains work posted during those steps
        // before the manager is read.
        host = Robolectric.buildActivity(Host.class).setup().get();
        idle();
        nav = host.nav();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each shown screen gets its own About Us area carrying the tag, so tests can compare areas by
     * identity. The supplier returns the prepared instance, and NONE skips animation.
     */
    private Screen show(String tag, boolean firstLevel) {
        Screen screen = new Screen();
        screen.setArea(new AboutUsArea(church, tag));
        nav.showContentMainFragment(() -> screen, null, firstLevel, tag, NavigationManager.FRAGMENT_ANIMATION.NONE);
        idle();
        return screen;
    }

    /**
     * The count includes the first screen, so a single shown screen gives 1.
     */
    private int depth() {
        return host.getSupportFragmentManager().getBackStackEntryCount();
    }

    private void back() {
        host.onBackPressed();
        idle();
    }

    @Test
    public void pushBackAndExitOnLastScreen() {
        // Before any screen is shown, the manager reports back as handled.
        assertTrue(nav.onBackPressed());
        show("home", true);
        Screen detail = show("home/e1", false);
        assertEquals(2, depth());
        assertTrue(nav.shouldDisplayHomeUp());
        assertSame(detail.getArea(), host.getArea());
        assertEquals("home", nav.getFirstLevelForThis("home/e1"));

        // While the detail screen swallows back, the depth stays at 2.
        detail.consumesBack = true;
        back();
        assertEquals(2, depth());
        detail.consumesBack = false;
        back();
        assertEquals(1, depth());
        assertFalse(nav.shouldDisplayHomeUp());

        assertNull(ShadowDialog.getLatestDialog());
        // On the last screen, back keeps the stack and shows an exit dialog instead. Confirming it
        // finishes the activity and marks the app as exited.
        back();
        assertEquals(1, depth());
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(host.isFinishing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(host.isFinishing());
        assertTrue(app.isExited());
    }

    // Reopening an open first level pops back to it and forgets the first levels opened after it.
    @Test
    public void reopeningFirstLevelPopsBack() {
        show("home", true);
        show("news", true);
        show("news/e1", false);
        assertEquals("news", nav.getCurrentFirstLevel());
        assertEquals("news", nav.getFirstLevelForThis("news/e1"));
        // Reopening home pops to depth 1. The detail tag then maps to itself, since no first level
        // holds it any more.
        show("home", true);
        assertEquals(1, depth());
        assertEquals("home", nav.getCurrentFirstLevel());
        assertEquals("news/e1", nav.getFirstLevelForThis("news/e1"));
        assertFalse(nav.shouldDisplayHomeUp());

        show("events", true);
        // Back from events returns to home, the first level it was opened over.
        back();
        assertEquals("home", nav.getCurrentFirstLevel());
        assertEquals(1, depth());
    }

    // Reselecting the first level on show keeps it the last screen: back asks to exit.
    @Test
    public void reselectingTheShownFirstLevelStillAsksToExit() {
        show("home", true);
        // Showing home twice must not stack a second entry.
        show("home", true);
        back();
        assertEquals(1, depth());
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    // Back from a newer first level onto a screen of an earlier one makes that area current again.
    @Test
    public void backOntoAnEarlierFirstLevelsScreen() {
        show("home", true);
        Screen detail = show("home/e1", false);
        show("news", true);
        // Back from news lands on home's detail screen.
        back();
        assertEquals("home", nav.getCurrentFirstLevel());
        assertSame(detail.getArea(), host.getArea());
        assertTrue(nav.shouldDisplayHomeUp());
    }
}
