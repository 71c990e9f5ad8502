/*
 * Defines the notification settings area, which uses its type constant as its id, builds a new
 * NotificationSettingsFragment carrying the area arguments on each getFragment call, and is kept
 * out of the More menu.
 */
package com.vallenor.library.area;

import com.vallenor.library.fragment.NotificationSettingsFragment;
import com.vallenor.library.model.Church;

import org.w3c.dom.Element;

public class NotificationsSettingsArea extends AbstractArea implements AbstractArea.FragmentProviderArea<NotificationSettingsFragment> {

	public static final String AREA_NOTIFICATIONS_SETTINGS_TYPE = "notification-settings";

	public NotificationsSettingsArea(Church church) {
		super(church, AREA_NOTIFICATIONS_SETTINGS_TYPE, AREA_NOTIFICATIONS_SETTINGS_TYPE);
	}

	@Override
	public void initFromXML(Element element) {
		super.initFromXML(element);
	}

	@Override
	public NotificationSettingsFragment getFragment() {
		final NotificationSettingsFragment fragment = new NotificationSettingsFragment();
		fragment.setArguments(getArguments());
		return fragment;
	}

	@Override
	public boolean isShowInMoreMenu() {
		return false;
	}
}
