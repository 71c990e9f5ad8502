/*
 * Plays one podcast episode through MediaPlayerHelper and keeps the screen's cover, texts, seek
 * bar and buttons in step with the service's playback state. selectArea resolves the area and
 * calls doAsyncPlayPodCast. That method starts the service connection unless one exists or is
 * pending, loads the PodCast from the intent extras on a background task, and then observes the
 * episode's DownloadItem. playSong runs either from onConnect or from the first DownloadItem that
 * playerObserver receives. It fills in the metadata and starts playback, unless the service
 * already holds this entry. Service callbacks reach updatePlaybackStateUI only after
 * updatePlaybackState matches the church, area and entry ids. The chosen speed cycles through RATE
 * and is kept in the app settings.
 */
package com.vallenor.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.downloadManager.DownloadItem;
import com.vallenor.library.downloadManager.DownloadItemViewModel;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.thub.UserProfileUtil;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.ThemeHelper;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Receives seek bar drags, share-button clicks and MediaPlayerHelper callbacks (onConnect,
 * updatePlaybackState, updateMetadata); the play, rewind, fast-forward and rate handlers are
 * public methods taking a View.
 */
public class PodCastAudioPlayerActivity extends LibAbstractActivity implements
        LibAbstractActivity.PortraitOnlyActivity,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener,
        MediaPlayerHelper.MediaPlayerListener {

    private static final String TAG = PodCastAudioPlayerActivity.class.getSimpleName();
    private static final boolean DEBUG_VERBOSE = false;
    private static final boolean DEBUG = false;
    /**
     * Read in onCreate into mComingFromIntent, which in the shown code only changes back handling:
     * finish() instead of the default back behaviour.
     */
    public static final String XTRA_DO_NOT_PLAY_AUTOMATICALY =
            "com.vallenor.library.PodCastAudioPlayerActivity.XTRA_DO_NOT_PLAY_AUTOMATICALY";
    /**
     * Settings key holding the chosen RATE.playSpeed as a float; read in onCreate and written by
     * updateRate once the service is connected.
     */
    public static final String XTRA_SPEED = "com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED";

    /**
     * Key of an int extra in the playback state giving how much of the episode is buffered, as a
     * percentage of duration; read by updateProgress.
     */
    public static final String XTRA_BUFFERERED_PERCENT = "com.vallenor.library.PodCastAudioPlayerActivity.XTRA_BUFFERERED_PERCENT";

    /**
     * For rendering the album cover.
     */
    private ImageView imageView;
    private TextView seriesTitleView;
    private TextView titleView;
    private TextView authorNameView;
    private TextView dateView;
    private SeekBar mSeekbar;

    private TextView songCurrentDurationLabel;
    private TextView songTotalDurationLabel;


    // Duration of the song, in milliseconds.
    private int duration = -1;

    /**
     * The current metadata
     */
    private MediaMetadataCompat metadata;

    /**
     * We store the last known PlaybackState in mLastPlaybackState.
     */
    private PlaybackStateCompat mLastPlaybackState;

    /**
     * The current podcast to play
     */
    private PodCast mPodCast;

    /**
     * Set by selectArea; used to find the episode's index and to show the series title for sermon
     * series areas.
     */
    private AbstractBasicFeedArea<PodCast> area;

    /**
     * Keep track of this last playing state
     */
    private int mCurrentState;
    /**
     * Play/Pause/fastforward and rewind buttons
     */
    private ImageButton btnPlay;
    private ImageButton btnRewind;
    private ImageButton btnFastForward;

    /**
     * Shows connecting, buffering and error status
     */
    private TextView statusText;
    /**
     * Animated icon to be shown while loading
     */
    private ProgressBar waitSpinner;

    /**
     * Built lazily by startLoadingAnimation and reversed by stopLoadingAnimation; the same
     * instance is reused for every load.
     */
    private ObjectAnimator shakingAnimation;

    /**
     * Swapped into btnPlay by updatePlaybackStateUI and started, so the icon morphs between play
     * and pause.
     */
    private AnimatedVectorDrawable playToPause, pauseToPlay;

    /**
     * True while the user drags the seek bar
     */

    private boolean mScrubbingSeekBar;

    /**
     * Base interval in milliseconds that RATE divides by the speed to get playRate.
     */
    private static final long PROGRESS_UPDATE_INTERNAL = 1000;
    private boolean mComingFromIntent;
    private ImageButton shareButton;
    private boolean isPlayingOrPaused;

    /**
     * Makes the cover animation run only on transitions: it shrinks when playing turns into paused
     * or buffering, and springs back when playing starts again.
     */
    private boolean wasPlaying;

    /**
     * DownloadItemViewModel that retrieves download information
     */
    private DownloadItemViewModel mDownloadItemViewModel;
    private DownloadItem downloadItem;

    private final Handler mHandler = new Handler();

    private Button rateButton;

    /**
     * Current speed; onCreate replaces the 1x default with the stored setting when an enum value
     * matches it exactly.
     */
    private RATE rate;

    private MediaPlayerHelper mediaPlayerHelper;

    /**
     * Start playing once the download item arrives
     */
    private boolean playWhenChanged;
    /**
     * True while connectToService is pending, so a second doAsyncPlayPodCast call returns at once
     * instead of connecting twice.
     */
    private boolean connecting = false;
    /**
     * Set by onConnect; until then playerObserver only stores the download item and does not start
     * playback or touch the seek bar.
     */
    private boolean connected = false;
    /**
     * Index of the episode in the area's entries, or -1 when the list does not contain it
     * (indexOf).
     */
    private int mPosition = -1;

    @Override
    protected void applyChurchColors() {
        super.applyChurchColors();
        // Tints the seek bar, the rate and share buttons and the spinner with the church theme;
        // the views must already be looked up.
        mSeekbar.getProgressDrawable().setColorFilter(church.getThemeColorFilter());
        getThemeHelper().setChurchButtonTheme(rateButton);
        getThemeHelper().setChurchButtonTheme(shareButton);
        getThemeHelper().setProgressBarTheme(waitSpinner);

    }

    @Override
    public void onBackPressed() {
        if (mComingFromIntent) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(final View view) {
        // Nothing can be shared before the background load has delivered the episode.
        if (mPodCast == null) {
            return;
        }
        if (view.getId() == R.id.shareButton) {
            String title = mPodCast.getTitle();
            // The message body is the summary, a blank line, then a watch line and a listen line,
            // each only when that URL exists; it goes out through Email.sendEmail with a null
            // recipient.
            final StringBuilder sb = new StringBuilder(mPodCast.getSummary());
            sb.append("\n\n");

            if (mPodCast.hasVideoURL()) {
                sb.append(getString(R.string.podcast_share_watch_message, mPodCast.getVideoURL()));
            }
            if (mPodCast.hasAudioURL()) {
                sb.append(getString(R.string.podcast_share_listen_message, mPodCast.getAudioURL()));
            }
            Email.sendEmail(this, null, title, sb.toString(), getArea().getId(), getArea());
        }
    }

    @Override
    public void onConnect() {
        // playSong does nothing while mPodCast is still null; in that case the podcast load sees
        // connected and lets playerObserver start playback instead.
        connecting = false;
        connected = true;
        playSong();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_podcast_audio_player);

        setUpIndicator();
        mComingFromIntent = getIntent()
                .getBooleanExtra(XTRA_DO_NOT_PLAY_AUTOMATICALY, false);

        mDownloadItemViewModel = new ViewModelProvider(this).get(DownloadItemViewModel.class);


        imageView = findViewById(R.id.image);
        seriesTitleView = findViewById(R.id.seriesTitle);
        titleView = findViewById(R.id.title);
        authorNameView = findViewById(R.id.authorName);
        dateView = findViewById(R.id.date);
        btnRewind = findViewById(R.id.btnBackward);
        btnPlay = findViewById(R.id.btnPlay);
        btnFastForward = findViewById(R.id.btnForward);
        waitSpinner = findViewById(R.id.waitSpinnerProgressBar);
        mSeekbar = findViewById(R.id.songProgressBar);
        songCurrentDurationLabel = findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = findViewById(R.id.songTotalDurationLabel);
        statusText = findViewById(R.id.status);
        // Hidden until a connecting, buffering or error state needs it; INVISIBLE keeps its layout
        // space.
        statusText.setVisibility(View.INVISIBLE);

        mScrubbingSeekBar = false;
        mSeekbar.setOnSeekBarChangeListener(this);
        // A 0..100 placeholder range until setProgressAndDuration switches the seek bar to
        // milliseconds of the download item's duration.
        mSeekbar.setMax(100);
        mSeekbar.setProgress(0);
        // Starting from STOPPED makes any other first service state pass the "same state" check in
        // updatePlaybackStateUI.
        mCurrentState = PlaybackStateCompat.STATE_STOPPED;

        mLastPlaybackState = null;
        mPodCast = null;
        downloadItem = null;
        rateButton = findViewById(R.id.rateButton);
        rate = RATE.RATE_1x;

        // Example: a stored 1.5 selects RATE_1_5x; a stored value that matches no enum speed
        // exactly leaves RATE_1x in place.
        float speed = app.getSettings().getFloat(XTRA_SPEED, rate.playSpeed);
        for (RATE r : RATE.values())
            if (r.playSpeed == speed) {
                rate = r;
                break;
            }
        mediaPlayerHelper = new MediaPlayerHelper(app, this);
        mediaPlayerHelper.setCurrentActivity(this);
        connecting = false;
        connected = false;

        // The speed control exists only from API 23 on; below that the button is hidden and
        // updateRate is never called from here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            updateRate();
        } else {
            rateButton.setVisibility(View.GONE);
        }
        // Controls stay disabled with the spinner showing until playback is ready or the service
        // reports a state.
        enablePlayerButtons(false);
        shareButton = findViewById(R.id.shareButton);
        enableButton(shareButton, false);
        shareButton.setOnClickListener(this);

        playToPause = (AnimatedVectorDrawable) getDrawable(R.drawable.avd_play_to_pause_64dp);
        pauseToPlay = (AnimatedVectorDrawable) getDrawable(R.drawable.avd_pause_to_play_64dp);

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_podcast_audio_player, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        connecting = false;
        connected = false;
        // Fields are cleared after the superclass teardown; connecting and connected are reset so
        // no callback path sees a half-open connection.
        mediaPlayerHelper = null;
        mPodCast = null;
        downloadItem = null;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        // Stops playback on the service and closes the screen.
        if (item.getItemId() == R.id.menu_stop) {
            stop();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPlayingOrPaused = false;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed from the last state shown, because onPause clears it.
        isPlayingOrPaused = mCurrentState == PlaybackStateCompat.STATE_PLAYING || mCurrentState == PlaybackStateCompat.STATE_PAUSED;

    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        // While this is true, playerObserver leaves the seek bar alone so progress updates do not
        // fight the user's finger.
        mScrubbingSeekBar = true;
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        mScrubbingSeekBar = false;
        // Progress is in milliseconds here, because setProgressAndDuration set the seek bar's max
        // to the duration in milliseconds.
        seekTo(seekBar.getProgress());
        // When we stop dragging, set the seek position
    }

    /**
     * Tries to play first; when play() returns false, the tap is handled as a pause. Taps before
     * the service connects are ignored.
     */
    public void playPause(final View v) {
        if (mediaPlayerHelper.isConnected()) {
            if (!mediaPlayerHelper.play()) {
                mediaPlayerHelper.pause();
            }
        }
    }

    /**
     * Starts the button's own animated drawable and shows buffering at once, before the service
     * reports the new position.
     */
    public void rewind(final View v) {
        ((Animatable) btnRewind.getDrawable()).start();
        updatePlaybackStateUI(PlaybackStateCompat.STATE_BUFFERING);
        mediaPlayerHelper.rewind();
    }

    /**
     * Connects to the media service if needed and loads the podcast from the intent in the background.
     */
    private void doAsyncPlayPodCast() {
        // A pending connection already leads to onConnect, which calls playSong.
        if (connecting) {
            return;
        }

        final boolean wasConnected = connected; // saved for use in AsyncTask

        if (!wasConnected) {
            connecting = true;
            mediaPlayerHelper.connectToService();
        }

        // The entry lookup runs off the main thread; the activity is held through a WeakReference
        // so a finished activity is simply skipped.
        new AsyncTask<Void, Void, PodCast>() {

            private WeakReference<PodCastAudioPlayerActivity> activityRef;

            @Override
            protected void onPreExecute() {
                activityRef = new WeakReference<PodCastAudioPlayerActivity>(PodCastAudioPlayerActivity.this);
            }

            @Override
            protected PodCast doInBackground(final Void... params) {
                PodCastAudioPlayerActivity activity = activityRef.get();
                if (activity != null) {
                    return activity.app.getEntryFromIntent(activity.church, getIntent().getExtras());
                }
                return null;
            }

            @Override
            protected void onPostExecute(final PodCast podCast) {
                final PodCastAudioPlayerActivity activity = activityRef.get();
                if (activity != null) {
                    activity.mPodCast = podCast;
                    if (podCast != null) {
                        // Identity in the entry list depends on PodCast.equals.
                        activity.mPosition = activity.area.getEntries().indexOf(podCast);
                        // When the service was already connected, or got connected while the
                        // podcast loaded, onConnect will not call playSong (again) with it, so the
                        // first download item to arrive triggers it through playerObserver.
                        playWhenChanged = wasConnected || activity.connected;
                        // Observed with this activity as lifecycle owner; playerObserver receives
                        // each DownloadItem update for the episode.
                        mPodCast.observeDownload(mDownloadItemViewModel, PodCastAudioPlayerActivity.this, playerObserver);
                    }
                }

            }


        }.execute();
    }

    /**
     * Disabled controls are drawn at half opacity as well as made unclickable.
     */
    private void enableButton(final View view, final boolean on) {
        view.setAlpha(on ? 1.0f : 0.5f);
        view.setEnabled(on);
    }

    private void enablePlayerButtons(final boolean on) {
        enableButton(btnRewind, on);
        enableButton(btnPlay, on);
        enableButton(btnFastForward, on);
        mSeekbar.setEnabled(on);
        // The spinner shows exactly while the controls are disabled.
        waitSpinner.setVisibility(on ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns true only when the helper's state lies between PAUSED (2) and BUFFERING (6), which
     * covers paused, playing, fast forwarding, rewinding and buffering, and the last state's
     * extras name this church, area and entry. As a side effect it marks the screen as playing or
     * paused and shows that state.
     */
    private boolean isCurrentPodcastPlaying() {

        if (mPodCast != null && downloadItem != null
                && mLastPlaybackState != null
                && mediaPlayerHelper.getState() >= PlaybackStateCompat.STATE_PAUSED
                && mediaPlayerHelper.getState() <= PlaybackStateCompat.STATE_BUFFERING) {
            Bundle extras = mLastPlaybackState.getExtras();
            if (extras != null) {
                String churchId = extras.getString("com.vallenor.XTRA_CHURCH_ID");
                String areaId = extras.getString("com.vallenor.XTRA_AREA_ID");
                String entryId = extras.getString("com.vallenor.XTRA_ENTRY_ID");
                if (church.getId().equals(churchId) && getArea().getId().equals(areaId) && mPodCast.getId().equals(entryId)) {
                    isPlayingOrPaused = true;
                    updatePlaybackStateUI(mLastPlaybackState.getState());
                    return true;
                }
            }
        }

        return false;
    }

    private void playPodcastOnService() {
        enablePlayerButtons(false);
        if (mPodCast != null) {
            try {
                if (!isCurrentPodcastPlaying()) {

                    long startPos = 0;
                    // Resumes from the stored position when a previous listen was left unfinished;
                    // otherwise playback starts at 0.
                    if (downloadItem != null && downloadItem.isPlayInProgress()) {
                        startPos = downloadItem.getPlayProgress();
                    }
                    mediaPlayerHelper.playPodCast(mPodCast, rate.playSpeed, startPos);
                    // Shows the download item's duration and position while the service connects.
                    setProgressAndDuration();
                    statusText.setText(R.string.podcast_status_connecting);
                    statusText.setVisibility(View.VISIBLE);

                    enableButton(btnRewind, false);
                    enableButton(btnPlay, false);
                    enableButton(btnFastForward, false);
                    waitSpinner.setVisibility(View.VISIBLE);

                } else {
                    stopLoadingAnimation();
                    enablePlayerButtons(true);
                }

            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    }

    /**
     * Fills in the cover, series title, title, author and date, then starts playback unless the
     * service already plays or holds this episode.
     */
    private void playSong() {
        if (null != mPodCast) {
            enableButton(shareButton, true);
            if (mPodCast.hasImageURL()) {
                imageView.setVisibility(View.VISIBLE);
                // Loads the cover with a rounded placeholder and a cross-fade; the shrink
                // animation below then runs on the image view.
                Glide.with(this).load(mPodCast.getImageURL()).placeholder(R.drawable.image_big_rounder_placeholder).transform(ThemeHelper.getBigRoundedCornersTransformation()).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
                startLoadingAnimation();
            } else {
                imageView.setVisibility(View.GONE);
            }

            String title = mPodCast.getTitle();
            // A missing author shows as empty text rather than "null".
            String authorName = mPodCast.getAuthorName() != null ? mPodCast.getAuthorName() : "";
            String date = DateUtils.formatMediumDate(this, mPodCast.getDate());

            // The series line appears only for sermon series areas and shows the area's long
            // title.
            if (SermonSeriesArea.class.isInstance(area)) {
                seriesTitleView.setText(area.getLongTitle());
                seriesTitleView.setVisibility(View.VISIBLE);
                seriesTitleView.setSelected(true);
            } else {
                seriesTitleView.setVisibility(View.GONE);
            }
            titleView.setText(title);
            // Being selected lets the TextView scroll its text when its layout uses marquee
            // ellipsizing.
            titleView.setSelected(true);
            authorNameView.setText(authorName);
            dateView.setText(date);
            if (!isCurrentPodcastPlaying()) {
                File optionalPodCastFile = downloadItem != null ? downloadItem.getLocalFile() : null;
                // A downloaded file is played only after the storage permission check, which calls
                // playPodcastOnService back; streaming needs no check.
                if (optionalPodCastFile != null && optionalPodCastFile.exists()) {
                    checkStoragePermission(this::playPodcastOnService);
                } else {
                    playPodcastOnService();
                }

            } else {
                stopLoadingAnimation();
                enablePlayerButtons(true);
            }
        }
    }

    private void seekTo(final int position) {
        updatePlaybackStateUI(PlaybackStateCompat.STATE_BUFFERING);
        mediaPlayerHelper.seekTo(position);
    }

    /**
     * Durations and progress are in milliseconds and the labels use seconds. Example: a duration
     * of 3,725,000 ms shows as 1:02:05.
     */
    private void setProgressAndDuration() {
        if (downloadItem != null) {
            // The max and total label change only when the duration differs from the one already
            // shown; the first call always differs, because duration starts at -1.
            if (duration != downloadItem.getPlayDuration()) {
                duration = (int) downloadItem.getPlayDuration();

                mSeekbar.setMax(duration); // Displays a progress bar for the song duration.

                if (duration > 0) {
                    songTotalDurationLabel.setText(android.text.format.DateUtils.formatElapsedTime(duration / 1000));
                } else {
                    songTotalDurationLabel.setText(R.string.podcast_duration_not_available);
                }

            }
            long progress = downloadItem.getPlayProgress();
            // -1 means no progress is stored, so the bar and label show 0.
            if (progress == -1L) {
                progress = 0;
            }

            // From API 24 the move is animated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mSeekbar.setProgress((int) progress, true);
            } else {
                mSeekbar.setProgress((int) progress);
            }
            songCurrentDurationLabel.setText(android.text.format.DateUtils.formatElapsedTime(progress / 1000));
        } else {
            // Without a download item the seek bar goes back to its placeholder range and both
            // labels show a dash.
            mSeekbar.setProgress(0);
            mSeekbar.setMax(100);

            songCurrentDurationLabel.setText("-");
            songTotalDurationLabel.setText("-");
        }
    }

    private void startLoadingAnimation() {
        if (shakingAnimation == null) {
            // Shrinks the cover from full size to 90% over 300 ms with an overshoot; when the
            // animation ends, including after reverse(), the play button is enabled again.
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f);
            shakingAnimation = ObjectAnimator.ofPropertyValuesHolder(imageView, scaleX, scaleY);
            shakingAnimation.setDuration(300);
            shakingAnimation.setInterpolator(new OvershootInterpolator());
            shakingAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    enableButton(btnPlay, true);
                }
            });
        }

        // The play button stays disabled while the cover animates.
        enableButton(btnPlay, false);

        shakingAnimation.start();
    }

    private void stop() {
        mediaPlayerHelper.stop();
        finish();
    }

    private void stopLoadingAnimation() {
        if (shakingAnimation != null) {
            // Runs the shrink backwards, so the cover grows back to full size.
            shakingAnimation.reverse();
        }
    }

    private void updatePlaybackStateUI(final int state) {
        // Repeated states are dropped, so animations and icon morphs run once per change.
        if (state == mCurrentState) {
            return;
        }

        mCurrentState = state;

        switch (state) {
            // NONE closes the screen through stop().
            case PlaybackStateCompat.STATE_NONE:
                stop();
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                enablePlayerButtons(true);
                if (wasPlaying) {
                    startLoadingAnimation();
                    wasPlaying = false;
                }
                statusText.setVisibility(View.INVISIBLE);
                btnPlay.setImageDrawable(pauseToPlay);
                pauseToPlay.start();

                btnPlay.setContentDescription(getString(R.string.podcast_play));
                isPlayingOrPaused = true;

                // When updating state, update seekbar (only on pause)
                updateProgress();
                break;
            case PlaybackStateCompat.STATE_STOPPED:
                enablePlayerButtons(true);
                enableButton(btnRewind, false);
                enableButton(btnFastForward, false);
                wasPlaying = false;
                // Dropping the download item makes updatePlaybackState ignore further service
                // states until playerObserver delivers an item again.
                downloadItem = null;
                statusText.setVisibility(View.INVISIBLE);
                btnPlay.setImageDrawable(pauseToPlay);
                pauseToPlay.start();
                btnPlay.setContentDescription(getString(R.string.podcast_play));
                isPlayingOrPaused = false;
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                enablePlayerButtons(true);
                if (!wasPlaying) {
                    stopLoadingAnimation();
                    wasPlaying = true;
                }
                statusText.setVisibility(View.INVISIBLE);
                btnPlay.setImageDrawable(playToPause);
                playToPause.start();

                btnPlay.setContentDescription(getString(R.string.podcast_pause));
                isPlayingOrPaused = true;
                wasPlaying = true;

                break;

            // Also set directly by rewind, fastForward and seekTo before the service answers.
            case PlaybackStateCompat.STATE_BUFFERING:
                enablePlayerButtons(true);
                if (wasPlaying) {
                    startLoadingAnimation();
                    wasPlaying = false;
                }
                statusText.setText(R.string.podcast_status_buffering);
                statusText.setVisibility(View.VISIBLE);
                break;
            case PlaybackStateCompat.STATE_ERROR:
                enablePlayerButtons(false);
                statusText.setText(R.string.podcast_status_error);
                statusText.setVisibility(View.VISIBLE);
                isPlayingOrPaused = false;
                // The spinner is hidden after enablePlayerButtons(false) showed it, so an error
                // shows no spinner next to its message.
                waitSpinner.setVisibility(View.GONE);
                break;

            case PlaybackStateCompat.STATE_CONNECTING:
                enablePlayerButtons(true);
                statusText.setText(R.string.podcast_status_connecting);
                statusText.setVisibility(View.VISIBLE);
                break;

            // Covers the remaining states, such as fast forwarding, rewinding or skipping:
            // controls enabled and not counted as playing or paused.
            default:
                enablePlayerButtons(true);
                isPlayingOrPaused = false;
                break;
        }
    }

    private void updateProgress() {
        if (null == mLastPlaybackState) {
            return;
        }
        long currentPosition = mLastPlaybackState.getPosition();

        if (mLastPlaybackState.getExtras() != null) {
            // Buffered position = duration * percent / 100, but never behind the playhead.
            // Example: 600,000 ms at 25% gives 150,000; with the playhead at 200,000 the secondary
            // progress is 200,000. A missing percent (-1) yields a negative value, so the playhead
            // wins.
            long bufferedPosition = Math.max(duration * mLastPlaybackState.getExtras().getInt(XTRA_BUFFERERED_PERCENT, -1) / 100, currentPosition);
            mSeekbar.setSecondaryProgress((int) bufferedPosition);
        }

    }

    /**
     * The label always follows rate; the speed is only sent to the service and saved once it is
     * connected, so in onCreate only the text changes.
     */
    private void updateRate() {
        rateButton.setText(rate.text);
        if (mediaPlayerHelper.isConnected()) {
            mediaPlayerHelper.changePlayRate(rate.playSpeed);
            // save to shared preferences
            app.getSettings().edit().putFloat(XTRA_SPEED, rate.playSpeed).apply();

        }
    }

    public void changeRate(View v) {
        // Cycles through the enum in declaration order and wraps around. Example: 2x has ordinal
        // 3, (3 + 1) % 4 = 0, giving ½x.
        final int nextRate = (rate.ordinal() + 1) % RATE.values().length;
        rate = RATE.values()[nextRate];
        updateRate();
        UserProfileUtil.saveAppDataAsync();
    }

    public void fastForward(View v) {
        ((Animatable) btnFastForward.getDrawable()).start();
        updatePlaybackStateUI(PlaybackStateCompat.STATE_BUFFERING);
        mediaPlayerHelper.fastForward();

    }

    @Override
    public void selectArea(String areaId) {
        // The area must exist in the church; its title becomes the screen title before loading
        // starts.
        area = church.getAreaById(areaId);
        setArea(area);

        setTitle(area.getTitle());
        doAsyncPlayPodCast();

    }

    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }

    @Override
    public void updateMetadata(MediaMetadataCompat metadata) {
    }

    @Override
    public void updatePlaybackState(PlaybackStateCompat state) {
        // A state passes through only when an episode and its download item are present and the
        // extras name the same church, area and entry. Other sessions on the service are ignored.
        if (state == null) {
            return;
        }
        if (mPodCast == null) {
            return;
        }
        if (downloadItem == null) {
            return;
        }
        // Is the podcast we are waiting for the one that changed?
        Bundle extras = state.getExtras();
        String churchId = extras.getString("com.vallenor.XTRA_CHURCH_ID");
        String areaId = extras.getString("com.vallenor.XTRA_AREA_ID");
        String entryId = extras.getString("com.vallenor.XTRA_ENTRY_ID");
        if (!mPodCast.getChurch().getId().equals(churchId)) {
            return;
        }
        if (!mPodCast.getAreaId().equals(areaId)) {
            return;
        }
        if (!mPodCast.getId().equals(entryId)) {
            return;
        }
        // Kept for isCurrentPodcastPlaying and updateProgress.
        mLastPlaybackState = state;
        updatePlaybackStateUI(state.getState());

    }

    private final Observer<DownloadItem> playerObserver = new Observer<DownloadItem>() {
        @Override
        public void onChanged(DownloadItem item) {
            // The item is stored even before the connection, so the playSong that onConnect calls
            // can use it for the resume position and the local file.
            downloadItem = item;
            if (!connected) {
                return;
            }

            if (downloadItem != null) { // restart playing if requested
                // The flag is cleared before playSong, so later updates of the same item only
                // refresh the progress display.
                if (playWhenChanged) {
                    playWhenChanged = false;
                    playSong();
                }
            }

            if (!mScrubbingSeekBar) {
                setProgressAndDuration();
            }
        }

    };

    /**
     * Declaration order is the order changeRate cycles through; RATE_0_1x plays at half speed.
     */
    public enum RATE {

        RATE_0_1x(0.5f, "½x"),
        RATE_1x(1.0f, "1x"),
        RATE_1_5x(1.5f, "1½x"),
        RATE_2x(2.0f, "2x");

        public final float playSpeed;
        public final long playRate;
        public final String text;

        private RATE(float playSpeed, String text) {
            this.playSpeed = playSpeed;
            // Example: 1000 / 0.5 = 2000 ms and 1000 / 2.0 = 500 ms; the cast truncates, so 1.5x
            // gives 666.
            this.playRate = (long) (PROGRESS_UPDATE_INTERNAL / playSpeed);
            this.text = text;
        }
    }

}
