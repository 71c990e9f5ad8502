/*
 * Defines the sermon series list area, whose entries are SermonSeriesArea children that are added
 * directly instead of parsed from a feed. Each added series is also kept in an insertion-ordered
 * map by direct id. A load rebuilds the visible list from that map once, after clearing entries
 * and applying styles. showEntry sends a podcast to the child series that contains it. The app
 * feed id is taken from the directId attribute of the area's XML.
 */
package com.vallenor.library.area;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.sermonseries.SermonSeriesListFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.PodCast;
import com.google.android.exoplayer2.util.Log;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Area with a list of sermon series
 */
public class SermonSeriesListArea extends AbstractStylableFeedArea<SermonSeriesArea, SermonSeriesListFragment> {

    private final static String TAG = SermonSeriesListArea.class.getSimpleName();
    private final static boolean DEBUG = false;

    public static final String AREA_TYPE = "sermonserielist";

    /**
     * The church must be non-null because its id is formatted into the URL resource.
     */
    public SermonSeriesListArea(Church church, String id) {
        super(church, AREA_TYPE, id, LibApplication.getInstance().getString(R.string.default_church_photo_albums_url, church.getId()));
    }

    /**
     * Keeps one series per direct id. Adding a second series with the same id replaces the value
     * but keeps the first insertion position.
     */
    private Map<String, SermonSeriesArea> mSermonSeriesAreasByDirectId = new LinkedHashMap<>();
    private String mAppFeedId;
    /**
     * Records the series in the map before the superclass adds it, so the map can later repopulate
     * the list.
     */
    @Override
    public void addEntry(SermonSeriesArea entry) {
        mSermonSeriesAreasByDirectId.put(entry.getDirectId(), entry);
        super.addEntry(entry);
    }

    public SermonSeriesArea getSermonSerieByDirectId(String directId) {
        return mSermonSeriesAreasByDirectId.get(directId);
    }

    public String getAppFeedId() {
        return mAppFeedId;
    }

    public void setAppFeedId(String appFeedId) {
        this.mAppFeedId = appFeedId;
    }

    /**
     * Series are supplied through addEntry, so no entry is parsed from a feed node.
     */
    @Override
    protected SermonSeriesArea parseEntry(Church church, Element node) {
        return null;
    }

    @Override
    public boolean hasFragment() {
        return true;
    }

    public void setBannerURL(String bannerURL) {
        this.bannerURL = bannerURL;
    }

    /**
     * Does no network work. On the first call it clears entries, stamps lastUpdate, sets loaded
     * and applies styles, then re-adds every mapped series through super.addEntry, which skips the
     * override so the map is left unchanged. Later calls only return the current entry count.
     */
    @Override
    protected int loadEntriesFromFeed(int startPage) {
        if (!loaded) {
            clearEntries();
            this.lastUpdate = new Date();
            loaded = true;
            applyStyles(startPage);

            for (SermonSeriesArea sermonSeriesArea : this.mSermonSeriesAreasByDirectId.values()) {
                super.addEntry(sermonSeriesArea);
            }
        }
        return getEntriesCount();
    }

    @Override
    public SermonSeriesListFragment getFragment() {
        return SermonSeriesListFragment.newInstance(getArguments());
    }

    /**
     * A podcast is handed to the first child series whose getEntryById finds its id, after its
     * area id is set to that series. When no series holds it, a warning is logged and nothing is
     * shown.
     */
    @Override
    public <T extends Entry> void showEntry(ChurchActivity activity, T entry) {
        if (entry instanceof SermonSeriesArea) {
            super.showEntry(activity, entry);
        } else if (entry instanceof PodCast) {
            for (SermonSeriesArea area : getEntries()) {
                if (area.getEntryById(entry.getId()) != null) {
                    ((PodCast) entry).setAreaId(area.getId());
                    area.showEntry(activity, entry);
                    return;
                }
            }
            Log.w(TAG, getClass().getSimpleName() + ".showEntry() called with an PodCast with id " + entry.getId() + " not belonging to any child SermonSeriesArea");
        } else {
            if (entry == null)
                Log.w(TAG, getClass().getSimpleName() + ".showEntry() called with NULL entry.");
            else
                Log.w(TAG, getClass().getSimpleName() + ".showEntry() called with an entry with class " + entry.getClass().getSimpleName());
        }
    }

    /**
     * Overwrites any app feed id set earlier with the directId attribute.
     */
    @Override
    public void initFromXML(Element xml) {
        super.initFromXML(xml);
        mAppFeedId = xml.getAttribute("directId");
    }
}
