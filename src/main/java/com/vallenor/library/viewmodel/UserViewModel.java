/*
 * Holds the current user in LiveData. setUser and clearUser both post asynchronously, and clearing
 * posts null, so a getValue right after either call may still return the previous user.
 */
package com.vallenor.library.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallenor.library.model.User;

public class UserViewModel extends AndroidViewModel {

    private static final String TAG = "UserViewModel";
    private static final boolean DEBUG = false;
    private final MutableLiveData<User> user = new MutableLiveData<>();

    public UserViewModel(@NonNull Application application) {
        super(application);
    }

    public void clearUser() {
        this.user.postValue(null);
    }

    public LiveData<User> getUser(){
        return  user;
    }

    public void setUser(User user){
        this.user.postValue(user);
    }
}
