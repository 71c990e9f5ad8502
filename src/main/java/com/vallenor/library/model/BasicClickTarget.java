/*
 * Describes what happens when a tappable item is clicked. It holds a destination kind from
 * ClickTarget.GOTOITEMTYPE and the data that kind needs: an area type and id, an item id, or a URL
 * with a browser choice. It also holds a title, an icon and an optional click listener. Each
 * constructor fills only the fields its kind uses and leaves the rest null or false.
 * buildClickTargetFromURL classifies a raw URL with LinkArea and builds the matching target,
 * falling back to a None target. VideoClickTarget turns its URL into a cached Media object, and
 * AreaClickTarget registers itself as its own listener to open an area in a ChurchActivity.
 */
package com.vallenor.library.model;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.area.ShareUsArea;
import com.vallenor.library.externalapps.Call;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.externalapps.ExternalApp;
import com.vallenor.library.externalapps.SMS;
import com.vallenor.library.media.Media;

public class BasicClickTarget implements ClickTarget {

    private static final String TAG = ShareUsArea.class.getSimpleName();
    private static final boolean DEBUG = false;

    protected ClickTarget.GOTOITEMTYPE gotoItemType;
    protected String areaType;
    protected String areaId;
    protected String gotoItemId;
    protected String gotoUrl;
    protected String title;
    protected boolean useExternalBrowser;
    protected Icon icon;
    protected View.OnClickListener onClickListener;

    /**
     * Sets only the kind; buildClickTargetFromURL fills the URL, title and browser flag on the new
     * object afterwards.
     */
    public BasicClickTarget(ClickTarget.GOTOITEMTYPE gotoItemType) {
        this.gotoItemType = gotoItemType;
    }

    /**
     * Listener-driven target: gotoItemType is left null, so clicks must be handled through
     * getOnClickListener rather than the goto fields.
     */
    public BasicClickTarget(String title, Icon icon, View.OnClickListener listener) {
        this.icon = icon;
        this.title = title;
        this.onClickListener = listener;
    }

    /**
     * Always a WebUrl target; the flag decides whether the URL opens outside the app.
     */
    public BasicClickTarget(String gotoUrl, String title, boolean useExternalBrowser) {
        this.gotoItemType = GOTOITEMTYPE.WebUrl;
        this.gotoUrl = gotoUrl;
        this.title = title;
        this.useExternalBrowser = useExternalBrowser;
    }

    /**
     * Takes the icon from the area when one is given; a null area yields a None target with a null
     * icon.
     */
    public BasicClickTarget(AbstractArea area, String title) {
        this(area, title, (area != null) ? area.getIcon() : null);
    }


    /**
     * A non-null area makes an Area target keyed by the area's type and id; a null area makes a
     * None target, but the title and icon are still stored.
     */
    protected BasicClickTarget(AbstractArea area, String title, Icon icon) {
        if (area != null) {
            this.gotoItemType = ClickTarget.GOTOITEMTYPE.Area;
            this.areaType = area.getType();
            this.areaId = area.getId();
        } else {
            this.gotoItemType = ClickTarget.GOTOITEMTYPE.None;
        }
        this.title = title;
        this.icon = icon;
    }

    /**
     * Points at one item inside an area. With a null area the result is None, and both icon and
     * gotoItemId stay null even when an item id was passed.
     */
    public BasicClickTarget(AbstractArea area, String gotoItemId, String title) {
        if (area != null) {
            this.gotoItemType = ClickTarget.GOTOITEMTYPE.AreaItem;
            this.areaType = area.getType();
            this.areaId = area.getId();
            this.icon = area.getIcon();
            this.gotoItemId = gotoItemId;
        } else {
            this.gotoItemType = ClickTarget.GOTOITEMTYPE.None;
        }
        this.title = title;
    }

    /**
     * Video target whose URL comes from its constructor; it supplies a Media object for playback
     * through the MediaProvider contract.
     */
    public static class VideoClickTarget extends BasicClickTarget implements Media.MediaProvider {

        private Media media;

        public VideoClickTarget(String url) {
            super(ClickTarget.GOTOITEMTYPE.Video);
            this.gotoUrl = url;
        }

        @Override
        public Bundle getArguments() {
            return new Bundle();
        }

        @Override
        public Media getMedia() {
            // Built once on the first call and reused, so the media title is the target title at
            // that moment; a later setTitle does not reach it.
            if (this.media == null) {
                Media.TYPE mediaType = Media.TYPE.MEDIA_TYPE_VIDEO;
                // HTML5 and YouTube URLs are marked as streaming video; any other URL keeps the
                // plain video type.
                if (Media.isHTML5Video(this.gotoUrl) || Media.isYoutubeVideo(this.gotoUrl)) {
                    mediaType = Media.TYPE.MEDIA_TYPE_STREAMING_VIDEO;
                }

                this.media = new Media();

                this.media.setType(mediaType);
                this.media.setUrl(this.gotoUrl);
                this.media.setTitle(getTitle());
            }

            return this.media;
        }
    }

    protected void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public String getAreaId() {
        return areaId;
    }

    @Override
    public String getAreaType() {
        return areaType;
    }

    @Override
    public String getGotoItemId() {
        return gotoItemId;
    }

    @Override
    public ClickTarget.GOTOITEMTYPE getGotoItemType() {
        return gotoItemType;
    }

    @Override
    public String getGotoUrl() {
        return gotoUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isUseExternalBrowser() {
        return useExternalBrowser;
    }

    public View.OnClickListener getOnClickListener() { return onClickListener; }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static BasicClickTarget buildClickTargetFromURL(Activity activity, Church church, String url) {
        BasicClickTarget ct = null;

        ClickTarget.GOTOITEMTYPE urlType = LinkArea.getLinkType(church, url);

        if (urlType == ClickTarget.GOTOITEMTYPE.Video) {
            ct = new VideoClickTarget(url);
            ct.useExternalBrowser = LinkArea.checkUseExternalBrowser(url, null, church);
            ct.title = activity.getString(R.string.action_watch_video);
        } else if (urlType == ClickTarget.GOTOITEMTYPE.Area) {
            String areaId = url.substring(APP_SCHEMA_PREFIX.length());

            AbstractArea area = church.getAreaById(areaId);
            if (area != null) {
                // The activity is cast to ChurchActivity, so this branch needs one; an unknown
                // area id leaves ct null and the None fallback is returned.
                ct = new AreaClickTarget((ChurchActivity) activity, area);
            }
        } else {
            // Kinds not handled in the switch, such as None, AreaItem or DEFER_TYPE, keep this
            // object with no URL and no title.
            ct = new BasicClickTarget(urlType);

            switch(urlType) {
                case PhoneNumber:
                    ct.gotoUrl = Call.normalizeUrl(url);
                    ct.useExternalBrowser = false;
                    ct.title = activity.getString(R.string.action_make_call);
                    break;
                case SMSNumber:
                    ct.gotoUrl = SMS.normalizeUrl(url);
                    ct.useExternalBrowser = false;
                    ct.title = activity.getString(R.string.action_send_sms);
                    break;
                case Email:
                    ct.gotoUrl = Email.normalizeUrl(url);
                    ct.useExternalBrowser = false;
                    ct.title = activity.getString(R.string.action_send_email);
                    break;
                case WebUrl:
                    ct.gotoUrl = url;
                    ct.useExternalBrowser = LinkArea.checkUseExternalBrowser(url, null, church);
                    ct.title = activity.getString(R.string.action_visit_link);
                    break;
                case ExternalApp:
                    // An ExternalApp URL with no matching app on the church drops the target, so
                    // the None fallback is returned.
                    ExternalApp app = church.getExternalAppForUrl(url);
                    if (app != null) {
                        ct.gotoUrl = app.normalizeUrl(url);
                        ct.useExternalBrowser = true;
                        ct.title = activity.getString(R.string.action_open_app, app.getName());
                    } else {
                        ct = null;
                    }
                    break;
            }
        }

        // If we were not able to create a valid click target, create one that will do nothing when clicked.
        return (ct != null) ? ct : new BasicClickTarget(ClickTarget.GOTOITEMTYPE.None);
    }

    ///////////////////////////////////////////////////////////////////////////
    // AreaTarget
    ///////////////////////////////////////////////////////////////////////////

    public static class AreaClickTarget extends BasicClickTarget implements View.OnClickListener {
        /**
         * The area to open and the activity that opens it, both fixed at construction.
         */
        private final AbstractArea area;
        private final ChurchActivity activity;

        /**
         * Reads the area's short title, so the area must not be null here.
         */
        public AreaClickTarget(ChurchActivity activity, AbstractArea area) {
            this(activity, area, area.getShortTitle());
        }

        public AreaClickTarget(ChurchActivity activity, AbstractArea area, String title) {
            super(area, title);

            this.activity = activity;
            this.area = area;
            // The target is its own listener, so a click runs onClick below.
            setOnClickListener(this);
        }

        public AreaClickTarget(ChurchActivity activity, AbstractArea area, String title, Icon icon) {
            // Uses the given icon instead of the area's own icon.
            super(area, title, icon);

            this.activity = activity;
            this.area = area;

            setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Opens the stored area through the activity, passing null as the second argument.
            activity.selectArea(area, null);
        }
    }
}
