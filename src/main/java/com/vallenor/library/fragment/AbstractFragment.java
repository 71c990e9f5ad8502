package com.vallenor.library.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.viewmodel.AreaViewModel;

/**
 * Base for the area screens. The church and area are looked up again from the XTRA_CHURCH_ID and
 * XTRA_AREA_ID arguments when the fragment attaches; once the view exists the area is loaded
 * through an AreaViewModel and handed to onAreaLoaded.
 *
 * @param <AR> the area type shown by the screen
 * @param <A>  the host activity type
 */
public abstract class AbstractFragment<AR extends AbstractArea, A extends LibAbstractActivity> extends Fragment {

    protected A activity;
    protected Church church;
    protected AR area;

    private boolean setTitleOnAreaLoad = false;

    /**
     * False for a null, finishing or destroyed activity.
     */
    public static boolean isLiveActivity(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Erasure reduces this to a cast to LibAbstractActivity. A host of the wrong subclass
        // fails only later, where subclass members are used.
        activity = (A) getActivity();
        // Runs in onAttach so church and area are set before onCreateView, which subclasses use to
        // return an empty view when church is null.
        resolveArea();
    }

    @SuppressWarnings("unchecked")
    private void resolveArea() {
        final Bundle args = getArguments();
        final String churchId = args != null ? args.getString(LibApplication.XTRA_CHURCH_ID) : null;
        church = activity.getChurch();
        // The activity's church is kept only when it matches the XTRA_CHURCH_ID argument, or when
        // no id was passed.
        if (church == null || (churchId != null && !churchId.equals(church.getId()))) {
            // Falls back to the application's current church, e.g. while the host is still loading.
            final Church current = LibApplication.getInstance().getCurrentChurch();
            if (current != null && (churchId == null || churchId.equals(current.getId()))) {
                church = current;
            }
        }
        // An area set earlier through setArea is kept; otherwise it is looked up by XTRA_AREA_ID,
        // which may be null.
        if (area == null && church != null && args != null) {
            area = (AR) church.getAreaById(args.getString(LibApplication.XTRA_AREA_ID));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without both church and area no view model is created, so onAreaLoaded is never called.
        if (area != null && church != null) {
            // Keyed by area id, so each screen keeps its own loaded area across recreation.
            final AreaViewModel<AR> areaViewModel = new ViewModelProvider(this).get(area.getId(), AreaViewModel.class);
            // Tied to the view lifecycle, so no updates arrive after the view is destroyed.
            areaViewModel.getSelectedArea().observe(getViewLifecycleOwner(), this::areaLoaded);
            areaViewModel.selectArea(church, area.getId());
        }
    }

    /**
     * Null results are ignored, and the previous area stays in place.
     */
    private void areaLoaded(AR loadedArea) {
        if (loadedArea == null) {
            return;
        }
        area = loadedArea;
        // The title changes only when requested and while the activity is neither finishing nor
        // destroyed.
        if (setTitleOnAreaLoad && isLiveActivity(activity)) {
            activity.setTitle(loadedArea);
        }
        onAreaLoaded(loadedArea);
    }

    /**
     * Called on the main thread with the loaded area (feed entries read) while the view exists.
     */
    protected void onAreaLoaded(AR area) {
    }

    public AR getArea() {
        return area;
    }

    public void setArea(AR area) {
        this.area = area;
    }

    public Church getChurch() {
        return church;
    }

    /**
     * Must be set before the area loads to take effect.
     */
    public void setSetTitleOnAreaLoad(boolean setTitleOnAreaLoad) {
        this.setTitleOnAreaLoad = setTitleOnAreaLoad;
    }

    /**
     * @return true if the fragment consumed the back press
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean shouldDisplayHomeUp() {
        return false;
    }
}
