/*
 * Represents a menu item that leads to a URL rather than holding content. initFromXML reads the
 * URL, rewrites some embed links, classifies it with getLinkType, normalizes phone, SMS, email and
 * external-app URLs, and settles whether it opens in an external browser. That choice and the link
 * type drive hasFragment and getFragment: the link shows either the target area's fragment or an
 * in-app WebBrowserFragment, or has no fragment at all. activate hands the click to the activity.
 * The public static helpers classify and test URLs on their own and take the church and area only
 * for settings.
 */
package com.vallenor.library.area;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.externalapps.Call;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.externalapps.SMS;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.WebBrowserFragment;
import com.vallenor.library.media.Media;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Element;

/**
 * Class for an Area that is a link. Not a real area, as it doesn't hold content, just links to something.
 */
public class LinkArea extends AbstractArea implements AbstractArea.OptionalFragmentProviderArea<AbstractFragment>, ClickTarget, Media.MediaProvider {
    @SuppressWarnings("unused")
    private static final String TAG = LinkArea.class.getSimpleName();

    private static final boolean DEBUG = false;
    /**
     * link -the "link area"
     */
    public static final String LINK_AREA_TYPE = "link";
    /**
     * give
     */
    public static final String GIVE_AREA_TYPE = "give";

    public static final String INSTAGRAM_AREA_TYPE = "instagram";
    public static final String FACEBOOK_AREA_TYPE = "facebook";
    public static final String TWITTER_AREA_TYPE = "twitter";
    public static final String SPOTIFY_AREA_TYPE = "spotify";

    /**
     * The target URL after rewriting, normalizing and trimming in initFromXML.
     */
    protected String gotoUrl;
    protected String areaId;
    private ClickTarget.GOTOITEMTYPE linkType;
    /**
     * Built on first request by getMedia and reused after that.
     */
    private Media media;

    /**
     * checks if an url is part of black or white list to see if we need to open it in an external browser.
     */
    public static boolean checkUseExternalBrowser(String gotoUrl, final AbstractArea area, final Church church)
    {
        boolean useExternalBrowser = true;
        try
        {
            final URL testUrl = new URL(gotoUrl);
            final ClickTarget.GOTOITEMTYPE linkType = getLinkType(church, gotoUrl);
            useExternalBrowser = !(testUrl.getProtocol().startsWith("http")
                    && !Media.isYoutubeVideo(gotoUrl)
                    && !testUrl.getFile().endsWith(".pdf")
                    && !isBlackListedUrl(gotoUrl)
                    && (linkType == ClickTarget.GOTOITEMTYPE.WebUrl || (Media.isVimeoVideo(gotoUrl) && testUrl.getPath().contains("/showcase"))
            ));
            if ( ! useExternalBrowser ) {
                if (area != null) {
                    useExternalBrowser = area.isUseExternalBrowser();
                } else if (church != null && church.isUseExternalBrowser() != null) {
                    useExternalBrowser = church.isUseExternalBrowser();
                }
            }
        } catch (final MalformedURLException e) {}
        return useExternalBrowser;
    }

    /**
     * For embedded live streams on the hosts checked here, takes the channel parameter and
     * rewrites the URL to that channel's live page, keeping protocol, host and port. The query
     * "autoplay=1&channel=ABC" gives the path "/channel/ABC/live" and drops the query. Any other
     * URL, or a malformed one, is returned unchanged.
     */
    public static String fixURls(String gotoUrl) {
        try {
            URL url = new URL(gotoUrl);
            if ((url.getHost().endsWith("youtube.com") || url.getHost().endsWith("youtu.be")) && url.getPath().equals("/embed/live_stream") && url.getQuery() != null) {
                String channelId = null;
                String[] params = url.getQuery().split("&");
                for (String param : params) {
                    if (param.startsWith("channel=")) {
                        // 8 is the length of "channel=", so this takes the text after it.
                        channelId = param.substring(8);
                        break;
                    }
                }
                if (channelId != null) {
                    String port = url.getPort() != -1 ? ("" + ':' + url.getPort()):"";
                    gotoUrl = url.getProtocol() + "://" + url.getHost() + port + "/channel/" + channelId + "/live";
                }

            }
        } catch (MalformedURLException ignored) {
        }
        return gotoUrl;
    }

    public static GOTOITEMTYPE getLinkType(Church church, String gotoUrl) {
        GOTOITEMTYPE result = GOTOITEMTYPE.None;
        if ( gotoUrl != null ) {
            if (Call.isValidUrl(gotoUrl)) {
                result = GOTOITEMTYPE.PhoneNumber;
            } else if (SMS.isValidUrl(gotoUrl)) {
                result = GOTOITEMTYPE.SMSNumber;
            } else if (Email.isValidUrl(gotoUrl)) {
                result = GOTOITEMTYPE.Email;
            } else if (Media.isYoutubeVideo(gotoUrl) || Media.isHTML5Video(gotoUrl)) {
                result = GOTOITEMTYPE.Video;
            } else if (gotoUrl.startsWith("app://")) {
                result = GOTOITEMTYPE.Area;
            } else {
                if ((church.isLoading() ? null : church.getExternalAppForUrl(gotoUrl)) != null) {
                    result = GOTOITEMTYPE.ExternalApp;
                } else {
                    if (gotoUrl.startsWith("app://")) {
                        result = GOTOITEMTYPE.Area;
                    }
                }
            }
            if (result == GOTOITEMTYPE.None) {
                if (URLUtil.isValidUrl(gotoUrl)) {
                    result = GOTOITEMTYPE.WebUrl;
                } else {
                    result = GOTOITEMTYPE.DEFER_TYPE;
                }
            }
        }
        return result;
    }

    /**
     * Compares the lowercased host by substring, so subdomains match as well. A blank URL, or one
     * without a host, is not black-listed.
     */
    private static boolean isBlackListedUrl(String gotoUrl) {
        boolean blackListed = false;
        if (StringUtils.isNotBlank(gotoUrl)) {
            Uri uri = Uri.parse(gotoUrl);
            if (uri != null && uri.getHost() != null) {
                String host = uri.getHost().toLowerCase();
                if (host.contains("tithe.ly") || host.contains("paypal.com") || host.contains("paypal.me")) {
                    blackListed = true;
                }
            }
        }
        return blackListed;
    }

    /**
     * Gives true for blank URLs or ones without a host. It gives false only when the host contains
     * the single name tested here.
     */
    public static boolean useFakeDesktopUserAgent(String gotoUrl) {
        if (StringUtils.isNotBlank(gotoUrl)) {
            Uri uri = Uri.parse(gotoUrl);
            if (uri != null && uri.getHost() != null) {
                return !uri.getHost().toLowerCase().contains("interactio.io");
            }
        }
        return true;
    }

    public LinkArea(Church church, String type, String areaId) {
        super(church, type, areaId);
        // Social links default to in-app; give and spotify are always external.
        if (INSTAGRAM_AREA_TYPE.equals(type) || FACEBOOK_AREA_TYPE.equals(type) || TWITTER_AREA_TYPE.equals(type)) {
            super.setUseExternalBrowser(false);
        } else if (GIVE_AREA_TYPE.equals(type) || SPOTIFY_AREA_TYPE.equals(type)) {
            super.setUseExternalBrowser(true);
        }
    }

    /**
     * Give and spotify links are locked to the external browser by the constructor, so calls
     * through this override leave them unchanged. Code that must change them calls super directly.
     */
    @Override
    void setUseExternalBrowser(boolean useExternalBrowser) {
        String type = getType();
        if ( ! (GIVE_AREA_TYPE.equals(type) || SPOTIFY_AREA_TYPE.equals(type)) ) {
            super.setUseExternalBrowser(useExternalBrowser);
        }
    }

    @Override
    public boolean activate(ChurchActivity activity, Bundle bundle) {
        // Logs the visit before the activity acts on this link as a click target.
        Stats.logArea(activity.getChurch(), this);
        activity.handleClick(this);
        return true;
    }

    @Override
    public String getAreaId() {
        return areaId;
    }

    @Override
    public String getAreaType() {
        if (getGotoItemType() == ClickTarget.GOTOITEMTYPE.Area) {
            AbstractArea area = church.getAreaById(getAreaId());
            if (area != null) {
                return area.getType();
            }
        }
        return null;
    }

    @Override
    public Bundle getArguments() {
        Bundle args = super.getArguments();
        args.putString("com.vallenor.library.WebBrowserActivity.XTRA_URL", gotoUrl);
        args.putString("com.vallenor.library.fragment.WebBrowserFragment.ARG_URL", gotoUrl);
        args.putBoolean("com.vallenor.library.fragment.WebBrowserFragment.SET_PAGE_TITLE", false);
        return args;
    }

    @Override
    public AbstractFragment getFragment() {
        // Area links give the target's fragment, or null when the target provides none. Every
        // other type that passes hasFragment gets a web browser fragment loaded with this link's
        // arguments.
        if ( hasFragment()) {
            AbstractFragment fragment = null;
            switch (getGotoItemType()) {
                case Area: {
                    AbstractArea targetArea = church.getAreaById(getAreaId());
                    if (targetArea instanceof FragmentProviderArea) {
                        fragment = ((FragmentProviderArea<?>) targetArea).getFragment();
                    }
                    break;
                }
                default: {
                    WebBrowserFragment webBrowserFragment = new WebBrowserFragment();
                    webBrowserFragment.setArguments(getArguments());
                    fragment = webBrowserFragment;
                    break;
                }
            }
            return fragment;
        }
        return null;
    }

    @Override
    public String getGotoItemId() {
        return null;
    }

    @Override
    public ClickTarget.GOTOITEMTYPE getGotoItemType() {
        return linkType;
    }

    @Override
    public String getGotoUrl() {
        return gotoUrl;
    }

    @Override
    public Media getMedia() {
        // Only video links get a Media object. The streaming type is chosen when the URL matches
        // the HTML5 or video-host checks, and plain video otherwise.
        if ( media == null && linkType == ClickTarget.GOTOITEMTYPE.Video ) {
            Media.TYPE type;
            if (Media.isHTML5Video(gotoUrl) || Media.isYoutubeVideo(gotoUrl)) {
                type = Media.TYPE.MEDIA_TYPE_STREAMING_VIDEO;
            } else {
                type = Media.TYPE.MEDIA_TYPE_VIDEO;
            }
            media = new Media();
            media.setType(type);
            media.setUrl(gotoUrl);
            media.setTitle(getTitle());
        }
        return media;
    }

    @Override
    public boolean hasFragment() {
        // Phone, SMS, email, video, external-app and None links have no fragment. Area links defer
        // to their target. Web and deferred links show in-app only when checkUseExternalBrowser
        // does not send them outside.
        switch (getGotoItemType()) {
            case PhoneNumber:
            case SMSNumber:
            case Email:
            case Video:
            case ExternalApp:
            case None:
                return false;
            case Area: {
                final AbstractArea targetArea = church.getAreaById(getAreaId());
                if ( targetArea instanceof OptionalFragmentProviderArea ) {
                    return ((OptionalFragmentProviderArea)targetArea).hasFragment();
                } else {
                    return targetArea instanceof FragmentProviderArea;
                }
            }
            default:
                return ! checkUseExternalBrowser(gotoUrl, this, this.church);
        }
    }

    @Override
    public void initFromXML(final Element element) {
        super.initFromXML(element);
        // The URL is rewritten before classification, so getLinkType sees the final form.
        gotoUrl = fixURls(element.getAttribute("url"));
        linkType = getLinkType(church, gotoUrl);
        if (element.hasAttribute("extBrowserLink_Android")) {
            setUseExternalBrowser(Boolean.parseBoolean(element.getAttribute("extBrowserLink_Android")));
        }
        // A link already marked external stays external. Otherwise checkUseExternalBrowser, which
        // reads this area's own setting, may still force it external.
        setUseExternalBrowser(isUseExternalBrowser() || checkUseExternalBrowser(gotoUrl, this, this.church));
        switch (linkType) {
            case PhoneNumber:
                gotoUrl = Call.normalizeUrl(gotoUrl);
                // Phone, SMS, email and external-app links are opened by other apps, so the flag
                // is cleared through super, past the override.
                super.setUseExternalBrowser(false);
                break;
            case SMSNumber:
                gotoUrl = SMS.normalizeUrl(gotoUrl);
                super.setUseExternalBrowser(false);
                break;
            case Email:
                gotoUrl = Email.normalizeUrl(gotoUrl);
                super.setUseExternalBrowser(false);
                break;
            case Video:
                // A video sent to the external browser is handled as a web link instead of opening
                // in the media player.
                if ( isUseExternalBrowser() ) {
                    linkType = GOTOITEMTYPE.WebUrl;
                }
                break;
            case ExternalApp:
                gotoUrl = church.getExternalAppForUrl(gotoUrl).normalizeUrl(gotoUrl);
                super.setUseExternalBrowser(false);
                break;
            case Area:
                // skip the "app://" prefix
                areaId = gotoUrl.substring(6);
                break;
        }
        if ( gotoUrl != null ) {
            // Trimming comes last, after type-specific normalization, so areaId is taken from the
            // untrimmed URL.
            gotoUrl = gotoUrl.trim();
        }
    }
}
