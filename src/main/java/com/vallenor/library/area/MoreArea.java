/*
 * Defines the area behind the More menu entry, which opens MoreFragment with the area arguments
 * and always reports itself as shown in the More menu.
 */
package com.vallenor.library.area;

import com.vallenor.library.R;
import com.vallenor.library.fragment.MoreFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;

public class MoreArea extends AbstractArea implements AbstractArea.FragmentProviderArea<MoreFragment> {

	public static final String AREA_TYPE = "more";

	private static final String ICON_CODE = "fa:f0c9";

	public MoreArea(Church church, String id) {
		super(church, AREA_TYPE, id);
	}

	/**
	 * Builds the fallback More area with id more, the localized menu_more title and the icon
	 * decoded from ICON_CODE.
	 */
	public static MoreArea getDefault(Church church) {
		MoreArea moreArea = new MoreArea(church, "more");
		moreArea.setTitle(church.getContext().getString(R.string.menu_more));
		moreArea.setIcon(Icon.decode(ICON_CODE));
		
		return moreArea;
	}

	@Override
	public boolean isShowInMoreMenu() {
		return true;
	}

	@Override
	public MoreFragment getFragment() {
		return MoreFragment.newInstance(getArguments());
	}

}
