/*
 * Drives the small media-player bar shown inside each resumed ChurchActivity, as an activity
 * lifecycle listener that is also the click listener and the MediaPlayerHelper listener. On resume
 * it looks up the bar's views, colours them from the church's nav bar colour, wires the clicks and
 * connects the helper again. The helper reports back through updateMetadata and
 * updatePlaybackState, which cache the title, art and extras and then show, hide or refresh the
 * bar and animate the play/pause icon. Every view field belongs to the most recently resumed
 * ChurchActivity that has a bar, and the fields are overwritten on each such resume.
 */
package com.vallenor.library;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.util.ShowHideUtil;
import com.vallenor.library.util.ThemeHelper;

public class AudioPlayerActivityCallback implements Application.ActivityLifecycleCallbacks,
        View.OnClickListener, MediaPlayerHelper.MediaPlayerListener {
    private static final String TAG = AudioPlayerActivityCallback.class.getSimpleName();
    private static final boolean DEBUG = false;

    private final LibApplication libApplication;
    private ChurchActivity currentActivity;

    private final MediaPlayerHelper mediaPlayerHelper;

    /**
     * Records which icon animation ran last, so repeated updates in the same state do not restart
     * it; both flags are cleared on each resume so the new activity's button gets an icon on the
     * first update.
     */
    private boolean playIconSet;
    private boolean pauseIconSet;

    private View mediaplayerBar;
    private View mediaplayerContainer;
    private ShowHideUtil showHideUtil;
    private ImageButton playPauseButton;


    /**
     * Extras from the last non-null playback state, handed on to the full player screen when the
     * bar is tapped.
     */
    private Bundle mediaExtras;
    /**
     * The title, subtitle and art URL keep their last values when a later metadata update is null.
     */
    private String title;
    private String subtitle;
    private String imageUrl;
    private ImageView imageView;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * Loaded once in the constructor, so the same two drawable instances are reused by the button
     * of every activity.
     */
    private final AnimatedVectorDrawable playToPause;
    private final AnimatedVectorDrawable pauseToPlay;

    public AudioPlayerActivityCallback(LibApplication libApplication) {
        this.libApplication = libApplication;
        // The helper is given this object as its listener, so its reports arrive in updateMetadata
        // and updatePlaybackState.
        mediaPlayerHelper = new MediaPlayerHelper(libApplication, this);
        this.showHideUtil = new ShowHideUtil();

        // getDrawable returns a plain Drawable, so this cast throws ClassCastException if the
        // resource is not an animated vector.
        playToPause = (AnimatedVectorDrawable) libApplication.getDrawable(R.drawable.avd_play_to_pause_24dp);
        pauseToPlay = (AnimatedVectorDrawable) libApplication.getDrawable(R.drawable.avd_pause_to_play_24dp);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Runs for every activity created, whether or not it is a ChurchActivity.
        this.mediaPlayerHelper.connectToService();
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Other activity types are ignored, so currentActivity keeps pointing at the last
        // ChurchActivity.
        if (activity instanceof ChurchActivity) {
            currentActivity = (ChurchActivity) activity;
            mediaPlayerHelper.setCurrentActivity(currentActivity);

            // If the layout has no bar, this field becomes null, and both update callbacks then
            // skip all view work.
            mediaplayerBar = activity.findViewById(R.id.mediaplayer_bar);
            if (mediaplayerBar != null) {
                // The activity is cast to LibAbstractActivity to reach its church's nav bar
                // colour.
                int navBarColor = ((LibAbstractActivity) activity).getChurch().getNavBarColor();
                // The bar starts hidden and is only revealed by a later metadata or playback
                // update.
                this.mediaplayerBar.setVisibility(View.GONE);
                this.mediaplayerContainer = mediaplayerBar.findViewById(R.id.mediaplayer_container);
                this.showHideUtil.setView(mediaplayerBar, mediaplayerContainer);

                this.imageView = mediaplayerContainer.findViewById(R.id.image);
                this.titleView = mediaplayerContainer.findViewById(R.id.title);
                this.subtitleView = mediaplayerContainer.findViewById(R.id.subtitle);
                this.playPauseButton = mediaplayerContainer.findViewById(R.id.play_button);
                ImageButton stopButton = mediaplayerContainer.findViewById(R.id.stop_button);

                this.mediaplayerBar.setOnClickListener(this);
                this.playPauseButton.setOnClickListener(this);
                stopButton.setOnClickListener(this);

                this.mediaplayerBar.setBackgroundColor(navBarColor);
                this.currentActivity.getThemeHelper().setComplementaryTextColor(navBarColor, this.titleView, this.subtitleView);
                this.currentActivity.getThemeHelper().setComplementaryNavBarButtonTheme(stopButton, playPauseButton);

                this.playIconSet = false;
                this.pauseIconSet = false;

                // Connects again only after the new views are bound, so the next helper reports
                // land on this activity's bar.
                mediaPlayerHelper.connectToService();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play_button) {
            // When play() returns false, the helper is asked to pause instead, which makes the
            // single button toggle.
            if (!mediaPlayerHelper.play()) {
                mediaPlayerHelper.pause();
            }
        } else if (id == R.id.stop_button) {
            mediaPlayerHelper.stop();
        } else if (id == R.id.mediaplayer_bar) {
            Intent intent = new Intent(currentActivity, PodCastAudioPlayerActivity.class);
            // The intent gets FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (mediaExtras != null) intent.putExtras(mediaExtras);
            currentActivity.startActivity(intent);
        }
    }

    @Override
    public void onConnect() {

    }

    @Override
    public void updateMetadata(MediaMetadataCompat metadata) {
        if (metadata != null) {
            this.title = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE);
            this.subtitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);
            this.imageUrl = metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI);
        }
        // No view work is done for a stopped player or for a destroyed or finishing activity;
        // Glide.with rejects a destroyed activity.
        if (mediaplayerBar != null && !mediaPlayerHelper.isStopped()
                && currentActivity != null && !currentActivity.isDestroyed() && !currentActivity.isFinishing()) {
            // The show animation runs only when the bar is not already visible.
            if (mediaplayerBar.getVisibility() != View.VISIBLE) {
                this.showHideUtil.show();
            }
            this.titleView.setText(title);
            this.subtitleView.setText(subtitle);

            // When there is no art URL, the image view is hidden rather than left showing the
            // previous art.
            if (imageUrl != null) {
                this.imageView.setVisibility(View.VISIBLE);
                Glide.with(currentActivity)
                        .load(imageUrl)
                        .placeholder(R.drawable.image_small_rounder_placeholder)
                        .transform(ThemeHelper.getCenterCropTransformation(), ThemeHelper.getSmallRoundedCornersTransformation())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(this.imageView);
            } else {
                this.imageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updatePlaybackState(PlaybackStateCompat state) {
        if (state != null) {
            // A null state keeps the previously stored extras.
            mediaExtras = state.getExtras();
        }
        if (this.mediaplayerBar != null) {
            // Any state other than stopped or error keeps the bar visible; those two slide it out
            // to the left.
            if (!mediaPlayerHelper.isStopped() && !mediaPlayerHelper.isError()) {
                this.mediaplayerBar.setVisibility(View.VISIBLE);
                // Example: two paused updates in a row; the first sets playIconSet and runs
                // pause-to-play, and the second skips the block because the flag is already set.
                if (mediaPlayerHelper.isPaused() && !playIconSet) {
                    playIconSet = true;
                    pauseIconSet = false;
                    playPauseButton.setImageDrawable(pauseToPlay);
                    pauseToPlay.start();
                    playPauseButton.setContentDescription(currentActivity.getString(R.string.podcast_play));
                    // The button theme is applied again after its drawable is swapped.
                    currentActivity.getThemeHelper().setComplementaryNavBarButtonTheme(playPauseButton);
                } else if (mediaPlayerHelper.isPlaying() && !pauseIconSet) {
                    playIconSet = false;
                    pauseIconSet = true;
                    playPauseButton.setImageDrawable(playToPause);
                    playToPause.start();
                    playPauseButton.setContentDescription(currentActivity.getString(R.string.podcast_pause));
                    currentActivity.getThemeHelper().setComplementaryNavBarButtonTheme(playPauseButton);
                }
            } else {
                this.showHideUtil.hideToLeft();
            }
        }
    }
}
