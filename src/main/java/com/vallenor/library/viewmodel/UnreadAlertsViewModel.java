package com.vallenor.library.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Shares the unread alerts count for badges; set from worker threads, so values are posted.
 */
public class UnreadAlertsViewModel extends AndroidViewModel {

    /**
     * There is no initial value, so observers get nothing until the first count is set.
     */
    private final MutableLiveData<Integer> unreadAlerts = new MutableLiveData<>();

    public UnreadAlertsViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Integer> getUnreadAlerts() {
        return unreadAlerts;
    }

    public void setUnreadAlerts(int count) {
        // Counts posted faster than the main thread runs are merged, and only the latest one is
        // delivered.
        unreadAlerts.postValue(count);
    }
}
