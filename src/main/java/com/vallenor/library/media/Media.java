/*
 * Classifies media URLs as YouTube, Vimeo, Facebook or image links, using string prefixes, URL
 * hosts and precompiled regexes, and rewrites them into embeddable player or thumbnail URLs. The
 * static helpers are pure functions of their string argument. A Media instance holds a title, a
 * TYPE, a URL and an optional thumbnail, and combines its type with those helpers to pick a
 * preview Fragment. Instance checks such as isYoutubeVideo and isHTML5Video require the
 * streaming-video type before they look at the URL.
 */
package com.vallenor.library.media;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.util.StringUtils;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Media {
    /**
     * Implementers supply both a Media and the Bundle it belongs with.
     */
    public interface MediaProvider {
        Media getMedia();

        Bundle getArguments();
    }

    private static final boolean DEBUG = false;
    private static final String TAG = "Media";

    /**
     * Group 1 is the channel id and group 2 is the optional "/live" suffix.
     */
    private static final String YOUTUBE_CHANNEL_URL_PATH = "/channel/([0-9a-zA-Z_]+)(/live)?";
    private static final String YOUTUBE_ID_PATTERN = "(?:.*?)(?:^|\\/|v=)([a-z0-9_-]{11,})(?:.*)?";
    private static final String VIMEO_PATTERN = "https://(.*\\.)?vimeo\\.com/(\\d+)";
    private static final String FACEBOOK_PATTERN = "https://www\\.facebook\\.com/.*?/videos/(\\d+)";
    private static final String FACEBOOK_LIVE_PATTERN = "https://www\\.facebook\\.com/.*?/live";

    private static final String YOUTUBE_LIVE_SUFFIX = "/live";

    private static final int YOUTUBE_LIVE_SUFFIX_LENGTH = "/live".length();

    /**
     * Prefixed to a full Facebook video page URL to form the embed-plugin URL.
     */
    private static final String FACEBOOK_EMBBED_PREFIX = "https://www.facebook.com/plugins/video.php?href=";

    public enum TYPE {
        MEDIA_TYPE_PHOTO,
        MEDIA_TYPE_VIDEO,
        MEDIA_TYPE_STREAMING_VIDEO,
        MEDIA_TYPE_AUDIO,
    }

    /**
     * A video page URL gets the embed prefix, an already-embedded URL or a live URL comes back
     * unchanged, and anything else gives null.
     */
    public static String getFacebookPlayerUrl(String url) {
        Matcher matcher = COMPILED_FACEBOOK_PATTERN.matcher(url);
        if (matcher.find()) {
            return FACEBOOK_EMBBED_PREFIX + url;
        } else if (url.startsWith(FACEBOOK_EMBBED_PREFIX) || COMPILED_FACEBOOK_LIVE_PATTERN.matcher(url).find()) {
            return url;
        } else {
            return null;
        }
    }

    /**
     * Order matters: Vimeo is a plain substring test and Facebook a prefix test. isYoutubeVideo
     * excludes channel links, so those reach the channel branch. Returns null when no check
     * matches.
     */
    public static String getHTML5PlayerUrl(String url) {
        if (isVimeoVideo(url)) {
            return getVimeoPlayerUrl(url);
        } else if (isFacebookVideo(url)) {
            return getFacebookPlayerUrl(url);
        } else if (isYoutubeVideo(url)) {
            return getYouTubeVideoHTML5PlayerUrl(url);
        } else if (isYoutubeServer(url)) {
            return getYouTubeChannelHTML5PlayerUrl(url);
        }
        return null;
    }

    private static String getVimeoPlayerUrl(String url) {
        Matcher matcher = compiledVimeoPattern.matcher(url);
        String vimeoId = null;
        if (matcher.find()) {
            vimeoId = matcher.group(2);
        }
        if (vimeoId != null) {
            url = "https://player.vimeo.com/video/" + vimeoId;
        }
        return url;
    }

    private static String getYouTubeChannelHTML5PlayerUrl(String url) {
        Matcher matcher = COMPILED_YOUTUBE_CHANNEL_PATH_PATTERN.matcher(url);
        if (matcher.find()) {
            String channelId = matcher.group(1);
            boolean isLive = null != matcher.group(2);//Will be "/live" if this link is a current live even url on the channel.

            url = "https://www.youtube.com/embed/live_stream?channel=" + channelId;
        }
        return url;
    }

    private static String getYouTubeVideoHTML5PlayerUrl(String url) {
        // getYoutubeId returns an empty string when it finds no id, which leaves the result ending
        // in "embed/".
        String youtubeId = getYoutubeId(url);
        return "http://www.youtube.com/embed/" + youtubeId;
    }

    public static String getYoutubeId(String url) {
        // Short links skip the regex: everything after the prefix is returned as it is. url must
        // be non-null.
        if(url.startsWith("https://youtu.be/")) {
            return url.substring("https://youtu.be/".length());
        }

        Matcher matcher = COMPILED_YOUTUBE_ID_PATTERN.matcher(url);
        String yid;
        if (matcher.find()) {
            yid = matcher.group(1);
            if(yid.endsWith(YOUTUBE_LIVE_SUFFIX)) {
                yid = yid.substring(yid.length() - YOUTUBE_LIVE_SUFFIX_LENGTH, YOUTUBE_LIVE_SUFFIX_LENGTH);
            }
        } else {
            // When nothing matches, the result is an empty string rather than null.
            yid = "";
        }
        return yid;
    }

    public static String getYoutubePreviewImage(String youtubeVideoId) {
        return "https://img.youtube.com/vi/" + youtubeVideoId + "/0.jpg";
    }

    public static boolean isFacebookVideo(String url) {
        // Any non-blank URL under the facebook.com prefix counts, so getFacebookPlayerUrl can
        // still return null for it.
        return StringUtils.isNotBlank(url) && url.startsWith("https://www.facebook.com/");
    }

    public static boolean isHTML5Video(String url) {
        // isYoutubeServer accepts every YouTube host, so channel links and ordinary video links
        // both count here.
        return isVimeoVideo(url)
                || isFacebookVideo(url)
                || isYoutubeServer(url);
    }

    /**
     * Stored in lower case; isImage lowercases the suffix before the lookup.
     */
    private static final Set<String> imageExtensions = new HashSet<>();

    static {
        imageExtensions.add(".jpg");
        imageExtensions.add(".jpeg");
        imageExtensions.add(".png");
        imageExtensions.add(".gif");
        imageExtensions.add(".svg");
    }

    /**
     * The extension runs from the last dot to the end of the string. "photo.JPG" matches as
     * ".jpg", but "a.png?x=1" gives ".png?x=1", which is not in the set. No dot, or a dot only at
     * index 0, returns false.
     */
    public static boolean isImage(String url) {
        int index = url.lastIndexOf(".");
        if (index > 0) {
            //Image File Extensions.
            return imageExtensions.contains(url.substring(index).toLowerCase());
        }
        return false;
    }

    public static boolean isVimeoVideo(String url) {
        return StringUtils.isNotBlank(url) && url.contains("vimeo");
    }

    private static boolean isYoutubeServer(String url) {
        try {
            // A malformed URL throws, and the catch turns that into false.
            URL u = new URL(url);

            String host = u.getHost();
            return host.endsWith("youtube.com") || host.endsWith("youtu.be");
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isYoutubeVideo(String url) {
        try {
            URL u = new URL(url);

            String host = u.getHost();
            if (host.endsWith("youtube.com") || host.endsWith("youtu.be")) {
                if(u.getPath().startsWith("/channel")){
                    return false;
                }
                return u.getQuery() == null || !u.getQuery().contains("channel=");
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Compiled once, case-insensitive, and shared by the static helpers.
     */
    private static final Pattern COMPILED_YOUTUBE_ID_PATTERN = Pattern.compile(YOUTUBE_ID_PATTERN,
            Pattern.CASE_INSENSITIVE);

    private static final Pattern compiledVimeoPattern = Pattern.compile(VIMEO_PATTERN, Pattern.CASE_INSENSITIVE);

    private static final Pattern COMPILED_FACEBOOK_PATTERN = Pattern.compile(FACEBOOK_PATTERN, Pattern.CASE_INSENSITIVE);

    private static final Pattern COMPILED_FACEBOOK_LIVE_PATTERN = Pattern.compile(FACEBOOK_LIVE_PATTERN, Pattern.CASE_INSENSITIVE);

    private static final Pattern COMPILED_YOUTUBE_CHANNEL_PATH_PATTERN = Pattern.compile(YOUTUBE_CHANNEL_URL_PATH, Pattern.CASE_INSENSITIVE);

    //Instance Stuff
    private String title;
    /**
     * Instance state is set only through the setters; nothing is validated.
     */
    private TYPE type;
    private String url;
    private String thumbUrl;

    /**
     * Writes url into the caller's Bundle under the same key that YoutubePreviewFragment uses for
     * VideoPlayerActivity, then returns that same Bundle.
     */
    public Bundle addMediaParameters(Bundle args) {
        args.putString("com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL", url);
        return args;
    }

    public String getHTML5PlayerUrl() {
        return getHTML5PlayerUrl(url);
    }

    /**
     * Checks run in order and the first match wins: streaming HTML5, streaming YouTube, plain
     * video, photo, audio. Audio shows its preview image. Any other or null type gives null.
     */
    public Fragment getPreviewFragment(LibAbstractActivity activity) {
        if (isHTML5Video()) {
            return HTML5VideoFragment.getInstance(url, true);
        } else if (isYoutubeVideo()) {
            return YoutubePreviewFragment.getInstance(getYoutubeId(), getUrl(), getTitle());
        } else if (isVideo()) {
            return ExoPlayerFragment.getInstance(getUrl(), true);
        } else if (isPhoto()) {
            return ImageFragment.getInstance(getUrl(), false);
        } else if (isAudio()) {
            return ImageFragment.getInstance(getPreviewUrl(), false);
        }
        return null;
    }

    private String getThumbUrl() {
        // The thumbnail is derived only for streaming YouTube media, then cached in thumbUrl;
        // otherwise it stays whatever setThumbUrl stored, possibly null.
        if (null == thumbUrl) {
            if (this.isYoutubeVideo()) {
                String youtubeId = getYoutubeId();
                thumbUrl = getYoutubePreviewImage(youtubeId);
            }
        }
        return thumbUrl;
    }

    public String getPreviewUrl() {
        // A photo is its own preview; every other type uses the thumbnail.
        if (isPhoto()) {
            return getUrl();
        } else {
            return getThumbUrl();
        }
    }

    public String getTitle() {
        return title;
    }

    public TYPE getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getYoutubeId() {
        return getYoutubeId(getUrl());
    }

    private boolean isAudio() {
        return type == TYPE.MEDIA_TYPE_AUDIO;
    }

    public boolean isHTML5Video() {
        // Both conditions must hold: the type is streaming video and the URL is recognized by the
        // static check.
        return isStreamingVideo() && isHTML5Video(url);
    }

    private boolean isPhoto() {
        return type == TYPE.MEDIA_TYPE_PHOTO;
    }

    private boolean isStreamingVideo() {
        return type == TYPE.MEDIA_TYPE_STREAMING_VIDEO;
    }

    public boolean isVideo() {
        return type == TYPE.MEDIA_TYPE_VIDEO;
    }

    public boolean isYoutubeVideo() {
        return isStreamingVideo() && isYoutubeVideo(url);
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
