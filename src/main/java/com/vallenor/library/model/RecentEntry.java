/*
 * Abstract base for entries in a church area's feed: it holds the ids, title, dates, text and
 * media URLs, and exposes them as an Entry, click target and media provider. Identity is the
 * areaId and itemId pair, used by equals and by DIFF_CALLBACK's item check, while the content
 * check also compares the fields a row shows. writeToParcel and the parcel constructor must keep
 * the same field order, and subclasses append their own fields after super.writeToParcel. getMedia
 * builds one Media object on demand from the video or audio URL, preferring video.
 */
package com.vallenor.library.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.vallenor.library.LibApplication;
import com.vallenor.library.media.Media;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class RecentEntry implements Entry, ClickTarget, Media.MediaProvider, Parcelable {

    public static final String NEWSFEED_ACTION_SHARABLE_ICON = "&#xf271;";
    private static final boolean DEBUG = false;
    private static final String TAG = RecentEntry.class.getSimpleName();

    /**
     * Two entries are the same item when both ids match; the old item's areaId and itemId must be
     * non-null because equals is called on them.
     */
    public static DiffUtil.ItemCallback<RecentEntry> DIFF_CALLBACK = new DiffUtil.ItemCallback<RecentEntry>() {
        @Override
        public boolean areItemsTheSame(@NonNull RecentEntry oldItem, @NonNull RecentEntry newItem) {
            return oldItem.areaId.equals(newItem.areaId) && oldItem.itemId.equals(newItem.itemId);
        }

        @Override
        public boolean areContentsTheSame(@NonNull RecentEntry oldItem, @NonNull RecentEntry newItem) {
            // equals compares only the ids, so the fields a row shows are compared as well.
            return oldItem.equals(newItem) && StringUtils.equals(oldItem.title, newItem.title)
                    && StringUtils.equals(oldItem.summary, newItem.summary)
                    && StringUtils.equals(oldItem.imageURL, newItem.imageURL) && Objects.equals(oldItem.date, newItem.date);
        }
    };

    private Media media;


    public static String decodeAppLinkUrl(String url) {
        if (url != null && url.startsWith("http://")) {
            if (url.startsWith("http://sms:") ||
                    url.startsWith("http://tel:") ||
                    url.startsWith("http://mailto:") ||
                    url.startsWith("http://app:")) {
                return url.substring(7);
            }
        }
        return url;
    }

    protected Church church;
    /**
     * The entry ID
     */
    protected String itemId;
    /**
     * The entries area Id
     */
    protected String areaId;
    /**
     * The entries title
     */
    private String title;
    /**
     * The entries published date
     */
    private Date date;
    /**
     * The entries updated date
     */
    protected Date updated;
    /**
     * The entries summary
     */
    protected String summary;
    /**
     * The entries full body content
     */
    protected String contentText;
    /**
     * The entries alternate URL
     */
    protected String alternateURL;
    /**
     * URL pointing to the entries image
     */
    protected String imageURL;
    /**
     * URL pointing to the entries video
     */
    protected String videoURL;
    /**
     * URL pointing to the entries audio
     */
    protected String audioURL;

    /**
     * Reads must follow writeToParcel's order exactly, or every later field, including a
     * subclass's, is read from the wrong slot.
     */
    protected RecentEntry(Parcel in) {
        // the parceled church id is skipped, the current church is used instead
        in.readString();
        church = LibApplication.getInstance().getCurrentChurch();
        itemId = in.readString();
        areaId = in.readString();
        title = in.readString();
        // The dates travel through writeSerializable and readSerializable, so a null date comes
        // back as null.
        date = (Date) in.readSerializable();
        updated = (Date) in.readSerializable();
        summary = in.readString();
        contentText = in.readString();
        alternateURL = in.readString();
        imageURL = in.readString();
        videoURL = in.readString();
        audioURL = in.readString();
    }

    public RecentEntry(Church church) {
        this.church = church;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;

        final RecentEntry other = (RecentEntry) obj;

        // We only take into account the AreaId and ItemId. We don't care if something has changed except those Ids
        return other.areaId.equals(this.areaId) && other.itemId.equals(this.itemId);
    }

    public String getAlternateURL() {
        return alternateURL;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAreaId() {
        return areaId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bundle getArguments() {
        // Adds this entry's id to the area's Bundle so the opened screen can go to this item;
        // areaId must resolve to an area of the church, or getAreaById's result is dereferenced as
        // null.
        final Bundle arguments = church.getAreaById(areaId).getArguments();
        arguments.putString("com.vallenor.XTRA_ENTRY_ID", getGotoItemId());
        return arguments;
    }

    public String getAudioURL() {
        return audioURL;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Church getChurch() {
        return church;
    }

    public Spanned getContentHTML() {
        return Utils.fromHtml(contentText);
    }

    /**
     * Prefers the full text, falls back to the summary, and otherwise returns an empty string, so
     * the result is never null. Blank text counts as missing: whitespace-only contentText with
     * summary "Hi" yields "Hi".
     */
    public String getContentOrSummary() {
        String result;
        if (StringUtils.isBlank(contentText)) {
            if (!StringUtils.isBlank(summary)) {
                result = summary;

            } else {
                result = "";
            }
        } else {
            result = contentText;
        }
        return result;
    }

    public Spanned getContentOrSummaryHTML() {
        return Utils.fromHtml(getContentOrSummary());
    }

    public String getContentText() {
        return contentText;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public String getGotoItemId() {
        return itemId;
    }

    @Override
    public GOTOITEMTYPE getGotoItemType() {
        return GOTOITEMTYPE.AreaItem;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getGotoUrl() {
        return alternateURL;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getId() {
        return itemId;
    }

    @Override
    public String getImageURL() {
        return imageURL;
    }

    @Override
    public Media getMedia() {
        // The built Media is cached, so later URL setters do not change it. With neither URL set,
        // null is returned and nothing is cached, so the check runs again on the next call. A
        // video URL that Media recognises as HTML5 or YouTube becomes streaming video, any other
        // video URL plain video, and an audio URL only counts when there is no video.
        if (this.media == null) {
            Media.TYPE type;
            if (hasVideoURL()) {
                if (Media.isHTML5Video(videoURL) || Media.isYoutubeVideo(videoURL)) {
                    type = Media.TYPE.MEDIA_TYPE_STREAMING_VIDEO;
                } else {
                    type = Media.TYPE.MEDIA_TYPE_VIDEO;
                }
            } else if (hasAudioURL()) {
                type = Media.TYPE.MEDIA_TYPE_AUDIO;
            } else {
                return null;
            }
            this.media = new Media();
            this.media.setType(type);
            this.media.setUrl(getMediaURL());
            this.media.setTitle(getTitle());
            this.media.setThumbUrl(getImageURL());
        }
        return this.media;
    }

    /**
     * Uses the same video-before-audio order as getMedia, so the URL always matches the chosen
     * media type.
     */
    public String getMediaURL() {
        if (hasVideoURL()) {
            return getVideoURL();
        } else if (hasAudioURL()) {
            return getAudioURL();
        } else {
            return null;
        }
    }

    @Override
    public Map<String, String> getStatLogParamters() {
        // Values may be null; HashMap accepts null values.
        final Map<String, String> params = new HashMap<>();

        params.put("id", getId());
        params.put("title", getTitle());
        params.put("url", getAlternateURL());

        return params;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSummary() {
        return summary;
    }

    public Spanned getSummaryHTML() {
        return Utils.fromHtml(summary);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        return title;
    }

    public Date getUpdated() {
        return updated;
    }

    @Override
    public String getVideoURL() {
        return videoURL;
    }

    public boolean hasAlternateURL() {
        return StringUtils.isNotBlank(alternateURL);
    }

    public boolean hasAudioURL() {
        return StringUtils.isNotBlank(audioURL);
    }

    @Override
    public boolean hasImageURL() {
        return StringUtils.isNotBlank(imageURL);
    }

    @Override
    public boolean hasVideoURL() {
        return StringUtils.isNotBlank(videoURL);
    }

    @Override
    public boolean isUseExternalBrowser() {
        return false;
    }

    public void setAlternateURL(String alternateURL) {
        // Unlike setGotoUrl, this passes the URL through decodeAppLinkUrl first.
        this.alternateURL = decodeAppLinkUrl(alternateURL);
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAudioURL(String audioURL) {
        this.audioURL = audioURL;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Stores the URL as given, without decodeAppLinkUrl.
     */
    public void setGotoUrl(String alternateURL) {
        this.alternateURL = alternateURL;
    }

    public void setId(String id) {
        this.itemId = id;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    /**
     * The setOnce setters write only while the field is still null, so the first value given wins;
     * an empty string already counts as set.
     */
    public void setOnceAlternateURL(String alternateURL) {
        if (this.alternateURL == null) setAlternateURL(alternateURL);
    }

    public void setOnceAudioURL(String audioURL) {
        if (this.audioURL == null) this.audioURL = audioURL;
    }

    public void setOnceContentText(String contentText) {
        if (this.contentText == null) this.contentText = contentText;
    }

    public void setOnceImageURL(String imageURL) {
        if (this.imageURL == null) this.imageURL = imageURL;
    }

    public void setOnceVideoURL(String videoURL) {
        if (this.videoURL == null) this.videoURL = videoURL;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The church is stored only by its id, so church must be non-null here; the reading
        // constructor discards this id.
        dest.writeString(church.getId());
        dest.writeString(itemId);
        dest.writeString(areaId);
        dest.writeString(title);
        dest.writeSerializable(date);
        dest.writeSerializable(updated);
        dest.writeString(summary);
        dest.writeString(contentText);
        dest.writeString(alternateURL);
        dest.writeString(imageURL);
        dest.writeString(videoURL);
        dest.writeString(audioURL);
    }

    public interface SharableItem {}
}
