/*
 * Exposes the selected church and the favourite churches as LiveData and loads them off the main
 * thread with AsyncTasks that call into LibApplication. Selection takes an id from saved state or
 * the home church id. It reuses the application's current church when that church has the same id
 * and is loaded. Otherwise a task loads the church with one-hour staleness, stores it as the
 * application's current church, then posts it. refreshChurch reloads the selected church using
 * Config.LOAD_FROM_NETWORK.
 */
package com.vallenor.library.viewmodel;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallenor.library.Config;
import com.vallenor.library.LibApplication;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChurchViewModel extends AndroidViewModel {

    private static final String TAG = "ChurchViewModel";
    private static final boolean DEBUG = false;
    private final MutableLiveData<Church> selectedChurch = new MutableLiveData<>();
    private final MutableLiveData<List<Church>> favoriteChurches = new MutableLiveData<>();

    public ChurchViewModel(@NonNull Application application){
        super(application);
    }

    public LiveData<List<Church>> getFavoriteChurches(){
        return  favoriteChurches;
    }

    public LiveData<Church> getSelectedChurch() {
        return selectedChurch;
    }

    public void loadFavoritesChurches(List<String> ids){
        // getApplication's generic return is cast to LibApplication here, so another Application
        // type throws ClassCastException.
        LibApplication app = getApplication();
        final LoadListOfChurchesAsyncTask loadTask = new LoadListOfChurchesAsyncTask(app, favoriteChurches);
        // A null list throws here. Each call posts a new list that replaces the previous
        // favourites.
        loadTask.execute(ids.toArray(new String[0]));
    }

    public void refreshChurch(){
        // With nothing selected, null is posted so observers still get a callback.
        if(selectedChurch.getValue() != null){
            LibApplication app = getApplication();
            final LoadSingleChurchAsyncTask loadTask = new LoadSingleChurchAsyncTask(app, Config.LOAD_FROM_NETWORK, selectedChurch);
            loadTask.execute(selectedChurch.getValue().getId());
        }else{
            selectedChurch.postValue(null);
        }
    }

    public void selectChurch(Bundle savedInstanceState){
        LibApplication app = getApplication();
        String churchId = null;
        if(savedInstanceState != null){
            // A missing or blank saved id falls back to the home church id below.
            churchId = savedInstanceState.getString("com.vallenor.XTRA_CHURCH_ID");
        }
        if(StringUtils.isBlank(churchId)){
            churchId = app.getHomeChurchId();
        }
        selectChurch(churchId);
    }

    public void selectChurch(String id){
        LibApplication app = getApplication();
        //We check to see if a church is already loaded so that we don't need to load it all over
        if(StringUtils.isNotBlank(id) && (app.getCurrentChurch() == null || !app.getCurrentChurch().getId().equals(id) || !app.getCurrentChurch().isLoaded())) {
            //Async task to load church information
            final LoadSingleChurchAsyncTask loadTask = new LoadSingleChurchAsyncTask(app, Config.HTTP_STALE_ONE_HOUR, selectedChurch);
            loadTask.execute(id);
        }else{
            // The current church has the same id and is loaded, so it is posted without a network
            // call.
            final Church c = app.getCurrentChurch();
            selectedChurch.postValue(c);
        }
    }

    private static class LoadListOfChurchesAsyncTask extends AsyncTask<String, Void, List<Church>> {

        private final LibApplication app;
        private final MutableLiveData<List<Church>> favoriteChurches;

        public LoadListOfChurchesAsyncTask(LibApplication app, MutableLiveData<List<Church>> favoriteChurches) {
            this.app = app;
            this.favoriteChurches = favoriteChurches;
        }

        @Override
        protected List<Church> doInBackground(String... ids) {
            List<Church> churches = new ArrayList<>();
            for(String id : ids){
                // Churches that load as null are dropped, so the list can be shorter than ids; no
                // ids gives an empty list.
                Church c = app.loadBasicChurch(app.createChurch(id), Config.HTTP_STALE_ONE_HOUR);
                if(c != null) {
                    churches.add(c);
                }
            }
            return churches;
        }

        @Override
        protected void onPostExecute(List<Church> churches) {
            favoriteChurches.postValue(churches);
        }
    }

    private static class LoadSingleChurchAsyncTask extends AsyncTask<String, Void, Church> {

        private final LibApplication app;
        private final int stale;
        private final MutableLiveData<Church> selectedChurch;

        public LoadSingleChurchAsyncTask(LibApplication app, int stale, MutableLiveData<Church> selectedChurch) {
            this.app = app;
            this.stale = stale;
            this.selectedChurch = selectedChurch;
        }

        @Override
        protected Church doInBackground(String... ids) {
            // Only the first id is used.
            return app.loadMainChurch(app.createChurch(ids[0]), stale);
        }

        @Override
        protected void onPostExecute(Church church) {
            // The result is stored before posting, so later selectChurch calls compare against it.
            app.setCurrentChurch(church);
            selectedChurch.postValue(church);
        }
    }
}
