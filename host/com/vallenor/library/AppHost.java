/*
 * Drives the app under Robolectric the way a user and the system would: run() turns each step
 * string into an action through perform(), then settle() calls round() until the main looper and
 * the app's threads stay quiet, and printScreen() logs what the windows show and writes a PNG.
 * Activities live in an emulated back stack of ActivityControllers that launch() and
 * followActivities() push, pop and move through their lifecycle. Services are created once per
 * class and cached in one map that starts, binds, pushes and geofence transitions all share.
 * Exceptions from any thread are collected and rethrown after the step in which they appear, and
 * the whole log reaches screens.txt even when a step fails.
 */
package com.vallenor.library;

/*
 * The app's host here: starts MainActivity the way a launcher does, under Robolectric, and runs the
 * steps given in -Dsteps (split on ";;", or on spaces when there is no ";;"). See README "## Start".
 *   tap:TEXT           tap the visible view whose text or description is TEXT (row, tab, button,
 *                      dialog button) or a toolbar menu item with that title
 *   tapid:ID           tap the visible view with id R.id.ID
 *   type:ID=TEXT       put TEXT into the text field R.id.ID
 *   back               press back
 *   drawer             tap the toolbar's drawer (hamburger) button
 *   dialog:TEXT        tap the button TEXT of the shown dialog
 *   wait:SECONDS       let time pass
 *   push:k=v,k=v       hand a RemoteMessage with that data to GCMessagesListenerService
 *   token:VALUE        hand a new FCM registration token to GCMessagesListenerService.onNewToken
 *   geofence:enter|exit[=ID]  a geofence transition for the church's geofence notifications (or ID)
 *   notif:N[=ACTION]   tap posted notification N (or its action button ACTION)
 *   wifi               make the active network Wi-Fi
 *   downloads          DownloadsFragment (no caller in the app) for the current area
 *   hold:ID            long-press the view R.id.ID (or the row holding it)
 *   offline            the app's offline screen over the top activity (LibApplication.showOfflineDialog)
 *   swipe:left|right|up|down[=ID]  a finger across the window (or view R.id.ID); up scrolls lists down
 *   tree               print the whole view tree (ids, visibility, bounds)
 * After each step: the screen's texts, dialogs, notifications, intents for other apps, toasts, and
 * target/screens/NN-step.png.
 */

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.JobIntentService;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.media.MediaBrowserServiceCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.RemoteMessage;
import com.vallenor.library.downloadManager.DownloadItemDao;
import com.vallenor.library.downloadManager.DownloadManager;
import com.vallenor.library.gcm.GCMessagesListenerService;
import com.vallenor.library.geofences.GeoFenceNotification;
import com.vallenor.library.geofences.GeofenceTransitionsJobIntentService;
import com.vallenor.library.model.Church;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In paused looper mode, main-thread messages run only when round() idles the looper, so every
 * step's work is driven explicitly. Native graphics make draw() produce real pixels for the PNGs.
 * The qualifiers fix a 411 by 891 dp screen, and DeviceLocation replaces LocationServices for the
 * app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(sdk = 35, qualifiers = "w411dp-h891dp", shadows = AppHost.DeviceLocation.class)
public class AppHost {

    /**
     * Class-name prefixes that count as the app's own work: a thread whose stack holds a frame
     * from any of these keeps settle() waiting. Frames of AppHost itself are excluded in isAppCode
     * even though its package matches the first prefix.
     */
    private static final String[] APP_CODE = {"com.vallenor.", "com.cyvaro.", "okhttp3.RealCall",
            "com.bumptech.glide.load.engine.DecodeJob", "androidx.room.", "com.tonyodev."};

    /**
     * The emulated task, bottom first: the last element is the resumed top activity. Only
     * activities of the app's own package are ever added; intents for other apps go to external
     * instead.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * One instance per service class, created by service() on first use and reused for every later
     * start, bind, push or geofence step.
     */
    private final Map<Class<?>, Service> services = new HashMap<>();
    /**
     * Descriptions of intents that resolved to no activity of this package, collected since the
     * last screen print; printScreen prints them once and then clears the list.
     */
    private final List<String> external = new ArrayList<>();
    /**
     * Filled from any thread by the default uncaught-exception handler, so every access
     * synchronizes on the list itself.
     */
    private final List<Throwable> uncaught = new ArrayList<>();
    /**
     * Everything out() printed; run() returns it and always writes it to screens.txt.
     */
    private final StringBuilder log = new StringBuilder();
    private final File screens = new File("target/screens");
    private Application app;
    /**
     * How many toasts were already reported, so that a screen print reports a toast only when the
     * shown count has grown since the last one.
     */
    private int toastsSeen;
    /**
     * Scratch bitmap for the per-round draw, reused across rounds and replaced only when a window
     * is wider or taller than it; its pixels are never read.
     */
    private Bitmap frame;
    /**
     * Start ids handed to onStartCommand; the pre-increment makes the first one 1 and each later
     * one larger.
     */
    private int startId;
    /**
     * The longest wait after a step in milliseconds, from -Dsettle in seconds: the default 20
     * gives 20000, and the first step gets twice that.
     */
    private long settleMs;

    @Test
    public void run() throws Throwable {
        // Steps are joined with ";;" when any step text holds a space: "tap:Sign in;;back" gives
        // two steps, while "tap:Home back" splits on whitespace into "tap:Home" and "back". An
        // empty property yields a single blank entry, which run(String...) drops.
        String steps = System.getProperty("steps", "").trim();
        run(steps.contains(";;") ? steps.split(";;") : steps.split("\\s+"));
    }

    /** Starts the app, performs the steps and returns what the screens showed (as printed). */
    @SuppressWarnings("unchecked")
    public String run(String... steps) throws Throwable {
        app = RuntimeEnvironment.getApplication();
        // The shadow's location is a static field, so a location set by an earlier test would
        // otherwise be seen by this one.
        DeviceLocation.last = null;
        // Each test has its own Application, but lifecycle's AndroidViewModelFactory keeps the first one.
        java.lang.reflect.Field vmf = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        vmf.setAccessible(true);
        // With the cached instance cleared, the next AndroidViewModel lookup builds a factory for
        // this test's Application.
        vmf.set(null, null);
        // For example, -Dsettle=5 gives 5000 ms per step and 10000 ms for the start step.
        settleMs = Long.parseLong(System.getProperty("settle", "20")) * 1000;
        // Screens from an earlier run are removed so the directory holds only this run's files;
        // listFiles() gives null when the directory cannot be listed, which the loop condition
        // covers.
        screens.mkdirs();
        File[] old = screens.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // Exceptions thrown on background() threads and on any of the app's own threads land here
        // instead of being lost, and the step loop rethrows the first one.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            synchronized (uncaught) {
                uncaught.add(new RuntimeException("uncaught in thread " + t.getName(), e));
            }
        });
        // Without these flags the PackageInfo would leave its services and providers arrays empty.
        PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS);
        // What the system does before the app runs: the manifest's content providers (e.g. FirebaseInitProvider).
        for (ProviderInfo p : pi.providers != null ? pi.providers : new ProviderInfo[0]) {
            // Each provider is instantiated and its onCreate runs before MainActivity starts, in
            // the order the manifest lists them.
            Robolectric.setupContentProvider((Class<? extends ContentProvider>) Class.forName(p.name));
        }
        // every media source plays 30 s; a stream reports its buffering after 1 s of play
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo info = new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(30000, 0);
            // The buffering listener is read reflectively from the player's private field and told
            // 100 percent at the one-second mark, so the app sees a stream that has fully
            // buffered.
            info.scheduleEventAtOffset(1000, (mp, smp) -> ((android.media.MediaPlayer.OnBufferingUpdateListener)
                    org.robolectric.util.ReflectionHelpers.getField(mp, "mOnBufferingUpdateListener")).onBufferingUpdate(mp, 100));
            return info;
        });
        // Every manifest service gets a BoundService, so a bindService call to it returns a binder
        // that creates and binds the real service only when first queried.
        for (ServiceInfo si : pi.services) {
            ComponentName cn = new ComponentName(si.packageName, si.name);
            shadowOf(app).setComponentNameAndServiceForBindService(cn, new BoundService(Class.forName(si.name)));
            // a MediaBrowser binds with this action: the default binding above is the last service's
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(cn), cn, new BoundService(Class.forName(si.name)));
        }
        // "start" is always step 00; blank and whitespace-only entries are skipped, so an empty
        // -Dsteps runs just the launch.
        List<String> list = new ArrayList<>();
        list.add("start");
        for (String s : steps) {
            if (!s.trim().isEmpty()) {
                list.add(s.trim());
            }
        }
        try {
            for (int i = 0; i < list.size(); i++) {
                String step = list.get(i);
                // A header such as "== 03 tap:Home", two digits so the log lines up with the PNG
                // file names.
                out("\n== " + String.format("%02d", i) + " " + step);
                perform(step);
                // The start step gets twice the wait because the cold launch runs the providers,
                // the first activity and its first loads all at once.
                settle(i == 0 ? settleMs * 2 : settleMs);
                // Each run of characters outside letters, digits and "=._-" becomes one
                // underscore: step 3 "tap:Sign in" gives "03-tap_Sign_in".
                printScreen(String.format("%02d-%s", i, step.replaceAll("[^A-Za-z0-9=._-]+", "_")));
                // The screen is printed before the check, so the log shows the state at the moment
                // of failure; the first collected exception then ends the run.
                synchronized (uncaught) {
                    if (!uncaught.isEmpty()) {
                        throw uncaught.get(0);
                    }
                }
            }
        } catch (Throwable e) {
            // The stack trace goes into the log as well, so screens.txt records why the run
            // stopped; rethrowing then fails the test.
            java.io.StringWriter w = new java.io.StringWriter();
            e.printStackTrace(new java.io.PrintWriter(w));
            out("!! " + w);
            throw e;
        } finally {
            // Written in finally, so the log survives a failing step.
            try (OutputStream o = new FileOutputStream(new File(screens, "screens.txt"))) {
                o.write(log.toString().getBytes("UTF-8"));
            }
        }
        return log.toString();
    }

    /** Destroys the services that the app started or bound, as the end of its process does. */
    public void endServices() {
        for (Service s : services.values()) {
            s.onDestroy();
        }
    }

    /**
     * Every line goes both to standard output and to the log that run() returns.
     */
    private void out(String s) {
        System.out.println(s);
        log.append(s).append('\n');
    }

    private void perform(String step) throws Exception {
        // Only the first colon separates name and argument: "type:note=a:b" gives name "type" and
        // argument "note=a:b"; a step without a colon gets an empty argument.
        int c = step.indexOf(':');
        String name = c < 0 ? step : step.substring(0, c);
        String arg = c < 0 ? "" : step.substring(c + 1);
        switch (name) {
            case "start":
                // The intent a launcher sends, so MainActivity sees the same action, category and
                // flag as on a device.
                Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClass(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launch(launch);
                break;
            case "tap":
                // Views are tried first, exact text before partial text; toolbar menu items are
                // tried only when no visible view matches.
                View v = find(arg, false);
                if (v != null) {
                    click(v);
                } else if (!tapMenuItem(arg)) {
                    out("!! no visible view or menu item \"" + arg + "\"");
                }
                break;
            case "dialog":
                // Searches only dialog windows, so a matching label on the activity beneath is
                // never tapped by mistake.
                View b = find(arg, true);
                if (b != null) {
                    click(b);
                } else {
                    out("!! no dialog button \"" + arg + "\"");
                }
                break;
            case "tapid":
                // findById prints its own message when nothing matches, so a miss needs no
                // handling here.
                View t = findById(arg);
                if (t != null) {
                    click(t);
                }
                break;
            case "hold":
                // Walks up from the view to the first long-clickable ancestor, so holding a label
                // inside a list row long-presses the row; when no ancestor is long-clickable,
                // nothing happens.
                for (View h = findById(arg); h != null; h = h.getParent() instanceof View ? (View) h.getParent() : null) {
                    if (h.isLongClickable()) {
                        h.performLongClick();
                        break;
                    }
                }
                break;
            case "type":
                // The id ends at the first '=', so the text itself may hold more '=' characters,
                // as in "type:note=a=b".
                int eq = arg.indexOf('=');
                View f = findById(arg.substring(0, eq));
                if (f instanceof TextView) {
                    // Focus is requested first so focus listeners run as they would when a user
                    // taps into the field; setText then replaces any existing text instead of
                    // appending to it.
                    f.requestFocus();
                    ((TextView) f).setText(arg.substring(eq + 1));
                }
                break;
            case "back":
                // Back goes to the topmost dialog when one is showing, as on a device, and to the
                // top activity only otherwise.
                Dialog d = topDialog();
                if (d != null) {
                    d.onBackPressed();
                } else if (top() != null) {
                    top().onBackPressed();
                }
                break;
            case "drawer":
                drawer();
                break;
            case "wait":
                // Measured on the wall clock: "wait:1.5" loops for 1500 ms. Each round advances
                // the looper by 50 ms and also sleeps 50 ms, so looper time moves at most about as
                // fast as real time.
                long end = System.currentTimeMillis() + (long) (Double.parseDouble(arg) * 1000);
                while (System.currentTimeMillis() < end) {
                    round();
                }
                break;
            case "push":
                // Pairs split on commas and then at their first '=': "type=news,title=Hi" adds the
                // data type=news and title=Hi. Keys are trimmed but values are not, values cannot
                // contain commas, and a pair without '=' or starting with '=' is skipped.
                RemoteMessage.Builder m = new RemoteMessage.Builder(app.getPackageName() + "@fcm.googleapis.com");
                for (String kv : arg.split(",")) {
                    int e = kv.indexOf('=');
                    if (e > 0) {
                        m.addData(kv.substring(0, e).trim(), kv.substring(e + 1));
                    }
                }
                final RemoteMessage msg = m.build();
                // The service is created on the test thread through service(), so it shares the
                // cached instance, while the message itself is handled on a separate thread, off
                // the main looper.
                final GCMessagesListenerService gcm = (GCMessagesListenerService) service(GCMessagesListenerService.class, null);
                background("push", () -> gcm.onMessageReceived(msg));
                break;
            case "token":
                final GCMessagesListenerService fcm = (GCMessagesListenerService) service(GCMessagesListenerService.class, null);
                // The step's argument is passed through unchanged as the new token.
                background("token", () -> fcm.onNewToken(arg));
                break;
            case "geofence":
                geofence(arg);
                break;
            case "notif":
                notification(arg);
                break;
            case "offline":
                ((LibApplication) app).showOfflineDialog((LibAbstractActivity<?>) top());
                break;
            case "downloads":
                // nothing in the app opens DownloadsFragment: shown for the current area, as its screen would
                LibAbstractActivity<?> la = (LibAbstractActivity<?>) top();
                // The fragment gets the current area's arguments and goes on the back stack, so a
                // later back step returns to the area's own screen.
                la.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,
                        com.vallenor.library.downloadManager.DownloadsFragment.newInstance(la.getCurrentArea().getArguments())).addToBackStack(null).commit();
                break;
            case "search":
            case "nearme":
                // nothing in the app opens the search screen: started with its extras, as that screen would
                launch(new Intent(top(), SearchResultsActivity.class).putExtra(AbstractSearchResultsActivity.XTRA_SEARCH_TEXT, arg)
                        .putExtra(AbstractSearchResultsActivity.XTRA_SEARCH_MODE, name.equals("nearme") ? AbstractSearchResultsActivity.SEARCH_MODE_NEAR_ME : null));
                break;
            case "location":
                // "location:LAT,LNG", for example "location:40.7,-74.0", sets the value that
                // getLastLocation answers from then on; nothing is pushed to location listeners.
                DeviceLocation.last = new Location("fused");
                DeviceLocation.last.setLatitude(Double.parseDouble(arg.split(",")[0]));
                DeviceLocation.last.setLongitude(Double.parseDouble(arg.split(",")[1]));
                break;
            case "wifi":
                // A connected Wi-Fi network becomes both the Wi-Fi entry and the active network,
                // so a check through either getActiveNetworkInfo or getNetworkInfo(TYPE_WIFI) sees
                // Wi-Fi.
                NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
                ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
                shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
                shadowOf(cm).setActiveNetworkInfo(wifi);
                break;
            case "swipe":
                swipe(arg);
                break;
            case "allow":
                // Grants whatever the top activity asked for last and delivers the result
                // directly; a fresh int array is all zeros, which equals
                // PackageManager.PERMISSION_GRANTED for every permission. With no pending request,
                // the step does nothing.
                org.robolectric.shadows.ShadowActivity.PermissionsRequest pr = shadowOf(top()).getLastRequestedPermission();
                if (pr != null) {
                    shadowOf(app).grantPermissions(pr.requestedPermissions);
                    top().onRequestPermissionsResult(pr.requestCode, pr.requestedPermissions, new int[pr.requestedPermissions.length]);
                }
                break;
            case "tree":
                // Prints every window, topmost first, including views that are gone or invisible.
                for (View root : windows(false)) {
                    tree(root, "");
                }
                break;
            default:
                // An unknown step is reported in the log but does not stop the run.
                out("!! unknown step " + step);
        }
    }

    // ---- running the app

    private void background(String name, Runnable r) {
        // The thread name "host-push" or similar shows up in busyThreads output, and an exception
        // thrown on it reaches the default handler that run() installed.
        new Thread(r, "host-" + name).start();
    }

    /**
     * The app counts as settled after six quiet rounds in a row, which takes at least about 300 ms
     * of real time. A round that started or finished an activity or service, a looper with work
     * other than play progress, or any app thread still running resets the count to zero.
     */
    private void settle(long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        int quiet = 0;
        while (quiet < 6 && System.currentTimeMillis() < end) {
            boolean idle = (ShadowLooper.shadowMainLooper().isIdle() || onlyPlayProgressDue()) && busyThreads().isEmpty();
            quiet = round() || !idle ? 0 : quiet + 1;
        }
        // On timeout the message lists the app threads still busy; the step still goes on to print
        // its screen.
        if (quiet < 6) {
            out("(still busy after " + maxMs / 1000 + " s: " + busyThreads() + ")");
        }
    }

    /**
     * Whether the player service's progress task runs and every message due on the main looper comes from it:
     * its tick (8 a second while a sermon plays), the play-status write that a tick starts, and the downloads
     * table's live data that the write refreshes. Playback progress alone does not make the app busy.
     */
    private boolean onlyPlayProgressDue() {
        // A non-null mScheduleFuture means the player's progress task is scheduled; without it,
        // any due message counts as real work.
        Service player = services.get(BackgroundAudioService.class);
        if (player == null || ReflectionHelpers.getField(player, "mScheduleFuture") == null) {
            return false;
        }
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // The queue's message list is walked under the queue's own lock, the lock MessageQueue
        // itself takes while changing that list.
        synchronized (queue) {
            // Only messages already due are checked; ticks scheduled later do not count either
            // way. An empty due list returns true.
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null && m.getWhen() <= SystemClock.uptimeMillis();
                    m = ReflectionHelpers.getField(m, "next")) {
                Object o = m.getCallback() != null ? m.getCallback() : m.obj;
                String c = o == null ? "" : o.getClass().getName();
                // Wrapped callbacks are unwrapped to the object that identifies their source: an
                // AsyncTask result to its task, and a LiveData runnable to its LiveData, or for
                // Room's tracking LiveData to its compute function, whose class is an inner class
                // of the DAO implementation.
                if (c.equals("android.os.AsyncTask$AsyncTaskResult")) {
                    o = ReflectionHelpers.getField(o, "mTask");
                } else if (c.startsWith("androidx.room.RoomTrackingLiveData$") || c.equals("androidx.lifecycle.LiveData$1")) {
                    Object data = ReflectionHelpers.getField(o, "this$0");
                    o = data.getClass().getName().equals("androidx.room.RoomTrackingLiveData") ? ReflectionHelpers.getField(data, "mComputeFunction") : data;
                }
                c = o == null ? "" : o.getClass().getName();
                // Any due message from outside the player service, the downloads DAO
                // implementation or the play-status task means the app is doing other work.
                if (!c.startsWith(BackgroundAudioService.class.getName() + "$") && !c.startsWith(DownloadItemDao.class.getName() + "_Impl$")
                        && !c.equals(DownloadManager.class.getName() + "$UpdatePlayStatusDownloadItemAsyncTask")) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Runs the main looper for 50 ms of its clock, lets background threads work, follows activities. */
    private boolean round() {
        // Advances the paused main looper's clock by 50 ms and runs everything due within it,
        // delayed messages included.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(50));
        // Robolectric's windows have no surface, so nothing draws them: the display's frame is drawn
        // here, which also runs what moves on draw (drawer slides, scrollers).
        for (View root : windows(false)) {
            // Only windows that need redrawing and have been laid out are drawn, so an unchanged
            // screen costs nothing per round.
            if (root.isDirty() && root.getWidth() > 0 && root.getHeight() > 0) {
                if (frame == null || frame.getWidth() < root.getWidth() || frame.getHeight() < root.getHeight()) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                root.draw(new Canvas(frame));
            }
        }
        // Activities and services that this round's messages started are followed only after the
        // looper has run.
        boolean changed = followActivities();
        try {
            // The real sleep gives the app's background threads time to make progress between
            // rounds.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return changed;
    }

    /**
     * A thread counts as busy when any frame on its stack belongs to app code, whether it is
     * running or waiting; the report names the first such frame, starting from the innermost. The
     * calling thread is skipped.
     */
    private List<String> busyThreads() {
        List<String> busy = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement f : e.getValue()) {
                if (isAppCode(f.getClassName())) {
                    busy.add(e.getKey().getName() + " at " + f);
                    break;
                }
            }
        }
        return busy;
    }

    /**
     * AppHost's own classes, nested ones and lambdas included, share the first prefix, so they are
     * excluded explicitly; a host thread is still busy when it has called into app code.
     */
    private static boolean isAppCode(String cls) {
        for (String p : APP_CODE) {
            if (cls.startsWith(p) && !cls.startsWith(AppHost.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works in three passes: activities the app started are launched in order, services started
     * for this package receive onStartCommand on their cached instance, and finishing activities
     * are removed from the top of the stack downward. Started services of other packages are
     * consumed from the queue and ignored. Returns true when any pass did something, which resets
     * settle()'s quiet count.
     */
    private boolean followActivities() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            launch(next);
            changed = true;
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (app.getPackageName().equals(next.getComponent() != null ? next.getComponent().getPackageName() : null)) {
                try {
                    service(Class.forName(next.getComponent().getClassName()), next)
                            .onStartCommand(next, 0, ++startId);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
                changed = true;
            }
        }
        // Only the top activity is still resumed, so only it is paused and stopped before
        // destruction; the others are already stopped. The activity that then becomes top is
        // restarted and resumed, as when the user returns to it.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                ActivityController<? extends Activity> c = stack.remove(i);
                if (wasTop) {
                    c.pause().stop();
                }
                c.destroy();
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume().topActivityResumed(true);
                }
                changed = true;
            }
        }
        return changed;
    }

    /**
     * The intent matters only on the first call, when it is handed to the new service; later calls
     * return the cached instance whatever intent they bring.
     */
    private Service service(Class<?> cls, Intent intent) {
        Service s = services.get(cls);
        if (s == null) {
            @SuppressWarnings("unchecked") Class<? extends Service> sc = (Class<? extends Service>) cls;
            s = Robolectric.buildService(sc, intent).create().get();
            services.put(cls, s);
            bridgeMediaSession(s);
        }
        return s;
    }

    /**
     * What the system's media session server does: a MediaController's commands (play, pause, custom
     * actions, media buttons) reach the callbacks of the service's MediaSessionCompat. Robolectric drops them.
     */
    private static void bridgeMediaSession(Service s) {
        try {
            for (java.lang.reflect.Field f : s.getClass().getDeclaredFields()) {
                if (f.getType() != android.support.v4.media.session.MediaSessionCompat.class) {
                    continue;
                }
                f.setAccessible(true);
                android.support.v4.media.session.MediaSessionCompat compat = (android.support.v4.media.session.MediaSessionCompat) f.get(s);
                android.media.session.MediaSession session = (android.media.session.MediaSession) compat.getMediaSession();
                Object cb = org.robolectric.util.ReflectionHelpers.getField(session, "mCbStub");
                Class<?> ctl = Class.forName("android.media.session.ISessionController");
                Binder asBinder = new Binder();
                // the session's metadata reaches its controllers (their own and those that registered)
                List<android.media.session.MediaController> controllers = new ArrayList<>();
                controllers.add((android.media.session.MediaController) compat.getController().getMediaController());
                Object system = org.robolectric.util.ReflectionHelpers.getField(session, "mBinder");
                Class<?> iSession = Class.forName("android.media.session.ISession");
                // Each setMetadata call updates every collected controller and fires its metadata
                // callback before the original system binder gets the call, so the session's state
                // stays as before.
                org.robolectric.util.ReflectionHelpers.setField(session, "mBinder", java.lang.reflect.Proxy.newProxyInstance(iSession.getClassLoader(), new Class<?>[]{iSession}, (proxy, m, a) -> {
                    if ("setMetadata".equals(m.getName())) {
                        for (android.media.session.MediaController c : controllers) {
                            shadowOf(c).setMetadata((android.media.MediaMetadata) a[0]);
                            shadowOf(c).executeOnMetadataChanged((android.media.MediaMetadata) a[0]);
                        }
                    }
                    return m.invoke(system, a);
                }));
                Object binder = java.lang.reflect.Proxy.newProxyInstance(ctl.getClassLoader(), new Class<?>[]{ctl}, (proxy, m, a) -> {
                    if (m.getDeclaringClass() == Object.class || "asBinder".equals(m.getName())) {
                        // Object methods and asBinder are answered by a plain Binder: equals
                        // compares identity, and hashCode and toString come from that Binder, so
                        // the proxy can be used as a map key.
                        return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("asBinder") ? asBinder : m.invoke(asBinder, a);
                    }
                    // Command names map to callback names: "sendCustomAction" gives
                    // "onCustomAction", "play" gives "onPlay", and "sendMediaButton" gives
                    // "onMediaButtonFromController".
                    String cmd = m.getName().startsWith("send") ? m.getName().substring(4) : m.getName();
                    String name = "MediaButton".equals(cmd) ? "onMediaButtonFromController" : "on" + Character.toUpperCase(cmd.charAt(0)) + cmd.substring(1);
                    // A controller that registers a callback is recovered from the callback's weak
                    // reference, so setMetadata reaches it from then on; lookup of a matching
                    // callback method continues afterwards.
                    if ("registerCallback".equals(m.getName())) {
                        controllers.add((android.media.session.MediaController) ((java.lang.ref.Reference<?>) org.robolectric.util.ReflectionHelpers.getField(a[1], "mController")).get());
                    }
                    for (Method on : cb.getClass().getMethods()) {
                        // The stub's method takes the first argument, then this process's pid and
                        // uid, then the remaining arguments: a two-argument play call becomes a
                        // four-argument onPlay call.
                        if (on.getName().equals(name) && a != null && on.getParameterCount() == a.length + 2) {
                            Object[] args = new Object[a.length + 2];
                            args[0] = a[0];
                            args[1] = android.os.Process.myPid();
                            args[2] = android.os.Process.myUid();
                            System.arraycopy(a, 1, args, 3, a.length - 1);
                            // A media key event is wrapped in an ACTION_MEDIA_BUTTON intent, the
                            // form in which the callback expects media buttons.
                            if (args.length > 3 && args[3] instanceof android.view.KeyEvent) {
                                args[3] = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, (android.view.KeyEvent) args[3]);
                            }
                            on.invoke(cb, args);
                            return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
                        }
                    }
                    // A command with no matching callback answers a default of false, 0, 0L or
                    // null, so a caller reading the result gets no exception.
                    Class<?> r = m.getReturnType();
                    return r == boolean.class ? (Object) Boolean.FALSE : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
                });
                // Both the session token and the existing controller use the proxy, so controllers
                // built from the token later and the session's own controller are routed alike.
                org.robolectric.util.ReflectionHelpers.setField(session.getSessionToken(), "mBinder", binder);
                org.robolectric.util.ReflectionHelpers.setField(compat.getController().getMediaController(), "mSessionBinder", binder);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** What a bind to one of our services gets: the service is created and bound when first used. */
    private final class BoundService extends Binder {
        private final Class<?> cls;
        private IBinder binder;

        BoundService(Class<?> cls) {
            this.cls = cls;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            if (binder == null) {
                Intent bind = new Intent(app, cls);
                // Subclasses of MediaBrowserServiceCompat get the bind intent a MediaBrowser
                // sends, so that their onBind answers as it does for a media browser.
                if (MediaBrowserServiceCompat.class.isAssignableFrom(cls)) {
                    bind.setAction(MediaBrowserServiceCompat.SERVICE_INTERFACE);
                }
                binder = service(cls, bind).onBind(bind);
            }
            return binder == null ? null : binder.queryLocalInterface(descriptor);
        }
    }

    /** Starts an activity like the system does: ours are created and resumed, others are printed. */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri != null && app.getPackageName().equals(ri.activityInfo.packageName)) {
                cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
        }
        if (cn == null || !app.getPackageName().equals(cn.getPackageName())) {
            external.add(describe(intent, "  "));
            return;
        }
        Class<? extends Activity> cls;
        int launchMode;
        try {
            cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
            launchMode = app.getPackageManager().getActivityInfo(cn, 0).launchMode;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Single-top applies when the manifest declares it or the intent asks for it; existing
        // ends as the highest non-finishing instance of the class.
        boolean singleTop = launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        int existing = -1;
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getClass() == cls && !stack.get(i).get().isFinishing()) {
                existing = i;
            }
        }
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // With CLEAR_TOP, everything above the existing instance is popped, and only the old top
        // needs pausing and stopping. For stack [Main, Detail, Player] and Detail with CLEAR_TOP
        // and SINGLE_TOP, Player is destroyed and Detail gets the new intent; without SINGLE_TOP,
        // Detail is destroyed as well and a fresh one is built over Main.
        if (existing >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            while (stack.size() > existing + 1) {
                ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
                if (c == top) {
                    c.pause().stop();
                }
                c.destroy();
            }
            ActivityController<? extends Activity> target = stack.get(existing);
            if (singleTop) {
                if (target == top) {
                    target.pause().newIntent(intent).resume();
                } else {
                    target.newIntent(intent).restart().resume().topActivityResumed(true);
                }
                return;
            }
            stack.remove(existing);
            if (target == top) {
                target.pause().stop();
            }
            target.destroy();
            // Clearing top keeps the activity below, already stopped, from being paused or stopped
            // again by the code after.
            top = null;
        } else if (top != null && top.get().getClass() == cls && singleTop && !top.get().isFinishing()) {
            // A single-top activity already on top receives onNewIntent between pause and resume
            // instead of a second instance.
            top.pause().newIntent(intent).resume();
            return;
        }
        if (top != null) {
            top.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        // Only the first activity built is the task root, which is what isTaskRoot() reports to
        // the app.
        shadowOf(c.get()).setIsTaskRoot(stack.isEmpty());
        stack.add(c);
        c.create();
        if (c.get().isFinishing()) { // finish() in onCreate: the system skips start and resume
            stack.remove(c);
            c.destroy();
            if (top != null) {
                top.resume();
            }
            return;
        }
        // The previous top is stopped only after the new activity is visible, matching the
        // system's order; a no-history activity is destroyed at that moment rather than kept.
        c.start().postCreate(null).resume().visible().topActivityResumed(true);
        if (top != null) {
            top.stop();
            if (noHistory(top.get())) {
                stack.remove(top);
                top.destroy();
            }
        }
    }

    /**
     * No-history comes either from the intent flag or from the manifest attribute; the activity's
     * own component is always registered, so the lookup does not fail in practice.
     */
    private boolean noHistory(Activity a) {
        try {
            return (a.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0
                    || (app.getPackageManager().getActivityInfo(a.getComponentName(), 0).flags & ActivityInfo.FLAG_NO_HISTORY) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The resumed activity, or null before the start step or after the last activity finished.
     */
    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    // ---- finding and tapping views

    /** The windows on screen, topmost first: popup, dialogs, then the top activity. */
    private List<View> windows(boolean dialogsOnly) {
        List<View> w = new ArrayList<>();
        PopupWindow pw = shadowOf(app).getLatestPopupWindow();
        if (!dialogsOnly && pw != null && pw.isShowing()) {
            w.add(pw.getContentView().getRootView());
        }
        for (Dialog d : dialogs()) {
            w.add(d.getWindow().getDecorView());
        }
        if (!dialogsOnly && top() != null) {
            w.add(top().getWindow().getDecorView());
        }
        return w;
    }

    /** Shown dialogs (bottom sheets too), topmost first. */
    private static List<Dialog> dialogs() {
        List<Dialog> ds = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                ds.add(0, d);
            }
        }
        return ds;
    }

    private static Dialog topDialog() {
        List<Dialog> ds = dialogs();
        return ds.isEmpty() ? null : ds.get(0);
    }

    /** The visible views of a window, each before its children (so later ones are drawn on top). */
    private static List<View> visibleViews(View v, List<View> into) {
        // Robolectric's WebView measures to 0x0: it counts as visible when shown.
        if (v.getVisibility() == View.VISIBLE && (v.getGlobalVisibleRect(new Rect()) || v instanceof WebView && v.isShown())) {
            into.add(v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                visibleViews(((ViewGroup) v).getChildAt(i), into);
            }
        }
        return into;
    }

    /** The topmost visible view whose text or description is text (exactly, else containing it). */
    private View find(String text, boolean dialogsOnly) {
        for (int pass = 0; pass < 2; pass++) {
            for (View root : windows(dialogsOnly)) {
                List<View> vs = visibleViews(root, new ArrayList<>());
                for (int i = vs.size() - 1; i >= 0; i--) {
                    View v = vs.get(i);
                    for (CharSequence cs : new CharSequence[]{v instanceof TextView ? ((TextView) v).getText() : null, v.getContentDescription()}) {
                        String t = cs == null ? "" : cs.toString().trim().toLowerCase();
                        if (!t.isEmpty() && (pass == 0 ? t.equals(text.trim().toLowerCase()) : t.contains(text.trim().toLowerCase()))) {
                            return v;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * An unknown id name resolves to 0, which skips the search and prints the miss; otherwise the
     * topmost matching view in the topmost window wins.
     */
    private View findById(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        for (View root : windows(false)) {
            List<View> vs = visibleViews(root, new ArrayList<>());
            for (int i = vs.size() - 1; id != 0 && i >= 0; i--) {
                if (vs.get(i).getId() == id) {
                    return vs.get(i);
                }
            }
        }
        out("!! no visible view with id " + idName);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return (T) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = first(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Taps like a finger: the nearest clickable view holding v, or the list row holding it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void click(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView && !c.hasOnClickListeners()) {
                AdapterView list = (AdapterView) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (c.isClickable() || c.hasOnClickListeners()) {
                c.performClick();
                return;
            }
        }
        v.performClick();
    }

    /** A finger moving across the window's middle, or across view ID with swipe:DIR=ID. */
    private void swipe(String arg) {
        String[] p = arg.split("=", 2);
        View root = windows(false).get(0);
        Rect r = new Rect();
        View target = p.length > 1 ? findById(p[1]) : root;
        if (target == null) {
            return;
        }
        target.getGlobalVisibleRect(r);
        float dx = p[0].equals("left") ? -0.6f : p[0].equals("right") ? 0.6f : 0;
        float dy = p[0].equals("up") ? -0.6f : p[0].equals("down") ? 0.6f : 0;
        float x = r.exactCenterX() - dx * r.width() / 2, y = r.exactCenterY() - dy * r.height() / 2;
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 15, MotionEvent.ACTION_MOVE,
                    x + dx * r.width() * i / 10, y + dy * r.height() * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 165, MotionEvent.ACTION_UP, x + dx * r.width(), y + dy * r.height(), 0));
    }

    /**
     * The first Toolbar in the top activity's window, searched depth-first.
     */
    private Toolbar toolbar() {
        return top() == null ? null : first(top().getWindow().getDecorView(), Toolbar.class);
    }

    /**
     * Compares titles ignoring case but otherwise exactly, against visible items only; returns
     * whether the menu handled the item, or false when no item matches.
     */
    private boolean tapMenuItem(String title) {
        Toolbar tb = toolbar();
        if (tb == null) {
            return false;
        }
        Menu menu = tb.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && item.getTitle() != null && item.getTitle().toString().equalsIgnoreCase(title)) {
                return menu.performIdentifierAction(item.getItemId(), 0);
            }
        }
        return false;
    }

    /**
     * The navigation button has no id of its own, so it is recognised as the ImageButton showing
     * the navigation icon. When no such button exists, the first DrawerLayout is opened from its
     * start edge directly.
     */
    private void drawer() {
        Toolbar tb = toolbar();
        if (tb != null && tb.getNavigationIcon() != null) {
            for (int i = 0; i < tb.getChildCount(); i++) {
                View c = tb.getChildAt(i);
                if (c instanceof ImageButton && ((ImageButton) c).getDrawable() == tb.getNavigationIcon()) {
                    c.performClick();
                    return;
                }
            }
        }
        DrawerLayout dl = top() == null ? null : first(top().getWindow().getDecorView(), DrawerLayout.class);
        if (dl != null) {
            dl.openDrawer(GravityCompat.START);
        } else {
            out("!! no drawer");
        }
    }

    // ---- what the system hands the app

    /**
     * The device's fused location (there are no Google Play services here): the last location is the
     * one a `location` step set, or none; nothing else is delivered.
     */
    @Implements(LocationServices.class)
    public static class DeviceLocation {
        /**
         * Static because the shadow's methods are static; run() resets it and the location step
         * sets it.
         */
        static Location last;

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            // Every method of the client answers an already completed Task: getLastLocation with
            // last, anything else with null, so requests for updates complete and then deliver
            // nothing.
            return (FusedLocationProviderClient) java.lang.reflect.Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class}, new java.lang.reflect.InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) throws Throwable {
                            if (m.getDeclaringClass() == Object.class) {
                                return m.invoke(this, args);
                            }
                            return Tasks.forResult(m.getName().equals("getLastLocation") ? last : null);
                        }
                    });
        }
    }

    /** A transition as Location Services delivers it: the GeofencingEvent extras, to the job service. */
    private void geofence(String arg) throws Exception {
        String[] p = arg.split("=", 2);
        int transition = p[0].equals("exit") ? Geofence.GEOFENCE_TRANSITION_EXIT : Geofence.GEOFENCE_TRANSITION_ENTER;
        Church church = LibApplication.getInstance().getCurrentChurch();
        ArrayList<byte[]> fences = new ArrayList<>();
        Location where = new Location("fused");
        for (GeoFenceNotification n : church.getGeoFenceNotifications()) {
            if (p.length > 1 && !p[1].equals(n.getId())) {
                continue;
            }
            where.setLatitude(n.getGeoFenceLocation().getLatitude());
            where.setLongitude(n.getGeoFenceLocation().getLongitude());
            Geofence g = new Geofence.Builder().setRequestId(n.getFullId())
                    .setCircularRegion(where.getLatitude(), where.getLongitude(), n.getGeoFenceLocation().getRadius())
                    .setTransitionTypes(transition).setExpirationDuration(Geofence.NEVER_EXPIRE).build();
            Parcel parcel = Parcel.obtain();
            ((Parcelable) g).writeToParcel(parcel, 0);
            fences.add(parcel.marshall());
            parcel.recycle();
        }
        out("geofence " + p[0] + ": " + fences.size() + " geofence(s)");
        final Intent intent = new Intent(app, GeofenceTransitionsJobIntentService.class)
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", where);
        // The service is created with this intent if it is not cached yet; the work then runs
        // through the protected onHandleWork on its own thread, as a JobIntentService's work runs
        // off the main thread.
        final Service s = service(GeofenceTransitionsJobIntentService.class, intent);
        final Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        background("geofence", () -> {
            try {
                work.invoke(s, intent);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Notifications are numbered from 1 in the order getActiveNotifications returns them, the same
     * numbers printScreen shows. "notif:2" sends the second one's tap intent, and "notif:2=Play"
     * sends its action titled Play, ignoring case. Activities or services those intents start are
     * picked up by followActivities during settling.
     */
    private void notification(String arg) throws Exception {
        String[] p = arg.split("=", 2);
        StatusBarNotification[] all = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
        if (Integer.parseInt(p[0]) > all.length) {
            out("!! no notification " + p[0]);
            return;
        }
        Notification n = all[Integer.parseInt(p[0]) - 1].getNotification();
        if (p.length == 1) {
            if (n.contentIntent == null) {
                out("!! notification " + p[0] + " has no tap action");
                return;
            }
            n.contentIntent.send();
        } else {
            for (Notification.Action a : n.actions != null ? n.actions : new Notification.Action[0]) {
                if (String.valueOf(a.title).equalsIgnoreCase(p[1])) {
                    a.actionIntent.send();
                    return;
                }
            }
            out("!! notification " + p[0] + " has no action " + p[1]);
        }
    }

    // ---- printing the screen

    private void printScreen(String name) throws Exception {
        Activity a = top();
        out("screen: " + (a == null ? "(no activity)" : a.getClass().getSimpleName()
                + (a.isFinishing() ? " (finishing)" : "")));
        List<View> ws = windows(false);
        for (int i = ws.size() - 1; i >= 0; i--) {
            View root = ws.get(i);
            if (i < ws.size() - 1 || a == null) {
                out(" -- on top:");
            }
            printViews(root);
        }
        Toolbar tb = toolbar();
        if (tb != null && tb.getMenu().size() > 0) {
            StringBuilder m = new StringBuilder(" menu:");
            for (int i = 0; i < tb.getMenu().size(); i++) {
                MenuItem item = tb.getMenu().getItem(i);
                if (item.isVisible()) {
                    m.append(" [").append(item.getTitle()).append(']');
                }
            }
            out(m.toString());
        }
        StatusBarNotification[] ns = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
        for (int i = 0; i < ns.length; i++) {
            Notification n = ns[i].getNotification();
            StringBuilder s = new StringBuilder(" notification " + (i + 1) + " (id " + ns[i].getId() + ", "
                    + n.getChannelId() + "): " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            if (n.number > 0) {
                s.append(" number=").append(n.number);
            }
            for (Notification.Action act : n.actions != null ? n.actions : new Notification.Action[0]) {
                s.append(" [").append(act.title).append(']');
            }
            out(s.toString());
        }
        for (String e : external) {
            out(" intent for another app:\n" + e);
        }
        external.clear();
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out(" toast: " + ShadowToast.getTextOfLatestToast());
        }
        File png = new File(screens, name + ".png");
        if (a != null) {
            writePng(a, ws, png);
            out(" png: " + png.getPath());
        }
    }

    /**
     * A web view prints its URL, a text view its text with newlines escaped, an empty field its
     * hint in angle brackets, and a checkable text a checkbox prefix. Any other view with a
     * description prints that description in brackets, and views with none of these are skipped.
     */
    private void printViews(View root) {
        for (View v : visibleViews(root, new ArrayList<>())) {
            String line = null;
            if (v instanceof WebView) {
                line = "web page " + ((WebView) v).getUrl();
            } else if (v instanceof TextView) {
                CharSequence text = ((TextView) v).getText();
                if (text.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) {
                    line = "<" + ((EditText) v).getHint() + ">";
                } else if (text.length() > 0) {
                    line = "\"" + text.toString().replace("\n", "\\n") + "\"";
                }
                if (line != null && (v instanceof CompoundButton || v instanceof android.widget.CheckedTextView)) {
                    line = (((android.widget.Checkable) v).isChecked() ? "[x] " : "[ ] ") + line;
                }
            }
            if (line == null && v.getContentDescription() != null && v.getContentDescription().length() > 0) {
                line = "[" + v.getContentDescription() + "]";
            }
            if (line != null) {
                out("   " + line + "  (" + v.getClass().getSimpleName() + (idName(v) != null ? " #" + idName(v) : "") + ")");
            }
        }
    }

    /**
     * Unlike printViews, every view is printed whatever its visibility; a view with nothing on
     * screen shows an empty rectangle.
     */
    private void tree(View v, String indent) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        out(indent + v.getClass().getSimpleName() + (idName(v) != null ? " #" + idName(v) : "")
                + (v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE")
                + " " + r.toShortString() + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tree(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Ids whose top byte is zero come from View.generateViewId or setId, not from resources, so
     * they have no entry name; an id that is still unknown to the resources also yields null.
     */
    private String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) {
            return null;
        }
        try {
            return app.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Nested intents in the extras are described recursively with deeper indentation, and arrays
     * are printed element by element instead of as an array reference.
     */
    private static String describe(Intent i, String indent) {
        StringBuilder s = new StringBuilder(indent + "action=" + i.getAction());
        if (i.getData() != null) {
            s.append(" data=").append(i.getData());
        }
        if (i.getType() != null) {
            s.append(" type=").append(i.getType());
        }
        if (i.getPackage() != null || i.getComponent() != null) {
            s.append(" to=").append(i.getComponent() != null ? i.getComponent().flattenToShortString() : i.getPackage());
        }
        Bundle extras = i.getExtras();
        if (extras != null) {
            for (String k : extras.keySet()) {
                Object val = extras.get(k);
                s.append('\n').append(indent).append("  ").append(k).append('=');
                if (val instanceof Intent) {
                    s.append('\n').append(describe((Intent) val, indent + "    "));
                } else if (val instanceof Object[]) {
                    s.append(Arrays.toString((Object[]) val));
                } else {
                    s.append(val);
                }
            }
        }
        return s.toString();
    }

    /** Draws the activity's window, and a shown dialog or popup over a dim, into a PNG. */
    private static void writePng(Activity a, List<View> windows, File file) throws Exception {
        View decor = a.getWindow().getDecorView();
        int w = decor.getWidth() > 0 ? decor.getWidth() : 320;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 470;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (int i = windows.size() - 2; i >= 0; i--) {
            View win = windows.get(i);
            canvas.drawColor(0x66000000);
            int gravity = win.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    ? ((android.view.WindowManager.LayoutParams) win.getLayoutParams()).gravity : Gravity.CENTER;
            int x = (w - win.getWidth()) / 2;
            int y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? h - win.getHeight()
                    : (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? 0 : (h - win.getHeight()) / 2;
            canvas.save();
            canvas.translate(x, y);
            win.draw(canvas);
            canvas.restore();
        }
        try (OutputStream o = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
