/*
 * Defines the settings and about area, which opens a SettingsFragment and stays out of the more
 * menu. Its constants name the area types used for support, contact, rating and social links. The
 * id alias "show-settings" maps that id to this area.
 */
package com.vallenor.library.area;

import com.vallenor.library.fragment.SettingsFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;

import org.w3c.dom.Element;

/**
 * Area with settings, about and stuff
 */
public class SettingsArea<F extends SettingsFragment> extends AbstractArea implements AbstractArea.FragmentProviderArea<F> {

    public static final String AREA_SETTINGS_TYPE = "settings";
    public static final String AREA_ABOUT_TYPE = "about";
    private static final String AREA_SHOW_SETTINGS_ID = "show-settings";

    public static final String CONTACT_SUPPORT_AREA_TYPE = "ContactSupport";
    public static final Icon contactSupportIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf0e0);

    public static final String VISIT_ABOUT_CHURCHLINK_AREA_NAME = "VisitChurchLinkWebsite";

    public static final String CALL_US_AREA_TYPE = "CallUs";
    public static final String EMAIL_US_AREA_TYPE = "EmailUs";
    public static final String VISIT_WEBSITE_AREA_TYPE = "VisitWebsite";
    public static final String RATE_AREA_TYPE = "Rate";
    public static final String VISIT_FACEBOOK_AREA_TYPE = "VisitFacebook";
    public static final String VISIT_TWITTER_AREA_TYPE = "VisitTwitter";

    public SettingsArea(Church church, String type, String id) {
        super(church, type, id);
    }

    @Override
    public void initFromXML(Element xml) {
        super.initFromXML(xml);
    }

    /**
     * Always builds a plain SettingsFragment with this area's arguments and casts it to F without
     * a type check.
     */
    @Override
    public F getFragment() {
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(getArguments());
        return (F)fragment;
    }

    /**
     * Holds the same text as AREA_SHOW_SETTINGS_ID, so an area id of "show-settings" resolves
     * here.
     */
    private static final String[] idAlias = new String[]{"show-settings"};

    @Override
    public String[] getIdAlias() {
        return idAlias;
    }

    @Override
    public boolean isShowInMoreMenu() {
        return false;
    }
}
