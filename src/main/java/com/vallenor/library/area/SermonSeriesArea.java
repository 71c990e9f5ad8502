/*
 * Models one sermon series both as a podcast feed area and as a clickable entry in its parent
 * series list. The constructor takes the church and type from the parent and builds a path id from
 * the parent's app feed id and the series' own id. It keeps the parent's id, so getAreaId names
 * the list and not the series. initFromXML adds the optional image, description and updated date
 * used by the entry getters. Choosing a sermon plays its audio or video directly instead of
 * opening a detail view.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.fragment.sermonseries.SermonSeriesFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.ISO8601DateParser;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.XMLUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One sermon series of a sermon series list: a feed of podcasts that is also an entry of its
 * parent list. Its id is the path "appfeed/serieslist/series/<appFeedId>/<directId>" that
 * Church.getAreaById resolves.
 */
public class SermonSeriesArea extends AbstractFeedArea<PodCast, SermonSeriesFragment> implements Entry, ClickTarget {

    private static final String TAG = "SermonSeriesArea";
    private static final boolean DEBUG = false;

    private final String directId;
    private final String parentAreaId;
    private Date date;
    private String imageURL;
    private String summary;
    private boolean hasDownloadedPodcasts;

    public SermonSeriesArea(SermonSeriesListArea parentArea, String directId) {
        // For example, app feed id "12" and direct id "7" give the id
        // "appfeed/serieslist/series/12/7".
        super(parentArea.getChurch(), parentArea.getType(), "appfeed/serieslist/series/" + parentArea.getAppFeedId() + "/" + directId, null);
        this.directId = directId;
        // Kept so getAreaId can report the parent list instead of this series.
        this.parentAreaId = parentArea.getId();
    }

    public String getDirectId() {
        return directId;
    }

    public boolean hasDownloadedPodcasts() {
        return hasDownloadedPodcasts;
    }

    public void setHasDownloadedPodcasts(boolean hasDownloadedPodcasts) {
        this.hasDownloadedPodcasts = hasDownloadedPodcasts;
    }

    @Override
    public void initFromXML(Element e) {
        super.initFromXML(e);
        // Each optional attribute becomes null when absent.
        imageURL = e.hasAttribute("imageUrl") ? XMLUtils.getFromXML(e.getAttribute("imageUrl")) : null;
        summary = e.hasAttribute("description") ? XMLUtils.getFromXML(e.getAttribute("description")) : null;
        // An unparsable updated value leaves the date null instead of failing the whole init.
        try {
            date = e.hasAttribute("updated") ? ISO8601DateParser.parse(XMLUtils.getFromXML(e.getAttribute("updated"))) : null;
        } catch (Exception ex) {
            date = null;
        }
    }

    @Override
    protected PodCast parseEntry(Church church, Element e) {
        return new PodCast(church);
    }

    @Override
    protected RecentEntry parseEntryNode(RecentEntry item, Church church, Element e, String baseURL, boolean ignoreCheck) {
        super.parseEntryNode(item, church, e, baseURL, ignoreCheck);
        NodeList authors = e.getElementsByTagName("author");
        if (authors.getLength() > 0) {
            Element author = (Element) authors.item(0);
            NodeList names = author.getElementsByTagName("name");
            if (names.getLength() > 0) {
                ((PodCast) item).setAuthorName(XMLUtils.getFromXML(names.item(0).getTextContent()));
            }
            NodeList emails = author.getElementsByTagName("email");
            if (emails.getLength() > 0) {
                ((PodCast) item).setAuthorEmail(XMLUtils.getFromXML(emails.item(0).getTextContent()));
            }
        }
        return item;
    }

    /**
     * A sermon of a series plays right away instead of opening a detail screen.
     */
    @Override
    protected void selectEntry(ChurchActivity activity, PodCast entry, Bundle args) {
        // Audio is preferred; with no audio URL the video is played.
        if (entry.hasAudioURL()) {
            entry.playAudio(activity);
        } else {
            entry.playVideo(activity);
        }
    }

    @Override
    public boolean hasFragment() {
        return true;
    }

    @Override
    public SermonSeriesFragment getFragment() {
        return SermonSeriesFragment.newInstance(getArguments());
    }

    @Override
    public String getAreaId() {
        // As an entry, the series belongs to its parent list's area.
        return parentAreaId;
    }

    @Override
    public String getAreaType() {
        // Reported as a podcast entry, whatever type the parent gave this area.
        return "podcast";
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public String getGotoItemId() {
        // A click goes to this series area by its own path id.
        return getId();
    }

    @Override
    public GOTOITEMTYPE getGotoItemType() {
        return GOTOITEMTYPE.AreaItem;
    }

    @Override
    public String getGotoUrl() {
        return null;
    }

    @Override
    public String getImageURL() {
        return imageURL;
    }

    @Override
    public Map<String, String> getStatLogParamters() {
        // Statistics record only the series id and title.
        Map<String, String> params = new HashMap<>();
        params.put("id", getId());
        params.put("title", getTitle());
        return params;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public String getVideoURL() {
        return null;
    }

    @Override
    public boolean hasImageURL() {
        // Blank URLs count as no image.
        return StringUtils.isNotBlank(imageURL);
    }

    @Override
    public boolean hasVideoURL() {
        // A series entry never has a video of its own; the getter above returns null.
        return false;
    }
}
