/*
 * Shows a URL in a WebView with JavaScript and DOM storage enabled, and reports page loads to the
 * host activity's toolbar progress indicator. The URL and the title flag come from the arguments,
 * or from the activity intent's extras when there are no arguments. When the flag is set, each
 * finished page with a non-blank title becomes the activity title. On recreation the saved WebView
 * state is restored instead of loading the URL again. onBackPressed returns true only when it used
 * the press to go back in page history.
 */
package com.vallenor.library.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.util.StringUtils;

/**
 * A web page inside the app. The URL comes from ARG_URL in the arguments or, when declared in a
 * layout, from the host activity's intent. Back goes back in the page history first.
 */
public class WebBrowserFragment extends AbstractFragment<AbstractArea, LibAbstractActivity> {

    public static final String ARG_URL = "com.vallenor.library.fragment.WebBrowserFragment.ARG_URL";
    public static final String SET_PAGE_TITLE = "com.vallenor.library.fragment.WebBrowserFragment.SET_PAGE_TITLE";
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36";

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        // Whenever getArguments is non-null it is used, even if it lacks ARG_URL; only a fragment
        // with no arguments at all reads the intent extras.
        final Bundle args = getArguments() != null ? getArguments() : requireActivity().getIntent().getExtras();
        final String url = args != null ? args.getString(ARG_URL) : null;
        final boolean setPageTitle = args != null && args.getBoolean(SET_PAGE_TITLE, false);
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The desktop user agent is applied only for LinkArea areas, and only when
        // LinkArea.useFakeDesktopUserAgent accepts this URL.
        if (area instanceof LinkArea && LinkArea.useFakeDesktopUserAgent(url)) {
            settings.setUserAgentString(DESKTOP_USER_AGENT);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                activity.setToolbarProgressBarIndeterminateVisibility(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                activity.setToolbarProgressBarIndeterminateVisibility(false);
                if (setPageTitle && StringUtils.isNotBlank(view.getTitle())) {
                    activity.setTitle(view.getTitle());
                }
            }
        });
        // Restoring the saved state brings back the page history, so the URL is loaded only on
        // first creation; a blank or missing URL leaves the view empty.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else if (StringUtils.isNotBlank(url)) {
            webView.loadUrl(LinkArea.fixURls(url));
        }
        return webView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // The WebView writes its state into the same bundle that onCreateView later passes to
            // restoreState.
            webView.saveState(outState);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
