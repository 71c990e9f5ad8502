/*
 * Defines an area that shows no fragment; activating it opens the multicampus members dialog for
 * its church and returns true.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.model.Church;

public class MultiCampusArea extends AbstractArea {

	public static final String AREA_TYPE = "multicampus";

	public MultiCampusArea(Church church, String type, String id) {
		super(church, type, id);
	}

	@Override
	public boolean activate(ChurchActivity context, Bundle extras) {

		application.getMulticampusUtils().openMembersDialog(context, church, true);

		return true;
	}

}
