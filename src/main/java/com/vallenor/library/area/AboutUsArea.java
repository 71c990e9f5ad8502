/*
 * Defines the about-us area: a fixed area type key, four Font Awesome icon constants built from
 * the font type and a code, and a fragment factory that hands each new AboutUsFragment the church
 * and area ids from getArguments.
 */
package com.vallenor.library.area;

import com.vallenor.library.fragment.AboutUsFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;

public class AboutUsArea extends AbstractArea implements AbstractArea.FragmentProviderArea<AboutUsFragment> {

    public static final String AREA_TYPE = "aboutus";

    public static final Icon DIRECTION_AREA_ICON = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf041);

    public static final Icon CALL_US_AREA_ICON = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf095);

    public static final Icon EMAIL_US_AREA_ICON = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf0e0);

    public static final Icon VISIT_WEBSITE_AREA_ICON = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf108);

    public AboutUsArea(final Church church, final String id) {
        super(church, AREA_TYPE, id);
    }

    @Override
    public AboutUsFragment getFragment() {
        // A new fragment is built on each call, and nothing is cached here.
        final AboutUsFragment fragment = new AboutUsFragment();
        fragment.setArguments(getArguments());
        return fragment;
    }
}
