/*
 * Runs podcast playback in a background media-browser service with a media session that the app's
 * own screens and the media buttons control. A custom ACTION_PLAY_PODCAST action looks up the
 * episode through the application's church and area model. It then waits for the download
 * manager's LiveData to choose a local file or the remote URL, and prepares a MediaPlayer
 * asynchronously; onPrepared either seeks to a requested start position or begins playing. The
 * hand-kept MPSTATUS field follows the player's lifecycle and gates play, pause, seek and stop.
 * Each published playback state also writes progress to the download record and to a shared view
 * model, while a foreground media notification and a speed-scaled progress task mirror playback.
 */
package com.vallenor.library;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.downloadManager.DownloadItem;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.thub.UserProfileUtil;
import com.vallenor.library.viewmodel.PlayingPodcastViewModel;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the listener for its own MediaPlayer's prepare, buffering, seek, completion and error
 * callbacks and for audio focus changes, so every player event lands on the methods below.
 */
public class BackgroundAudioService extends MediaBrowserServiceCompat
    implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnErrorListener {
  private static final String TAG = BackgroundAudioService.class.getSimpleName();
  private static final boolean DEBUG = false;

  /**
   * A layout resource id serves as the notification id; all it needs is one stable int shared by
   * startForeground, notify and cancel.
   */
  private static final int NOTIFICATION_ID = R.layout.activity_podcast_audio_player;

  /**
   * The progress task first fires 100 ms after it is scheduled.
   */
  private static final long PROGRESS_UPDATE_INITIAL_INTERVAL = 100;
  /**
   * The progress period is this value divided by speed and truncated by the long cast, e.g. at
   * speed 2 it is 125 / 2 = 62.5, so 62 ms.
   */
  private static final long PROGRESS_UPDATE_INTERNAL = 125;
  private static final int SEEK_REWIND_MILLIS = 15000; //15 seconds
  private static final int SEEK_FAST_FORWARD_MILLIS = 30000; //30 seconds

  /**
   * The extras of this custom action carry the church, area and entry ids, and may also carry a
   * speed and a start position.
   */
  public static final String ACTION_PLAY_PODCAST =
      "com.vallenor.BackgroundAudioService.ACTION_PLAY_PODCAST";

  /**
   * Changes playback speed; the new rate is read from ACTION_RATE_SPEED_PARAM.
   */
  public static final String ACTION_RATE =
      "com.vallenor.BackgroundAudioService.ACTION_RATE";
  /**
   * Float key read by both ACTION_PLAY_PODCAST and ACTION_RATE.
   */
  public static final String ACTION_RATE_SPEED_PARAM =
      "com.vallenor.BackgroundAudioService.SPEED_PARAM";
  /**
   * Long key holding a start position in milliseconds; if it is absent the episode starts at 0.
   */
  public static final String ACTION_SEEK_TO_PARAM =
      "com.vallenor.BackgroundAudioService.SEEK_TO_PARAM";

  /**
   * Follows MediaPlayer's lifecycle states, plus BUFFERING, which marks a seek issued by seekTo
   * that has not completed yet.
   */
  public static enum MPSTATUS {
    IDLE(),
    INITIALIZED(),
    PREPARING(),
    PREPARED(true),
    STARTED(true),
    STOPPED(),
    PAUSED(true),
    BUFFERING(true),
    PLAYBACK_COMPLETE(),
    END(),
    ERROR();

    /**
     * True for PREPARED, STARTED, PAUSED and BUFFERING, the states in which this class treats the
     * player as holding a prepared source. Other methods read it directly as currentStatus.playing
     * before they query position or duration. It does not mean sound is playing, since PAUSED is
     * true.
     */
    private final boolean playing;

    private MPSTATUS() {
      this.playing = false;
    }

    private MPSTATUS(final boolean playing) {
      this.playing = playing;
    }
  }


  /**
   * Rate multiplier, 1 meaning normal speed. It feeds PlaybackParams, the published playback
   * state, the progress period, and the speed extra stored in mediaExtras.
   */
  private float speed = 1;

  private MediaPlayer mMediaPlayer;
  private MediaSessionCompat mMediaSessionCompat;
  /**
   * Millisecond position to seek to once the source is prepared. onSeekComplete clears it after
   * that seek, and while BUFFERING it is reported as the stored position.
   */
  private long initialSeekTo = 0;
  /**
   * Extras from the last ACTION_PLAY_PODCAST. They supply metadata, receive the buffer percent and
   * speed, and are attached to the notification's activity intent; the field stays null until the
   * first play action.
   */
  private Bundle mediaExtras;
  /**
   * Last buffering percentage published; it is reset to 0 for each new episode.
   */
  private int bufferPercent = 0;
  /**
   * Kept by hand next to the player, because MediaPlayer exposes no query for its own state.
   */
  private MPSTATUS currentStatus = MPSTATUS.IDLE;
  /**
   * Non-null while the progress task is scheduled.
   */
  private ScheduledFuture<?> mScheduleFuture;
  private AbstractBasicFeedArea<PodCast> area;
  private PodCast podCast;
  private DownloadItem downloadItem;
  private LibApplication mApplication;
  /**
   * Query for the download record of the current episode. It is observed once by
   * playAfterDBObserver and, when no record exists yet, once more by the observer added in
   * updateProgressInDB.
   */
  private LiveData<DownloadItem> downloadItemLiveData;
  /**
   * Shared with the UI, which observes the playing item and status set here.
   */
  private PlayingPodcastViewModel playingPodcastViewModel;

  /**
   * The application and view model lookups run on every create; the guard skips session and
   * receiver setup when a session already exists.
   */
  @Override public void onCreate() {
    super.onCreate();
    mApplication = LibApplication.getInstance();
    playingPodcastViewModel = mApplication.getPlayingPodcastViewModel();
    if (mMediaSessionCompat != null) return;

    initMediaSession();
    initNoisyReceiver();
  }

  /**
   * Media button intents delivered through MediaButtonReceiver are handed to the session, which
   * dispatches them to mMediaSessionCallback as onPlay, onPause and the other callbacks.
   */
  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    MediaButtonReceiver.handleIntent(mMediaSessionCompat, intent);
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Only clients in this app's own package get a browse root; a null root refuses any other
   * caller's connection.
   */
  @Nullable @Override public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid,
                                                   @Nullable Bundle rootHints) {
    if (TextUtils.equals(clientPackageName, getPackageName())) {
      return new BrowserRoot(getString(R.string.app_name), null);
    }

    return null;
  }

  @Override
  public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
    result.sendResult(null);
  }

  @Override public void onDestroy() {
    // The progress task ends with the service. Focus and the receiver are released before the
    // session, and the session before the player. destroyMediaPlayer then sees a null session, so
    // isPlayingOrPaused is false and it only releases the player.
    stopSeekbarUpdate();
    abandonAudioFocus();
    removeNoisyReceiver();
    hideNotification();
    if (mMediaSessionCompat != null) {
      mMediaSessionCompat.release();
      currentStatus = MPSTATUS.END;
      mMediaSessionCompat = null;
    }
    destroyMediaPlayer();
    super.onDestroy();
  }

  /**
   * Swiping the app's task away stops the service, which leads to onDestroy and its cleanup.
   */
  @Override public void onTaskRemoved(Intent rootIntent) {
    super.onTaskRemoved(rootIntent);
    stopSelf();
  }

  //==== Audio Focus ====
  private boolean pausedByAudioFocus = false;

  /**
   * Called on every play(); it returns true only on AUDIOFOCUS_REQUEST_GRANTED. On Android O and
   * later the request is built with media usage attributes, and on older versions the stream-based
   * overload is used.
   */
  private boolean successfullyRetrievedAudioFocus() {
    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

    int result;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
          AudioManager.AUDIOFOCUS_GAIN);
    } else {
      AudioFocusRequest request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
          .setAudioAttributes(new AudioAttributes.Builder()
              .setUsage(AudioAttributes.USAGE_MEDIA)
              .setLegacyStreamType(AudioManager.STREAM_MUSIC)
              .build())
          .setOnAudioFocusChangeListener(this)
          .build();
      result = audioManager.requestAudioFocus(request);
    }

    return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
  }

  /**
   * Called from onDestroy when the service shuts down.
   */
  private void abandonAudioFocus() {
    if (DEBUG) Log.i(TAG, "abandonAudioFocus");
    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    audioManager.abandonAudioFocus(this);
  }

  /**
   * pausedByAudioFocus is set only for a transient loss while playing, so only that case resumes
   * by itself on GAIN. A permanent loss pauses without the flag, and the user must resume.
   */
  @Override public void onAudioFocusChange(int focusChange) {
    if (DEBUG) Log.i(TAG, "onAudioFocusChange");
    switch (focusChange) {
      case AudioManager.AUDIOFOCUS_GAIN:
        // full volume again after ducking, then resume playback
        if (mMediaPlayer != null) mMediaPlayer.setVolume(1.0f, 1.0f);
        if (pausedByAudioFocus) {
          pausedByAudioFocus = false;
          play();
        }
        break;
      case AudioManager.AUDIOFOCUS_LOSS:
        // Lost focus for an unbounded amount of time: pause playback
        pause();
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        // Lost focus for a short time, but we have to stop
        // playback. We don't release the media player because playback
        // is likely to resume
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
          pausedByAudioFocus = true;
          pause();
        }
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        // Lost focus for a short time, but it's ok to keep playing
        // at an attenuated level
        if (mMediaPlayer != null) mMediaPlayer.setVolume(0.3f, 0.3f);
        break;
    }
  }

  //==== Pause on noisy ====
  private final BroadcastReceiver mNoisyReceiver =
      new BroadcastReceiver() {
        // Fires on ACTION_AUDIO_BECOMING_NOISY, as when headphones are unplugged. It pauses the
        // player directly and records PAUSED only if sound is playing at that moment.
        @Override
        public void onReceive(Context context, Intent intent) {
          if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            currentStatus = MPSTATUS.PAUSED;
          }
        }
      };

  /**
   * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired, because
   * unregistering a receiver that is not registered throws IllegalArgumentException.
   */
  private void initNoisyReceiver() {
    IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    registerReceiver(mNoisyReceiver, filter);
  }

  private void removeNoisyReceiver() {
    unregisterReceiver(mNoisyReceiver);
  }

  //==== Init Media Session ===
  private void initMediaSession() {
    // The session gets both the MediaButtonReceiver component and a broadcast PendingIntent for
    // media buttons, and its flags let it take buttons and transport controls. Publishing the
    // token lets MediaBrowserCompat clients build a controller. Every control path checks
    // mMediaSessionCompat, so this must run before any callback can act.
    ComponentName mediaButtonReceiver
        = new ComponentName(getApplicationContext(), MediaButtonReceiver.class);

    mMediaSessionCompat = new MediaSessionCompat(getApplicationContext(), TAG,
        mediaButtonReceiver, null);

    mMediaSessionCompat.setCallback(mMediaSessionCallback);
    mMediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
        | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

    Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
    mediaButtonIntent.setClass(this, MediaButtonReceiver.class);
    PendingIntent mediaPendingIntent =
        PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
    mMediaSessionCompat.setMediaButtonReceiver(mediaPendingIntent);

    setSessionToken(mMediaSessionCompat.getSessionToken());
  }

  //==== Media Session Callbacks ===
  private MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCompat.Callback() {

    // Standard transport controls are forwarded to the private play, pause, stop and seek methods;
    // onCustomAction handles the app's own requests.
    @Override public void onPlay() {
      super.onPlay();
      play();
    }

    @Override public void onPause() {
      super.onPause();
      pause();
    }

    @Override public void onStop() {
      stop();
    }

    @Override public void onSeekTo(long position) {
      seekTo(position);
    }

    @Override public void onPlayFromMediaId(String mediaId, Bundle extras) {

    }

    @Override public void onPlayFromUri(Uri uri, Bundle extras) {
      String uriString = uri.toString();
      if (DEBUG) Log.e(TAG, "onPlayFromUri" + uriString);
    }

    // Throws NullPointerException on a null action, since switching on a null String does.
    @Override public void onCustomAction(String action, Bundle extras) {
      switch (action) {
        case ACTION_PLAY_PODCAST:
          if (DEBUG) Log.e(TAG, "MediaSessionCompat.Callback.onCustomAction()-ACTION_PLAY_PODCAST");
          // The three ids together identify one episode; they also decide below whether this
          // request switches to a different episode.
          String churchId = extras.getString("com.vallenor.XTRA_CHURCH_ID");
          String areaId = extras.getString("com.vallenor.XTRA_AREA_ID");
          String entryId = extras.getString("com.vallenor.XTRA_ENTRY_ID");

          Church church = mApplication.createChurch(churchId);
          // Returning here leaves whatever is currently playing untouched.
          if (!church.isLoaded()) {
            // the app is probably closing....
            return;
          }
          // When the request names a different episode than the current record, the old record is
          // saved as not playing with its stored duration and progress. The progress task stops
          // and the player is stopped; a request for the same episode skips all of this.
          if (downloadItem != null) {
            if (!(downloadItem.getChurchId().equals(churchId)
                && downloadItem.getAreaId().equals(areaId)
                && downloadItem.getItemId().equals(entryId))) {
              stopSeekbarUpdate();
              mApplication.getDownloadManager()
                  .updatePlayStatus(
                      downloadItem,  //item
                      podCast,
                      area,
                      false,
                      downloadItem.getPlayDuration(),
                      downloadItem.getPlayProgress());

              if (mMediaPlayer != null) {
                // stop() throws IllegalStateException in player states where it is not allowed,
                // such as IDLE, so any failure is ignored and the status is still set to STOPPED.
                try {
                  mMediaPlayer.stop();
                } catch (Exception e) {
                }
              }
              currentStatus = MPSTATUS.STOPPED;
            }
          }

          // A missing area logs a warning and returns before any player or extras state changes.
          area = (AbstractBasicFeedArea) church.getAreaById(areaId);
          if (area == null) {
            Log.w(TAG, "Area with id: " + areaId + " is not defined for church id " + church.getId());
            return;
          }

          if (!area.isLoaded()) {
            // the app is probably closing....
            return;
          }
          podCast = area.getEntryById(entryId);
          if (podCast == null) {
            // the app is probably closing....
            return;
          }

          // removeLiveData detaches any earlier query and sets downloadItem to null, so the
          // observer below always treats its first value as a new item and rebuilds the player.
          mediaExtras = extras;
          removeLiveData();

          // Without the key the previous speed carries over to the new episode.
          if (extras.containsKey(BackgroundAudioService.ACTION_RATE_SPEED_PARAM)) {
            speed = extras.getFloat(BackgroundAudioService.ACTION_RATE_SPEED_PARAM);
          }
          initialSeekTo = extras.getLong(BackgroundAudioService.ACTION_SEEK_TO_PARAM, 0);
          bufferPercent = 0;
          // The record is looked up by church id and audio URL. observeForever is used because no
          // lifecycle owner is passed, and the observer removes itself on its first value.
          downloadItemLiveData = mApplication.getDownloadManager()
              .getDownloadItem(podCast.getChurch().getId(), podCast.getAudioURL());

          downloadItemLiveData.observeForever(playAfterDBObserver);
          break;
        // The speed applies at once, but the notification is rebuilt only while a source is
        // playing, paused or seeking.
        case ACTION_RATE:
          speed = extras.getFloat(ACTION_RATE_SPEED_PARAM);
          setMediaPlayerPlaySpeed();
          if (isPlayingOrPaused()) {
            updateNotification();
          }
          break;
        default:
          if (DEBUG) Log.e(TAG, "MediaSessionCompat.Callback.onCustomAction(" + action + ")");
          break;
      }
    }

    // Reaches fastFormard through the session, whether from a controller or a notification action.
    @Override
    public void onFastForward() {
      fastFormard();
    }

    @Override
    public void onRewind() {
      rewind();
    }
  };

  /**
   * Runs once per play request, since it removes itself first. The player is rebuilt when the
   * record differs from the current one or is null. A local file that exists is used through its
   * canonical path; otherwise the remote audio URL is used. prepareAsync leads to onPrepared. Any
   * exception, including IOException from getCanonicalPath or setDataSource, is caught and logged
   * only when DEBUG is set.
   */
  private Observer<DownloadItem> playAfterDBObserver = new Observer<DownloadItem>() {
    @Override
    public void onChanged(DownloadItem downloadItem) {
      try {
        downloadItemLiveData.removeObserver(playAfterDBObserver);
        if (BackgroundAudioService.this.downloadItem != downloadItem || downloadItem == null) {
          // different download item, lets reset player
          BackgroundAudioService.this.downloadItem = downloadItem;

          Uri mediaUri = null;
          if (null != downloadItem) {
            File file = downloadItem.getLocalFile();
            // A record can exist before its file does, so existence decides between local and
            // remote playback.
            if (file.exists()) {
              String dataDiskPath = file.getCanonicalPath();
              file = new File(dataDiskPath);
              mediaUri =
                  Uri.fromFile(file);
            }
          }
          if (mediaUri == null) {
            // not already downloaded
            mediaUri = Uri.parse(podCast.getAudioURL());
          }

          // If setDataSource throws IllegalStateException, the player is recreated once and the
          // call is retried; a second failure reaches the outer catch.
          try {
            initMediaPlayer();
            mMediaPlayer.setDataSource(mediaUri.toString());
          } catch (IllegalStateException e) {
            if (DEBUG) e.printStackTrace();
            initMediaPlayer();
            mMediaPlayer.setDataSource(mediaUri.toString());
          }
          // The status passes through INITIALIZED to PREPARING, matching the player's own
          // transitions before onPrepared.
          currentStatus = MPSTATUS.INITIALIZED;
          mMediaPlayer.prepareAsync();
          currentStatus = MPSTATUS.PREPARING;

          // The item is null when the download manager has no record for this episode.
          playingPodcastViewModel.setPlayingItem(downloadItem);
          // Metadata is published before the source is prepared, so it carries no duration yet;
          // play() republishes it with the duration.
          initMediaSessionMetadata();
        }
      } catch (Exception e) {
        if (DEBUG) e.printStackTrace();
      }
    }
  };

  /**
   * Does nothing when no query is active. Otherwise it detaches the observer, forgets the current
   * record and resets the view model to no item and IDLE. It is called on each new play request
   * and from stop().
   */
  private void removeLiveData() {
    if (null == downloadItemLiveData) {
      return;
    }

    downloadItemLiveData.removeObserver(playAfterDBObserver);
    downloadItem = null;
    downloadItemLiveData = null;
    playingPodcastViewModel.setPlayingItem(null);
    playingPodcastViewModel.setPlayingStatus(MPSTATUS.IDLE);
  }

  //==== Media Player Callbacks ===

  private final ScheduledExecutorService mExecutorService =
      Executors.newSingleThreadScheduledExecutor();
  /** The progress task's ticks run here, on the main thread, where the player and item change. */
  private final Handler mMainHandler = new Handler(Looper.getMainLooper());

  /**
   * Returning false makes MediaPlayer call onCompletion next. That call sees ERROR as the old
   * status, resets the player to IDLE and skips stop(), so the service keeps running and shows the
   * error state.
   */
  @Override public boolean onError(MediaPlayer mp, int what, int extra) {
    currentStatus = MPSTATUS.ERROR;
    setMediaPlaybackState(PlaybackStateCompat.STATE_ERROR, -1);
    updateNotification();
    return false;
  }

  /**
   * Unchanged percentages, a missing session and states without a prepared source are ignored.
   * Otherwise the current session state is republished with the new percent, e.g. going from 40 to
   * 45, and setMediaPlaybackState stores that percent in bufferPercent and mediaExtras.
   */
  @Override public void onBufferingUpdate(MediaPlayer mp, int percent) {
    if (DEBUG) Log.i(TAG, "onBufferingUpdate(" + percent + ")");
    if (bufferPercent == percent) {
      return;
    }

    if (null == mMediaSessionCompat) {
      return;
    }
    if (!currentStatus.playing) {
      return;
    }
    PlaybackStateCompat playbackState = mMediaSessionCompat.getController().getPlaybackState();
    if (playbackState != null) {
      setMediaPlaybackState(playbackState.getState(), percent);
    }
  }

  /**
   * BUFFERING means the seek came from seekTo, either the initial seek after prepare or a seek
   * from a controller. It clears initialSeekTo and goes through PREPARED to play(), so a seek made
   * while paused also ends in playback. fastFormard and rewind seek without changing the status,
   * so they take the else branch, which republishes the position and refreshes the notification.
   */
  @Override public void onSeekComplete(MediaPlayer mp) {
    if (null == mMediaSessionCompat) {
      return;
    }
    if (currentStatus == MPSTATUS.BUFFERING) {
      initialSeekTo = 0;
      currentStatus = MPSTATUS.PREPARED;
      play();
    } else {
      PlaybackStateCompat playbackState = mMediaSessionCompat.getController().getPlaybackState();
      setMediaPlaybackState(playbackState.getState(), -1);
      updateNotification();
    }
  }

  /**
   * The player is reset to IDLE but kept. stop() accepts IDLE with a non-null player, so a normal
   * end of episode releases the player and stops the service.
   */
  @Override public void onCompletion(MediaPlayer mp) {
    if (DEBUG) Log.i(TAG, "onCompletion");
    MPSTATUS oldStatus = currentStatus;
    currentStatus = MPSTATUS.PLAYBACK_COMPLETE;
    mMediaPlayer.reset();
    currentStatus = MPSTATUS.IDLE;
    if (oldStatus != MPSTATUS.ERROR) {
      stop();
    }
  }


  /**
   * With initialSeekTo at 90000 the status becomes BUFFERING and a seek to 90 s is issued; because
   * BUFFERING counts as a prepared state, seekTo acts, and playback starts in onSeekComplete. With
   * 0, playback starts right away.
   */
  @Override public void onPrepared(MediaPlayer mediaPlayer) {
    // Play which ever file we got here
    if (DEBUG) Log.i(TAG, "onPrepared");
    currentStatus = MPSTATUS.PREPARED;
    // The media player is done preparing. That means we can start playing if we
    // have audio focus.
    if (null == mMediaSessionCompat) {
      return;
    }
    if (initialSeekTo > 0) {
      currentStatus = MPSTATUS.BUFFERING;
      seekTo(initialSeekTo);
    } else {
      play();
    }
  }

  //==== Audio Controls ===

  private void fastFormard() {
    // For example, at a position of 100000 with a duration of 120000, 100000 + 30000 = 130000
    // exceeds the duration, so the seek goes to 120000. The status is not changed, so
    // onSeekComplete only republishes the new position.
    if (isPlayingOrPaused()) {
      int current = mMediaPlayer.getCurrentPosition();
      int duration = mMediaPlayer.getDuration();
      if (current + SEEK_FAST_FORWARD_MILLIS <= duration) {
        int seekTo =  current + SEEK_FAST_FORWARD_MILLIS;
        mMediaPlayer.seekTo(seekTo);
      } else {
        mMediaPlayer.seekTo(mMediaPlayer.getDuration());
      }
    }
  }

  /**
   * For example, a position of 10000 gives max(10000 - 15000, 0) = 0, so rewinding never seeks
   * before the start.
   */
  private void rewind() {
    if (isPlayingOrPaused()) {
      int current = mMediaPlayer.getCurrentPosition();
      int seekTo =  Math.max(current - SEEK_REWIND_MILLIS, 0);
      mMediaPlayer.seekTo(seekTo);
    }
  }

  /**
   * Needs a session and granted audio focus, and acts only from PREPARED, PAUSED or
   * PLAYBACK_COMPLETE. The PLAYING state is published first, while the status is still one whose
   * position may be read. After start(), metadata gains the duration, the notification puts the
   * service in the foreground, and the progress task starts.
   */
  private void play() {
    if (DEBUG) Log.i(TAG, "play");
    if (null == mMediaSessionCompat) {
      return;
    }

    if (!successfullyRetrievedAudioFocus()) {
      return;
    }

    if ((currentStatus == MPSTATUS.PREPARED) || (currentStatus == MPSTATUS.PAUSED)
        || (currentStatus == MPSTATUS.PLAYBACK_COMPLETE)) {
      mMediaSessionCompat.setActive(true);
      setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING, -1);
      mMediaPlayer.start();
      currentStatus = MPSTATUS.STARTED;

      initMediaSessionMetadata();
      updateNotification();
      scheduleSeekbarUpdate();

      UserProfileUtil.saveAppDataAsync();
    }
  }

  /**
   * PAUSED is recorded whenever a player exists, whether or not it was playing, and play() accepts
   * that status later.
   */
  private void pause() {
    if (DEBUG) Log.i(TAG, "pause");

    // Without a player (no episode yet, or after stop) there is nothing to pause.
    if (mMediaPlayer == null) return;
    if (mMediaPlayer.isPlaying()) {
      mMediaPlayer.pause();
    }
    currentStatus = MPSTATUS.PAUSED;
    stopSeekbarUpdate();

    setMediaPlaybackState(PlaybackStateCompat.STATE_PAUSED, -1);
    updateNotification();
    UserProfileUtil.saveAppDataAsync();
  }

  /**
   * Setting STOPPED first makes isPlayingOrPaused false inside destroyMediaPlayer, so that method
   * releases the player without calling stop() on it. The published STOPPED state has position 0,
   * because STOPPED has no prepared source.
   */
  private void stop() {
    if (DEBUG) Log.i(TAG, "stop");

    // Acts while a source is prepared, or on a player reset to IDLE at the end of an episode.
    // After this, the service leaves the foreground and stops itself.
    if (currentStatus.playing || (currentStatus == MPSTATUS.IDLE && mMediaPlayer != null)) {
      currentStatus = MPSTATUS.STOPPED;
      hideNotification();
      if (mMediaSessionCompat != null) {
        setMediaPlaybackState(PlaybackStateCompat.STATE_STOPPED, -1);
      }
      destroyMediaPlayer();
      stopForeground(true);
      stopSelf();
      removeLiveData();

      stopSeekbarUpdate();
      UserProfileUtil.saveAppDataAsync();
    }
  }

  /**
   * True only when both the local status and the session's published state say playing. It gates
   * scheduling of the progress task and is checked again on each tick.
   */
  private boolean isPlaying() {
    if (currentStatus == MPSTATUS.STARTED && mMediaSessionCompat != null) {
      PlaybackStateCompat playbackState =
          mMediaSessionCompat.getController().getPlaybackState();
      return playbackState != null && playbackState.getState()
          == PlaybackStateCompat.STATE_PLAYING;
    }
    return false;
  }

  /**
   * True for STARTED, BUFFERING and PAUSED while a session exists. PREPARED is excluded, so a
   * source that is ready but has never started is not reported as playing or paused.
   */
  private boolean isPlayingOrPaused() {

    if (!currentStatus.playing) {
      return false;
    }

    if (null == mMediaSessionCompat) {
      return false;
    }
    mMediaSessionCompat.getController().getPlaybackState();

    return currentStatus == MPSTATUS.STARTED ||
        currentStatus == MPSTATUS.BUFFERING ||
        currentStatus == MPSTATUS.PAUSED;
  }


  /**
   * Ignored unless a source is prepared. The position is clamped to the duration, e.g. 5000000
   * against a duration of 3600000 seeks to 3600000. Setting BUFFERING here makes onSeekComplete
   * call play().
   */
  private void seekTo(long position) {
    if (currentStatus.playing) {
      int duration = mMediaPlayer.getDuration();
      if (DEBUG) Log.i(TAG, "seekTo(" + position + " of " + duration + ")");

      currentStatus = MPSTATUS.BUFFERING;
      if (position < duration) {
        mMediaPlayer.seekTo((int) position);
      } else {
        mMediaPlayer.seekTo(duration);
      }
    }
  }

  //==== Scheduled Extra Updates ===

  private void scheduleSeekbarUpdate() {
    // Schedules only while isPlaying() holds and no task is pending. The period is fixed from the
    // speed at scheduling time. Each tick only posts to the main thread, where isPlaying() is
    // checked again before progress is written.
    if (isPlaying() && mScheduleFuture == null) {
      mScheduleFuture =
          mExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override public void run() {
              mMainHandler.post(new Runnable() {
                @Override public void run() {
                  if (isPlaying()) {
                    updateProgressInDB();
                  }
                }
              });
            }
          }, PROGRESS_UPDATE_INITIAL_INTERVAL,
              (long) (PROGRESS_UPDATE_INTERNAL / speed), TimeUnit.MILLISECONDS);
    }
  }

  /**
   * cancel(true) also interrupts a tick running on the executor thread.
   */
  private void stopSeekbarUpdate() {
    if (mScheduleFuture != null) {
      // A tick already handed to the main thread finds isPlaying() false there. The field is
      // cleared so that scheduleSeekbarUpdate can schedule again.
      mScheduleFuture.cancel(true);
      mScheduleFuture = null;
    }
  }


  //==== Media Player Setup ===

  private void initMediaPlayer() {
    // Any previous player is released before a new one is created, since a released player cannot
    // be reused. The new player holds a partial wake lock during playback, which requires the
    // WAKE_LOCK permission. It uses media audio attributes on Android N and later and the music
    // stream before that, and routes every callback to this service.
    if (mMediaPlayer != null) {
      mMediaPlayer.release();
      currentStatus = MPSTATUS.END;
    }
    mMediaPlayer = new MediaPlayer();
    currentStatus = MPSTATUS.IDLE;
    mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      //noinspection deprecation
      mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
          .setUsage(AudioAttributes.USAGE_MEDIA)
          .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
          .build());
    } else {
      //noinspection deprecation
      mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    mMediaPlayer.setVolume(1.0f, 1.0f);
    mMediaPlayer.setOnPreparedListener(this);
    mMediaPlayer.setOnBufferingUpdateListener(this);
    mMediaPlayer.setOnSeekCompleteListener(this);
    mMediaPlayer.setOnCompletionListener(this);
    mMediaPlayer.setOnErrorListener(this);
    mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
      @Override public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (DEBUG) Log.i(TAG, "onInfo(" + what + ", " + extra + ")");
        return false;
      }
    });
  }

  /**
   * The player is stopped only when it is playing, paused or seeking. Clearing the field
   * afterwards turns pause() and the null-checked paths into no-ops until a new episode builds a
   * player.
   */
  private void destroyMediaPlayer() {
    if (mMediaPlayer != null) {
      if (isPlayingOrPaused()) {
        mMediaPlayer.stop();
        currentStatus = MPSTATUS.STOPPED;
      }
      mMediaPlayer.release();
      mMediaPlayer.setOnPreparedListener(null);
      mMediaPlayer.setOnBufferingUpdateListener(null);
      mMediaPlayer.setOnSeekCompleteListener(null);
      mMediaPlayer.setOnCompletionListener(null);
      mMediaPlayer.setOnInfoListener(null);
      mMediaPlayer.setOnErrorListener(null);
      mMediaPlayer = null;
    }
  }

  //==== MediaSession Metadata ===

  private void initMediaSessionMetadata() {
    // The display fields are copied from the play request's extras. The subtitle joins the author
    // and date with one space. A non-zero speed stored in mediaExtras overrides the current speed;
    // setMediaPlaybackState writes the speed back into that bundle, so the last rate carries
    // through. The player must not be null here, because isPlaying() is called on it below.
    MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();

    if (mediaExtras != null) {
      //Notification icon in card
      metadataBuilder
          .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI,
              mediaExtras.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));

      metadataBuilder
          .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
              mediaExtras.getString(MediaMetadataCompat.METADATA_KEY_TITLE));

      metadataBuilder
          .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
              mediaExtras.getString(MediaMetadataCompat.METADATA_KEY_AUTHOR) + " "
                  + mediaExtras.getString(MediaMetadataCompat.METADATA_KEY_DATE));

      metadataBuilder
          .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
              mediaExtras.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI));
      //lock screen icon for pre lollipop
      metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ART_URI,
          mediaExtras.getString(MediaMetadataCompat.METADATA_KEY_ART_URI));
      float newSpeed =
          mediaExtras.getFloat("com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED", 0);
      if (newSpeed != 0) {
        speed = newSpeed;
        setMediaPlayerPlaySpeed();
      }
    }

    // Each episode is presented as a single-track queue: track 1 of 1.
    metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, 1);
    metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, 1);

    // The duration is added only once the player is playing, so play() republishes metadata after
    // start() to include it.
    if (mMediaPlayer.isPlaying()) {
      metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mMediaPlayer.getDuration());
    }

    mMediaSessionCompat.setMetadata(metadataBuilder.build());

    updateProgressInDB();
  }



  /**
   * An IDLE or ERROR status offers only PLAY. Any other status offers seek, fast forward, rewind
   * and play/pause, plus PAUSE or PLAY depending on the state. The position comes from the player
   * only when a source is prepared, and is 0 otherwise. A bufferedPercent of -1 leaves the stored
   * percent unchanged. mediaExtras must already be set by a play request, since it is written
   * unconditionally.
   */
  private void setMediaPlaybackState(int state, int bufferedPercent) {
    int position = 0;
    PlaybackStateCompat.Builder playbackstateBuilder = new PlaybackStateCompat.Builder();
    if (currentStatus == MPSTATUS.IDLE || currentStatus == MPSTATUS.ERROR) {
      playbackstateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY);
    } else {
      if (state == PlaybackStateCompat.STATE_PLAYING) {
        playbackstateBuilder.setActions(
            PlaybackStateCompat.ACTION_PAUSE |
                PlaybackStateCompat.ACTION_PLAY_PAUSE |
                PlaybackStateCompat.ACTION_SEEK_TO |
                PlaybackStateCompat.ACTION_FAST_FORWARD |
                PlaybackStateCompat.ACTION_REWIND);
      } else {
        playbackstateBuilder.setActions(
            PlaybackStateCompat.ACTION_PLAY |
                PlaybackStateCompat.ACTION_PLAY_PAUSE |
                PlaybackStateCompat.ACTION_SEEK_TO |
                PlaybackStateCompat.ACTION_FAST_FORWARD |
                PlaybackStateCompat.ACTION_REWIND);

      }
      if (currentStatus.playing) {
        position = mMediaPlayer.getCurrentPosition();
      }
    }

    // Passing speed as the playback rate lets controllers work out the current position from the
    // stored position and update time.
    playbackstateBuilder.setState(state, position, speed);
    if (bufferedPercent != -1) {
      bufferPercent = bufferedPercent;
      mediaExtras.putInt("com.vallenor.library.PodCastAudioPlayerActivity.XTRA_BUFFERERED_PERCENT", bufferPercent);
    }
    mediaExtras.putFloat("com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED", speed);

    playbackstateBuilder.setExtras(mediaExtras);
    mMediaSessionCompat.setPlaybackState(playbackstateBuilder.build());

    updateProgressInDB();
  }

  /**
   * Needs API 23 for PlaybackParams and is skipped while IDLE or STOPPED. A pitch of 1 keeps the
   * voice's pitch as the rate changes.
   */
  private void setMediaPlayerPlaySpeed() {
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (mMediaPlayer != null) {
        if ((currentStatus != MPSTATUS.IDLE) && (currentStatus != MPSTATUS.STOPPED)) {
          PlaybackParams params = new PlaybackParams();
          params.setSpeed(speed);
          params.setPitch(1);
          params.setAudioFallbackMode(PlaybackParams.AUDIO_FALLBACK_MODE_DEFAULT);
          mMediaPlayer.setPlaybackParams(params);
          // setPlaybackParams with a non-zero speed acts like start() on a prepared player, so a
          // paused player is paused again to stay paused.
          if (currentStatus == MPSTATUS.PAUSED) {
            mMediaPlayer.pause();
          }
        }
      }
    }
  }

  /**
   * Gathers the duration and position only while playing or paused. During BUFFERING it reports
   * initialSeekTo, so an initial seek to 90000 is stored before the seek completes; otherwise it
   * reports the session's last published position. Values of -1 mean unknown and are replaced with
   * the record's stored ones. If the playing flag and both values already match the record,
   * nothing is written.
   */
  private void updateProgressInDB() {
    long duration = -1;
    long position = -1;

    boolean isPlayingOrPaused = isPlayingOrPaused();
    if (isPlayingOrPaused) {
      duration = mMediaPlayer.getDuration();
      if(currentStatus == MPSTATUS.BUFFERING) {
        position = initialSeekTo;
      } else {
        if (null != mMediaSessionCompat) {
          PlaybackStateCompat playbackState =
              mMediaSessionCompat.getController().getPlaybackState();
          if (playbackState != null) {
            position = playbackState.getPosition();
          }
        }
      }
    }
    if (downloadItem != null) {
      // nothing changed since the last stored status
      if (downloadItem.isPlaying() == isPlayingOrPaused
          && ((duration == -1 && position == -1)
          || (duration == downloadItem.getPlayDuration()
          && position == downloadItem.getPlayProgress()))) {
        return;
      }
      if (duration == -1) {
        duration = downloadItem.getPlayDuration();
      }
      if (position == -1) {
        position = downloadItem.getPlayProgress();
      }
    }

    mApplication.getDownloadManager()
        .updatePlayStatus(downloadItem,
            podCast,
            area,
            isPlayingOrPaused,
            duration,
            position);
    // With no record yet, the status is still passed on with a null item. A one-shot observer then
    // adopts the record the download manager creates, unless a record was set in the meantime.
    // downloadItemLiveData must be non-null on this path.
    if (downloadItem == null) {
      //could be if this is the first time
      downloadItemLiveData.observeForever(new Observer<DownloadItem>() {
        @Override public void onChanged(DownloadItem downloadItem) {
          downloadItemLiveData.removeObserver(this);
          if (BackgroundAudioService.this.downloadItem == null) {
            BackgroundAudioService.this.downloadItem = downloadItem;
          }
        }
      });
    }
    // The view model gets a value only when the status changed, which avoids notifying its
    // observers on every call.
    if (playingPodcastViewModel.getPlayingStatus().getValue() != currentStatus) {
      playingPodcastViewModel.setPlayingStatus(currentStatus);
    }
  }

  private void updateNotification() {
    // Progress is saved before the notification is rebuilt, so both reflect the same state.
    updateProgressInDB();
    buildNotification(this);
  }

  /**
   * Reads the session's metadata and playback state, so initMediaSessionMetadata and
   * setMediaPlaybackState must have run first. The large icon is first tried from Glide's cache
   * alone. On a hit, the URL is cleared so no later fetch runs; on a miss or any exception, the
   * launcher icon is shown and the URL is kept for an async fetch. Android versions below M build
   * through NotificationCompat, and M and later through the framework builder with a media channel
   * from O on. Ending in startForeground keeps the service in the foreground on each update.
   */
  private void buildNotification(@NonNull Context context) {
    MediaMetadataCompat metadata = mMediaSessionCompat.getController().getMetadata();
    MediaDescriptionCompat description = metadata.getDescription();
    String churchId = metadata.getString("com.vallenor.XTRA_CHURCH_ID");
    LibApplication.getInstance().createChurch(churchId);

    PlaybackStateCompat playbackState = mMediaSessionCompat.getController().getPlaybackState();
    boolean isPlaying = currentStatus == MPSTATUS.STARTED;
    PendingIntent deleteIntent =
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP);
    Bitmap iconBitmap =
        BitmapFactory.decodeResource(context.getResources(),
            R.drawable.ic_notification_icon);
    Bitmap notificationIcon = null;
    String notificationIconURL = null;
    if (null != metadata.getText(MediaMetadataCompat.METADATA_KEY_ART_URI)) {
      notificationIconURL =
          metadata.getText(MediaMetadataCompat.METADATA_KEY_ART_URI).toString();
      try {
        notificationIcon = Glide.with(context)
            .asBitmap()
            .load(notificationIconURL)
            .onlyRetrieveFromCache(true)
            .submit()
            .get();
      } catch (Exception e) {
        if (DEBUG) e.printStackTrace();
      }

      if (notificationIcon == null) {
        notificationIcon =
            BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);
      } else {
        notificationIconURL = null;
      }
    }
    Notification notification;
    int sdkVersion = android.os.Build.VERSION.SDK_INT;
    // Index 1 in the compact view is the play/pause action, the second of the three actions added.
    if (sdkVersion < Build.VERSION_CODES.M) {
      String channelId = "media";
      NotificationCompat.Builder builder = new NotificationCompat.Builder(BackgroundAudioService.this, channelId)
          .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
              .setShowActionsInCompactView(1)
              .setCancelButtonIntent(deleteIntent)
              .setMediaSession(mMediaSessionCompat.getSessionToken()))
          .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
          .setSmallIcon(R.drawable.ic_notification_icon)
          .setLargeIcon(notificationIcon)
          .setContentTitle(description.getTitle())
          .setContentText(description.getSubtitle())
          .setContentIntent(getAppPendingIntent())
          .setOngoing(isPlaying)
          .setDeleteIntent(deleteIntent);

      // The chronometer counts at wall-clock rate, so elapsed time is shown only at normal speed.
      // Setting when to now minus the position, e.g. 60000 ms earlier, makes it read 1:00 and
      // count up. A duration below 1 makes the progress bar indeterminate.
      if (speed == 1) {
        if (isPlaying && (playbackState.getPosition()) >= 0) {
          int duration = mMediaPlayer.getDuration();
          builder
              .setWhen(System.currentTimeMillis() - playbackState.getPosition())
              .setShowWhen(true)
              .setUsesChronometer(true)
              .setProgress(duration, (int) playbackState.getPosition(), duration >= 1 ? false : true);
        } else {
          // Don't display the timestamp or progress bar when we are stopped
          builder
              .setWhen(0)
              .setShowWhen(false)
              .setUsesChronometer(false)
              .setProgress(0, 0, false);
        }
      }

      builder
          .addAction(
              new NotificationCompat.Action(
                  R.drawable.ic_action_media_rewind, "Rewind",
                  MediaButtonReceiver.buildMediaButtonPendingIntent(
                      BackgroundAudioService.this, PlaybackStateCompat.ACTION_REWIND)));
      if(isPlaying) {

        builder.addAction (
            new NotificationCompat.Action(R.drawable.ic_action_media_pause,
                getString(R.string.podcast_pause),
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                    BackgroundAudioService.this,
                    PlaybackStateCompat.ACTION_PLAY_PAUSE)));

      } else {
        builder.addAction(
            new NotificationCompat.Action(R.drawable.ic_action_media_play,
                getString(R.string.podcast_play),
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                    BackgroundAudioService.this,
                    PlaybackStateCompat.ACTION_PLAY_PAUSE)));
      }
      builder.addAction(
          new NotificationCompat.Action(
              R.drawable.ic_action_media_fast_forward, "Fast Forward",
              MediaButtonReceiver.buildMediaButtonPendingIntent(
                  BackgroundAudioService.this, PlaybackStateCompat.ACTION_FAST_FORWARD)));
      // Runs only when the cached load missed; the fetched bitmap replaces the launcher icon
      // later.
      if (null != notificationIconURL) {
        fetchLargeIconBitmapFromURLAsync(notificationIconURL, builder);
      }
      notification = builder.build();
    } else {
      Notification.Builder nBuilder;
      if (sdkVersion < Build.VERSION_CODES.O) {
        nBuilder = new Notification.Builder(this);
      } else {
        nBuilder = new Notification.Builder(this, "media");
      }
      nBuilder.setStyle(new Notification.MediaStyle()
              .setShowActionsInCompactView(1)
              .setMediaSession((MediaSession.Token) mMediaSessionCompat.getSessionToken().getToken()))
          .setSmallIcon(Icon.createWithBitmap(iconBitmap))
          .setLargeIcon(notificationIcon)
          .setContentTitle(description.getTitle())
          .setContentText(description.getSubtitle())
          .setContentIntent(getAppPendingIntent())
          .setOngoing(isPlaying)
          .setDeleteIntent(deleteIntent);

      // Same elapsed-time display as the NotificationCompat branch above, shown only at normal
      // speed.
      if (speed == 1) {
        if (isPlaying && (playbackState.getPosition()) >= 0) {
          int duration = mMediaPlayer.getDuration();
          nBuilder
              .setWhen(System.currentTimeMillis() - playbackState.getPosition())
              .setShowWhen(true)
              .setUsesChronometer(true)
              .setProgress(duration, (int) playbackState.getPosition(), duration >= 1 ? false : true);
        } else {
          // Don't display the timestamp or progress bar when we are stopped
          nBuilder
              .setWhen(0)
              .setShowWhen(false)
              .setUsesChronometer(false)
              .setProgress(0, 0, false);
        }
      }

      nBuilder
          .addAction(createAction(
              R.drawable.ic_action_media_rewind, R.string.podcast_rewind, PlaybackStateCompat.ACTION_REWIND));

      nBuilder.addAction(createAction(
          isPlaying ? R.drawable.ic_action_media_pause: R.drawable.ic_action_media_play,  isPlaying ? R.string.podcast_pause : R.string.podcast_play,  PlaybackStateCompat.ACTION_PLAY_PAUSE));

      nBuilder.addAction(createAction(
          R.drawable.ic_action_media_fast_forward, R.string.podcast_fastforward, PlaybackStateCompat.ACTION_FAST_FORWARD));
      // The media URI is captured now so a bitmap that arrives late for an earlier episode can be
      // discarded.
      if (null != notificationIconURL) {
        fetchBitmapFromURLAsync(notificationIconURL,
            description.getMediaUri(),
            nBuilder,
            (Notification.Builder::setLargeIcon));
      }
      notification = nBuilder.build();
    }
    startForeground(NOTIFICATION_ID, notification);
  }

  /**
   * Each action is a media button PendingIntent, so a tap travels through MediaButtonReceiver and
   * onStartCommand to the session callback. Versions below M use the int icon constructor, and M
   * and later wrap the resource in an Icon.
   */
  private Notification.Action createAction(int icon, int title, long action) {
    Notification.Action.Builder builder;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      builder = new Notification.Action.Builder(icon, getString(title),
          MediaButtonReceiver.buildMediaButtonPendingIntent(
              BackgroundAudioService.this, action));
    } else {
      builder = new Notification.Action.Builder(Icon.createWithResource("", icon), getString(title),
          MediaButtonReceiver.buildMediaButtonPendingIntent(
              BackgroundAudioService.this, action));
    }
    return builder.build();
  }



  /**
   * Lets fetchBitmapFromURLAsync set the bitmap through a method reference such as
   * Notification.Builder::setLargeIcon.
   */
  private interface NotificationBuilderIconSetter {
    void setIcon(Notification.Builder builder, Bitmap iconBitmap);
  }

  /**
   * Loads the full-size bitmap with Glide. When it arrives, the notification is reposted only if a
   * session and controller still exist and the current media URI equals the one captured when the
   * notification was built.
   */
  private void fetchBitmapFromURLAsync(final String bitmapUrl,
                                       final Uri mediaUri,
                                       final Notification.Builder builder,
                                       final NotificationBuilderIconSetter iconSetter) {
    CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
      @Override
      public void onLoadCleared(@Nullable Drawable placeholder) {

      }

      @Override
      public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        if (mMediaSessionCompat == null) {
          return;
        }
        MediaControllerCompat controller = mMediaSessionCompat.getController();
        if (controller == null) {
          return;
        }
        MediaMetadataCompat mediaMetadata = controller.getMetadata();
        if (mediaUri.equals(mediaMetadata.getDescription().getMediaUri())) {
          iconSetter.setIcon(builder, bitmap);

          NotificationManagerCompat notificationManager =
              NotificationManagerCompat.from(BackgroundAudioService.this);
          notificationManager.notify(NOTIFICATION_ID, builder.build());

        }
      }
    };
    Glide.with(this).asBitmap().load(bitmapUrl).into(target);
  }

  // loads the large icon asynchronously and updates the notification if the media is unchanged
  private void fetchLargeIconBitmapFromURLAsync(final String bitmapUrl, NotificationCompat.Builder builder) {
    // The bitmap is sized to the compat large-icon limits and center-cropped. Here the check
    // compares the art URI rather than the media URI, and a session without metadata leaves the
    // URL null, so the update is skipped.
    int width = getResources().getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
    int height = getResources().getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height);
    CustomTarget<Bitmap> target = new CustomTarget<Bitmap>(width, height) {
      @Override
      public void onLoadCleared(@Nullable Drawable placeholder) {

      }

      @Override
      public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        if (mMediaSessionCompat == null) {
          return;
        }
        MediaControllerCompat controller = mMediaSessionCompat.getController();
        if (controller == null) {
          return;
        }
        MediaMetadataCompat mediaMetadata = controller.getMetadata();
        String mediaMetaDataIconURL = null;
        if (mediaMetadata != null) {
          mediaMetaDataIconURL = mediaMetadata.getText(MediaMetadataCompat.METADATA_KEY_ART_URI).toString();
        }
        if (bitmapUrl.equals(mediaMetaDataIconURL)) {
          builder.setLargeIcon(bitmap);

          NotificationManagerCompat notificationManager =
              NotificationManagerCompat.from(BackgroundAudioService.this);
          notificationManager.notify(NOTIFICATION_ID, builder.build());

        }
      }
    };
    RequestBuilder<Bitmap> request = Glide.with(this)
        .asBitmap()
        .load(bitmapUrl)
        .centerCrop();
    request.into(target);
  }


  /**
   * Cancels the notification and leaves the foreground; the service itself keeps running until
   * stopSelf or onDestroy.
   */
  private void hideNotification() {
    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
    notificationManager.cancel(NOTIFICATION_ID);
    stopForeground(true);
  }

  /**
   * Opens PodCastAudioPlayerActivity with the current play-request extras. FLAG_ACTIVITY_NEW_TASK
   * is needed because a service is not an activity context. FLAG_UPDATE_CURRENT with request code
   * 0 replaces the extras of the existing PendingIntent, so a tap always carries the latest
   * episode.
   */
  private PendingIntent getAppPendingIntent() {
    Intent resultIntent = new Intent(this, PodCastAudioPlayerActivity.class);
    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    resultIntent.putExtras(mediaExtras);
    return PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
  }
}
