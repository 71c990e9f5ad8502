/*
 * Runs a real download through DownloadManager against a local JDK HttpServer that answers any
 * path with 3000 bytes. Robolectric's ConnectivityManager shadow switches the active network
 * between mobile and Wi-Fi. setUp builds church c1 with one SermonSeriesArea and a PodCast whose
 * audio URL points at that server, then starts on mobile data. Downloads and deletions finish
 * asynchronously, so the tests poll the Room row for the audio URL through await. The tests cover:
 * waiting for Wi-Fi then completing, cancelling while queued, and clearing a series while keeping
 * rows that hold a play position.
 */
package com.vallenor.library.downloadManager;

import static com.vallenor.library.RoomTestSupport.app;
import static com.vallenor.library.RoomTestSupport.await;
import static com.vallenor.library.RoomTestSupport.bg;
import static com.vallenor.library.RoomTestSupport.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;
import com.tonyodev.fetch2.Status;
import com.vallenor.library.LibApplication;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.PodCast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Download states as the sermon series row drives them: tap downloads (Wi-Fi only), a second tap cancels or deletes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * The expected file size, byte count and downloaded length are all compared against this
     * length.
     */
    private static final byte[] AUDIO = new byte[3000];
    private HttpServer server;
    private LibApplication app;
    private DownloadManager dm;
    private Church church;
    private SermonSeriesArea series;
    private PodCast podCast;

    @Before
    public void setUp() throws Exception {
        app = app();
        dm = app.getDownloadManager();
        dm.setCurrentChurch("c1");
        // Port 0 lets the system pick a free port. It is read back when the audio URL is built.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, AUDIO.length);
            ex.getResponseBody().write(AUDIO);
            ex.close();
        });
        server.start();
        church = new Church("c1");
        series = new SermonSeriesArea(new SermonSeriesListArea(church, "sl"), "s1");
        church.addArea(series, 0);
        podCast = new PodCast(church);
        podCast.setId("p1");
        podCast.setTitle("Sermon");
        podCast.setAudioURL("http://localhost:" + server.getAddress().getPort() + "/s.mp3");
        // Starting on mobile data keeps a new download queued until Wi-Fi is switched on.
        network(ConnectivityManager.TYPE_MOBILE);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected network of the given type as the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private DownloadItem row(String url) {
        try {
            // The checked exception is rethrown unchecked so row() can be called inside await
            // conditions. null means no row exists for the URL.
            return bg(() -> app.getDatabase().downloadableItemDao().getByUrl(url));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private int status() {
        DownloadItem item = row(podCast.getAudioURL());
        // -1 stands for "no row".
        return item == null ? -1 : item.getDownloadStatus();
    }

    private void secondTap() throws Exception {
        // Fetches the row the same way the podcast row does, then deletes it and waits until the
        // row is gone.
        DownloadItem item = first(dm.getDownloadItem("c1", podCast.getAudioURL()));
        dm.deleteDownloadItems(church, series.getId(), item);
        await(() -> row(podCast.getAudioURL()) == null);
    }

    @Test
    public void waitsForWifiThenCompletesAndSecondTapDeletes() throws Exception {
        podCast.postDownload(series);
        await(() -> status() == Status.QUEUED.getValue());
        assertTrue(series.hasDownloadedPodcasts());
        // Gives the download time to start if it wrongly ignored the network type. It must still
        // be queued with no file written.
        Thread.sleep(1500);
        assertEquals(Status.QUEUED.getValue(), status());
        // The local path is known before any byte arrives. It is kept so the file can be checked
        // after completion and again after deletion.
        File file = row(podCast.getAudioURL()).getLocalFile();
        assertFalse(file.exists());

        network(ConnectivityManager.TYPE_WIFI);
        await(() -> status() == Status.COMPLETED.getValue());
        DownloadItem done = row(podCast.getAudioURL());
        assertEquals(AUDIO.length, done.getSize());
        assertEquals(AUDIO.length, done.getDownloadedBytes());
        assertEquals("c1", done.getChurchId());
        assertEquals(series.getId(), done.getAreaId());
        assertEquals(AUDIO.length, file.length());

        // A tap on a completed download deletes the file, and the series' flag clears afterwards.
        secondTap();
        assertFalse(file.exists());
        await(() -> !series.hasDownloadedPodcasts());
    }

    @Test
    public void secondTapWhileWaitingCancels() throws Exception {
        podCast.postDownload(series);
        await(() -> status() == Status.QUEUED.getValue());
        File file = row(podCast.getAudioURL()).getLocalFile();
        secondTap();
        // Switching to Wi-Fi after the cancel, then waiting 2.5 s, checks that the cancelled
        // download does not restart.
        network(ConnectivityManager.TYPE_WIFI);
        Thread.sleep(2500);
        assertNull(row(podCast.getAudioURL()));
        assertFalse(file.exists());
    }

    // Clearing a series keeps rows that hold a play position (without file or Fetch id).
    @Test
    public void clearingAreaKeepsPlayPositions() throws Exception {
        DownloadItem kept = new DownloadItem("http://h/k.mp3", "c1", series.getId(), "k", "t");
        DownloadItem gone = new DownloadItem("http://h/g.mp3", "c1", series.getId(), "g", "t");
        for (DownloadItem item : new DownloadItem[]{kept, gone}) {
            // Both rows pose as finished Fetch downloads with id 7 and an empty file on disk.
            item.setDownloadManagerId(7);
            item.setDownloadStatus(Status.COMPLETED.getValue());
            item.getLocalFile().getParentFile().mkdirs();
            new FileOutputStream(item.getLocalFile()).close();
        }
        // Only this row holds a play position, which is what decides whether it is kept.
        kept.setPlayProgress(5000);
        bg(() -> {
            app.getDatabase().downloadableItemDao().insertAll(kept, gone);
            return null;
        });
        series.setHasDownloadedPodcasts(true);
        // Without item arguments, the whole series is cleared.
        dm.deleteDownloadItems(church, series.getId());
        // The row without progress is deleted. The other is kept but loses its Fetch id, and the
        // next assertion expects its status reset to NONE.
        await(() -> row(gone.getUrl()) == null && row(kept.getUrl()).getDownloadManagerId() == 0);
        DownloadItem k = row(kept.getUrl());
        assertEquals(5000, k.getPlayProgress());
        assertEquals(Status.NONE.getValue(), k.getDownloadStatus());
        assertEquals(0, k.getDownloadManagerId());
        assertFalse(kept.getLocalFile().exists() || gone.getLocalFile().exists());
        assertFalse(series.hasDownloadedPodcasts());
    }
}
