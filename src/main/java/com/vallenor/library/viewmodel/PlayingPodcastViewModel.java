/*
 * Shares the podcast item being played and the audio service's playback status with observers
 * through LiveData. Both setters use postValue, so they can be called from any thread. Several
 * posts made before the main thread runs may deliver only the last value.
 */
package com.vallenor.library.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallenor.library.BackgroundAudioService;
import com.vallenor.library.downloadManager.DownloadItem;

public class PlayingPodcastViewModel extends AndroidViewModel {

    private static final String TAG = "PlayingPodcastViewModel";
    private static final boolean DEBUG = false;
    private final MutableLiveData<DownloadItem> playingItem = new MutableLiveData<>();
    private final MutableLiveData<BackgroundAudioService.MPSTATUS> playingStatus = new MutableLiveData<>();

    public PlayingPodcastViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<DownloadItem> getPlayingItem(){
        return  playingItem;
    }

    /**
     * Unlike getPlayingItem, this returns the mutable type, so callers may also set the value
     * directly.
     */
    public MutableLiveData<BackgroundAudioService.MPSTATUS> getPlayingStatus() {
        return playingStatus;
    }

    public void setPlayingItem(DownloadItem item){
        playingItem.postValue(item);
    }

    public void setPlayingStatus(BackgroundAudioService.MPSTATUS status){
        playingStatus.postValue(status);
    }
}
