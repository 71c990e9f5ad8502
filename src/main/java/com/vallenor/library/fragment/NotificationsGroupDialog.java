/*
 * Shows a multi-choice dialog of a church's notification groups and writes the choices back only
 * when OK is pressed. Each box starts from its group's current enabled flag, and the listener
 * edits only a local boolean array, so Cancel leaves the groups untouched. OK copies that array
 * onto the groups, stamps the time the dialog was last confirmed and saves the church's
 * notification settings. If at least one group ends up enabled while the app's system
 * notifications are off, it then asks the user to turn them on.
 */
package com.vallenor.library.fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.alerts.AlertsNotificationUtils;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.NotificationGroup;

import java.util.Date;
import java.util.List;

/**
 * Dialog to choose the notification groups of a church.
 */
public class NotificationsGroupDialog {

    public void showDialog(final ChurchActivity activity, final Church church) {
        final List<NotificationGroup> groups = church.getNotificationGroups();
        // With a null or empty group list there is nothing to choose, so no dialog opens.
        if (groups == null || groups.isEmpty()) {
            return;
        }
        // names and checked follow the groups' index order, which the OK handler relies on when it
        // copies checked[i] back to groups.get(i).
        final String[] names = new String[groups.size()];
        final boolean[] checked = new boolean[groups.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = groups.get(i).getName();
            checked[i] = groups.get(i).isEnabledNotifications();
        }
        activity.showDialog(new MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.ui_shell_notifications)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    boolean anyEnabled = false;
                    for (int i = 0; i < checked.length; i++) {
                        groups.get(i).setEnabledNotifications(checked[i]);
                        anyEnabled |= checked[i];
                    }
                    church.setNotificationGroupsLastDialog(new Date());
                    NotificationSettingsFragment.saveNotificationSettings(church);
                    // When every box is unchecked, anyEnabled stays false and the prompt about
                    // system notifications is skipped.
                    if (anyEnabled && !AlertsNotificationUtils.isAppNotificationsEnabled(LibApplication.getInstance())) {
                        LibApplication.getInstance().getAlertsNotificationUtils().showSystemNotificationsDisabled(activity, church);
                    }
                }));
    }
}
