/*
 * Gives screens access to download rows by forwarding each call to the DownloadManager held by the
 * application object. The constructor casts the Application to LibApplication, so the app must run
 * with that application class. Each query hands back the manager's LiveData unchanged. The two
 * delete overloads start the manager's background delete tasks, one for a whole area and one for
 * chosen items.
 */
package com.vallenor.library.downloadManager;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vallenor.library.LibApplication;
import com.vallenor.library.model.Church;

import java.util.List;

public class DownloadItemViewModel extends AndroidViewModel {

    private DownloadManager downloadManager;

    public DownloadItemViewModel (@NonNull Application application) {
        super(application);
        LibApplication libApplication = (LibApplication) application;
        // One manager is shared through the application, so every ViewModel observes the same
        // rows.
        downloadManager = libApplication.getDownloadManager();
    }

    public void deleteDownloadItemsFromArea(Church curentChurch, String areaId) {
        // Whole-area delete: rows with play progress are kept with their file and download link
        // removed.
        downloadManager.deleteDownloadItems(curentChurch, areaId);
    }

    public void deleteDownloadItemsFromArea(Church currentChurch, String areaId, DownloadItem... items) {
        // When areaId is non-null, the manager recounts that area afterwards to update its
        // sermon-series flag.
        downloadManager.deleteDownloadItems(currentChurch, areaId, items);
    }

    public LiveData<List<DownloadItem>> getAllDownloadItems() {
        return downloadManager.getAllDownloads();
    }

    public LiveData<DownloadItem> getDownloadItem(String churchId, String podcastUrl) {
        return downloadManager.getDownloadItem(churchId, podcastUrl);
    }

    public LiveData<List<DownloadItem>> getDownloadingItemsInArea(String churchId, String id) {
        return downloadManager.getDownloadingItemsInArea(churchId, id);
    }

    public LiveData<List<DownloadItem>> getLastPlayedDownloadItems(String churchId) {
        return downloadManager.getLastPlayerDownloads(churchId);
    }
}
