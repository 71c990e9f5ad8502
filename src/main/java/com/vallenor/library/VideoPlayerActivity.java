/*
 * Plays one video full screen in landscape, choosing a YouTube, HTML5 or ExoPlayer fragment from
 * the URL passed in the intent and placing it in the video panel. The fragment is created only on
 * first launch; after recreation, the one restored by the fragment manager is picked up instead.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.vallenor.library.media.ExoPlayerFragment;
import com.vallenor.library.media.HTML5VideoFragment;
import com.vallenor.library.media.Media;
import com.vallenor.library.media.YoutubeFragment;
import com.vallenor.library.util.StringUtils;

public class VideoPlayerActivity extends LibAbstractActivity {

    private static final boolean DEBUG = false;
    private static final String TAG = VideoPlayerActivity.class.getSimpleName();

    private static final String VIDEO_TITLE = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_TITLE";
    public static final String VIDEO_URL = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL";

    private Fragment player;

    @Override
    public void onBackPressed() {
        this.player = null;
        this.finish();
    }

    @SuppressLint({"NewApi", "MissingSuperCall"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup goes through initActivityInternal rather than a direct super.onCreate call, which
        // is why the missing-super-call lint check is suppressed.
        this.initActivityInternal(savedInstanceState, true, Window.FEATURE_ACTION_BAR_OVERLAY);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Dims the system bars and hides the navigation bar, and the window flag hides the status
        // bar, so the video fills the screen.
        int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_video_player);
        this.setTitle(getIntent().getStringExtra(VIDEO_TITLE));

        final String videoUrl = getIntent().getStringExtra(VIDEO_URL);

        if (savedInstanceState == null) {
            // With a blank URL no fragment is added and player stays null.
            if (StringUtils.isNotBlank(videoUrl)) {
                // Checked in order, so a URL that passes both the YouTube and HTML5 tests gets the
                // YouTube player; anything else falls through to ExoPlayer.
                if (Media.isYoutubeVideo(videoUrl)) {
                    this.player = YoutubeFragment.getInstance(Media.getYoutubeId(videoUrl));
                } else if (Media.isHTML5Video(videoUrl)) {
                    this.player = HTML5VideoFragment.getInstance(Media.getHTML5PlayerUrl(videoUrl));
                } else {
                    this.player = ExoPlayerFragment.getInstance(videoUrl, false);
                }

                this.getSupportFragmentManager().beginTransaction().replace(R.id.videoPanel, this.player).commit();
            }
        } else {
            // The fragment manager restores the saved fragment itself, so it is looked up by
            // container id instead of building a new one.
            this.player = this.getSupportFragmentManager().findFragmentById(R.id.videoPanel);
        }
    }

    @Override
    protected void onStop() {
        this.player = null;
        super.onStop();
    }

    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }
}
