package com.vallenor.library.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.vallenor.library.LibApplication;
import com.vallenor.library.VideoPlayerActivity;
import com.vallenor.library.model.Icon;

/**
 * Plays a video file or stream with the app's shared ExoPlayer. The full screen player starts
 * playing at once; the embedded preview waits for the user and has a button that continues the
 * same playback full screen.
 */
public class ExoPlayerFragment extends Fragment {

    private static final String VIDEO_URL = "ExoPlayerFragment.VIDEO_URL";
    private static final String PREVIEW = "ExoPlayerFragment.PREVIEW";
    private static final Icon fullScreenIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf065);

    /**
     * The fragment whose view shows the shared player. A screen that stops pauses the player only
     * while it is still the one showing it, so playback moves on to the next screen.
     */
    private static ExoPlayerFragment showing;

    /**
     * Null between onDestroyView and the next onCreateView.
     */
    private PlayerView playerView;

    @NonNull
    public static ExoPlayerFragment getInstance(String url, boolean preview) {
        ExoPlayerFragment fragment = new ExoPlayerFragment();
        Bundle args = new Bundle();
        args.putString(VIDEO_URL, url);
        args.putBoolean(PREVIEW, preview);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        playerView = new PlayerView(context);
        playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING);
        playerView.setBackgroundColor(Color.BLACK);
        // The full screen player is the bare view; only the preview gets the overlay button.
        if (!requireArguments().getBoolean(PREVIEW)) {
            return playerView;
        }
        final FrameLayout frame = new FrameLayout(context);
        frame.addView(playerView);
        final ImageButton fullScreen = new ImageButton(context);
        fullScreen.setBackgroundColor(Color.TRANSPARENT);
        fullScreen.setImageDrawable(fullScreenIcon.getDrawable(Icon.SIZE.ACTION_MENU));
        // Opens the same url full screen. The shared player then continues, because
        // ExoPlayerContext does not prepare an unchanged url again.
        fullScreen.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            intent.putExtra(VideoPlayerActivity.VIDEO_URL, requireArguments().getString(VIDEO_URL));
            startActivity(intent);
        });
        frame.addView(fullScreen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return frame;
    }

    @Override
    public void onStart() {
        super.onStart();
        final SimpleExoPlayer player = LibApplication.getInstance().getExoPlayerContext().prepare(requireArguments().getString(VIDEO_URL));
        // Only the full screen player starts playback; a preview keeps whatever play state the
        // shared player already has.
        if (!requireArguments().getBoolean(PREVIEW)) {
            player.setPlayWhenReady(true);
        }
        playerView.setPlayer(player);
        showing = this;
    }

    @Override
    public void onStop() {
        // When the full screen player opens over the preview, its onStart runs before the
        // preview's onStop. The preview then no longer owns the player and does not pause it.
        if (showing == this) {
            playerView.getPlayer().pause();
            showing = null;
        }
        // Always detached, so a stopped view no longer renders the shared player.
        playerView.setPlayer(null);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        playerView = null;
    }
}
