/*
 * Defines the current user's details area, which opens a MyDetailsFragment in a bottom sheet
 * instead of navigating to it, and which stays hidden from the more list and more menu.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.thub.MyDetailsFragment;

import org.w3c.dom.Element;

/**
 * Area with the details of the current user
 */
public class UserDetailsArea extends AbstractArea {

    public static final String AREA_USER_DETAILS_TYPE = "my-details";
    public static final Icon profileIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf007);

    /**
     * Both the type and the id are "my-details", and the title is fixed English text.
     */
    public UserDetailsArea(Church church) {
        super(church, AREA_USER_DETAILS_TYPE, AREA_USER_DETAILS_TYPE);
        setTitle("My Details");
    }

    @Override
    public void initFromXML(Element xml) {
        super.initFromXML(xml);
    }

    public MyDetailsFragment getFragment() {
        return MyDetailsFragment.newInstance(getArguments());
    }

    @Override
    public boolean isShowInMoreList() {
        return false;
    }

    @Override
    public boolean isShowInMoreMenu() {
        return false;
    }

    /**
     * Opens a new fragment in a bottom sheet tagged "USER_PROFILE" on each call and returns false.
     */
    @Override
    public boolean activate(ChurchActivity activity, Bundle extras) {
        activity.openBottomSheet(getFragment(), "USER_PROFILE", false);
        return false;
    }

}
