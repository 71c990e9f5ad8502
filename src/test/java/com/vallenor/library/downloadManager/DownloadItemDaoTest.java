/*
 * Exercises the Room queries behind DownloadManager using rows written in two ways: through
 * restoreDownloadStatus in played(), or inserted straight into the DAO. The tests check lookup by
 * church and URL, play-history order and resetPlayingItems, and which download statuses count in
 * an area or in the all-downloads list. The helpers statically imported from RoomTestSupport
 * provide the application and wrap the queries.
 */
package com.vallenor.library.downloadManager;

import static com.vallenor.library.RoomTestSupport.app;
import static com.vallenor.library.RoomTestSupport.bg;
import static com.vallenor.library.RoomTestSupport.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.tonyodev.fetch2.Status;
import com.vallenor.library.LibApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DownloadItemDao's queries, through DownloadManager as the podcast screens and the audio service call it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadItemDaoTest {
    private LibApplication app;
    private DownloadManager dm;

    @Before
    public void setUp() throws Exception {
        app = app();
        dm = app.getDownloadManager();
    }

    /**
     * Records a played row under area "a1", with the URL reused as the fifth argument. at is an
     * epoch-millisecond time, or null for a row with no play date.
     */
    private void played(String url, String church, long progress, Long at) throws Exception {
        bg(() -> dm.restoreDownloadStatus(null, url, church, "a1", url, "t", true, 60000, progress, at == null ? null : new Date(at)));
    }

    private static List<String> urls(List<DownloadItem> items) {
        List<String> urls = new ArrayList<>();
        for (DownloadItem item : items) urls.add(item.getUrl());
        return urls;
    }

    // PodCast.observeDownload and BackgroundAudioService pass (church id, url).
    @Test
    public void itemByChurchAndUrl() throws Exception {
        assertNull(first(dm.getDownloadItem("c1", "http://h/a.mp3")));
        // A second write for the same church and URL, two lines down, changes this row's progress
        // rather than adding another.
        played("http://h/a.mp3", "c1", 100, 1L);
        assertEquals(100, first(dm.getDownloadItem("c1", "http://h/a.mp3")).getPlayProgress());
        // The same URL under another church does not match.
        assertNull(first(dm.getDownloadItem("c2", "http://h/a.mp3")));
        played("http://h/a.mp3", "c1", 200, 2L);
        assertEquals(200, first(dm.getDownloadItem("c1", "http://h/a.mp3")).getPlayProgress());
    }

    @Test
    public void playHistory() throws Exception {
        played("a", "c1", 100, 1000L);
        played("b", "c1", 0, 3000L);
        played("c", "c2", 50, 2000L);
        played("d", "c1", 10, null);
        // Only c1 rows with a play date are listed, newest first: b at 3000 ms, then a at 1000 ms.
        // d (no date) and c (church c2) are left out.
        assertEquals(Arrays.asList("b", "a"), urls(first(dm.getLastPlayerDownloads("c1"))));
        bg(() -> {
            dm.resetPlayingItems();
            return null;
        });
        List<DownloadItem> playedItems = bg(() -> dm.getPlayedItems("c1"));
        // b, with progress 0, is absent. d counts even without a play date, and after the reset
        // none of the returned rows is playing.
        assertEquals(Arrays.asList("a", "d"), urls(playedItems));
        assertFalse(playedItems.get(0).isPlaying());
    }

    @Test
    public void areaCountsOnlyLiveDownloads() throws Exception {
        // Columns are url, church, area, status and addedDate.
        Object[][] rows = {{"q", "c1", "a1", Status.QUEUED, 1}, {"k", "c1", "a1", Status.COMPLETED, 3},
                {"f", "c1", "a1", Status.FAILED, 2}, {"x", "c1", "a1", Status.CANCELLED, 4},
                {"o", "c1", "a2", Status.COMPLETED, 5}, {"e", "c2", "a1", Status.COMPLETED, 6}};
        List<DownloadItem> items = new ArrayList<>();
        for (Object[] r : rows) {
            DownloadItem item = new DownloadItem((String) r[0], (String) r[1], (String) r[2], "i", "t");
            item.setDownloadStatus(((Status) r[3]).getValue());
            item.addedDate = (Integer) r[4];
            items.add(item);
        }
        bg(() -> {
            app.getDatabase().downloadableItemDao().insertAll(items.toArray(new DownloadItem[0]));
            return null;
        });
        // Of c1/a1, only queued q and completed k count, not failed f or cancelled x. o (area a2)
        // and e (church c2) are out of scope.
        assertEquals(2, (int) bg(() -> dm.countDownloadedItemsInAreaByStatus("c1", "a1")));
        // The same two, in ascending addedDate order: 1, then 3.
        assertEquals(Arrays.asList("q", "k"), urls(first(dm.getDownloadingItemsInArea("c1", "a1"))));
        // getAllDownloads takes no church argument and works from the current church set here.
        dm.setCurrentChurch("c1");
        // Every status and area of c1 is included, ordered by addedDate descending: 5, 4, 3, 2, 1.
        // e belongs to c2 and is left out.
        assertEquals(Arrays.asList("o", "x", "k", "f", "q"), urls(first(dm.getAllDownloads())));
    }
}
