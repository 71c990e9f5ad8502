/*
 * Holds one church's profile, branding colors, ordered app areas and keyed collections (external
 * apps, geofences, live streams, notification groups, campus members) for an Android app. Setters
 * fill the fields, and reset() puts everything back to defaults, clears the collections and
 * registers the three built-in external apps again. Color setters work out complementary colors at
 * once and drop cached PorterDuff filters, which getters rebuild on demand. Areas live in the
 * inner AreaIndex as an ordered list plus lookup maps by type and by id, aliases included.
 * Church's add, move and delete calls lock on that index; reads do not.
 */
package com.vallenor.library.model;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.externalapps.ElvantoApp;
import com.vallenor.library.externalapps.ExternalApp;
import com.vallenor.library.externalapps.SpotifyApp;
import com.vallenor.library.externalapps.YouVersionBibleApp;
import com.vallenor.library.geofences.GeoFenceLocation;
import com.vallenor.library.geofences.GeoFenceNotification;
import com.vallenor.library.util.ColorUtil;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain mutable holder; apart from the area add, move and delete wrappers, no access here is
 * synchronized.
 */
public class Church {
    private static final String TAG = "Church";
    private static final boolean DEBUG = false;
    private final LibApplication mContext;
    /**
     * Starts at NOT_LOADED, is changed only through setLoaded, and returns to NOT_LOADED in reset;
     * isLoaded treats only FULL_LOADED as loaded.
     */
    private LOAD_LEVEL loadLevel = LOAD_LEVEL.NOT_LOADED;

    protected boolean moderateNewPrayerWallPosts;
    /**
     * Zero means "not worked out yet": getComplementaryStatusBarColor fills it on demand and
     * setNavBarColor zeroes it again, so a stored value of 0 is always recomputed.
     */
    private int complementatyStatusBarColor;
    private final String id;
    /**
     * Null until setUseDrawerMenu, setDisableSlideoutMenu or reset runs; reset sets NONE directly,
     * and the two setters derive it through setupMenuType.
     */
    private MENU_TYPE menuType;
    private String name;
    private String address1;
    private String address2;
    private String postalCode;
    private String city;
    private String state;
    private String country;
    private String phone;
    private String email;
    /**
     * Kept as text; getLatLng parses latitude and longitude together the first time it is asked
     * and caches the result in latLng.
     */
    private String latitude;
    private String longitude;
    /**
     * Holds -1 when setDistance gets null or text that is not a number.
     */
    private float distance;
    private boolean noPhysicalAddress;
    private boolean displayServices;
    private boolean recentActShowPopupOptions;
    private String logoURL;
    private String contactUsURL;
    private String aboutUsURL;
    private String bannerURL;
    private String navLogoURL;
    private String website;
    private String appDownloadLink;
    private String facebookUser;
    private String twitterUser;
    private String youTubeUser;
    private String appSupportEmail;
    private String appWebsiteUrl;
    private String denomination;
    private String description;
    private String flurryAPIKey;
    private String homeAreaId;
    /**
     * When true it decides the menu type alone, whatever disableSlideoutMenu holds.
     */
    private boolean useDrawerMenu;
    private boolean disableSlideoutMenu;
    private int tabBarBackgroundColor;
    private int tabBarIconColor;
    private int tabBarActiveIconColor;
    private int navBarColor;
    private int navBarComplementaryColor;
    private int themeColor;
    private int themeComplementaryColor;

    // a Java 'ColorFilter' that will apply the same color the the android.graphics.PorterDuffXfermode.SRC_IN PorterDuffMode
    // will be create on demand and reused across the whole object life-time
    private ColorFilter tabBarIconsColorFilter;
    private ColorFilter tabBarActiveIconColorFilter; // see at the same above
    private ColorFilter navBarColorFilter; // see at the same above
    private ColorFilter navBarComplementaryColorFilter; // see at the same above
    private ColorFilter themeColorFilter; // see at the same above
    private ColorFilter themeComplementaryColorFilter;
    /**
     * Zero means not derived yet; getStatusBarColor derives it from navBarColor on demand and
     * setNavBarColor zeroes it.
     */
    private int statusBarColor;
    /**
     * setNotificationIconURL(null) fills this with the bundled icon; a non-null URL clears it
     * until a caller supplies a bitmap through setNotificationIconBitmap.
     */
    private Bitmap notificationIconBitmap;
    private String notificationIconURL;
    private boolean online = true;
    /**
     * Built with this church as its owner; the object also serves as the lock for addArea,
     * moveArea and deleteArea.
     */
    private AreaIndex areaIndex = new AreaIndex(this);
    private String aboutAppDescription;
    private String defaultCloseBtnTitle;
    private String defaultDownloadBtnTitle;
    private String defaultFailureInstructionsMessage;
    /**
     * Boxed so it can hold three states; reset sets it to null, meaning no preference, so callers
     * must check for null before unboxing.
     */
    private Boolean useExternalBrowser;
    private boolean disableGive;
    private String givingTabURL;
    private ChurchMessage churchMessage;
    private Icon floatingGiveButtonIcon;
    private boolean showFloatingGiveButton;
    private String floatingButtonGiveURL;
    private String floatingButtonGiveLabel;
    private String givegAreaId;
    /**
     * Keyed by each app's getId(); adding an app whose id is already present replaces the earlier
     * entry.
     */
    private Map<String, ExternalApp> externalApps = new HashMap<>();
    /**
     * getMembers returns this list itself, so callers can change it directly; reset clears it.
     */
    private List<MultiCampusMember> members = new ArrayList<>();
    /**
     * Starts equal to this church's own id, both in the constructor and after reset.
     */
    private String masterCampusId;
    private boolean initializedMulticampus;
    /**
     * Null means no custom tutorial cards; initializedAsCustomCards or addTutorialCard creates the
     * list, and reset sets it back to null.
     */
    private List<TutorialCard> tutorialCards = null;
    /**
     * Created the first time addTutorialLabel runs; while it is null, getTutorialLabel returns the
     * caller's default.
     */
    private Map<String, String> tutorialLabels = null;
    private Date updated;
    private Date lastPhotosUpdate;
    private String textToGiveNumber;
    private String textToGiveLabel;
    private boolean loading;
    /**
     * Parsed coordinates cached by getLatLng; reset clears it, but setLatitude and setLongitude
     * leave it as it is.
     */
    private LatLng latLng;
    private Date notificationGroupsLastUpdate;
    /**
     * addNotificationGroup re-sorts this list by the elements' natural order after each insert, so
     * NotificationGroup must be Comparable.
     */
    private List<NotificationGroup> notificationGroups = new ArrayList<>();
    private Date notificationGroupsLastDialog;
    private boolean enabledNotifications;
    private Date geoFencesLastUpdate;
    /**
     * Geofence locations keyed by id; an entry with the same id replaces the older one.
     */
    private Map<String, GeoFenceLocation> geoFenceLocation = new HashMap<>();
    /**
     * Geofence notifications keyed by id, with replace-on-duplicate behaviour like the location
     * map.
     */
    private Map<String, GeoFenceNotification> geoFencesFenceNotifications = new HashMap<>();
    /**
     * Live streams keyed by id; AreaIndex.getAreaById reaches these through getLiveStream for
     * "livestream/<id>" paths.
     */
    private Map<String, LiveStreamChat> liveStreams = new HashMap<>();
    private String membersMenuTitle;

    /**
     * Only the id, master campus id and multicampus flag are set here; other fields keep Java
     * defaults (colors 0, menuType null, no external apps) until reset() runs.
     */
    public Church(String id) {
        mContext = LibApplication.getInstance();
        this.id = id;
        this.masterCampusId = id;
        this.initializedMulticampus = true;
    }

    private Drawable clone(Drawable d) {
        return d.mutate().getConstantState().newDrawable();
    }

    /**
     * Rebuilds the registry from scratch: clearing first keeps apps from an earlier load out, then
     * Spotify, Elvanto and YouVersion are registered by id. It also clears the three default
     * button and message texts.
     */
    private void initExternalApps() {
        this.externalApps.clear();

        defaultCloseBtnTitle = null;
        defaultDownloadBtnTitle = null;
        defaultFailureInstructionsMessage = null;

        addExternalApp(new SpotifyApp());
        addExternalApp(new ElvantoApp());
        addExternalApp(new YouVersionBibleApp());
    }

    private void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * Derives the type from both flags: useDrawerMenu true gives AREAS_DRAWER; otherwise
     * disableSlideoutMenu true gives BOTTOM_MENU; both false gives TUTORIAL_DRAWER. For example,
     * useDrawerMenu false with disableSlideoutMenu true results in BOTTOM_MENU.
     */
    private void setupMenuType() {
        menuType = useDrawerMenu ? MENU_TYPE.AREAS_DRAWER : (disableSlideoutMenu ? MENU_TYPE.BOTTOM_MENU : MENU_TYPE.TUTORIAL_DRAWER);
    }

    /**
     * A negative pos appends; other positions must lie between 0 and the current area count,
     * because ArrayList.add throws outside that range.
     */
    public void addArea(AbstractArea area, int pos) {
        // Locking on the index keeps this change from interleaving with moveArea or deleteArea on
        // another thread.
        synchronized (areaIndex) {
            areaIndex.addArea(area, pos);
        }
    }

    public void addExternalApp(ExternalApp extApp) {
        externalApps.put(extApp.getId(), extApp);
    }

    public void addGeoFenceLocation(GeoFenceLocation geoFenceLocation) {
        this.geoFenceLocation.put(geoFenceLocation.getId(), geoFenceLocation);
    }

    public void addGeoFenceNotification(GeoFenceNotification geoFencesFenceNotification) {
        this.geoFencesFenceNotifications.put(geoFencesFenceNotification.getId(), geoFencesFenceNotification);
    }

    public void addLiveStream(LiveStreamChat liveStreamChat) {
        this.liveStreams.put(liveStreamChat.getId(), liveStreamChat);
    }

    /**
     * Sorting the whole list after each add keeps it ordered at all times, at a cost of one full
     * sort per insert.
     */
    public void addNotificationGroup(NotificationGroup group) {
        notificationGroups.add(group);
        Collections.sort(notificationGroups);
    }

    public void addTutorialCard(TutorialCard card) {
        // Makes sure the list exists, so the first card switches the church from "no custom cards"
        // (null) to a card list.
        initializedAsCustomCards();

        tutorialCards.add(card);
    }

    public void addTutorialLabel(String labelName, String labelValue) {
        if (tutorialLabels == null) {
            tutorialLabels = new HashMap<>();
        }

        tutorialLabels.put(labelName, labelValue);
    }

    public void deleteArea(AbstractArea area) {
        synchronized (areaIndex) {
            areaIndex.deleteArea(area);
        }
    }

    public String getAboutAppDescription() {
        return aboutAppDescription;
    }

    public String getAboutUsURL() {
        return aboutUsURL;
    }

    /**
     * @return the address1
     */
    public String getAddress1() {
        return address1;
    }

    /**
     * @return the address2
     */
    public String getAddress2() {
        return address2;
    }

    /**
     * Looks up the area registered under type "alert" and casts it to AlertsArea at the call site;
     * the result is null if no such area is registered.
     */
    public AlertsArea getAlertsArea() {
        return getAreaByType("alert");
    }

    /**
     * @return the appDownloadLink
     */
    public String getAppDownloadLink() {
        return appDownloadLink;
    }

    /**
     * @return the appSupportEmail
     */
    public String getAppSupportEmail() {
        return appSupportEmail;
    }

    /**
     * @return the appWebsiteUrl
     */
    public String getAppWebsiteUrl() {
        return appWebsiteUrl;
    }

    /**
     * Unchecked generic: the caller's target type decides the cast, so a mismatched area type
     * fails with ClassCastException where the result is assigned.
     */
    public <ABI extends AbstractArea> ABI getAreaById(String areaId) {
        return areaIndex.getAreaById(areaId);
    }

    public <ABT extends AbstractArea> ABT getAreaByType(String type) {
        return areaIndex.getAreaByType(type);
    }

    /**
     * Gives -1 when no area is registered under the type, because indexOf gets null from
     * getAreaByType.
     */
    public int getAreaIndexByType(String type) {
        return areaIndex.getAreaIndexByType(type);
    }

    public List<AbstractArea> getAreas() {
        // A read-only view of the live list, not a copy, so later add, move and delete calls show
        // through it.
        return Collections.unmodifiableList(areaIndex.areas);
    }

    public String getBannerURL() {
        return bannerURL;
    }

    public ChurchMessage getChurchMessage() {
        return churchMessage;
    }

    public String getCity() {
        return city;
    }

    /**
     * Joins the non-empty parts with ", ": city "Austin" and state "TX" give "Austin, TX"; only
     * state "TX" gives "TX"; both null or empty give null.
     */
    public String getCityState() {
        String str = null;

        if (city != null && !city.isEmpty()) {
            str = city;
        }

        if (state != null && !state.isEmpty()) {
            if (str != null) {
                str += ", " + state;
            } else {
                str = state;
            }
        }

        return str;
    }

    public int getComplementaryStatusBarColor() {
        // Worked out once from the status bar color, which may itself be derived on demand: white
        // when ColorUtil.isDarkColor reports it as dark, otherwise black.
        if (complementatyStatusBarColor == 0) {
            complementatyStatusBarColor = (ColorUtil.isDarkColor(getStatusBarColor())) ? Color.WHITE : Color.BLACK;
        }

        return complementatyStatusBarColor;
    }

    /**
     * @return the contactUsURL
     */
    public String getContactUsURL() {
        return contactUsURL;
    }

    public LibApplication getContext() {
        return mContext;
    }

    /**
     * @return the country
     */
    public String getCountry() {
        return country;
    }

    public String getDefaultCloseBtnTitle() {
        return defaultCloseBtnTitle;
    }

    public String getDefaultDownloadBtnTitle() {
        return defaultDownloadBtnTitle;
    }

    public String getDefaultFailureInstructionsMessage() {
        return defaultFailureInstructionsMessage;
    }

    /**
     * @return the denomination
     */
    public String getDenomination() {
        return denomination;
    }

    public String getDescription() {
        return description;
    }

    /**
     * @return the distance
     */
    public float getDistance() {
        return distance;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    public ExternalApp getExternalApp(String id) {
        // Returns null when no app is registered under the id.
        return externalApps.get(id);
    }

    /**
     * Returns the first registered app whose isValidUrl accepts the URI, or null if none does. The
     * HashMap's iteration order is not defined, so which of two accepting apps wins is not fixed.
     */
    public ExternalApp getExternalAppForUrl(String uri) {
        for (ExternalApp eapp : externalApps.values()) {
            if (eapp.isValidUrl(uri)) {
                return eapp;
            }
        }

        return null;
    }

    /**
     * @return the Facebook page URL, or null if no Facebook user is set
     */
    public String getFacebookURL() {
        // The URL is built only when a user name is set; the name is appended as it is.
        if (facebookUser != null) {
            return "https://www.facebook.com/" + facebookUser;
        }

        return null;
    }

    public String getFacebookUser() {
        return facebookUser;
    }

    public String getFloatingButtonGiveLabel() {
        return floatingButtonGiveLabel;
    }

    public String getFloatingButtonGiveURL() {
        return floatingButtonGiveURL;
    }

    public Icon getFloatingGiveButtonIcon() {
        return floatingGiveButtonIcon;
    }

    public String getFlurryAPIKey() {
        return flurryAPIKey;
    }

    /**
     * Same joining rule as getCityState, applied to the two address lines: "1 Main St" and "Suite
     * 2" give "1 Main St, Suite 2"; both empty give null.
     */
    public String getFullAddress() {
        String str = null;

        if (address1 != null && !address1.isEmpty()) {
            str = address1;
        }

        if (address2 != null && !address2.isEmpty()) {
            if (str != null) {
                str += ", " + address2;
            } else {
                str = address2;
            }
        }

        return str;
    }

    public GeoFenceLocation getGeoFenceLocation(String geoFencesFenceId) {
        return this.geoFenceLocation.get(geoFencesFenceId);
    }

    /**
     * Returns the map's live values view; it changes when entries are added or the map is cleared.
     */
    public Collection<GeoFenceLocation> getGeoFenceLocation() {
        return geoFenceLocation.values();
    }

    public GeoFenceNotification getGeoFenceNotification(String fenceId) {
        return geoFencesFenceNotifications.get(fenceId);
    }

    public Collection<GeoFenceNotification> getGeoFenceNotifications() {
        return geoFencesFenceNotifications.values();
    }

    public Date getGeoFencesLastUpdate() {
        return geoFencesLastUpdate;
    }

    public String getGiveAreaId() {
        return givegAreaId;
    }

    public String getGivingTabURL() {
        return givingTabURL;
    }

    public AbstractArea getHomeArea() {
        return getAreaById(homeAreaId);
    }

    public String getHomeAreaId() {
        return homeAreaId;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    public Date getLastPhotosUpdate() {
        return lastPhotosUpdate;
    }

    /**
     * Parses once and caches. latitude and longitude must both hold numeric text before the first
     * call: Double.parseDouble throws NullPointerException on null and NumberFormatException on
     * bad text.
     */
    public LatLng getLatLng() {
        if (latLng == null) {
            double latitudeD = Double.parseDouble(latitude);
            double longitudeD = Double.parseDouble(longitude);
            latLng = new LatLng(latitudeD, longitudeD);
        }

        return latLng;
    }

    /**
     * @return the latitude
     */
    public String getLatitude() {
        return latitude;
    }

    public LiveStreamChat getLiveStream(String streamID) {
        return this.liveStreams.get(streamID);
    }

    public LOAD_LEVEL getLoadLevel() {
        return loadLevel;
    }

    /**
     * @return the logoURL
     */
    public String getLogoURL() {
        return logoURL;
    }

    /**
     * @return the longitude
     */
    public String getLongitude() {
        return longitude;
    }

    public String getMasterCampusId() {
        return masterCampusId;
    }

    public List<MultiCampusMember> getMembers() {
        // The live list, not a copy.
        return members;
    }

    public String getMembersMenuTitle() {
        return membersMenuTitle;
    }

    public MENU_TYPE getMenuType() {
        return menuType;
    }

    public String getName() {
        return name;
    }

    public int getNavBarColor() {
        return navBarColor;
    }

    public ColorFilter getNavBarColorFilter() {
        // Built on first use and reused afterwards; setNavBarColor sets it to null so the next
        // call builds it again with the new color.
        if (navBarColorFilter == null) {
            navBarColorFilter = new PorterDuffColorFilter(navBarColor, PorterDuff.Mode.SRC_IN);
        }

        return navBarColorFilter;
    }

    public ColorStateList getNavBarColorStateList() {
        // A new single-color state list on every call, with the same color for every state.
        return ColorStateList.valueOf(navBarColor);
    }

    public int getNavBarComplementaryColor() {
        return navBarComplementaryColor;
    }

    public ColorFilter getNavBarComplementaryColorFilter() {
        // Built on demand from the white or black value derived in setNavBarColor, which also
        // drops this cache.
        if (navBarComplementaryColorFilter == null) {
            navBarComplementaryColorFilter = new PorterDuffColorFilter(navBarComplementaryColor, PorterDuff.Mode.SRC_IN);
        }

        return navBarComplementaryColorFilter;
    }

    public String getNavLogoURL() {
        return navLogoURL;
    }

    public List<NotificationGroup> getNotificationGroups() {
        // The live sorted list; adding to it directly skips the sort that addNotificationGroup
        // does.
        return notificationGroups;
    }

    public Date getNotificationGroupsLastDialog() {
        return notificationGroupsLastDialog;
    }

    public Date getNotificationGroupsLastUpdate() {
        return notificationGroupsLastUpdate;
    }

    public Bitmap getNotificationIconBitmap() {
        return notificationIconBitmap;
    }

    public String getNotificationIconURL() {
        return notificationIconURL;
    }

    /**
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * @return the postalCode
     */
    public String getPostalCode() {
        return postalCode;
    }

    public SermonSeriesListArea getSermonSeriesListArea(String appFeedId) {
        // Scans a snapshot copy of the area list, so the loop is not disturbed if the index
        // changes meanwhile. The first matching area in list order wins, and appFeedId must be
        // non-null because equals is called on it.
        final ArrayList<AbstractArea> areasCopy = new ArrayList<>(areaIndex.areas);

        for (AbstractArea fixedArea : areasCopy) {
            if (fixedArea instanceof SermonSeriesListArea) {
                if (appFeedId.equals(((SermonSeriesListArea) fixedArea).getAppFeedId())) {
                    return (SermonSeriesListArea) fixedArea;
                }
            }
        }
        return null;
    }

    /**
     * @return the state
     */
    public String getState() {
        return state;
    }

    public int getStatusBarColor() {
        // Derived on first use by passing navBarColor and a factor of 0.8 to ColorUtil.darken,
        // then cached until setNavBarColor zeroes it.
        if (statusBarColor == 0) {
            statusBarColor = ColorUtil.darken(navBarColor, 0.8F);
        }

        return statusBarColor;
    }

    public int getTabBarActiveIconColor() {
        return tabBarActiveIconColor;
    }

    public ColorFilter getTabBarActiveIconColorFilter() {
        // Built on demand and dropped by setTabBarActiveIconColor, which keeps it in step with the
        // current color.
        if (tabBarActiveIconColorFilter == null) {
            tabBarActiveIconColorFilter = new PorterDuffColorFilter(tabBarActiveIconColor, PorterDuff.Mode.SRC_IN);
        }

        return tabBarActiveIconColorFilter;
    }

    public int getTabBarBackgroundColor() {
        return tabBarBackgroundColor;
    }

    public int getTabBarIconColor() {
        return tabBarIconColor;
    }

    public ColorFilter getTabBarIconColorFilter() {
        // Built on demand and dropped by setTabBarIconColor.
        if (tabBarIconsColorFilter == null) {
            tabBarIconsColorFilter = new PorterDuffColorFilter(tabBarIconColor, PorterDuff.Mode.SRC_IN);
        }

        return tabBarIconsColorFilter;
    }

    public ColorStateList getTabBarTextColorSelector() {
        // Colors match ICON_STATE_LIST by position: unchecked gives the icon color, checked gives
        // the active color, and the empty fallback gives the icon color. The array length must
        // stay equal to the state list length.
        int[] colorArray = {tabBarIconColor, tabBarActiveIconColor, tabBarIconColor};
        return new ColorStateList(ICON_STATE_LIST, colorArray);
    }

    public String getTextToGiveLabel() {
        return textToGiveLabel;
    }

    public String getTextToGiveNumber() {
        return textToGiveNumber;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public ColorFilter getThemeColorFilter() {
        // Built on demand; setThemeColorColor drops it together with the complementary filter.
        if (themeColorFilter == null) {
            themeColorFilter = new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
        }

        return themeColorFilter;
    }

    public int getThemeComplementaryColor() {
        return themeComplementaryColor;
    }

    public ColorFilter getThemeComplementaryColorFilter() {
        if (themeComplementaryColorFilter == null) {
            themeComplementaryColorFilter = new PorterDuffColorFilter(themeComplementaryColor, PorterDuff.Mode.SRC_IN);
        }

        return themeComplementaryColorFilter;
    }

    public ColorStateList getThemeComplementarySelector() {
        return ColorStateList.valueOf(themeComplementaryColor);
    }

    public ColorStateList getThemeSelector() {
        return ColorStateList.valueOf(themeColor);
    }

    public List<TutorialCard> getTutorialCards() {
        return tutorialCards;
    }

    public String getTutorialLabel(String name, String defValue) {
        // Gives defValue when no label map exists yet, when the name is missing, or when the name
        // is mapped to null.
        String value = null;

        if (tutorialLabels != null) {
            value = tutorialLabels.get(name);
        }

        return (value != null) ? value : defValue;
    }

    public String getTwitterURL() {
        if (twitterUser != null) {
            return "https://twitter.com/" + twitterUser;
        }

        return null;
    }

    public String getTwitterUser() {
        return twitterUser;
    }

    public Date getUpdated() {
        return updated;
    }

    public String getWebsite() {
        return website;
    }

    public String getYouTubeUser() {
        return youTubeUser;
    }

    /**
     * Creates the list only if it is null, so existing cards are kept on repeated calls.
     */
    public void initializedAsCustomCards() {
        if (tutorialCards == null) {
            tutorialCards = new ArrayList<>();
        }
    }

    /**
     * Drops cached files for the church images and for the banner of every area. Like
     * getSermonSeriesListArea, this loop runs over a copy of the area list.
     */
    public void invalidateImages() {
        // The same five church-level URLs that preloadImages warms; the notification icon URL is
        // not among them.
        mContext.getLoader().invalidateCachedFile(logoURL);
        mContext.getLoader().invalidateCachedFile(bannerURL);
        mContext.getLoader().invalidateCachedFile(contactUsURL);
        mContext.getLoader().invalidateCachedFile(aboutUsURL);
        mContext.getLoader().invalidateCachedFile(navLogoURL);

        for (AbstractArea area : new ArrayList<>(areaIndex.areas)) {
            // A banner URL that is null is passed to the loader unchanged.
            String url = area.getBannerURL();
            mContext.getLoader().invalidateCachedFile(url);
        }
    }

    public boolean isDisableGive() {
        return disableGive;
    }

    /**
     * @return the displayServices
     */
    public boolean isDisplayServices() {
        return displayServices;
    }

    public boolean isEnabledNotifications() {
        return enabledNotifications;
    }

    public boolean isInitializedMulticampus() {
        return initializedMulticampus;
    }

    public boolean isLoaded() {
        // ONLY_BASIC and ONLY_INFO count as not loaded here.
        return loadLevel == LOAD_LEVEL.FULL_LOADED;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isModerateNewPrayerWallPosts() {
        return moderateNewPrayerWallPosts;
    }

    /**
     * @return the noPhysicalAddress
     */
    public boolean isNoPhysicalAddress() {
        return noPhysicalAddress;
    }

    /**
     * @return the online
     */
    public boolean isOnline() {
        return online;
    }

    /**
     * @return the recentActShowPopupOptions
     */
    public boolean isRecentActShowPopupOptions() {
        return recentActShowPopupOptions;
    }

    public boolean isShowFloatingGiveButton() {
        return showFloatingGiveButton;
    }

    public Boolean isUseExternalBrowser() {
        return useExternalBrowser;
    }

    public void moveArea(AbstractArea area, int pos) {
        // Locked for the same reason as addArea, since the index briefly drops the area before
        // adding it again.
        synchronized (areaIndex) {
            areaIndex.moveArea(area, pos);
        }
    }

    public void preloadImages() {
        // Warms only the church-level images; area banners are not preloaded here, though
        // invalidateImages drops them.
        mContext.getLoader().preloadCachedFile(logoURL);
        mContext.getLoader().preloadCachedFile(bannerURL);
        mContext.getLoader().preloadCachedFile(contactUsURL);
        mContext.getLoader().preloadCachedFile(aboutUsURL);
        mContext.getLoader().preloadCachedFile(navLogoURL);
    }

    public void reset() {
        // Puts the load level back first, then restores every field to its default, clears the
        // collections and registers the external apps again.
        loadLevel = LOAD_LEVEL.NOT_LOADED;

        setName(null);
        setOnline(true);
        setAddress1(null);
        setAddress2(null);
        setPostalCode(null);
        setCity(null);
        setState(null);
        setCountry(null);
        setPhone(null);
        setEmail(null);
        setLatitude(null);
        setLongitude(null);
        // Cleared explicitly because the latitude and longitude setters never touch this cache.
        latLng = null;
        // A null string makes parsing throw, and setDistance catches that, so distance becomes -1.
        setDistance(null);
        setNoPhysicalAddress(false);
        setWebsite(null);
        setAppDownloadLink(null);
        setFacebookUser(null);
        setTwitterUser(null);
        setYouTubeUser(null);
        setAppSupportEmail(null);
        setAppWebsiteUrl(null);
        // Default for displayServices is true, unlike most boolean flags here, which reset to
        // false.
        setDisplayServices(true);
        setRecentActShowPopupOptions(false);
        setDenomination(null);
        setModerateNewPrayerWallPosts(true);
        setDescription(null);
        setChurchMessage(null);
        setLogoURL(null);
        setContactUsURL(null);
        setAbouUsURL(null);
        setBannerURL(null);
        setNavLogoURL(null);
        // With a null URL this also decodes the bundled notification icon into
        // notificationIconBitmap.
        setNotificationIconURL(null);
        // Colors come from app resources and go through the setters, so complementary colors are
        // derived and the cached filters and status bar colors are dropped as well.
        setThemeColorColor(ContextCompat.getColor(getContext(), R.color.themeColor));
        setNavBarColor(ContextCompat.getColor(getContext(), R.color.navBarColor));
        setTabBarBackgroundColor(ContextCompat.getColor(getContext(), R.color.tabBarBackgroundColor));
        setTabBarIconColor(ContextCompat.getColor(getContext(), R.color.tabBarIconColor));
        setTabBarActiveIconColor(ContextCompat.getColor(getContext(), R.color.tabBarActiveIconColor));
        // Both flags are set directly, not through their setters, so setupMenuType does not run;
        // menuType is set to NONE a few steps further on.
        useDrawerMenu = false;
        disableSlideoutMenu = false;
        setUseExternalBrowser(null);
        setDisableGive(false);
        setAboutAppDescription(null);
        menuType = MENU_TYPE.NONE;
        // Unlike addArea, moveArea and deleteArea, this clear does not lock on areaIndex.
        areaIndex.clear();
        homeAreaId = null;
        showFloatingGiveButton = false;
        floatingGiveButtonIcon = null;
        floatingButtonGiveLabel = null;
        textToGiveNumber = null;
        textToGiveLabel = null;
        floatingButtonGiveURL = null;
        givingTabURL = null;
        givegAreaId = null;
        members.clear();
        membersMenuTitle = null;
        // Falls back to a single campus whose master is this church itself, matching the
        // constructor.
        this.masterCampusId = this.id;
        this.initializedMulticampus = true;
        tutorialCards = null;
        tutorialLabels = null;
        notificationGroupsLastUpdate = null;
        notificationGroups.clear();
        notificationGroupsLastDialog = null;
        // Set directly rather than through setEnabledNotifications; the member list was already
        // emptied above.
        enabledNotifications = true;
        this.geoFencesLastUpdate = null;
        this.geoFenceLocation.clear();
        this.geoFencesFenceNotifications.clear();
        flurryAPIKey = null;
        // Besides re-registering the apps, this clears the default close, download and failure
        // texts.
        initExternalApps();
        liveStreams.clear();
    }

    /**
     * Adds to the existing maps without clearing them: entries with the same ids are replaced and
     * all others are kept.
     */
    public void restoreGeoFences(Collection<GeoFenceLocation> fenceLocations, Collection<GeoFenceNotification> geoFenceNotifications) {
        for (GeoFenceLocation fenceLocation : fenceLocations) {
            addGeoFenceLocation(fenceLocation);
        }

        for (GeoFenceNotification fenceNotification : geoFenceNotifications) {
            addGeoFenceNotification(fenceNotification);
        }
    }

    public void setAbouUsURL(String abouUsURL) {
        this.aboutUsURL = abouUsURL;
    }

    public void setAboutAppDescription(String aboutAppDescription) {
        this.aboutAppDescription = aboutAppDescription;
    }

    /**
     * @param address1 the address1 to set
     */
    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    /**
     * @param address2 the address2 to set
     */
    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    /**
     * @param appDownloadLink the appDownloadLink to set
     */
    public void setAppDownloadLink(String appDownloadLink) {
        this.appDownloadLink = appDownloadLink;
    }

    /**
     * @param appSupportEmail the appSupportEmail to set
     */
    public void setAppSupportEmail(String appSupportEmail) {
        this.appSupportEmail = appSupportEmail;
    }

    /**
     * @param appWebsiteUrl the appWebsiteUrl to set
     */
    public void setAppWebsiteUrl(String appWebsiteUrl) {
        this.appWebsiteUrl = appWebsiteUrl;
    }

    /**
     * @param bannerURL the bannerURL to set
     */
    public void setBannerURL(String bannerURL) {
        this.bannerURL = bannerURL;
    }

    /**
     * @param churchMessage the churchMessage to set
     */
    public void setChurchMessage(ChurchMessage churchMessage) {
        this.churchMessage = churchMessage;
    }

    /**
     * @param city the city to set
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @param contactUsURL the contactUsURL to set
     */
    public void setContactUsURL(String contactUsURL) {
        this.contactUsURL = contactUsURL;
    }

    /**
     * @param country the country to set
     */
    public void setCountry(String country) {
        this.country = country;
    }

    public void setDefaultCloseBtnTitle(String defaultCloseBtnTitle) {
        this.defaultCloseBtnTitle = defaultCloseBtnTitle;
    }

    public void setDefaultDownloadBtnTitle(String defaultDownloadBtnTitle) {
        this.defaultDownloadBtnTitle = defaultDownloadBtnTitle;
    }

    public void setDefaultFailureInstructionsMessage(String defaultFailureInstructionsMessage) {
        this.defaultFailureInstructionsMessage = defaultFailureInstructionsMessage;
    }

    /**
     * @param denomination the denomination to set
     */
    public void setDenomination(String denomination) {
        this.denomination = denomination;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @param disableGive the disableGive to set
     */
    public void setDisableGive(boolean disableGive) {
        this.disableGive = disableGive;
    }

    public void setDisableSlideoutMenu(boolean disableSlideoutMenu) {
        // Recomputing right after setting the flag means the final menu type depends only on the
        // two flags, not on which setter ran last.
        this.disableSlideoutMenu = disableSlideoutMenu;
        setupMenuType();
    }

    /**
     * @param displayServices the displayServices to set
     */
    public void setDisplayServices(boolean displayServices) {
        this.displayServices = displayServices;
    }

    /**
     * @param distanceStr the distance to set
     */
    public void setDistance(String distanceStr) {
        // "12.5" stores 12.5; null or "abc" throws inside parseFloat and the catch stores -1.
        try {
            this.distance = Float.parseFloat(distanceStr);
        } catch (Exception ex) {
            this.distance = -1;
        }
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnabledNotifications(boolean enabledNotifications) {
        this.enabledNotifications = enabledNotifications;
        // Copies the flag to the member whose church id equals this church's id, if such a member
        // exists.
        setMemberEnabledNotifications(id, enabledNotifications);
    }

    /**
     * @param facebookUser the facebookUser to set
     */
    public void setFacebookUser(String facebookUser) {
        this.facebookUser = facebookUser;
    }

    public void setFloatingButtonGiveLabel(String floatingButtonGiveLabel) {
        this.floatingButtonGiveLabel = floatingButtonGiveLabel;
    }

    public void setFloatingButtonGiveURL(String floatingButtonGiveURL) {
        this.floatingButtonGiveURL = floatingButtonGiveURL;
    }

    public void setFloatingGiveButtonIcon(String floatingGiveButtonIcon) {
        // Stores the decoded Icon rather than the string, and getFloatingGiveButtonIcon returns
        // that decoded value.
        this.floatingGiveButtonIcon = Icon.decode(floatingGiveButtonIcon);
    }

    public void setFlurryAPIKey(String flurryAPIKey) {
        this.flurryAPIKey = flurryAPIKey;
    }

    public void setGeoFencesLastUpdate(Date geoFencesLastUpdate) {
        this.geoFencesLastUpdate = geoFencesLastUpdate;
    }

    public void setGivegAreaId(String givegAreaId) {
        this.givegAreaId = givegAreaId;
    }

    public void setGivingTabURL(String givingTabURL) {
        this.givingTabURL = givingTabURL;
    }

    public void setHomeAreaId(String homeAreaId) {
        this.homeAreaId = homeAreaId;
    }

    public void setInitializedMulticampus(boolean initializedMulticampus) {
        this.initializedMulticampus = initializedMulticampus;
    }

    public void setLastPhotosUpdate(Date lastPhotosUpdate) {
        this.lastPhotosUpdate = lastPhotosUpdate;
    }

    /**
     * @param latitude the latitude to set
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLoaded(LOAD_LEVEL loadLevel) {
        this.loadLevel = loadLevel;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * @param logoURL the logoURL to set
     */
    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    /**
     * @param longitude the longitude to set
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMasterCampusId(String masterCampusId) {
        this.masterCampusId = masterCampusId;
    }

    /**
     * Updates only the first member whose church id matches and then stops; campusId must be
     * non-null because equals is called on it.
     */
    public void setMemberEnabledNotifications(String campusId, boolean enabled) {
        if (members != null) {
            for (MultiCampusMember member : members) {
                if (campusId.equals(member.getChurchId())) {
                    member.setEnabledNotifications(enabled);
                    break;
                }
            }
        }
    }

    public void setMembersMenuTitle(String membersMenuTitle) {
        this.membersMenuTitle = membersMenuTitle;
    }

    public void setModerateNewPrayerWallPosts(boolean moderateNewPrayerWallPosts) {
        this.moderateNewPrayerWallPosts = moderateNewPrayerWallPosts;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param navBarColor the navBarColor to set
     */
    public void setNavBarColor(int navBarColor) {
        this.navBarColor = navBarColor;
        // The complementary color is white when ColorUtil.isDarkColor reports the new color as
        // dark, otherwise black.
        this.navBarComplementaryColor = (ColorUtil.isDarkColor(this.navBarColor)) ? Color.WHITE : Color.BLACK;

        // Dropping both filters makes the on-demand getters rebuild them with the new colors.
        this.navBarColorFilter = null;
        this.navBarComplementaryColorFilter = null;

        // Zero marks both status bar colors as not derived, so the next getStatusBarColor darkens
        // the new nav color and the complement is worked out again from that.
        this.statusBarColor = 0;
        this.complementatyStatusBarColor = 0;
    }

    /**
     * @param navLogoURL the navLogoURL to set
     */
    public void setNavLogoURL(String navLogoURL) {
        this.navLogoURL = navLogoURL;
    }

    /**
     * @param noPhysicalAddress the noPhysicalAddress to set
     */
    public void setNoPhysicalAddress(boolean noPhysicalAddress) {
        this.noPhysicalAddress = noPhysicalAddress;
    }

    public void setNotificationGroupsLastDialog(Date notificationGroupsLastDialog) {
        this.notificationGroupsLastDialog = notificationGroupsLastDialog;
    }

    public void setNotificationGroupsLastUpdate(Date notificationGroupsLastUpdate) {
        this.notificationGroupsLastUpdate = notificationGroupsLastUpdate;
    }

    public void setNotificationIconBitmap(Bitmap notificationIconBitmap) {
        this.notificationIconBitmap = notificationIconBitmap;
    }

    public void setNotificationIconURL(String notificationIconURL) {
        this.notificationIconURL = notificationIconURL;
        // A non-null URL clears the bitmap, which stays null until a caller stores one through
        // setNotificationIconBitmap.
        this.notificationIconBitmap = (notificationIconURL == null) ? BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notification_icon) : null;
    }

    /**
     * @param phone the phone to set
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * @param postalCode the postalCode to set
     */
    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * @param recentActShowPopupOptions the recentActShowPopupOptions to set
     */
    public void setRecentActShowPopupOptions(boolean recentActShowPopupOptions) {
        this.recentActShowPopupOptions = recentActShowPopupOptions;
    }

    public void setShowFloatingGiveButton(boolean showFloatingGiveButton) {
        this.showFloatingGiveButton = showFloatingGiveButton;
    }

    /**
     * @param state the state to set
     */
    public void setState(String state) {
        this.state = state;
    }


    /**
     * @param tabActiveIconColor the tabActiveIconColor to set
     */
    public void setTabBarActiveIconColor(int tabActiveIconColor) {
        this.tabBarActiveIconColor = tabActiveIconColor;

        // Cleared so that getTabBarActiveIconColorFilter builds a filter with the new color.
        this.tabBarActiveIconColorFilter = null;
    }

    /**
     * @param tabBarBackgroundColor the tabBarBackgroundColor to set
     */
    public void setTabBarBackgroundColor(int tabBarBackgroundColor) {
        this.tabBarBackgroundColor = tabBarBackgroundColor;
    }


    /**
     * @param tabBarIconColor the tabBarIconColor to set
     */
    public void setTabBarIconColor(int tabBarIconColor) {
        this.tabBarIconColor = tabBarIconColor;

        // Cleared so that getTabBarIconColorFilter builds a filter with the new color.
        this.tabBarIconsColorFilter = null;
    }

    public void setTextToGiveLabel(String textToGiveLabel) {
        this.textToGiveLabel = textToGiveLabel;
    }

    public void setTextToGiveNumber(String textToGiveNumber) {
        this.textToGiveNumber = textToGiveNumber;
    }

    /**
     * @param themeColor the themeColor to set
     */
    public void setThemeColorColor(int themeColor) {
        this.themeColor = themeColor;
        // Derived the same way as the nav bar complement: white on a dark theme color, otherwise
        // black; both theme filters are then dropped.
        this.themeComplementaryColor = (ColorUtil.isDarkColor(themeColor)) ? Color.WHITE : Color.BLACK;

        this.themeColorFilter = null;
        this.themeComplementaryColorFilter = null;
    }

    /**
     * @param twitterUser the twitterUser to set
     */
    public void setTwitterUser(String twitterUser) {
        this.twitterUser = twitterUser;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public void setUseDrawerMenu(boolean useDrawerMenu) {
        // Recomputes the menu type at once; when true it overrides disableSlideoutMenu.
        this.useDrawerMenu = useDrawerMenu;
        setupMenuType();
    }

    public void setUseExternalBrowser(Boolean useExternalBrowser) {
        this.useExternalBrowser = useExternalBrowser;
    }

    /**
     * @param website the website to set
     */
    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * @param youTubeUser the youTubeUser to set
     */
    public void setYouTubeUser(String youTubeUser) {
        this.youTubeUser = youTubeUser;
    }


    /**
     * Only FULL_LOADED makes isLoaded true; the other values are stored and read back through
     * setLoaded and getLoadLevel.
     */
    public static enum LOAD_LEVEL {NOT_LOADED, ONLY_BASIC, ONLY_INFO, FULL_LOADED}

    /**
     * NONE is set only by reset; the other three are chosen by setupMenuType.
     */
    public static enum MENU_TYPE {NONE, AREAS_DRAWER, TUTORIAL_DRAWER, BOTTOM_MENU}

    private static final int[][] COMPLEMENTARY_THEME_BUTTON_STATE_LIST = new int[][]{
            new int[]{}};

    private static final int[] ICON_STATE_SELECTED = {android.R.attr.state_checked};
    /**
     * A negated attribute id means "state absent", so this entry matches views that are not
     * checked.
     */
    private static final int[] ICON_STATE_UNSELECTED = {-android.R.attr.state_checked};
    /**
     * An empty state set matches every state, so it has to stay last in ICON_STATE_LIST, or it
     * would hide the entries after it.
     */
    private static final int[] ICON_STATE_DEFAULT = {};
    /**
     * Order matters because ColorStateList uses the first entry that matches, and
     * getTabBarTextColorSelector pairs its colors with these entries by position.
     */
    private static final int[][] ICON_STATE_LIST = {
            ICON_STATE_UNSELECTED,
            ICON_STATE_SELECTED,
            ICON_STATE_DEFAULT};


    /**
     * Non-static inner class, so it can call the outer getLiveStream and getSermonSeriesListArea.
     * The list keeps display order, while the two maps give direct lookup by type or id, aliases
     * included.
     */
    public class AreaIndex {
        private static final boolean DEBUG = false;
        private final List<AbstractArea> areas = new ArrayList<>();
        private final Map<String, AbstractArea> areasByType = new HashMap<String, AbstractArea>();
        private final Map<String, AbstractArea> areasById = new HashMap<String, AbstractArea>();

        /**
         * The owning church, passed in as this by the field initializer; it is handed to live
         * streams when resolving livestream paths.
         */
        private final Church church;

        public AreaIndex(Church church) {
            this.church = church;
        }

        public void addArea(AbstractArea area, int pos) {
            // The first area added to an empty index is marked as home through setHomeArea.
            if (areas.size() == 0) {
                area.setHomeArea();
            }
            // Any negative position appends: with three areas, pos -1 inserts at index 3.
            if (pos < 0) {
                pos = areas.size();
            }
            areas.add(pos, area);
            // Map keys overwrite: if two areas share a type or alias, lookups return the area
            // added last, while the list keeps both.
            areasByType.put(area.getType(), area);
            for (String typeAlias : area.getTypeAlias()) {
                areasByType.put(typeAlias, area);
            }
            areasById.put(area.getId(), area);
            for (String idAlias : area.getIdAlias()) {
                areasById.put(idAlias, area);
            }
        }

        public void clear() {
            areas.clear();
            areasByType.clear();
            areasById.clear();

        }

        public void deleteArea(AbstractArea area) {
            // Removes the area from the list and every id, id alias, type and type alias key it
            // declares; each key is removed whichever area it currently maps to.
            areas.remove(area);
            areasById.remove(area.getId());
            for (String idAlias : area.getIdAlias()) {
                areasById.remove(idAlias);
            }
            areasByType.remove(area.getType());
            for (String typeAlias : area.getTypeAlias()) {
                areasByType.remove(typeAlias);
            }
        }

        public <ABI extends AbstractArea> ABI getAreaById(String areaId) {
            if (areaId == null) {
                return null;
            } else if (areaId.startsWith("app://")) {
                areaId = areaId.substring(6);
            }

            // Direct ids and id aliases are tried first; the path forms below are parsed only when
            // that lookup fails.
            AbstractArea area = areasById.get(areaId);

            if (area != null) {
                return (ABI) area;
            }
            // here, we will try find objects like sermon series, etc, that are children of areas

            String[] frags = areaId.split("/");
            // Two-part form "livestream/<streamId>" resolves to that stream's direct area, or null
            // if the stream is unknown.
            if (frags.length == 2) {
                if ("livestream".equals(frags[0])) {
                    LiveStreamChat liveStreamChat = getLiveStream(frags[1]);
                    if (liveStreamChat != null) {
                        return (ABI) liveStreamChat.getDirectArea(church);
                    }
                }
            } else if (frags.length > 2) {
                // "appfeed/serieslist/<feed>" gives the series list area for that feed;
                // "appfeed/serieslist/series/<feed>/<series>" gives one series from it, so
                // "appfeed/serieslist/series/42/7" asks feed "42" for series "7".
                if ("appfeed".equals(frags[0]) && "serieslist".equals(frags[1])) {
                    if (frags.length == 3) {
                        //noinspection unchecked
                        return (ABI) getSermonSeriesListArea(frags[2]);
                    } else if (frags.length == 5 && "series".equals(frags[2])) {
                        SermonSeriesListArea senrmonSeriesListArea = getSermonSeriesListArea(frags[3]);
                        if (senrmonSeriesListArea != null) {
                            //noinspection unchecked
                            return (ABI) senrmonSeriesListArea.getSermonSerieByDirectId(frags[4]);
                        }
                    }
                }
            }

            // Any other shape, or a part that does not resolve, gives null.
            return null;
        }

        public <ABT extends AbstractArea> ABT getAreaByType(String areaType) {
            // Unchecked cast to the caller's type; an unknown type gives null.
            ABT area = (ABT) areasByType.get(areaType);
            return area;
        }

        public int getAreaIndexByType(String areaType) {
            // List position of the area the type maps to, or -1 if there is none.
            return areas.indexOf(getAreaByType(areaType));
        }

        public List<AbstractArea> getAreas() {
            return areas;
        }

        public void moveArea(AbstractArea area, int pos) {
            // The position is applied after removal: moving A to 2 in [A,B,C] gives [B,C]. Then
            // inserting at 2 gives [B,C,A]. Re-adding puts the map keys back, and moving the only
            // area marks it as home again.
            areas.remove(area);
            addArea(area, (pos == -1) ? areas.size() : pos);
        }
    }

    /**
     * Static, so it carries no church reference; only its notification flag can change after
     * construction.
     */
    public static class MultiCampusMember {
        private String churchId;
        private String name;
        private boolean enabledNotifications;

        public MultiCampusMember(String churchId, String name) {
            this.churchId = churchId;
            this.name = name;
            // Members start with notifications off until setMemberEnabledNotifications or
            // setEnabledNotifications updates them.
            this.enabledNotifications = false;
        }

        public String getChurchId() {
            return churchId;
        }

        public String getName() {
            return name;
        }

        public boolean isEnabledNotifications() {
            return enabledNotifications;
        }

        public void setEnabledNotifications(boolean enabledNotifications) {
            this.enabledNotifications = enabledNotifications;
        }
    }
}
