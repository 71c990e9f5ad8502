package com.vallenor.library.media.exoplayer;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.vallenor.library.LibApplication;

/**
 * One player shared by the ExoPlayer screens, so a video moves from its preview to the full
 * screen player without restarting. Must be used from the main thread.
 */
public class ExoPlayerContext {

    private final LibApplication application;
    /**
     * Created on first use and then reused for every url.
     */
    private SimpleExoPlayer player;
    /**
     * The url last prepared; null until the first prepare.
     */
    private String url;

    public ExoPlayerContext(LibApplication application) {
        this.application = application;
    }

    private SimpleExoPlayer getPlayer() {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(application).build();
        }
        return player;
    }

    /**
     * Prepares the url unless it is already the current one, in which case playback continues
     * where it is.
     */
    public SimpleExoPlayer prepare(String url) {
        SimpleExoPlayer result = getPlayer();
        // url must not be null. Preparing the same url again keeps the position and play state.
        if (!url.equals(this.url)) {
            this.url = url;
            result.setMediaItem(MediaItem.fromUri(url));
            result.prepare();
        }
        return result;
    }
}
