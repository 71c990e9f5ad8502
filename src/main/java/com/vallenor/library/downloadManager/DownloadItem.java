/*
 * Stores one Room row per download URL, holding its Fetch state, byte counts, timestamps and
 * playback position, and turns that data into display and file information. getStatusIconAndLabel
 * maps the stored Fetch status integer onto one of the shared StatusData constants. getLocalFile
 * derives a stable file name from the URL. isPlayComplete and isPlayInProgress classify the saved
 * play position against the duration. Callers change the row through plain setters; no method here
 * writes to the database.
 */
package com.vallenor.library.downloadManager;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.vallenor.library.LibApplication;
import com.tonyodev.fetch2.Status;

import java.io.File;
import java.util.Date;

/**
 * One podcast audio file downloaded with Fetch: its download state and the play position kept for
 * resuming. Dates are stored as epoch milliseconds, since the database has no type converters.
 */
@Entity(tableName = "DownloadItem", indices = { @Index({"church_id", "area_id"}), @Index({"church_id", "area_id", "item_id"}) })
public class DownloadItem {

    // A play that stopped this close to the end counts as complete.
    private static final long PLAY_COMPLETE_MARGIN = 5000;

    // Wraps a single glyph string; instances are shared statics, so every item with the same
    // status returns the very same object.
    public static class StatusData {
        public final String iconString;

        StatusData(String iconString) {
            this.iconString = iconString;
        }
    }

    // FontAwesome 4 glyphs
    private static final StatusData DOWNLOAD = new StatusData("\uf019");
    private static final StatusData STOP = new StatusData("\uf04d");
    private static final StatusData DELETE = new StatusData("\uf1f8");
    private static final StatusData QUEUED = new StatusData("\uf017");
    private static final StatusData PAUSED = new StatusData("\uf04c");
    private static final StatusData COMPLETED = new StatusData("\uf00c");
    private static final StatusData FAILED = new StatusData("\uf071");

    // The URL is the primary key, so a second item with the same URL maps to the same row.
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "url")
    public String url;

    @NonNull
    @ColumnInfo(name = "church_id")
    public String churchId;

    @NonNull
    @ColumnInfo(name = "area_id")
    public String areaId;

    @NonNull
    @ColumnInfo(name = "item_id")
    public String itemId;

    @NonNull
    @ColumnInfo(name = "title")
    public String title;

    @ColumnInfo(name = "added_date")
    public long addedDate;

    @ColumnInfo(name = "download_manager_id")
    public int downloadManagerId;

    // Holds a Fetch Status value as an int, NONE until set; getStatusIconAndLabel converts it back
    // with Status.valueOf.
    @ColumnInfo(name = "download_status")
    public int downloadStatus;

    @ColumnInfo(name = "size")
    public long size;

    @ColumnInfo(name = "downloaded_bytes")
    public long downloadedBytes;

    @ColumnInfo(name = "last_update")
    public long lastUpdate;

    // Without @ColumnInfo, Room still stores this public field, under the column name errorCode;
    // it is -1 until setErrorCode is called.
    public int errorCode;

    @ColumnInfo(name = "is_playing")
    public boolean playing;

    @ColumnInfo(name = "play_duration")
    public long playDuration;

    @ColumnInfo(name = "play_progress")
    public long playProgress;

    // Boxed Long so the column can be NULL until a play time is recorded; setLastPlayUpdate(null)
    // sets it back to NULL.
    @ColumnInfo(name = "last_play_update")
    public Long lastPlayUpdate;

    // Room can build rows through this constructor because its parameter names match fields;
    // columns not listed here are then filled from the row, replacing these defaults.
    public DownloadItem(@NonNull String url, @NonNull String churchId, @NonNull String areaId, @NonNull String itemId, @NonNull String title) {
        this.url = url;
        this.churchId = churchId;
        this.areaId = areaId;
        this.itemId = itemId;
        this.title = title;
        this.addedDate = System.currentTimeMillis();
        // A new item's last update equals its creation time, and the two stay equal until
        // setLastUpdate runs.
        this.lastUpdate = addedDate;
        this.downloadStatus = Status.NONE.getValue();
        this.errorCode = -1;
        // -1 means not known yet
        this.playDuration = -1;
        this.playProgress = -1;
    }

    public static StatusData getDownloadIconAndLabel() {
        return DOWNLOAD;
    }

    public static StatusData getStopStatusIconAndLabel() {
        return STOP;
    }

    public static StatusData getDeleteStatusIconAndLabel() {
        return DELETE;
    }

    public StatusData getStatusIconAndLabel() {
        // Several Fetch statuses share one glyph: QUEUED and ADDED both show QUEUED, and
        // DOWNLOADING shows STOP. Any other value, including the NONE set by the constructor,
        // falls to DOWNLOAD.
        switch (Status.valueOf(downloadStatus)) {
            case QUEUED:
            case ADDED:
                return QUEUED;
            case DOWNLOADING:
                return STOP;
            case PAUSED:
                return PAUSED;
            case COMPLETED:
                return COMPLETED;
            case FAILED:
                return FAILED;
            default:
                return DOWNLOAD;
        }
    }

    /**
     * The same path on every call: it is the Fetch download target, later played or deleted.
     */
    public File getLocalFile() {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        // The file name is the URL's hashCode in hex plus its extension, e.g. a URL ending in .mp3
        // whose hashCode is -1 gives ffffffff.mp3; with an empty extension the name has no dot.
        return new File(LibApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PODCASTS),
                Integer.toHexString(url.hashCode()) + (extension.isEmpty() ? "" : "." + extension));
    }

    public boolean isPlayComplete() {
        // An unknown duration of -1, or a duration of 0, never counts as complete. With duration
        // 600000 the threshold is 595000, so progress 595000 is complete and 594999 is not.
        return playDuration > 0 && playProgress >= playDuration - PLAY_COMPLETE_MARGIN;
    }

    public boolean isPlayInProgress() {
        // Progress of -1 (unknown) or 0 is excluded. Progress with an unknown duration counts as
        // in progress, since isPlayComplete is then false.
        return playProgress > 0 && !isPlayComplete();
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @NonNull
    public String getChurchId() {
        return churchId;
    }

    @NonNull
    public String getAreaId() {
        return areaId;
    }

    @NonNull
    public String getItemId() {
        return itemId;
    }

    public int getDownloadManagerId() {
        return downloadManagerId;
    }

    public void setDownloadManagerId(int downloadManagerId) {
        this.downloadManagerId = downloadManagerId;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setLastUpdate(Date lastUpdate) {
        // Stored as epoch milliseconds; a null argument throws NullPointerException, unlike
        // setLastPlayUpdate.
        this.lastUpdate = lastUpdate.getTime();
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public void setPlayDuration(long playDuration) {
        this.playDuration = playDuration;
    }

    public long getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(long playProgress) {
        this.playProgress = playProgress;
    }

    public void setLastPlayUpdate(Date lastPlayUpdate) {
        this.lastPlayUpdate = lastPlayUpdate != null ? lastPlayUpdate.getTime() : null;
    }
}
