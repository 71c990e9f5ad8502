/*
 * Extends the shared recent entry with author details and ties a podcast to audio playback, video
 * playback and the application's download manager. Download state is followed through a LiveData
 * that observeDownload creates on its first call, keyed by church id and audio URL.
 * hasFileDownload and removeObserver see a download only after that call. Parcels carry the
 * inherited fields plus the author name and email, never the download LiveData.
 */
package com.vallenor.library.model;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.PodCastAudioPlayerActivity;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.downloadManager.DownloadItem;
import com.vallenor.library.downloadManager.DownloadItemViewModel;
import com.vallenor.library.downloadManager.DownloadManager;
import com.tonyodev.fetch2.Status;

import java.util.Comparator;
import java.util.Map;

public class PodCast extends RecentEntry implements RecentEntry.SharableItem {

    private static final String TAG = PodCast.class.getSimpleName();
    private static final boolean DEBUG = false;


    public static final Comparator<PodCast> TITLE_ALPHA_COMPARATOR = new Comparator<PodCast>(){
        @Override
        public int compare(PodCast object1, PodCast object2) {
            // Compares titles ignoring case; a null title on either item throws
            // NullPointerException.
            return object1.getTitle().compareToIgnoreCase(object2.getTitle());
        }
    };

    public static final Comparator<PodCast> DATE_COMPARATOR = new Comparator<PodCast>() {
        @Override
        public int compare(PodCast object1, PodCast object2) {
            // Ascending by the date's own compareTo; a null date on either item throws.
            return object1.getDate().compareTo(object2.getDate());
        }
    };


    /**
     * Fetched from the application singleton each time an instance is built, including unparceled
     * ones, so the application instance must already exist.
     */
    private DownloadManager mDownloadManager = LibApplication.getInstance().getDownloadManager();
    private LiveData<DownloadItem> downloadItemLiveData;
    private String authorName;
    private String authorEmail;


    /**
     * Reads the author fields after the inherited ones, in the order writeToParcel writes them.
     */
    protected PodCast(Parcel in) {
        super(in);
        authorName = in.readString();
        authorEmail = in.readString();
    }

    public static final Parcelable.Creator<PodCast> CREATOR = new Parcelable.Creator<PodCast>() {
        @Override
        public PodCast createFromParcel(Parcel in) {
            return new PodCast(in);
        }

        @Override
        public PodCast[] newArray(int size) {
            return new PodCast[size];
        }
    };

    public PodCast(Church church) {
        super(church);
    }


    public void download(AbstractArea area) {
        mDownloadManager.download(this, area);
    }

    @Override
    public String getAreaType() {
        return "podcast";
    }

    public String getAuthorEmail() {
        return authorEmail;
    }

    public String getAuthorName() {
        return authorName;
    }

    /**
     * Gets a Map with all the fields that need to be logged with statistics.
     * */
    @Override
    public Map<String,String> getStatLogParamters(){
        // Adds the audio URL under "url" to the map returned by the superclass, which must
        // therefore be mutable.
        Map<String,String> result = super.getStatLogParamters();
        result.put("url", getAudioURL());
        return result;
    }


    /**
     * Returns false until observeDownload has created the LiveData and that LiveData holds a
     * value. After that it returns true for queued, added, downloading, paused or completed
     * downloads, and false for any other Status value, such as failed or cancelled.
     */
    public boolean hasFileDownload() {
        if (downloadItemLiveData == null || downloadItemLiveData.getValue() == null) {
            return false;
        }
        int status = downloadItemLiveData.getValue().getDownloadStatus();
        return (status == Status.QUEUED.getValue() || status == Status.ADDED.getValue() ||
                status == Status.DOWNLOADING.getValue() || status == Status.PAUSED.getValue() ||
                status == Status.COMPLETED.getValue());
    }

    public void observeDownload(DownloadItemViewModel podCastViewModel, LifecycleOwner owner, Observer<DownloadItem> observer) {
        // Created once and then reused, so later calls keep observing the first church id and
        // audio URL pair, even if the URL changes.
        if (downloadItemLiveData == null) {
            downloadItemLiveData = podCastViewModel.getDownloadItem(this.church.getId(), this.getAudioURL());
        }
        // Removing first stops the same observer from being registered twice and lets it move to a
        // new owner, since LiveData rejects one observer bound to two different owners.
        downloadItemLiveData.removeObserver(observer);
        downloadItemLiveData.observe(owner, observer);
    }

    public void playAudio(ChurchActivity activity) {
        // Does nothing without an audio URL; otherwise the player activity receives this item's
        // argument bundle.
        if (hasAudioURL()) {
            Intent intent = new Intent(activity, PodCastAudioPlayerActivity.class);
            intent.putExtras(getArguments());
            activity.startActivity(intent);
        }
    }

    public void playVideo(ChurchActivity activity) {
        if (hasVideoURL()) {
            activity.playVideo(this);
        }
    }

    public void postDownload(AbstractArea area) {
        mDownloadManager.postDownloadPodcasts(area, this);
    }

    public void removeObserver(Observer<DownloadItem> observer) {
        if (downloadItemLiveData != null) {
            downloadItemLiveData.removeObserver(observer);
        }
    }

    public void setAuthorEmail(String authorEmail) {
        this.authorEmail = authorEmail;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(authorName);
        dest.writeString(authorEmail);
    }
}
