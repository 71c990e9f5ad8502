/*
 * Builds the church's settings page in code as a vertical list of tappable rows inside a scroll
 * view, followed by an about text. A row is added only when the church has the matching data: a
 * notifications-settings area, a non-blank phone, email or website, or a non-null Facebook or
 * Twitter URL. The rate row is always added. addRow inflates into rows using the stored inflater,
 * so onCreateView sets both fields before its first call. With no church the page is just the
 * empty scroll view.
 */
package com.vallenor.library.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.NotificationsSettingsArea;
import com.vallenor.library.area.SettingsArea;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;

/**
 * Settings and about page: notification settings, ways to contact the church, rating the app and
 * the app's description and version.
 */
public class SettingsFragment extends AbstractFragment<SettingsArea, ChurchActivity> {

    /**
     * Public, static and not final, so the one icon is shared by every instance and can be
     * replaced before the view is built.
     */
    public static Icon notificationsIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf0f3);

    /**
     * Kept from onCreateView because addRow takes no inflater parameter.
     */
    private LayoutInflater inflater;
    private LinearLayout rows;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        final ScrollView scroll = new ScrollView(inflater.getContext());
        rows = new LinearLayout(inflater.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        if (church == null) {
            return scroll;
        }
        final AbstractArea notifications = church.getAreaByType(NotificationsSettingsArea.AREA_NOTIFICATIONS_SETTINGS_TYPE);
        if (notifications != null) {
            // Falls back to the built-in notifications label when the area has no title; tapping
            // opens that area through the activity.
            addRow(notificationsIcon, notifications.getTitle() != null ? notifications.getTitle() : getString(R.string.ui_shell_notifications),
                    v -> activity.selectArea(notifications, null));
        }
        if (StringUtils.isNotBlank(church.getPhone())) {
            addRow(new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf095), getString(R.string.offline_phone), activity::callChurch);
        }
        if (StringUtils.isNotBlank(church.getEmail())) {
            addRow(new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf0e0), getString(R.string.offline_email), activity::sendChurchEmail);
        }
        if (StringUtils.isNotBlank(church.getWebsite())) {
            addRow(new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf108), getString(R.string.offline_website), activity::visitChurchWebsite);
        }
        // The Facebook and Twitter rows test only for null, while the phone, email and website
        // rows also require a non-blank value.
        if (church.getFacebookURL() != null) {
            addRow(new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf09a), getString(R.string.offline_facebook),
                    v -> activity.goUrl(church.getFacebookURL(), SettingsArea.VISIT_FACEBOOK_AREA_TYPE));
        }
        if (church.getTwitterURL() != null) {
            addRow(new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf099), getString(R.string.offline_twitter),
                    v -> activity.goUrl(church.getTwitterURL(), SettingsArea.VISIT_TWITTER_AREA_TYPE));
        }
        // The market URL is built from the running app's package name, so it points at whichever
        // app hosts this library.
        addRow(new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf005), getString(R.string.ui_shell_rate),
                v -> activity.goUrl("market://details?id=" + activity.getPackageName(), SettingsArea.RATE_AREA_TYPE, null, null, true));

        final TextView about = new TextView(inflater.getContext());
        final int padding = (int) ThemeHelper.dipToPixels(16);
        about.setPadding(padding, padding, padding, padding);
        // The version stays empty when the package lookup throws NameNotFoundException, so the
        // version line is still shown, just without a number.
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        final String description = church.getAboutAppDescription();
        // A non-blank app description is followed by a blank line and then the formatted version
        // string; otherwise only the version line appears.
        about.setText((StringUtils.isNotBlank(description) ? description + "\n\n" : "") + getString(R.string.ui_shell_version, version));
        rows.addView(about);
        return scroll;
    }

    private void addRow(Icon icon, String title, View.OnClickListener listener) {
        // attachToRoot is false, so the row gets the layout params of rows but is added only once,
        // by the addView call below.
        final View row = inflater.inflate(R.layout.listitem_church_drawer, rows, false);
        ((ImageView) row.findViewById(R.id.logo)).setImageDrawable(icon.getDrawable(Icon.SIZE.MORE_ITEM, church.getThemeColor()));
        // The layout's badge view is hidden on every settings row.
        row.findViewById(R.id.badget).setVisibility(View.GONE);
        ((TextView) row.findViewById(R.id.title)).setText(title);
        row.setOnClickListener(listener);
        rows.addView(row);
    }
}
