/*
 * Copies the attributes and child elements of a parsed church XML root into an existing Church, at
 * one of three depths. decode resets the church, runs decodeBasic, decodeInfo and decodeContent in
 * that order as far as the level allows, and records the level last. decodeContent hands area
 * elements to the application's ChurchAreaBuilder, which builds and registers the areas. Parsing
 * errors are thrown to the caller.
 */
package com.vallenor.library.util.decoder;

import android.graphics.Color;
import android.util.Log;

import com.vallenor.library.ChurchAreaBuilder;
import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.externalapps.ExternalApp;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ChurchMessage;
import com.vallenor.library.model.LiveStreamChat;
import com.vallenor.library.model.NotificationGroup;
import com.vallenor.library.model.Service;
import com.vallenor.library.model.TutorialCard;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.ISO8601DateParser;
import com.vallenor.library.util.StringUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the church document (format: README, "Church document") into a Church. ONLY_BASIC takes the
 * identity, address and image attributes of the root, ONLY_INFO all root attributes and the message,
 * FULL_LOADED also the child elements: areas, campuses, tutorial, live streams, external apps,
 * notification groups and geofences.
 */
public class ChurchDecoder {
    private static final String TAG = ChurchDecoder.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * The application instance, used to reach the ChurchAreaBuilder.
     */
    private final LibApplication mContext;
    /**
     * Used only to pass on to GeoFencesDecoder together with the geofence URL.
     */
    private final IOUtils loader;
    private final Church church;

    public ChurchDecoder(IOUtils loader, Church church) {
        mContext = LibApplication.getInstance();
        this.loader = loader;
        this.church = church;
    }

    private static String attr(Element e, String name) {
        // DOM getAttribute gives "" for a missing attribute. Checking first turns absence into
        // null, so setters can tell a missing value from an empty one.
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static boolean bool(Element e, String name, boolean defValue) {
        // parseBoolean gives true only for "true" in any letter case, so a value such as "yes" or
        // "1" reads as false. Only a missing attribute takes the default.
        return e.hasAttribute(name) ? Boolean.parseBoolean(e.getAttribute(name)) : defValue;
    }

    private static Date date(Element e, String name) throws ParseException {
        // A date that is present but malformed throws ParseException, which stops the whole
        // decode.
        return e.hasAttribute(name) ? ISO8601DateParser.parse(e.getAttribute(name)) : null;
    }

    private static List<Element> children(Element e, String tag) {
        List<Element> result = new ArrayList<>();
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Returns only direct children, in document order; nested elements with the same tag
            // are not searched.
            if (node.getNodeType() == Node.ELEMENT_NODE && tag.equals(node.getNodeName())) {
                result.add((Element) node);
            }
        }
        return result;
    }

    public void decode(Element root, Church.LOAD_LEVEL loadLevel) throws ParseException, JSONException {
        church.reset();
        decodeBasic(root);
        // ONLY_BASIC stops after the basic fields. Any other level adds the info fields, and only
        // FULL_LOADED adds the content.
        if (loadLevel != Church.LOAD_LEVEL.ONLY_BASIC) {
            decodeInfo(root);
        }
        if (loadLevel == Church.LOAD_LEVEL.FULL_LOADED) {
            decodeContent(root);
        }
        // This line is reached only when no decoder threw, so a failed decode never records the
        // level.
        church.setLoaded(loadLevel);
    }

    private void decodeBasic(Element root) {
        church.setName(attr(root, "name"));
        church.setAddress1(attr(root, "address1"));
        church.setAddress2(attr(root, "address2"));
        church.setPostalCode(attr(root, "postalCode"));
        church.setCity(attr(root, "city"));
        church.setState(attr(root, "state"));
        church.setCountry(attr(root, "country"));
        church.setPhone(attr(root, "phone"));
        church.setEmail(attr(root, "email"));
        church.setLatitude(attr(root, "latitude"));
        church.setLongitude(attr(root, "longitude"));
        church.setDistance(attr(root, "distance"));
        // When the attribute is absent, the church is taken to have a physical address.
        church.setNoPhysicalAddress(bool(root, "noPhysicalAddress", false));
        church.setDenomination(attr(root, "denomination"));
        church.setDescription(attr(root, "description"));
        church.setWebsite(attr(root, "website"));
        church.setLogoURL(attr(root, "logo"));
        church.setBannerURL(attr(root, "banner"));
        church.setNavLogoURL(attr(root, "navLogo"));
    }

    private void decodeInfo(Element root) throws ParseException {
        church.setUpdated(date(root, "updated"));
        church.setContactUsURL(attr(root, "contactUs"));
        church.setAbouUsURL(attr(root, "aboutUs"));
        church.setNotificationIconURL(attr(root, "notificationIcon"));
        church.setAppDownloadLink(attr(root, "appDownloadLink"));
        church.setAppWebsiteUrl(attr(root, "appWebsiteUrl"));
        church.setAppSupportEmail(attr(root, "appSupportEmail"));
        church.setFacebookUser(attr(root, "facebookUser"));
        church.setTwitterUser(attr(root, "twitterUser"));
        church.setYouTubeUser(attr(root, "youTubeUser"));
        church.setAboutAppDescription(attr(root, "aboutAppDescription"));
        church.setFlurryAPIKey(attr(root, "flurryAPIKey"));
        // Color attributes are parsed only when present. Color.parseColor throws
        // IllegalArgumentException on a value it can't read; that exception is unchecked, so it
        // leaves decode without being declared.
        if (root.hasAttribute("themeColor")) {
            church.setThemeColorColor(Color.parseColor(root.getAttribute("themeColor")));
        }
        if (root.hasAttribute("navBarColor")) {
            church.setNavBarColor(Color.parseColor(root.getAttribute("navBarColor")));
        }
        if (root.hasAttribute("tabBarBackgroundColor")) {
            church.setTabBarBackgroundColor(Color.parseColor(root.getAttribute("tabBarBackgroundColor")));
        }
        if (root.hasAttribute("tabBarIconColor")) {
            church.setTabBarIconColor(Color.parseColor(root.getAttribute("tabBarIconColor")));
        }
        if (root.hasAttribute("tabBarActiveIconColor")) {
            church.setTabBarActiveIconColor(Color.parseColor(root.getAttribute("tabBarActiveIconColor")));
        }
        church.setUseDrawerMenu(bool(root, "useDrawerMenu", false));
        church.setDisableSlideoutMenu(bool(root, "disableSlideoutMenu", false));
        // Unlike the attributes read through bool(), a missing useExternalBrowser does not call
        // the setter at all, so no default is set.
        if (root.hasAttribute("useExternalBrowser")) {
            church.setUseExternalBrowser(Boolean.parseBoolean(root.getAttribute("useExternalBrowser")));
        }
        // displayServices and moderateNewPrayerWallPosts default to true when absent; the other
        // flags read here default to false.
        church.setDisplayServices(bool(root, "displayServices", true));
        church.setRecentActShowPopupOptions(bool(root, "recentActShowPopupOptions", false));
        church.setModerateNewPrayerWallPosts(bool(root, "moderateNewPrayerWallPosts", true));
        church.setDisableGive(bool(root, "disableGive", false));
        church.setGivingTabURL(attr(root, "givingTabURL"));
        church.setGivegAreaId(attr(root, "giveAreaId"));
        church.setShowFloatingGiveButton(bool(root, "showFloatingGiveButton", false));
        if (root.hasAttribute("floatingGiveButtonIcon")) {
            church.setFloatingGiveButtonIcon(root.getAttribute("floatingGiveButtonIcon"));
        }
        church.setFloatingButtonGiveLabel(attr(root, "floatingGiveButtonLabel"));
        church.setFloatingButtonGiveURL(attr(root, "floatingGiveButtonURL"));
        church.setTextToGiveNumber(attr(root, "textToGiveNumber"));
        church.setTextToGiveLabel(attr(root, "textToGiveLabel"));
        church.setMembersMenuTitle(attr(root, "membersMenuTitle"));
        if (root.hasAttribute("masterCampusId")) {
            church.setMasterCampusId(root.getAttribute("masterCampusId"));
        }
        church.setLastPhotosUpdate(date(root, "lastPhotosUpdate"));
        church.setDefaultCloseBtnTitle(attr(root, "defaultCloseBtnTitle"));
        church.setDefaultDownloadBtnTitle(attr(root, "defaultDownloadBtnTitle"));
        church.setDefaultFailureInstructionsMessage(attr(root, "defaultFailureInstructionsMessage"));

        // Each message element overwrites the previous one, so the church keeps the last message
        // in the document.
        for (Element e : children(root, "message")) {
            ChurchMessage message = new ChurchMessage();
            message.setTitle(attr(e, "title"));
            if (e.hasAttribute("iconCode")) {
                // The icon code is hexadecimal: "1F" becomes 31. A value that isn't hex throws
                // NumberFormatException.
                message.setIconCode(Integer.parseInt(e.getAttribute("iconCode"), 16));
            }
            if (e.hasAttribute("iconColor")) {
                message.setIconColor(Color.parseColor(e.getAttribute("iconColor")));
            }
            church.setChurchMessage(message);
        }
    }

    private void decodeContent(Element root) throws ParseException, JSONException {
        ChurchAreaBuilder builder = mContext.getChurchAreaBuilder();
        for (Element e : children(root, "area")) {
            // A missing type or id is passed as an empty string, which is what DOM getAttribute
            // returns.
            AbstractArea area = builder.buildArea(church, e.getAttribute("type"), e.getAttribute("id"), e);
            if (area == null) {
                // Areas that the builder returns null for are logged and left out; they do not
                // fail the load.
                Log.w(TAG, "decodeContent() skipped area type: " + e.getAttribute("type") + ", id: " + e.getAttribute("id"));
                continue;
            }
            area.initFromXML(e);
            // The index is the number of areas the church holds before this one is registered.
            area.setOriginalIndex(church.getAreas().size());
            if (area instanceof ServicesArea) {
                List<Service> services = new ArrayList<>();
                // Service elements become Service values holding title, day and start as strings,
                // each null when absent.
                for (Element s : children(e, "service")) {
                    services.add(new Service(attr(s, "title"), attr(s, "day"), attr(s, "start")));
                }
                ((ServicesArea) area).setServices(services);
            } else if (area instanceof SermonSeriesListArea) {
                SermonSeriesListArea listArea = (SermonSeriesListArea) area;
                for (Element s : children(e, "series")) {
                    // Each series is created with the list area and its directId, and is
                    // initialized from its own element before being added.
                    SermonSeriesArea series = new SermonSeriesArea(listArea, s.getAttribute("directId"));
                    series.initFromXML(s);
                    listArea.addEntry(series);
                }
            }
            // The area is registered only after its services or series are attached.
            builder.addAreaToChurch(church, area);
        }

        for (Element e : children(root, "campus")) {
            church.getMembers().add(new Church.MultiCampusMember(e.getAttribute("id"), e.getAttribute("name")));
        }

        for (Element e : children(root, "tutorialCard")) {
            church.addTutorialCard(new TutorialCard(attr(e, "title"), attr(e, "text"), attr(e, "imageUrl"), attr(e, "url")));
        }
        for (Element e : children(root, "tutorialLabel")) {
            church.addTutorialLabel(e.getAttribute("name"), e.getAttribute("value"));
        }

        for (Element e : children(root, "channel")) {
            // Each live stream decodes itself from its channel element.
            church.addLiveStream(new LiveStreamChat(church).decodeFromXML(e));
        }

        for (Element e : children(root, "externalApps")) {
            // The element's text is a JSON array; malformed JSON throws JSONException out of
            // decode.
            JSONArray apps = new JSONArray(e.getTextContent());
            for (int i = 0; i < apps.length(); i++) {
                ExternalApp app = ExternalApp.parseJSON(church, apps.getJSONObject(i));
                // Entries that the parser returns null for are skipped.
                if (app != null) {
                    church.addExternalApp(app);
                }
            }
        }

        for (Element e : children(root, "notificationGroups")) {
            // With several notificationGroups elements, groups from all of them are added, but the
            // church keeps the date of the last one.
            church.setNotificationGroupsLastUpdate(date(e, "updated"));
            JSONArray groups = new JSONArray(e.getTextContent());
            for (int i = 0; i < groups.length(); i++) {
                NotificationGroup group = NotificationGroup.decodeGroup(groups.getJSONObject(i));
                if (group != null) {
                    church.addNotificationGroup(group);
                }
            }
        }

        for (Element e : children(root, "geofences")) {
            church.setGeoFencesLastUpdate(date(e, "updated"));
            // getAttribute gives "" when url is missing, so the blank check also covers absence.
            // The decoder's run() is called directly here, before the builder's final steps.
            if (StringUtils.isNotBlank(e.getAttribute("url"))) {
                new GeoFencesDecoder(loader, null, church, e.getAttribute("url")).run();
            }
        }

        // Both builder steps run once, after every child element has been read.
        builder.cleanUpChurchAfterLoad(church);
        builder.afterChurchUpdated(church);
    }
}
