package com.vallenor.library.viewmodel;

import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.model.Church;

/**
 * Holds the selected area of a church; a feed area is loaded on an AsyncTask before it is posted,
 * so observers get it with its first page of entries.
 */
public class AreaViewModel<T extends AbstractArea> extends ViewModel {

    private static final String TAG = "AreaViewModel";
    private final MutableLiveData<T> selectedArea = new MutableLiveData<>();

    public LiveData<T> getSelectedArea() {
        return selectedArea;
    }

    public void selectArea(Church church, String areaId) {
        // execute() runs tasks one at a time, so after several quick calls the last selection is
        // posted last.
        new LoadAreaAsyncTask<T>(church, selectedArea).execute(areaId);
    }

    /**
     * The class is static, so the task holds the LiveData but not the ViewModel.
     */
    private static class LoadAreaAsyncTask<T extends AbstractArea> extends AsyncTask<String, Void, T> {

        private final Church church;
        private final MutableLiveData<T> selectedArea;

        LoadAreaAsyncTask(Church church, MutableLiveData<T> selectedArea) {
            this.church = church;
            this.selectedArea = selectedArea;
        }

        @Override
        protected T doInBackground(String... ids) {
            // With no church, null is posted, and observers must handle a null area.
            if (church == null) {
                return null;
            }
            T area = church.getAreaById(ids[0]);
            // Only the first page is fetched, and only once. An area that is already loaded is
            // posted without another fetch.
            if (area instanceof AbstractBasicFeedArea && !((AbstractBasicFeedArea) area).isLoaded()) {
                try {
                    ((AbstractBasicFeedArea) area).loadEntries(0);
                } catch (Exception ex) {
                    // The area is still posted, so its screen can show the empty or offline state.
                    Log.w(TAG, "selectArea() loading " + ids[0], ex);
                }
            }
            return area;
        }

        @Override
        protected void onPostExecute(T area) {
            // This runs on the main thread, yet postValue still defers delivery to a later
            // main-loop turn.
            selectedArea.postValue(area);
        }
    }
}
