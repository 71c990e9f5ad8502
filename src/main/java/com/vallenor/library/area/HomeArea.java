/*
 * Builds the church's home news feed from a feed of mixed entries. parseEntry picks the entry
 * class from each node's content type and checks that the node's area exists on the church. The
 * base class then fills the entry, and parseEntryNode adjusts it by type. loadEntriesFromFeed
 * first records where tomorrow begins, so that parseEntryNode can drop notes dated later during
 * the same load. The area also answers for three alternate home types listed in getTypeAlias.
 */
package com.vallenor.library.area;

import android.util.Log;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.newsfeed.NewsFeedFragment;
import com.vallenor.library.fragment.prayerwall.PrayerWallUtils;
import com.vallenor.library.model.Alert;
import com.vallenor.library.model.BlogEntry;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Event;
import com.vallenor.library.model.FacebookPost;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.InstagramPost;
import com.vallenor.library.model.Note;
import com.vallenor.library.model.PhotoAlbum;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.model.PrayRequest;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.model.Tweet;
import com.vallenor.library.model.Video;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Area that shows the recent feed of a church
 */
public class HomeArea extends AbstractFeedArea<RecentEntry, NewsFeedFragment> implements AbstractArea.FabAwareArea {
    private static final String TAG = HomeArea.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * alternate home area - details
     */
    public static final String DETAILS_AREA_TYPE = "home-details";
    /**
     * alternate home area - contact
     */
    public static final String CONTACT_AREA_TYPE = "home-contact";
    /**
     * alternate home area - services
     */
    public static final String SERVICES_AREA_TYPE = "home-services";

    public static final String AREA_TYPE = "home";

    private static final String[] alias = {DETAILS_AREA_TYPE, CONTACT_AREA_TYPE, SERVICES_AREA_TYPE};
    /**
     * Start of the next day in seconds, refreshed on each load and read by parseEntryNode to
     * filter notes.
     */
    private long firstSecondOfTomorrow;

    /**
     * Lets the base class fill the entry first, then applies type-specific changes. It may return
     * null to drop a note.
     */
    @Override
    protected RecentEntry parseEntryNode(RecentEntry recentEntry, Church church, Element entryNode, String urlString, boolean ignoreCheck) {
        super.parseEntryNode(recentEntry, church, entryNode, urlString, ignoreCheck);
        if (recentEntry != null) {
            if (recentEntry instanceof PrayRequest) {
                // Prayer requests take their id from c:id, and their committed state and prayer
                // count come from PrayerWallUtils by church id.
                recentEntry.setId(entryNode.getAttribute("c:id"));
                PrayerWallUtils prayerWallUtils = application.getPrayerWallUtils();
                ((PrayRequest) recentEntry).setAlreadyCommited(prayerWallUtils.isPrayerWallRequestCommitted(church.getId(), recentEntry.getId()));
                int commits = prayerWallUtils.getPrayerWallPostCommits(church.getId(), (PrayRequest) recentEntry);
                ((PrayRequest) recentEntry).setPrayCount(commits);
            } else if (recentEntry instanceof Video) {
                // For videos, the feed's alternate URL becomes the video URL and is cleared, so
                // the entry plays as a video instead of linking out.
                recentEntry.setVideoURL(recentEntry.getAlternateURL());
                recentEntry.setAlternateURL(null);
            } else if (recentEntry instanceof Note) {
                // Notes without a date, or dated tomorrow or later, are dropped. A note dated
                // today is kept, and one dated the next day is removed.
                if (recentEntry.getDate() == null || DateUtils.getDatePartInSeconds(recentEntry.getDate()) >= firstSecondOfTomorrow)
                    recentEntry = null;
            } else if (recentEntry instanceof InstagramPost) {
                recentEntry.setTitle("Instagram Post");
            }
        }
        return recentEntry;
    }

    /**
     * Chooses the entry class from c:contentType. It returns null when the referenced area is not
     * on the church or the type is unknown, and logs a warning in both cases.
     */
    @Override
    protected RecentEntry parseEntry(Church church, Element parent) {
        final String contentType = parent.getAttribute("c:contentType");
        String areaIdentifier = parent.getAttribute("areaId");
        // areaId is preferred, with c:area as the fallback when it is blank.
        if (StringUtils.isBlank(areaIdentifier)) {
            areaIdentifier = parent.getAttribute("c:area");
        }
        final AbstractArea area = church.getAreaById(areaIdentifier);
        if (area == null) {
            Log.w(TAG, "loadEntriesFromServer() Unknown areaId for entry type: " + contentType + ", area: " + areaIdentifier + ", title: " + parent.getAttribute("title"));
            return null;
        }
        RecentEntry entry = null;
        if ("event".equals(contentType)) {
            entry = new Event(church);
        } else if ("video".equals(contentType)) {
            entry = new Video(church);
        } else if ("photoalbum".equals(contentType)) {
            entry = new PhotoAlbum(church);
        } else if ("podcast".equals(contentType) || "sermon".equals(contentType)) {
            entry = new PodCast(church);
        } else if ("blog".equals(contentType)) {
            entry = new BlogEntry(church);
        } else if ("prayerwall".equals(contentType)) {
            entry = new PrayRequest(church);
        } else if ("instagram".equals(contentType)) {
            entry = new InstagramPost(church);
        } else if ("facebook".equals(contentType)) {
            entry = new FacebookPost(church);
        } else if ("twitter".equals(contentType)) {
            entry = new Tweet(church);
        } else if ("alert".equals(contentType)) {
            entry = new Alert(church);
        } else if ("notedoc".equals(contentType)) {
            entry = new Note(church);
        }
        if (entry == null) {
            Log.w(TAG, "loadEntriesFromServer() Unknown entry type: " + contentType + ", area: " + areaIdentifier + ", title: " + parent.getAttribute("title"));
        }
        if (entry != null) {
            entry.setAreaId(areaIdentifier);
        }
        return entry;
    }

    @Override
    protected int loadEntriesFromFeed(int offset) throws IOException, ParseException, ParserConfigurationException, JSONException, SAXException {
        // Must run before the base load so that parseEntryNode compares notes against the current
        // day.
        firstSecondOfTomorrow = DateUtils.getNextDayPartInSeconds(new Date());
        return super.loadEntriesFromFeed(offset);
    }

    public HomeArea(Church church, String areaId) {
        // The feed URL comes from a string resource formatted with the church id.
        super(church, AREA_TYPE, areaId, LibApplication.getInstance().getString(R.string.default_church_recent_url, church.getId()));
        title = "Home";
        longTitle = title;
        setIcon(new Icon(Icon.TYPE.IMAGE, R.drawable.ic_more_home));
    }

    @Override
    public String getBannerURL() {
        return church.getBannerURL();
    }

    @Override
    public boolean hasFragment() {
        return true;
    }

    @Override
    public NewsFeedFragment getFragment() {
        // A new fragment is built on each call, from this area's arguments.
        return NewsFeedFragment.newInstance(getArguments());
    }

    @Override
    public boolean isShowFloatingGiveButton() {
        return church.isShowFloatingGiveButton();
    }

    /**
     * other area types handled by this area
     */
    @Override
    public String[] getTypeAlias() {
        return alias;
    }
}
