/*
 * Holds the server URLs and loading constants, taking its defaults from string resources when it
 * is built. setBaseUrl adds a missing scheme, keeps the GET and POST bases in step, and rebuilds
 * the GCM server URL from them. Each URL getter fills a resource template with one of these bases,
 * and the banner height follows the display width at a fixed aspect ratio.
 */
package com.vallenor.library;

import android.app.Activity;
import android.content.Context;

import com.vallenor.library.util.DeviceUtil;

public class Config {

    /**
     * Current dimensions for Church Banner
     */
    private static final int BANNER_HEIGHT = 315;
    /**
     * The banner ratio is 851 wide to 315 high.
     */
    private static final int BANNER_WIDTH = 851;
    public static final int ITEMS_TO_LOAD = 20;
    public static final int LOAD_FROM_CACHE = -1;
    public static final int LOAD_FROM_NETWORK = 0;
    /**
     * Measured in seconds: 3600.
     */
    public static final int HTTP_STALE_ONE_HOUR = 60 * 60;
    /**
     * Integer.MAX_VALUE serves as an unlimited stale time.
     */
    public static final int HTTP_STALE_FOREVER = Integer.MAX_VALUE;
    private final String gcmSenderId;
    private final Context mContext;
    private String baseUrl;
    private String infoUrl;
    private String postBaseUrl;
    private String gcmServerUrl;
    private String[] searchBackgrounds;

    public Config(Context context) {
        this.mContext = context;
        gcmSenderId = mContext.getString(R.string.config_GMCSenderId);
        // This value is replaced straight away, because setBaseUrl on the next line rebuilds
        // gcmServerUrl from the base URL.
        gcmServerUrl = mContext.getString(R.string.default_GMCServer_url);
        setBaseUrl(mContext.getString(R.string.default_base_url));
        infoUrl = mContext.getString(R.string.default_info_url);
    }

    public static int getBannerViewHeight(Activity activity) {
        // Multiplies before dividing to keep precision, and the division truncates. Example: a
        // width of 1080 gives 1080 * 315 = 340200, and 340200 / 851 = 399.
        return getBannerViewWidth(activity) * BANNER_HEIGHT / BANNER_WIDTH;
    }

    public static int getBannerViewWidth(Activity activity) {
        return DeviceUtil.getDisplayWidth(activity);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getChurchInfoUrl(String churchId) {
        // infoUrl is used as a format pattern; if it has no specifier, the church id is simply
        // ignored.
        return String.format(infoUrl, churchId);
    }

    public String getFindGetUrl() {
        return mContext.getString(R.string.url_find_churches_part, baseUrl);
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public String getGcmServerPostUrl() {
        return gcmServerUrl;
    }

    public String getPrayerWallCommitToPrayPostUrl(String id) {
        // POST URLs are built from postBaseUrl and GET URLs from baseUrl; setBaseUrl always gives
        // the two the same value.
        return mContext.getString(R.string.url_prayerwall_commit_to_pray_part, postBaseUrl, id);
    }

    public String getPrayerWallCreateCommentPostUrl(String feedEntryId, String advertId) {
        return mContext.getString(R.string.url_prayerwall_create_comment_part, postBaseUrl, feedEntryId, advertId);
    }

    public String getPrayerWallCreatePostUrl() {
        return mContext.getString(R.string.url_prayerwall_create_post_part, postBaseUrl);
    }

    public String getPrayerWallPostsGetUrl(String churchId) {
        return mContext.getString(R.string.url_prayerwall_church_posts_part, baseUrl, churchId);
    }

    public String[] getSearchBackgrounds() {
        // Returns the stored array itself, which is null until set.
        return searchBackgrounds;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        this.postBaseUrl = baseUrl;
        if (!baseUrl.startsWith("http")) {
            this.baseUrl = "https:" + this.baseUrl;
            this.postBaseUrl = "https:" + this.postBaseUrl;
        }
        // Rebuilt on every call, so it always follows the current POST base.
        this.gcmServerUrl = mContext.getString(R.string.url_GMCServer_part, postBaseUrl);
    }


    public void setInfoUrl(String infoUrl) {
        // Only stores the pattern; nothing else is derived from it.
        this.infoUrl = infoUrl;
    }

    public void setSearchBackgrounds(String[] searchBackgrounds) {
        this.searchBackgrounds = searchBackgrounds;
    }
}
