/*
 * Connects to BackgroundAudioService through a MediaBrowserCompat, builds a MediaControllerCompat
 * once the browser reports a connection, and forwards the session's metadata and playback state to
 * a MediaPlayerListener. The controller callback also copies each playback state into the state
 * field, and the transport commands and is* queries read that field. Callers must call
 * connectToService first: every command does nothing until onConnected has created the controller,
 * and disconnectFromSever drops it again. setCurrentActivity should run before the connection
 * completes, because the controller is attached to the activity only inside onConnected, and
 * playPodCast reads the church and date formatting from that activity.
 */
package com.vallenor.library;

import android.content.ComponentName;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.vallenor.library.model.Church;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.DateUtils;

public class MediaPlayerHelper {    
    
    private static final boolean DEBUG = false;
    private static final String TAG = "MediaPlayerHelper";
    
    /**
     * May be null; read in onConnected to attach the controller and in playPodCast for the church
     * and date formatting.
     */
    private LibAbstractActivity currentActivity;
    private final LibApplication mApplication;
    private final MediaPlayerListener mMediaPlayerListener;
    private MediaBrowserCompat mMediaBrowserCompat;
    /**
     * Non-null only between onConnected and disconnectFromSever; isConnected and every command
     * test it.
     */
    private MediaControllerCompat mMediaControllerCompat;
    
    /**
     * Last state the session reported; starts STOPPED, so rewind, fastForward and seekTo are
     * ignored until the first report, and play and pause need PAUSED or PLAYING respectively.
     */
    private int state = PlaybackStateCompat.STATE_STOPPED;

    /**
     * Status of MediaBrowserCompat connection
     */
    private MPSTATUS mpMediaBrowserConnectionStatus;


    

    /**
     * Registered on the controller in onConnected and unregistered in disconnectFromSever;
     * onConnected also calls it directly to push the current values.
     */
    private final MediaControllerCompat.Callback mMediaControllerCompatCallback = new MediaControllerCompat.Callback() {

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
            mMediaPlayerListener.updateMetadata(metadata);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat pbState) {
            super.onPlaybackStateChanged(pbState);

            // Stored before the listener runs, so a listener that calls isPlaying or getState sees
            // the new value.
            state = pbState.getState();
            mMediaPlayerListener.updatePlaybackState(pbState);
        }
    };

    private final MediaBrowserCompat.ConnectionCallback mMediaBrowserCompatConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {

        @Override
        public void onConnected() {
            mpMediaBrowserConnectionStatus = MPSTATUS.CONNECTED;

            try {
                // Built on the application context from the browser's session token, so it does
                // not hold on to any activity.
                mMediaControllerCompat = new MediaControllerCompat(mApplication, mMediaBrowserCompat.getSessionToken());
                mMediaControllerCompat.registerCallback(mMediaControllerCompatCallback);

                // Only an activity already set at this moment gets the controller; a later
                // setCurrentActivity call does not attach it.
                if (currentActivity != null) MediaControllerCompat.setMediaController(currentActivity, mMediaControllerCompat);

                // The current state and metadata are fed through the callback right away, so the
                // state field and the listener are up to date without waiting for the next change
                // from the session.
                PlaybackStateCompat pbState = mMediaControllerCompat.getPlaybackState();
                if (pbState != null) {
                    mMediaControllerCompatCallback.onPlaybackStateChanged(pbState);
                }

                // The listener's onConnect runs after the playback state has been delivered but
                // before the metadata.
                mMediaPlayerListener.onConnect();
                MediaMetadataCompat metadata = mMediaControllerCompat.getMetadata();

                if (metadata != null) {
                    mMediaControllerCompatCallback.onMetadataChanged(metadata);
                }
            } catch (Exception ex) {
            }
        }

        @Override
        public void onConnectionFailed() {
            // Back to DISCONNECTED, so the next connectToService call tries connect() again.
            mpMediaBrowserConnectionStatus = MPSTATUS.DISCONNECTED;
        }

        @Override
        public void onConnectionSuspended() {
            // SUSPENDED is not one of the statuses from which connectToService reconnects.
            mpMediaBrowserConnectionStatus = MPSTATUS.SUSPENDED;
        }
    };

    /**
     * Both update methods can receive null: connectToService sends null to each when the browser
     * is already connected.
     */
    public interface MediaPlayerListener {

        void onConnect();

        void updateMetadata(MediaMetadataCompat metadata);

        void updatePlaybackState(PlaybackStateCompat state);
    }

    
    public MediaPlayerHelper(LibApplication context, MediaPlayerListener mediaPlayerListener) {
        mApplication = context;
        mMediaPlayerListener = mediaPlayerListener;

        // Starting as DISCONNECTED lets the first connectToService call connect.
        mpMediaBrowserConnectionStatus = MPSTATUS.DISCONNECTED;

    }

    private void sendCustomAction(String action, Bundle extras) {

        if (mMediaControllerCompat != null) {
            mMediaControllerCompat.getTransportControls().sendCustomAction("com.vallenor.BackgroundAudioService.ACTION_RATE", extras);
        }
    }

    /**
     * The speed travels as a float extra, for example 1.5f, in a custom action that is dropped
     * while there is no controller.
     */
    public void changePlayRate(float newSpeed) {
        
        Bundle extras = new Bundle();
        extras.putFloat("com.vallenor.BackgroundAudioService.SPEED_PARAM", newSpeed);
        sendCustomAction("com.vallenor.BackgroundAudioService.ACTION_RATE", extras);
    }

    public void connectToService() {

        // Created once and reused for every later connect and disconnect.
        if (mMediaBrowserCompat == null) {
            mMediaBrowserCompat = new MediaBrowserCompat(
                    mApplication,
                    new ComponentName(mApplication, BackgroundAudioService.class),
                    mMediaBrowserCompatConnectionCallback,
                    new Bundle());
        }

        // When already connected, the listener gets null state and metadata; otherwise connect()
        // is called only from DISCONNECTED or DISCONNECTING, so a second call while CONNECTING,
        // CONNECTED or SUSPENDED does nothing.
        if (mMediaBrowserCompat.isConnected()) {
            mMediaPlayerListener.updatePlaybackState(null);
            mMediaPlayerListener.updateMetadata(null);

        } else if (mpMediaBrowserConnectionStatus == MPSTATUS.DISCONNECTED || mpMediaBrowserConnectionStatus == MPSTATUS.DISCONNECTING) {
            mMediaBrowserCompat.connect();
            // The result arrives later through the connection callback, which moves the status on
            // from CONNECTING.
            mpMediaBrowserConnectionStatus = MPSTATUS.CONNECTING;
        }
    }

    public void disconnectFromSever() {
        // A connection still pending (CONNECTING) is also disconnected, so a late onConnected does
        // not follow a disconnect request.
        if (mMediaBrowserCompat != null && (mMediaBrowserCompat.isConnected() || mpMediaBrowserConnectionStatus == MPSTATUS.CONNECTING)) {
            mMediaBrowserCompat.disconnect();
            mpMediaBrowserConnectionStatus = MPSTATUS.DISCONNECTING;
        }
        // The controller of the old session is let go, so commands and isConnected see no session.
        if (mMediaControllerCompat != null) {
            // After unregistering, the state field keeps its last value; isConnected turns false
            // because the controller is gone.
            mMediaControllerCompat.unregisterCallback(mMediaControllerCompatCallback);
            mMediaControllerCompat = null;
        }
    }

    public void fastForward() {

        if (mMediaControllerCompat != null && (state != PlaybackStateCompat.STATE_STOPPED)) {
            mMediaControllerCompat.getTransportControls().fastForward();
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Reflects the controller, not the browser: true from onConnected until disconnectFromSever.
     */
    public boolean isConnected() {
        return mMediaControllerCompat != null;
    }

    public boolean isError() {
        return state == PlaybackStateCompat.STATE_ERROR;
    }

    public boolean isPaused() {
        return state == PlaybackStateCompat.STATE_PAUSED;
    }

    public boolean isPlaying() {
        return state == PlaybackStateCompat.STATE_PLAYING;
    }

    public boolean isStopped() {
        return state == PlaybackStateCompat.STATE_STOPPED;
    }

    /**
     * true means only that the pause command was sent; state changes once the session reports it
     * through the callback.
     */
    public boolean pause() {

        if (mMediaControllerCompat != null && (state == PlaybackStateCompat.STATE_PLAYING)) {
            mMediaControllerCompat.getTransportControls().pause();

            return true;
        }

        return false;
    }
    
    /**
     * Only resumes from PAUSED; starting new content goes through playPodCast instead.
     */
    public boolean play() {
        if (mMediaControllerCompat != null && state == PlaybackStateCompat.STATE_PAUSED) {
            mMediaControllerCompat.getTransportControls().play();

            return true;
        }

        return false;
    }

    /**
     * Adds the church id, audio URI, title, author (empty when null), formatted date, speed and
     * seek position to the podcast's argument bundle and sends it as a custom action; any
     * exception, such as one from an unset currentActivity, stops the command from being sent.
     */
    public void playPodCast(PodCast podCast, float newSpeed, long seekTo) {
        if (mMediaControllerCompat != null) {
            try {
                Church church = currentActivity.getChurch();
                String title = podCast.getTitle();
                String authorName = podCast.getAuthorName() != null ? podCast.getAuthorName() : "";
                String subName = DateUtils.formatDate(currentActivity, podCast.getDate());
                Bundle extras = podCast.getArguments();
                extras.putString("com.vallenor.XTRA_CHURCH_ID", church.getId());
                extras.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, podCast.getAudioURL());
                extras.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
                extras.putString(MediaMetadataCompat.METADATA_KEY_AUTHOR, authorName);
                extras.putString(MediaMetadataCompat.METADATA_KEY_DATE, subName);
                extras.putBoolean("com.vallenor.library.PodCastAudioPlayerActivity.XTRA_DO_NOT_PLAY_AUTOMATICALY", true);
                extras.putFloat("com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED", newSpeed);
                extras.putLong("com.vallenor.BackgroundAudioService.SEEK_TO_PARAM", seekTo);
                extras.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, church.getLogoURL());
                // With no image the art key is left out, while the church logo is always set as
                // the display icon.
                if (podCast.hasImageURL()) {
                    extras.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, podCast.getImageURL());
                }
                mMediaControllerCompat.getTransportControls().sendCustomAction("com.vallenor.BackgroundAudioService.ACTION_PLAY_PODCAST", extras);
            } catch (Exception ex) {
            }
        }
    }

    public void rewind() {

        if (mMediaControllerCompat != null && (state != PlaybackStateCompat.STATE_STOPPED)) {
            mMediaControllerCompat.getTransportControls().rewind();
        }
    }

    /**
     * The position goes unchanged to the transport controls' seekTo, which takes milliseconds.
     */
    public void seekTo(int position) {
        if (mMediaControllerCompat != null && state != PlaybackStateCompat.STATE_STOPPED) {
            mMediaControllerCompat.getTransportControls().seekTo(position);
        }
    }

    /**
     * Sets the activity the MediaController is attached to once connected.
     *
     * @param activity the activity using this MediaPlayerHelper
     */
    public void setCurrentActivity(LibAbstractActivity activity) {
        currentActivity = activity;
    }

    /**
     * Unlike the other transport commands, stop is sent whatever the current state.
     */
    public void stop() {
        if (mMediaControllerCompat != null) {
            mMediaControllerCompat.getTransportControls().stop();
        }
    }

    /**
     * CONNECTING and DISCONNECTING are set by the helper itself; CONNECTED, SUSPENDED and the
     * DISCONNECTED after a failure come from the connection callback.
     */
    private enum MPSTATUS {
        DISCONNECTED, CONNECTING, CONNECTED, SUSPENDED, DISCONNECTING
    }
}
