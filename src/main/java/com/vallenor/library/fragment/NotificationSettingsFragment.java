/*
 * Builds a scrolling column of switches from the church. There is one switch per multi-campus
 * member or, without members, one for the whole church, followed by one per notification group.
 * Each toggle first updates the in-memory model. onSettingChanged then persists the whole set
 * through saveNotificationSettings. When a switch is turned on while app notifications are off at
 * system level, it also calls the alerts helper's showSystemNotificationsDisabled.
 */
package com.vallenor.library.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.vallenor.library.AppDatabase;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.NotificationsSettingsArea;
import com.vallenor.library.fragment.alerts.AlertsNotificationUtils;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.NotificationGroup;
import com.vallenor.library.settings.ChurchInfo;
import com.vallenor.library.settings.EnabledNotificationChurch;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Push settings of the church: one switch per campus (or one for the church) and one per
 * notification group. Changes are stored at once.
 */
public class NotificationSettingsFragment extends AbstractFragment<NotificationsSettingsArea, ChurchActivity> {

    /**
     * The container the switches go into; it is created in onCreateView before any addSwitch call.
     */
    private LinearLayout switches;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ScrollView scroll = new ScrollView(inflater.getContext());
        switches = new LinearLayout(inflater.getContext());
        switches.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(switches);
        // Without a church, the screen stays an empty scroll view.
        if (church == null) {
            return scroll;
        }
        // Campus switches replace the single church switch, and an empty member list counts as
        // having no members.
        if (church.getMembers() != null && !church.getMembers().isEmpty()) {
            for (final Church.MultiCampusMember member : church.getMembers()) {
                addSwitch(member.getName(), member.isEnabledNotifications(), (b, checked) -> {
                    church.setMemberEnabledNotifications(member.getChurchId(), checked);
                    onSettingChanged(checked);
                });
            }
        } else {
            addSwitch(getString(R.string.ui_shell_all_notifications), church.isEnabledNotifications(), (b, checked) -> {
                church.setEnabledNotifications(checked);
                onSettingChanged(checked);
            });
        }
        if (church.getNotificationGroups() != null) {
            for (final NotificationGroup group : church.getNotificationGroups()) {
                addSwitch(group.getName(), group.isEnabledNotifications(), (b, checked) -> {
                    group.setEnabledNotifications(checked);
                    onSettingChanged(checked);
                });
            }
        }
        return scroll;
    }

    private void addSwitch(String title, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        final SwitchMaterial view = new SwitchMaterial(switches.getContext());
        // 16 dp of padding, converted to pixels for the screen density.
        final int padding = (int) ThemeHelper.dipToPixels(16);
        view.setPadding(padding, padding, padding, padding);
        view.setText(title);
        // The checked state is set before the listener is attached, so filling the screen doesn't
        // trigger a save.
        view.setChecked(checked);
        view.setOnCheckedChangeListener(listener);
        switches.addView(view);
    }

    /**
     * Saves on both enable and disable; the system-settings check runs only when enabling.
     */
    private void onSettingChanged(boolean enabled) {
        saveNotificationSettings(church);
        if (enabled && !AlertsNotificationUtils.isAppNotificationsEnabled(LibApplication.getInstance())) {
            LibApplication.getInstance().getAlertsNotificationUtils().showSystemNotificationsDisabled(activity, church);
        }
    }

    /**
     * Stores the enabled notification group ids (ChurchInfo) and the enabled campus ids
     * (EnabledNotificationChurch) of the church, comma separated, off the main thread.
     */
    static void saveNotificationSettings(final Church church) {
        // The ids are collected on the calling thread, so the background task writes the state as
        // it was at the moment of the change; for example, enabled groups g1 and g3 are stored as
        // "g1,g3".
        final List<String> groups = new ArrayList<>();
        if (church.getNotificationGroups() != null) {
            for (NotificationGroup group : church.getNotificationGroups()) {
                if (group.isEnabledNotifications()) {
                    groups.add(group.getId());
                }
            }
        }
        final List<String> campuses = new ArrayList<>();
        if (church.getMembers() != null) {
            for (Church.MultiCampusMember member : church.getMembers()) {
                if (member.isEnabledNotifications()) {
                    campuses.add(member.getChurchId());
                }
            }
        }
        // The database work runs on the shared AsyncTask thread pool.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            final AppDatabase db = LibApplication.getInstance().getDatabase();
            // The stored row is read first so that its last notification and last photo update
            // values carry over; with no stored row, both become null.
            final ChurchInfo info = db.churchInfoDao().loadById(church.getId());
            db.churchInfoDao().insertAll(new ChurchInfo(church.getId(), info != null ? info.getLastNotification() : null,
                    StringUtils.join(groups.toArray(), ","), info != null ? info.getLastPhotoUpdate() : null));
            // Campus ids are stored only for churches that have a member list; the usage counter
            // carries over, or starts at 0 when there is no stored row.
            if (church.getMembers() != null) {
                final EnabledNotificationChurch enabled = db.enabledNotificationChurchDao().loadById(church.getId());
                db.enabledNotificationChurchDao().insertAll(new EnabledNotificationChurch(church.getId(),
                        enabled != null ? enabled.getUsedCounter() : 0, StringUtils.join(campuses.toArray(), ",")));
            }
        });
    }
}
