/*
 * Defines an area that uses its type constant as its id, opens NotificationsGroupDialog for its
 * church when activated instead of showing a fragment, and is kept out of the More menu.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.fragment.NotificationsGroupDialog;
import com.vallenor.library.model.Church;

import org.w3c.dom.Element;

public class NotificationsGroupsDialogArea extends AbstractArea {

	public static final String AREA_SHOW_NOTIFICATIONS_GROUPS_DIALOG_TYPE = "show-group-notifications";

	public NotificationsGroupsDialogArea(Church church) {
		super(church, AREA_SHOW_NOTIFICATIONS_GROUPS_DIALOG_TYPE, AREA_SHOW_NOTIFICATIONS_GROUPS_DIALOG_TYPE);
	}

	@Override
	public void initFromXML(Element element) {
		super.initFromXML(element);
	}

	@Override
	public boolean activate(ChurchActivity context, Bundle extras) {
		new NotificationsGroupDialog().showDialog(context, church);
		return true;
	}

	@Override
	public boolean isShowInMoreMenu() {
		return false;
	}
}
