/*
 * Coordinates podcast audio downloads between the Fetch library and the DownloadItemDao table of
 * DownloadItem rows. Requests are enqueued through download or postDownloadPodcasts, and Fetch's
 * acceptance of a request writes it as a QUEUED row carrying the Fetch request id. From then on
 * the shared FetchListener copies every status, size and progress change into the row matched by
 * URL on a background task. The delete paths cancel the stored Fetch ids, remove local files and
 * rows, and update the sermon-series "has downloaded podcasts" flag. Play-state changes go through
 * restoreDownloadStatus, which inserts or updates a row. getAllDownloads returns the LiveData
 * built by the latest setCurrentChurch call, which the constructor makes first.
 */
package com.vallenor.library.downloadManager;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.PodCast;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DownloadManager {
    private static final boolean DEBUG = false;

    private static final String TAG = "DownloadManager";
    /**
     * Statuses that count as downloaded or under way for the area queries; any status not listed,
     * such as NONE or FAILED, is excluded from those counts and lists.
     */
    private static final int[] DOWNLOAD_STATUS = new int[]{
            Status.QUEUED.getValue(),
            Status.ADDED.getValue(),
            Status.DOWNLOADING.getValue(),
            Status.PAUSED.getValue(),
            Status.COMPLETED.getValue()
    };

    private final LibApplication mApplication;
    private String mCurrentChurchId;

    private final DownloadItemDao dao;
    private final Fetch fetch;
    private final FetchConfiguration fetchConfiguration;
    private Timer timer   = null;

    private LiveData<List<DownloadItem>> allDownloads;

    /**
     * Base for the background tasks here: each subclass does its DAO work in doInBackground, off
     * the main thread, and returns nothing.
     */
    private abstract static class DaoAsyncTask<A> extends AsyncTask<A, Void, Void> {

        protected final DownloadItemDao dao;

        public DaoAsyncTask(DownloadItemDao dao) {
            this.dao = dao;
        }
    }

    private static class UpdateStatusDownloadItemAsyncTask extends DaoAsyncTask<Download> {

        public UpdateStatusDownloadItemAsyncTask(DownloadItemDao dao) {
            super(dao);
        }

        @Override
        protected Void doInBackground(Download... items) {
            // A null or empty varargs array leaves nothing to record.
            if (items == null || items.length == 0) return null;
            for (Download download : items) {
                // Rows are matched by download URL; a Download with no matching row is skipped.
                DownloadItem item = dao.getByUrl(download.getUrl());
                if (item != null) {
                    item.setLastUpdate(new Date());
                    item.setDownloadStatus(download.getStatus().getValue());
                    item.setSize(download.getTotal());
                    item.setDownloadedBytes(download.getDownloaded());
                    // When getError returns null the row stores -1 as its error code.
                    item.setErrorCode(download.getError() != null ? download.getError().getValue() : -1);
                    dao.updateAll(item);
                }
            }
            return null;
        }
    }
    /**
     * Every callback, including each progress tick, starts its own task that re-reads the row and
     * writes Fetch's latest values; AsyncTask.execute runs these on one serial executor, so the
     * writes are applied in callback order.
     */
    FetchListener downloadListener = new FetchListener() {
        @Override
        public void onAdded(@NotNull Download download) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onCancelled(@NotNull Download download) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onCompleted(@NotNull Download download) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onDeleted(@NotNull Download download) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onDownloadBlockUpdated(@NotNull Download download, @NotNull DownloadBlock downloadBlock, int totalBlocks) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onError(@NotNull Download download, @NotNull Error error, @Nullable Throwable throwable) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onPaused(@NotNull Download download) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onProgress(@NotNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onQueued(@NotNull Download download, boolean waitingOnNetwork) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onRemoved(@NotNull Download download) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onResumed(@NotNull Download download) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onStarted(@NotNull Download download, @NotNull List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onWaitingNetwork(@NotNull Download download) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }
    };

    public DownloadManager(LibApplication application, String churchId) {
        this.mApplication = application;
        this.dao = application.getDatabase().downloadableItemDao();
        // At most three downloads run at once, and HTTP goes through the application loader's
        // OkHttp client.
        fetchConfiguration = new FetchConfiguration.Builder(application)
                .setDownloadConcurrentLimit(3)
                .setHttpDownloader(new OkHttpDownloader(application.getLoader().getHttpClient()))
                .build();

        this.fetch = Fetch.Impl.getInstance(fetchConfiguration);
        // Sets mCurrentChurchId and allDownloads before any caller can read them.
        setCurrentChurch(churchId);

        // From here on every Fetch event for any download reaches the table through
        // downloadListener.
        this.fetch.addListener(downloadListener);
    }

    /**
     * Runs from the enqueue success callback: stores QUEUED and Fetch's request id, which the
     * delete tasks later pass to fetch.cancel; podCast is not read.
     */
    private void saveQueuedItem(DownloadItem item, boolean isUpdate, PodCast podCast, Request request) {
        item.setDownloadStatus(Status.QUEUED.getValue());
        item.setDownloadManagerId(request.getId());

        // isUpdate selects updateAll for an existing row or insertAll for a new one, run on a
        // background task.
        new InsertOrUpdateDownloadItemAsyncTask(dao, isUpdate).execute(item);
    }

    private static class InsertOrUpdateDownloadItemAsyncTask extends DaoAsyncTask<DownloadItem> {
        final boolean isUpdate;
        public InsertOrUpdateDownloadItemAsyncTask(DownloadItemDao dao, boolean isUpdate) {
            super(dao);
            this.isUpdate = isUpdate;
        }

        @Override
        protected Void doInBackground(DownloadItem... items) {
            if (isUpdate)
                dao.updateAll(items);
            else
                dao.insertAll(items);
            return null;
        }
    }

    /**
     * Counts the area's rows whose status is in DOWNLOAD_STATUS on the calling thread; the delete
     * and play-status tasks call it from their background threads.
     */
    public int countDownloadedItemsInAreaByStatus(String churchId, String areaId) {
        return dao.countItemsInAreaWithStatus(churchId, areaId, DOWNLOAD_STATUS);
    }

    public void deleteAll() {
        // Runs on the calling thread.
        dao.delete();
    }

    private static class DeleteDownloadItemsAsyncTask extends DaoAsyncTask<DownloadItem> {

        private final DownloadManager downloadManager;
        private final Fetch fetch;
        private final Church church;
        private final String areaId;

        public DeleteDownloadItemsAsyncTask(DownloadManager downloadManager, DownloadItemDao dao, Fetch fetch, Church church, String areaId) {
            super(dao);
            this.downloadManager = downloadManager;
            this.fetch = fetch;
            this.church = church;
            this.areaId = areaId;
        }

        @Override
        protected Void doInBackground(DownloadItem... items) {
            List<Integer> activeDownloads = new ArrayList<>();
            // Id 0 is what a row holds after its Fetch link is reset, so only non-zero ids are
            // cancelled.
            for (DownloadItem item : items)
                if (item.getDownloadManagerId() != 0)
                    activeDownloads.add(item.getDownloadManagerId());

            fetch.cancel(activeDownloads);

            for (DownloadItem item : items) {
                // Files are removed only if present, so rows whose download never wrote anything
                // are handled too.
                File localFile = item.getLocalFile();
                if (localFile.exists())
                    localFile.delete();
            }
            dao.delete(items);

            // With an area id the flag is recounted after the delete: if 3 rows had a counted
            // status and 2 were deleted, the count is 1 and the flag stays true; deleting all 3
            // gives 0 and sets it false.
            if (areaId != null) {
                AbstractArea area = church.getAreaById(areaId);
                if (area instanceof SermonSeriesArea) {
                    int downloadedItems = downloadManager.countDownloadedItemsInAreaByStatus(area.getChurch().getId(), area.getId());
                    ((SermonSeriesArea)area).setHasDownloadedPodcasts(downloadedItems > 0);

                }
            }
            return null;
        }
    }

    /**
     * Starts a background task that clears every download in the given area.
     */
    public void deleteDownloadItems(Church church, String areaId) {
        new DeleteAreaDownloadItemsAsyncTask(this, dao, fetch, church).execute(areaId);
    }

    private static class DeleteAreaDownloadItemsAsyncTask extends DaoAsyncTask<String> {

        private final DownloadManager downloadManager;
        private final Fetch fetch;
        private final Church church;

        public DeleteAreaDownloadItemsAsyncTask(DownloadManager downloadManager, DownloadItemDao dao, Fetch fetch, Church church) {
            super(dao);
            this.downloadManager = downloadManager;
            this.fetch = fetch;
            this.church = church;
        }

        @Override
        protected Void doInBackground(String... items) {
            List<Integer> activeDownloads = new ArrayList<>();
            List<DownloadItem> deletables = new ArrayList<>();
            List<DownloadItem> resetables = new ArrayList<>();

            for (String areaId : items) {
                AbstractArea area = church.getAreaById(areaId);
                for (DownloadItem item : dao.getAllByArea(church.getId(), areaId)) {
                    // Only rows with a Fetch id are touched; rows with id 0 stay as they are.
                    if (item.getDownloadManagerId() != 0) {
                        activeDownloads.add(item.getDownloadManagerId());
                        // A row with no play progress (0 or less) is removed; one with progress,
                        // say 120000, is kept with status NONE and id 0, so its playback position
                        // survives.
                        if (item.getPlayProgress() <= 0) {
                            deletables.add(item);
                        } else {
                            item.setDownloadManagerId(0);
                            item.setDownloadStatus(com.tonyodev.fetch2.Status.NONE.getValue());
                            resetables.add(item);
                        }
                    }
                }
                // The flag is set false for each listed area without a recount.
                if (area instanceof SermonSeriesArea) {
                    ((SermonSeriesArea) area).setHasDownloadedPodcasts(false);
                }
            }

            // A single cancel call covers the ids gathered from every area passed.
            fetch.cancel(activeDownloads);

            for (DownloadItem item : deletables) {
                File localFile = item.getLocalFile();
                if (localFile.exists())
                    localFile.delete();

            }
            // Reset rows also lose their local file; only the row and its play data remain.
            for (DownloadItem item : resetables) {
                File localFile = item.getLocalFile();
                if (localFile.exists())
                    localFile.delete();
            }
            // toArray with a zero-length array yields a typed DownloadItem[] for the varargs DAO
            // calls.
            dao.delete(deletables.toArray(new DownloadItem[0]));
            dao.updateAll(resetables.toArray(new DownloadItem[0]));
            return null;
        }
    }

    public void deleteDownloadItems(Church church, String areaId, DownloadItem... items) {

        // Unlike the area overload, these rows are deleted outright whatever their play progress.
        new DeleteDownloadItemsAsyncTask(this, dao, fetch, church, areaId).execute(items);
    }

    /**
     * Reuses the row for this audio URL or builds a new one, then enqueues a Fetch request; the
     * DAO lookup runs on the calling thread, and postDownloadPodcasts calls this from a background
     * task.
     */
    public DownloadItem download(PodCast podCast, AbstractArea area) {
        boolean isUpdate = true;
        DownloadItem item = dao.getByUrl(podCast.getAudioURL());
        if (item == null) {
            isUpdate = false;
            item = new DownloadItem(podCast.getAudioURL(), mCurrentChurchId, area.getId(), podCast.getId(), podCast.getTitle());
        }
        // Fetch writes to the row's own local file, so the delete tasks can find and remove it
        // later through getLocalFile.
        String pathName = item.getLocalFile().getAbsolutePath();
        Request request = new Request(podCast.getAudioURL(), pathName);
        request.setPriority(Priority.HIGH);
        // Fetch holds the request until a Wi-Fi connection is available.
        request.setNetworkType(NetworkType.WIFI_ONLY);

        // Effectively final copies so the lambda can capture them; the row is saved only once
        // Fetch accepts the request.
        DownloadItem newItem = item;
        boolean isUpdated = isUpdate;
        fetch.enqueue(request, updatedRequest -> {
            //Request was successfully enqueued for download.
            saveQueuedItem(newItem, isUpdated, podCast, updatedRequest);
        }, error -> {
            //An error occurred enqueuing the request.
        });
        // Returned at once: its status and manager id are filled in later by saveQueuedItem, and a
        // new row is not yet in the table.
        return item;
    }

    public LiveData<List<DownloadItem>> getAllDownloads() {
        // Observers of an earlier value keep watching the church that was current when they
        // subscribed.
        return allDownloads;
    }

    public LiveData<DownloadItem> getDownloadItem(String churchId, String podcastUrl) {
        return dao.getDistinctByUrl(churchId, podcastUrl);
    }

    public LiveData<List<DownloadItem>> getDownloadingItemsInArea(String churchId, String areaId) {
        // Observable list of the area's rows whose status is in DOWNLOAD_STATUS.
        return dao.getItemsByAreaWithStatus(churchId, areaId, DOWNLOAD_STATUS);
    }

    public LiveData<List<DownloadItem>> getLastPlayerDownloads(String churchId) {
        return dao.loadLastPlayedItems(churchId);
    }

    public List<DownloadItem> getPlayedItems(String churchId) {
        return dao.gePlayedItems(churchId);
    }

    private static class DownloadDownloadItemAsyncTask extends DaoAsyncTask<PodCast> {

        private final DownloadManager downloadManager;
        private final AbstractArea area;
        public DownloadDownloadItemAsyncTask(DownloadManager downloadManager, DownloadItemDao dao, AbstractArea area) {
            super(dao);
            this.downloadManager = downloadManager;
            this.area = area;
        }

        @Override
        protected Void doInBackground(PodCast... podcasts) {
            for (PodCast podCast : podcasts) {
                downloadManager.download(podCast, area);
                if (area instanceof SermonSeriesArea) {
                    ((SermonSeriesArea)area).setHasDownloadedPodcasts(true);
                }
            }
            return null;
        }
    }
    public void postDownloadPodcasts(AbstractArea area, PodCast... podCasts) {
        // Each podcast is enqueued in turn, and a sermon-series area is flagged true as soon as
        // download returns, before Fetch has accepted the request.
        new DownloadDownloadItemAsyncTask(this, dao, area) .execute(podCasts);
    }

    public void resetPlayingItems() {
        dao.resetPlayingItems();
    }

    /**
     * A row is looked up by URL when no item is passed, and created if none exists.
     */
    public DownloadItem restoreDownloadStatus(DownloadItem item, String url, String churchId, String areaId, String podCastId, String title, boolean isPlaying, long playDuration, long playProgress, Date lastPlayUpdate) {
        // DAO calls here run on the calling thread; UpdatePlayStatusDownloadItemAsyncTask invokes
        // this from its background task.
        boolean isUpdate = true;
        if (item == null) {
            item = dao.getByUrl(url);
        }
        if (item == null) {
            isUpdate = false;
            item = new DownloadItem(
                    url,
                    churchId,
                    areaId,
                    podCastId,
                    title);
        }
        // Only play fields change, so an existing row keeps its download status, size and manager
        // id.
        item.setPlaying(isPlaying);

        item.setPlayDuration(playDuration);
        item.setPlayProgress(playProgress);
        item.setLastPlayUpdate(lastPlayUpdate);

        if (isUpdate) dao.updateAll(item);
        else dao.insertAll(item);

        return item;
    }

    public void setCurrentChurch(String currentChurchId) {
        mCurrentChurchId = currentChurchId;

        // With a null id the query uses the literal "DUMMY ID", so allDownloads is never null.
        allDownloads = mCurrentChurchId  != null ? dao.loadAllByChurch(mCurrentChurchId) : dao.loadAllByChurch("DUMMY ID");
    }

    private static class UpdatePlayStatusDownloadItemAsyncTask extends DaoAsyncTask<Void> {
        final DownloadManager downloadManager;
        final DownloadItem item;
        final PodCast cast;
        final AbstractArea area;
        final boolean playing;
        final long playDuration;
        final long playProgress;

        public UpdatePlayStatusDownloadItemAsyncTask(DownloadManager downloadManager, DownloadItemDao dao, DownloadItem item, PodCast cast, AbstractArea area, boolean playing, long playDuration, long playProgress) {
            super(dao);
            this.downloadManager = downloadManager;
            this.item = item;
            this.cast = cast;
            this.area = area;
            this.playing = playing;
            this.playDuration = playDuration;
            this.playProgress = playProgress;
        }

        @Override
        protected Void doInBackground(Void... items) {
            // A podcast without an audio URL has no row key, so nothing is stored.
            if (cast == null || !cast.hasAudioURL()) return null;

            // area and its church must be non-null here.
            String churchId = area.getChurch().getId();
            downloadManager.restoreDownloadStatus(item, cast.getAudioURL(), churchId, area.getId(), cast.getId(), cast.getTitle(),
                    playing,
                    playDuration,
                    playProgress, new Date());
            // The count runs after restoreDownloadStatus, so it includes the row just written.
            if (area instanceof SermonSeriesArea) {
                SermonSeriesArea sermonSeriesArea = (SermonSeriesArea) area;
                int downloadedItems = downloadManager.countDownloadedItemsInAreaByStatus(area.getChurch().getId(), sermonSeriesArea.getId());
                sermonSeriesArea.setHasDownloadedPodcasts(downloadedItems > 0);

            }
            return null;
        }
    }

    /**
     * Records playback state on a background task; a null item makes restoreDownloadStatus find
     * the row by URL or create one.
     */
    public void updatePlayStatus(DownloadItem item, PodCast cast, AbstractArea area, boolean isPlaying, long playDuration, long playProgress) {
        new UpdatePlayStatusDownloadItemAsyncTask(this, dao, item, cast, area, isPlaying, playDuration, playProgress).execute();

    }
}
