/*
 * Defines an area with no screen of its own: activating it opens a share dialog. The dialog offers
 * the app's share text and download link for the activity's church.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.ShareHelper;

/**
 * Dummy Area that just activates the share dialog
 */
public class ShareUsArea extends AbstractArea{

	@SuppressWarnings("unused")
	private final static String TAG = ShareUsArea.class.getSimpleName();
	private final static boolean DEBUG = false;

	public static final String AREA_TYPE = "share";
	public static final int SHARE_ICON_ID = 0xf064;

	public ShareUsArea(Church church, String areaId) {
		super(church, AREA_TYPE, areaId);
	}

    /**
     * Uses AREA_TYPE as the area id as well, sets the localized share title and sets the share
     * icon.
     */
    public static ShareUsArea getInstance(Church church) {
        ShareUsArea shareUsArea = new ShareUsArea(church, ShareUsArea.AREA_TYPE);
        shareUsArea.setTitle(LibApplication.getInstance().getString(R.string.menu_share_this_app));

        shareUsArea.setFAIcon(SHARE_ICON_ID);

        return shareUsArea;
    }

	/**
	 * Ignores the extras and always reports that activation was handled.
	 */
	@Override
	public boolean activate(final ChurchActivity activity, Bundle extras) {
		openShareDialog(activity);
		return true;
	}

	/**
	 * The same share text is passed for all three text slots of ShareHelper, with the localized
	 * subject and the church's download link.
	 */
	private void openShareDialog(final LibAbstractActivity activity) {
		String subject = activity.getString(R.string.text_share_us_subject);
		String downloadLink = application.getAppDownloadLink(activity.getChurch());
		String shareText = application.getAppShareText(activity.getChurch());
		new ShareHelper(activity, R.string.menu_share_this_app, subject, shareText, shareText, shareText, downloadLink).share();
	}

	@Override
	public boolean isShowInMoreMenu() {
		return false;
	}

	@Override
	public boolean showAreaTitle() {
		return super.showAreaTitle();
	}
}
