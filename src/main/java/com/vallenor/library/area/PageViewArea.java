/*
 * Defines an area that shows a PageViewFragment for the URL read from the url attribute of its XML
 * element; getArguments adds that URL so the fragment receives it.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.fragment.PageViewFragment;
import com.vallenor.library.model.Church;

import org.w3c.dom.Element;

public class PageViewArea extends AbstractArea implements AbstractArea.FragmentProviderArea<PageViewFragment> {

    public static final String AREA_TYPE = "pageview";

    private String linkUrl;

    public PageViewArea(Church church, String id) {
        super(church, AREA_TYPE, id);
    }

    @Override
    public Bundle getArguments() {
        Bundle arguments = super.getArguments();
        // The same URL goes under two keys, one named for WebBrowserActivity and one for
        // WebBrowserFragment, so a reader of either key gets it.
        arguments.putString("com.vallenor.library.WebBrowserActivity.XTRA_URL", linkUrl);
        arguments.putString("com.vallenor.library.fragment.WebBrowserFragment.ARG_URL", linkUrl);
        return arguments;
    }

    @Override
    public void initFromXML(Element element) {
        super.initFromXML(element);
        linkUrl = element.getAttribute("url");
    }

    @Override
    public PageViewFragment getFragment() {
        PageViewFragment fragment = new PageViewFragment();
        fragment.setArguments(getArguments());
        return fragment;
    }

    public String getLinkUrl() {
        return linkUrl;
    }


    /**
     * Replaces linkUrl, which later getArguments and getFragment calls then pass on.
     */
    public void setFakeAreaData(String newUrl) {
        linkUrl = newUrl;
    }
}
