/*
 * Plays a live stream and shows its chat page in a WebView below the player. Once the area is
 * loaded, the fragment observes the area's chat data. Each update may swap the child player
 * fragment and records the chat URL. The chat page loads only after a username is stored for the
 * area, either already saved or entered with the join button, and it receives that name as a query
 * parameter. videoUrl and chatUrl keep the last values seen, so join and later updates can reuse
 * them.
 */
package com.vallenor.library.fragment.livestream;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.LiveStreamVideoArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.media.ExoPlayerFragment;
import com.vallenor.library.media.HTML5VideoFragment;
import com.vallenor.library.media.Media;
import com.vallenor.library.media.YoutubeFragment;
import com.vallenor.library.model.LiveStreamChat;
import com.vallenor.library.util.StringUtils;

/**
 * The live stream player with the stream's chat page under it. The chat opens under the name the
 * user chose for this area (suggested from the profile).
 */
public class LiveStreamVideoChatPlayerFragment extends AbstractFragment<LiveStreamVideoArea, ChurchActivity> implements Observer<LiveStreamChat> {

    private EditText name;
    private WebView chat;
    private String videoUrl;
    private String chatUrl;

    public static LiveStreamVideoChatPlayerFragment newInstance(Bundle args) {
        LiveStreamVideoChatPlayerFragment fragment = new LiveStreamVideoChatPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_livestream, container, false);
        name = view.findViewById(R.id.name);
        chat = view.findViewById(R.id.chat);
        chat.getSettings().setJavaScriptEnabled(true);
        chat.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, pages the chat navigates to load inside this WebView instead
        // of being handed to another app.
        chat.setWebViewClient(new WebViewClient());
        view.findViewById(R.id.join_button).setOnClickListener(v -> join());
        if (area != null) {
            // The field is prefilled only when the area is already known; otherwise it starts
            // empty.
            name.setText(LiveStreamVideoArea.getSuggestedUsername(area.getId()));
        }
        return view;
    }

    @Override
    protected void onAreaLoaded(LiveStreamVideoArea area) {
        super.onAreaLoaded(area);
        // The observer is tied to the view lifecycle, so it stops with the view that onDestroyView
        // tears down.
        area.getLiveStreamChat().observe(getViewLifecycleOwner(), this);
    }

    @Override
    public void onChanged(LiveStreamChat liveStreamChat) {
        if (liveStreamChat == null) {
            Toast.makeText(activity, R.string.ui_more_livestream_not_available, Toast.LENGTH_LONG).show();
            return;
        }
        final String url = liveStreamChat.getVideoURL();
        if (StringUtils.isNotBlank(url) && !url.equals(videoUrl)) {
            // a player restored with the screen keeps playing
            if (videoUrl != null || getChildFragmentManager().findFragmentById(R.id.player_container) == null) {
                getChildFragmentManager().beginTransaction().replace(R.id.player_container, createPlayer(url)).commit();
            }
            videoUrl = url;
        }
        chatUrl = liveStreamChat.getChatURL();
        // Suppose join ran before any chat URL arrived. loadChat returned early, but the name was
        // saved, so this call loads the chat once the URL comes in.
        if (StringUtils.isNotBlank(LiveStreamVideoArea.getUsername(area.getId()))) {
            loadChat();
        }
    }

    private static Fragment createPlayer(String url) {
        // YouTube is checked first and gets its player by video id, then HTML5 video; any other
        // URL goes to ExoPlayer.
        if (Media.isYoutubeVideo(url)) {
            return YoutubeFragment.getInstance(Media.getYoutubeId(url), false);
        } else if (Media.isHTML5Video(url)) {
            return HTML5VideoFragment.getInstance(url, true);
        }
        return ExoPlayerFragment.getInstance(url, true);
    }

    private void join() {
        final String username = name.getText().toString().trim();
        // Names that are blank after trimming are ignored, so the chat stays hidden until a real
        // name is entered.
        if (StringUtils.isBlank(username) || area == null) {
            return;
        }
        LiveStreamVideoArea.setUsername(area.getId(), username);
        loadChat();
    }

    private void loadChat() {
        if (StringUtils.isBlank(chatUrl)) {
            return;
        }
        chat.setVisibility(View.VISIBLE);
        // The stored name is appended as an encoded name query parameter, after any parameters the
        // chat URL already carries.
        chat.loadUrl(Uri.parse(chatUrl).buildUpon()
                .appendQueryParameter("name", LiveStreamVideoArea.getUsername(area.getId())).build().toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is destroyed and the view fields are cleared, since the fragment instance
        // can outlive its view.
        chat.destroy();
        chat = null;
        name = null;
    }
}
