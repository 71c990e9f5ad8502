package com.vallenor.library.fragment;

/**
 * The web page of a "pageview" area, shown inside the church screen.
 */
public class PageViewFragment extends WebBrowserFragment {
}
