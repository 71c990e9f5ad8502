/*
 * Hosts a YouTube player view for the video id from its arguments and starts the video once the
 * player reports ready. A tracker listener records the player state and position. onPause saves
 * whether the video was playing, the current second and the wall-clock time. onResume seeks to the
 * saved second plus the seconds elapsed since the pause and resumes playing if needed. The player
 * reference and these saved values are shared between the ready callback and the lifecycle
 * methods.
 */
package com.vallenor.library.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.vallenor.library.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class YoutubeFragment extends Fragment {
    private static final String TAG = YoutubeFragment.class.getSimpleName();
    private static final boolean DEBUG = false;
    private static final String VIDEO_ID = "YoutubeFragment.VIDEO_ID";
    private static final String SEEK_TO = "YoutubeFragment.SEEK_TO";
    private static final String FULLSCREEN = "YoutubeFragment.FULLSCREEN";
    private boolean fullScreen;
    private boolean playing = false;
    private int seekTo;
    private YouTubePlayer youTubePlayer;
    private YouTubePlayerView youTubePlayerView;
    private YouTubePlayerTracker tracker;
    private float seekRelativeTo;//Current position in playback.
    private long seekToRelativeToTime;//Time when the currentPosition should be used for seek
    /**
     * Set in onReady and cleared in onPause; while it is true, onResume does no seek, so a fresh
     * load is not repositioned.
     */
    private boolean fromInitialization;
    private String youtubeVideoId;

    /**
     * After a pause that saved a positive position, the result is that position plus the time
     * elapsed since the pause. For example, paused at 30.0 s and resumed 2500 ms later, it returns
     * 32.5. Otherwise it returns the argument seekTo, raised to 0 if it is negative.
     */
    private float getFinalSeekTime() {
        float t = seekTo;
        if (seekRelativeTo > 0) {
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - seekToRelativeToTime;
            float dt = (float) (diff) / 1000f;
            t = dt + seekRelativeTo;
            return t;
        }
        return t < 0 ? 0 : t;
    }

    @NonNull
    public static YoutubeFragment getInstance(String videoId) {
        // Full screen, starting at 0.
        return getInstance(videoId, 0, 0, true);
    }

    @NonNull
    public static YoutubeFragment getInstance(String videoId, int seekTo) {
        // Not full screen, starting at seekTo seconds.
        return getInstance(videoId, 0, seekTo, false);
    }

    @NonNull
    public static YoutubeFragment getInstance(String videoId, long videoLength, int seekTo, boolean fullScreen) {
        YoutubeFragment fragment = new YoutubeFragment();
        Bundle args = new Bundle();
        args.putString(VIDEO_ID, videoId);
        args.putInt(SEEK_TO, seekTo);
        args.putBoolean(FULLSCREEN, fullScreen);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    public static YoutubeFragment getInstance(String videoId, boolean fullscreen) {
        return getInstance(videoId, 0, 0, fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle args = this.getArguments();
        // autoPlay is always true here, so onReady uses loadVideo; the cueVideo branch runs only
        // if autoPlay is false.
        autoPlay = true;
        youtubeVideoId = args.getString(VIDEO_ID);
        seekTo = args.getInt(SEEK_TO);
        // Full screen is the default when the key is absent.
        fullScreen = args.getBoolean(FULLSCREEN, true);
        int layout;
        if (fullScreen) {
            layout = R.layout.mediaplayer_youtube_fullscreen;
        } else {
            layout = R.layout.mediaplayer_youtube;
        }
        View v = inflater.inflate(layout, container, false);

        youTubePlayerView = v.findViewById(R.id.youtube_player_view);
        // The player view is registered as an observer of this fragment's lifecycle.
        getLifecycle().addObserver(youTubePlayerView);
        tracker = new YouTubePlayerTracker();
        // The tracker must be added before any pause, because onPause reads its state and current
        // second.
        youTubePlayerView.addYouTubePlayerListener(tracker);

        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                fromInitialization = true;
                // Saved here so onResume can seek on a player that is already ready.
                YoutubeFragment.this.youTubePlayer = youTubePlayer;
                if (autoPlay) {
                    youTubePlayer.loadVideo(youtubeVideoId, getFinalSeekTime());
                } else {
                    youTubePlayer.cueVideo(youtubeVideoId, getFinalSeekTime());
                }
            }
        });

        youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
            }
        });

        return v;
    }

    private boolean autoPlay;

    @Override
    public void onPause() {
        // Captured before super.onPause so they reflect the player as it was when the pause began.
        playing = tracker.getState() == PlayerConstants.PlayerState.PLAYING;
        seekRelativeTo = tracker.getCurrentSecond();
        seekToRelativeToTime = System.currentTimeMillis();
        // A resume after this pause restores the position, even the first one after onReady.
        fromInitialization = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only once the player is ready and a pause has happened since onReady. It seeks to
        // the extrapolated time and restarts playback if the video was playing at the pause.
        if (null != youTubePlayer && !fromInitialization) {
            fromInitialization = false;
            youTubePlayer.seekTo(getFinalSeekTime());
            if (playing) {
                youTubePlayer.play();
            }
        }
    }
}
