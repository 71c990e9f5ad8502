/*
 * Shows the campus list of a multicampus church and switches the home church to the picked campus.
 * openMembersDialog checks and records the master church in the InitializedMulticampus table on a
 * new thread, marks the church as initialized, then posts the dialog to the activity's UI thread.
 * Picking a different campus saves it as home church, reports the change and navigates to it.
 * Picking the current campus only closes the dialog.
 */
package com.vallenor.library.multicampus;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.model.Church;

import java.util.List;

/**
 * The campus picker of a multicampus church; the chosen campus becomes the home church.
 */
public class MulticampusUtils {

    private final LibApplication application;

    public MulticampusUtils(LibApplication application) {
        this.application = application;
    }

    /**
     * Without force the dialog is shown only once per master church, to make the first choice.
     */
    public void openMembersDialog(final ChurchActivity activity, final Church church, final boolean force) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InitializedMulticampusDao dao = application.getDatabase().initializedMulticampusDao();
                final String masterId = church.getMasterCampusId();
                // Without force, a stored row ends here, so the picker shows once per master
                // church; with force the row is written again, which the REPLACE insert accepts.
                if (!force && dao.loadById(masterId) != null) {
                    return;
                }
                // Recorded before the dialog shows, so closing the dialog without a choice still
                // counts as initialized.
                dao.insertAll(new InitializedMulticampus(masterId));
                church.setInitializedMulticampus(true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMembersDialog(activity, church);
                    }
                });
            }
        }).start();
    }

    private void showMembersDialog(final ChurchActivity activity, final Church church) {
        final List<Church.MultiCampusMember> members = church.getMembers();
        String[] names = new String[members.size()];
        // Stays -1, leaving no item checked, when the church's own id is not among its members.
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = members.get(i).getName();
            if (members.get(i).getChurchId().equals(church.getId())) {
                checked = i;
            }
        }
        activity.showDialog(new MaterialAlertDialogBuilder(activity)
                .setTitle(church.getMembersMenuTitle())
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    dialog.dismiss();
                    String campusId = members.get(which).getChurchId();
                    if (!campusId.equals(church.getId())) {
                        application.saveHomeChurch(application.createChurch(campusId));
                        application.reportHomeOrFavoritesChanges();
                        LibAbstractActivity.goChurch(activity, campusId, null, false);
                    }
                }));
    }
}
