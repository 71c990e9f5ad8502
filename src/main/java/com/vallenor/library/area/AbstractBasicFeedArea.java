/*
 * Loads an XML feed into an ordered list of typed entries, which can be looked up by position or
 * by id. loadEntries fetches a page through the application's loader and skips parsing when the
 * first page's updated timestamp is unchanged; otherwise it clears the entries and rebuilds them.
 * processFeed hands each entry element to the subclass's parseEntry, then fills the common fields
 * with parseEntryNode. addEntry and clearEntries keep entries and indexById in step. When the area
 * is not yet loaded, showEntry first loads the feed on a background task and then selects the
 * reloaded entry on the activity.
 */
package com.vallenor.library.area;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.Event;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.ISO8601DateParser;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;
import com.vallenor.library.util.XMLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class AbstractBasicFeedArea<I extends Entry> extends AbstractArea {

    private static final String TAG = AbstractBasicFeedArea.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * Entries keep feed order, page after page.
     */
    private List<I> entries = new ArrayList<I>();

    /**
     * Maps each entry id to its entry. A later entry with a duplicate id replaces the earlier one
     * in the map, but both stay in the list.
     */
    private Map<String, I> indexById = new HashMap<String, I>();

    protected boolean loaded;

    private String feedURL;

    protected Date lastUpdate;

    private boolean showThumbnails;

    /**
     * Starts true, so the first load passes the cache flag even for a page other than 0.
     * loadEntriesFromFeed clears it.
     */
    protected boolean refreshPending = true;

    AbstractBasicFeedArea(final Church church, final String type, final String id, final String url) {
        super(church, type, id);
        feedURL = url;
    }

    /**
     * Resolves the element's src, or its href when src is absent, against the document base. A
     * malformed URL yields null instead of an exception.
     */
    private String decodeURLFromXML(final String baseURL, final Element e) {
        String url = null;
        try {
            url = resolveURL(baseURL, XMLUtils.getFromXML(e.getAttribute((!e.hasAttribute("src") ? "href" : "src")))).toString();
        } catch (final MalformedURLException ex) {
        }
        return url;
    }

    /**
     * Updates the list and the id index together, and is the only method here that adds entries.
     */
    protected void addEntry(final I item) {
        entries.add(item);
        indexById.put(item.getId(), item);
    }

    /**
     * Also resets loaded and lastUpdate, so the next first-page load parses in full instead of
     * comparing timestamps.
     */
    public void clearEntries() {
        entries.clear();
        indexById.clear();
        loaded = false;
        lastUpdate = null;
    }

    protected void selectEntry(ChurchActivity activity, final I entry, final Bundle args) {
        activity.selectAreaItem(this, entry, args);
    }

    protected abstract I parseEntry(final Church church, final Element e);

    /**
     * Routes one link or content element to a field of item. Without a type: rel related goes to
     * the alternate URL, and so does a src or href on a content tag or with rel alternate. Inline
     * text goes to setOnceContentText, and any other linked element is dropped. With a type: rel
     * alternate or related gives the alternate URL, and text types give inline text unless they
     * link out. Image, audio, video and application/octet-stream give their URLs, and other types
     * are dropped. For example, type audio/mpeg with an href sets the audio URL.
     */
    protected void parseContentElement(final RecentEntry item, final Element e, final String baseURL, final boolean ignoreCheck) {
        // When ignoreCheck is set, an element marked ignore="true" is skipped entirely.
        if (ignoreCheck && "true".equals(e.getAttribute("ignore"))) {
            return;
        }

        final String type = e.getAttribute("type");
        final String rel = e.getAttribute("rel");
        if (StringUtils.isBlank(type)) {
            if ("related".equals(rel)) {
                // fall through
            } else if (e.hasAttribute("src") || e.hasAttribute("href")) {
                if ("content".equals(e.getTagName()) || "alternate".equals(rel)) {
                    // fall through
                } else {
                    return;
                }
            } else {
                item.setOnceContentText(Utils.getPreformattedFromXML(e.getTextContent()));
                return;
            }
        } else {
            if ("alternate".equals(rel) || "related".equals(rel)) {
                // fall through
            } else if (type.startsWith("text")) {
                if (e.hasAttribute("src") || e.hasAttribute("href")) {
                    // fall through
                } else {
                    item.setContentText(Utils.getPreformattedFromXML(e.getTextContent()));
                    return;
                }
            } else if (type.startsWith("image")) {
                item.setOnceImageURL(decodeURLFromXML(baseURL, e));
                return;
            } else if (type.startsWith("audio")) {
                item.setOnceAudioURL(decodeURLFromXML(baseURL, e));
                return;
            } else if (type.startsWith("video") || "application/octet-stream".equals(type)) {
                item.setOnceVideoURL(decodeURLFromXML(baseURL, e));
                return;
            } else {
                return;
            }
        }
        // Reached only by the fall-through branches above.
        item.setOnceAlternateURL(decodeURLFromXML(baseURL, e));
    }

    /**
     * Fills the fields common to all entries from the entry element's direct children and returns
     * the same item. Unknown tags are ignored. A date that fails to parse is logged and left
     * unset, so one bad date does not drop the entry.
     */
    RecentEntry parseEntryNode(final RecentEntry item, final Church church, final Element e, final String documentBaseURL, final boolean ignoreCheck) {
        // The c:id attribute beats an id child, because the child is used only while the id is
        // still blank.
        if (e.hasAttribute("c:id")) {
            item.setId(XMLUtils.getFromXML(e.getAttribute("c:id")));
        }

        final NodeList nl = e.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            final Node n = nl.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                Element en = (Element) n;
                switch (en.getTagName()) {
                    case "id":
                        if (StringUtils.isBlank(item.getId())) {
                            item.setId(XMLUtils.getFromXML(en.getTextContent()));
                        }
                        break;
                    case "title":
                        if (StringUtils.isBlank(item.getTitle())) {
                            item.setTitle(XMLUtils.getFromXML(en.getTextContent()));
                        }
                        break;
                    // titleV2 always overwrites, so it beats title whatever order the two appear
                    // in.
                    case "titleV2":
                        item.setTitle(XMLUtils.getFromXML(en.getTextContent()));
                        break;
                    case "published":
                        try {
                            item.setDate(ISO8601DateParser.parse(XMLUtils.getFromXML(en.getTextContent())));
                        } catch (final Exception ex) {
                            Log.w(TAG, "Invalid published date format: " + en.getTextContent());
                        }
                        break;
                    case "updated":
                        try {
                            item.setUpdated(ISO8601DateParser.parse(XMLUtils.getFromXML(en.getTextContent())));
                        } catch (final Exception ex) {
                            Log.w(TAG, "Invalid updated date format: " + en.getTextContent());
                        }
                        break;
                    case "link":
                    case "content":
                        parseContentElement(item, en, documentBaseURL, ignoreCheck);
                        break;
                    case "summary":
                        item.setSummary(Utils.getPreformattedFromXML(en.getTextContent()));
                        break;
                    // Event details apply only when parseEntry produced an Event, and other item
                    // types ignore this element.
                    case "c:event":
                        if (item instanceof Event) {
                            final Event ei = (Event) item;
                            try {
                                ei.setStart(ISO8601DateParser.parse(XMLUtils.getFromXML(en.getAttribute("start"))));
                            } catch (final Exception ex) {
                                Log.w(TAG, "Invalid event start date format: " + en.getAttribute("start"));
                            }
                            if (en.hasAttribute("end")) {
                                try {
                                    ei.setEnd(ISO8601DateParser.parse(XMLUtils.getFromXML(en.getAttribute("end"))));
                                } catch (final Exception ex) {
                                    Log.w(TAG, "Invalid event end date format: " + en.getAttribute("end"));
                                }
                            }
                            if (en.hasAttribute("shortDisplay")) {
                                ei.setDisplayDate(XMLUtils.getFromXML(en.getAttribute("shortDisplay")));
                            }
                            if (en.hasAttribute("isAllDay")) {
                                ei.setAllDay(Boolean.parseBoolean(XMLUtils.getFromXML(en.getAttribute("isAllDay"))));
                            }
                            if (en.hasAttribute("isMultiDay")) {
                                ei.setMultiDay(Boolean.parseBoolean(XMLUtils.getFromXML(en.getAttribute("isMultiDay"))));
                            }
                            if (en.hasAttribute("isHomeLocation")) {
                                ei.setHomeLocation(Boolean.parseBoolean(XMLUtils.getFromXML(en.getAttribute("isHomeLocation"))));
                            }
                            if (en.hasAttribute("registrationUrl")) {
                                ei.setRegistrationUrl(XMLUtils.getFromXML(en.getAttribute("registrationUrl")));
                            }
                            // A home-location event takes the church's coordinates even when lat
                            // and lng are given. Otherwise both attributes must be present before
                            // either is set.
                            if (ei.isHomeLocation()) {
                                ei.setLatitude(church.getLatitude());
                                ei.setLongitude(church.getLongitude());
                            } else if (en.hasAttribute("lat") && en.hasAttribute("lng")) {
                                ei.setLatitude(XMLUtils.getFromXML(en.getAttribute("lat")));
                                ei.setLongitude(XMLUtils.getFromXML(en.getAttribute("lng")));
                            }
                            if (en.hasAttribute("address")) {
                                ei.setAddress(XMLUtils.getFromXML(en.getAttribute("address")));
                            }
                        }
                        break;
                }
            }
        }
        return item;
    }

    public List<I> getEntries() {
        return entries;
    }

    public int getEntriesCount() {
        return entries.size();
    }

    /**
     * Returns null for a position at or past the end of the list.
     */
    public I getEntry(final int pos) {
        I i = null;
        if (entries.size() > pos) {
            i = entries.get(pos);
        }
        return i;
    }

    public I getEntryById(final String id) {
        return indexById.get(id);
    }

    public String getFeedURL() {
        return feedURL;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    /**
     * With a non-blank base, a relative url resolves against it. Without one, url must already be
     * absolute or MalformedURLException is thrown. Whitespace around url is trimmed first.
     */
    URL resolveURL(String baseURL, String url) throws MalformedURLException {
        if (StringUtils.isNotBlank(baseURL)) {
            return new URL(new URL(baseURL), url.trim());
        } else {
            return new URL(url.trim());
        }
    }

    /**
     * The tag name processFeed searches for. Subclasses can override it when a feed names its
     * entries differently.
     */
    String getEntryTagName() {
        return "entry";
    }

    @Override
    public void initFromXML(final Element e) {
        super.initFromXML(e);

        // feed
        final String tmpFeedURL = e.getAttribute("url");
        if (StringUtils.isNotBlank(tmpFeedURL)) {
            setFeedURL(tmpFeedURL.replace("{id}", church.getId()));
        }

        // view style
        showThumbnails = Boolean.parseBoolean(e.getAttribute("showThumbnails"));
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Returns null when the root has no updated value. A present but malformed date throws
     * ParseException to the caller.
     */
    protected Date parseUpdatedDate(Element rootElement) throws ParseException {
        String date = XMLUtils.getFirstChildrenValue(rootElement, "updated");
        return (date != null && !date.isEmpty() ? ISO8601DateParser.parse(XMLUtils.getFromXML(date)) : null);
    }

    /**
     * The base version ignores the page number, so every page reads the same URL unless a subclass
     * overrides this.
     */
    String getPageURL(int page) {
        return getFeedURL();
    }

    boolean hasNoEntries() {
        return entries.isEmpty();
    }

    /**
     * Main entry point for loading the entries of the feed. This method loads the first page.
     *
     * @return the number of entries
     */
    public int loadEntries() throws IOException, ParseException, ParserConfigurationException, JSONException, SAXException {
        return loadEntries(0);
    }

    /**
     * Marks the area loaded even when the loader returned no stream and nothing was parsed.
     */
    public int loadEntries(int page) throws IOException, ParseException, ParserConfigurationException, JSONException, SAXException {
        int counter = loadEntriesFromFeed(page);
        loaded = true;
        return counter;
    }

    /**
     * Loads the first page on an AsyncTask without returning a result or calling back. Exceptions
     * are only printed.
     */
    public void loadEntriesAsync() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    loadEntries(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Returns how many entries this call parsed, or the total count when an unchanged first page
     * is skipped.
     */
    protected int loadEntriesFromFeed(int page) throws IOException, ParseException, ParserConfigurationException, JSONException, SAXException {
        int counter = 0;
        String pageURL = getPageURL(page);
        // True for page 0 or the first call on this area; for example, a later request for page 2
        // passes false as the loader's cache flag.
        boolean cacheResult = (page == 0) || refreshPending;
        refreshPending = false;
        final IOUtils dataLoader = getApplication().getLoader();
        InputStream is = null;
        try {
            is = dataLoader.getCachedInputStream(pageURL, cacheResult);
            if (is != null) {
                final Document doc = IOUtils.getXMLFromStream(is);
                final Date updated = parseUpdatedDate(doc.getDocumentElement());
                // An unchanged feed timestamp on an already loaded first page skips parsing and
                // keeps the current entries; a changed one replaces them, so a reload adds no
                // duplicates.
                if (loaded && page == 0 && lastUpdate != null && lastUpdate.equals(updated)) {
                    return getEntriesCount();
                }
                // On a reload of page 0, a changed or missing timestamp discards the old entries.
                // Later pages are appended without clearing.
                if (loaded && page == 0) {
                    clearEntries();
                }
                lastUpdate = updated;
                loaded = true;
                counter = processFeed(doc, page);
            }
        } finally {
            // A feed without an updated value, or a null stream, still gets a timestamp: the
            // current time. A parsed null never equals it, so the next first-page load of such a
            // feed parses again instead of skipping.
            if (lastUpdate == null) {
                lastUpdate = new Date();
            }
            // The stream is closed whether parsing succeeded or threw.
            if (is != null) {
                is.close();
            }
        }
        return counter;
    }

    /**
     * Relative links in every entry resolve against the root element's xml:base.
     */
    protected int processFeed(Document doc, int page) throws MalformedURLException, ParseException {
        final Element ele = doc.getDocumentElement();
        final String baseURL = ele.getAttribute("xml:base");

        int counter = 0;
        // Matches elements with this tag name at any depth, in document order.
        final NodeList entryList = doc.getElementsByTagName(getEntryTagName());

        for (int i = 0; i < entryList.getLength(); i++) {
            Node node = entryList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element e = (Element) node;
                I baseEntry = parseEntry(church, e);
                if (baseEntry != null) {
                    // An entry that did not set an area id takes this area's id.
                    if (baseEntry instanceof RecentEntry && StringUtils.isBlank(baseEntry.getAreaId())) {
                        ((RecentEntry) baseEntry).setAreaId(this.getId());
                    }
                    // The parseEntry result is cast to RecentEntry here, so subclasses must return
                    // RecentEntry instances. parseEntryNode returns its input, so r is non-null
                    // whenever baseEntry is.
                    final RecentEntry r = parseEntryNode((RecentEntry) baseEntry, church, e, baseURL, true);
                    if (r != null) {
                        addEntry((I) r);
                        ++counter;
                    }
                } else {
                    // Elements for which parseEntry returns null are logged and not counted.
                    Log.w(TAG, this.getClass().getSimpleName() + ".processFeedXML() Unknown activity entry: " + e.toString());
                }
            }
        }
        return counter;
    }

    /**
     * Clears the entries only when no URL was set or the URL actually changes, so applying the
     * same URL again keeps loaded data.
     */
    void setFeedURL(String url) {
        if (StringUtils.isBlank(this.feedURL) || !StringUtils.equals(this.feedURL, url)) {
            this.feedURL = url;
            clearEntries();
        }
    }

    /**
     * Rejects a null entry, or one that is not of this area's entry type, with a logged warning.
     * Otherwise it selects the entry at once when the area is loaded. If not, it loads first in
     * EntryLoaderAsyncTask, which calls back here with the entry found by id in the fresh feed.
     */
    public <I2 extends Entry> void showEntry(ChurchActivity activity, final I2 entry) {
        // the area may have to be loaded before its entries can be found
        final Class<I> type = (Class<I>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (entry == null || !type.isInstance(entry)) {
            Log.w(TAG, this.getClass().getSimpleName() + ".showEntry() called with NULL entry.");
            new Exception().printStackTrace();
        } else if (!loaded) {
            new EntryLoaderAsyncTask(activity, this, (I) entry).execute();
        } else {

            // An entry may return no arguments, and an empty Bundle is passed instead.
            Bundle b = entry.getArguments();
            if (b == null) {
                b = new Bundle();
            }
            selectEntry(activity, type.cast(entry), b);
        }
    }

    public boolean showThumbnails() {
        return showThumbnails;
    }

    /**
     * Loads the area off the main thread and looks the entry up again by id, so the entry selected
     * is the instance held in the loaded list.
     */
    private class EntryLoaderAsyncTask extends AsyncTask<Void, Void, I> {

        I entry;
        AbstractBasicFeedArea<I> area;
        /**
         * A weak reference, so a pending load does not keep the activity alive. onPostExecute does
         * nothing once the activity is gone or no longer live.
         */
        WeakReference<ChurchActivity> activityRef;

        public EntryLoaderAsyncTask(ChurchActivity activity, AbstractBasicFeedArea<I> area, final I entry) {
            activityRef = new WeakReference<>(activity);
            this.area = area;
            this.entry = entry;
        }

        @Override
        protected I doInBackground(Void... voids) {
            try {
                if (!area.isLoaded()) {
                    area.loadEntries();
                }
                // A null result, from an id missing from the feed or from a failed load, reaches
                // the warning branch of showEntry, so the task is not started again.
                I reloadedEntry = area.getEntryById(entry.getId());
                return reloadedEntry;
            } catch (Exception e) {
                Log.w(TAG, "showEntry() loading " + area.getId(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(I reloadedEntry) {
            if (entry != null) {
                ChurchActivity activity = activityRef.get();
                if (AbstractFragment.isLiveActivity(activity)) {
                    area.showEntry(activity, reloadedEntry);
                }
            }
        }
    }


}
