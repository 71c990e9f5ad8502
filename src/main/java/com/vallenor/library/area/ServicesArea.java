/*
 * Defines the service times area and the static helpers that keep a per-church preferred service
 * in the app settings. The preferred service is stored as one string, with the title on the first
 * line and the start and day on the second. The service list is set from outside and read by the
 * service times fragment through this area.
 */
package com.vallenor.library.area;

import android.content.SharedPreferences;

import com.vallenor.library.LibApplication;
import com.vallenor.library.fragment.ServiceTimesFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Service;
import com.vallenor.library.util.StringUtils;

import java.util.List;

/**
 * Area with the service times and the preferred service
 */
public class ServicesArea extends AbstractArea implements AbstractArea.FragmentProviderArea<ServiceTimesFragment> {

    public static final String AREA_TYPE = "services";

    public ServicesArea(Church church, String id) {
        super(church, AREA_TYPE, id);
    }

    /**
     * The key embeds the church id. The result is null when no service is stored.
     */
    public static String getPreferedService(String churchId) {
        return LibApplication.getInstance().getSettings().getString(String.format("PREFS_PREFFERED_SERVICE_%1$s", churchId), null);
    }

    /**
     * Returns the first line of the stored value, so "Sunday Worship\n10:00 @ Sunday" gives
     * "Sunday Worship". A blank or missing value gives null.
     */
    public static String getPreferedServiceTitle(String churchId) {
        String value = getPreferedService(churchId);
        if (StringUtils.isNotBlank(value)) {
            String[] parts = value.split("\n");
            if (parts.length > 0) {
                return parts[0];
            }
        }
        return null;
    }

    /**
     * Only stages the change on the editor. A blank note removes the key.
     */
    public static void restorePreferedService(SharedPreferences.Editor editor, String churchId, String note) {
        if (StringUtils.isNotBlank(note))
            editor.putString(String.format("PREFS_PREFFERED_SERVICE_%1$s", churchId), note);
        else
            editor.remove(String.format("PREFS_PREFFERED_SERVICE_%1$s", churchId));
    }

    /**
     * Stores "title\nstart @ day" and applies the change right away.
     */
    public static void setPreferedService(String churchId, Service service) {
        SharedPreferences.Editor editor = LibApplication.getInstance().getSettings().edit();
        restorePreferedService(editor, churchId, String.format("%1$s\n%2$s @ %3$s", service.getTitle(), service.getStart(), service.getDay()));
        editor.apply();
    }

    @Override
    public ServiceTimesFragment getFragment() {
        ServiceTimesFragment fragment = new ServiceTimesFragment();
        fragment.setArguments(getArguments());
        return fragment;
    }

    @Override
    public boolean isShowInMoreMenu() {
        return false;
    }

    /**
     * Stays null until setServices is called.
     */
    private List<Service> services;

    public void setServices(List<Service> services) {
        this.services = services;
    }

    public List<Service> getServices() {
        return services;
    }
}
