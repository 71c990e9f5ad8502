/*
 * Shows a video inside a WebView with JavaScript and DOM storage turned on, in one of two modes
 * read from the fragment arguments. In preview mode the WebView loads the player page derived from
 * the stored URL and needs a tap before media plays. A transparent button in the top end corner
 * then starts VideoPlayerActivity with the stored URL. Otherwise the stored URL is loaded as is
 * and may start playing without a gesture. The WebView exists from onCreateView to onDestroyView
 * and follows the fragment's resume and pause.
 */
package com.vallenor.library.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.vallenor.library.VideoPlayerActivity;
import com.vallenor.library.model.Icon;

/**
 * Plays a video in the HTML5 player page of its host (Vimeo, Facebook, YouTube embeds) in a
 * WebView. The full screen player gets the player page URL; the embedded preview gets the video's
 * own URL, shows its player page and has a button that opens the video full screen.
 */
public class HTML5VideoFragment extends Fragment {

    private static final String VIDEO_URL = "HTML5VideoFragment.VIDEO_URL";
    private static final String PREVIEW = "HTML5VideoFragment.PREVIEW";
    private static final Icon fullScreenIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf065);

    private WebView webView;

    @NonNull
    public static HTML5VideoFragment getInstance(String url) {
        // Defaults to full screen mode, so the URL is loaded directly and may autoplay.
        return getInstance(url, false);
    }

    @NonNull
    public static HTML5VideoFragment getInstance(String url, boolean preview) {
        HTML5VideoFragment fragment = new HTML5VideoFragment();
        Bundle args = new Bundle();
        args.putString(VIDEO_URL, url);
        args.putBoolean(PREVIEW, preview);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        final String url = requireArguments().getString(VIDEO_URL);
        final boolean preview = requireArguments().getBoolean(PREVIEW);
        webView = new WebView(context);
        webView.setBackgroundColor(Color.BLACK);
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // True only in preview, so the embedded page waits for a tap while the full screen player
        // can start on its own.
        settings.setMediaPlaybackRequiresUserGesture(preview);
        webView.setWebChromeClient(new WebChromeClient());
        // Setting a WebViewClient keeps link navigations inside this WebView instead of handing
        // them to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(preview ? Media.getHTML5PlayerUrl(url) : url);
        if (!preview) {
            return webView;
        }
        final FrameLayout frame = new FrameLayout(context);
        frame.addView(webView);
        final ImageButton fullScreen = new ImageButton(context);
        fullScreen.setBackgroundColor(Color.TRANSPARENT);
        fullScreen.setImageDrawable(fullScreenIcon.getDrawable(Icon.SIZE.ACTION_MENU));
        fullScreen.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            // Passes the stored URL, not the derived player page URL.
            intent.putExtra(VideoPlayerActivity.VIDEO_URL, url);
            startActivity(intent);
        });
        frame.addView(fullScreen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return frame;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the page paused in onPause; webView is non-null here because the view exists
        // between onCreateView and onDestroyView.
        webView.onResume();
    }

    @Override
    public void onPause() {
        // stops the playback of the page
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // destroy releases the WebView's resources, and the field is then cleared so the fragment
        // holds no destroyed view.
        webView.destroy();
        webView = null;
    }
}
