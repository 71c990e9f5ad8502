/*
 * Builds a table of Bible books from the feed and serves chapter text on request. processFeed
 * reads the base URL, the chapter URL template and the default damId from the root element. It
 * then creates one BibleBook per book element, indexed by its order number, and tracks the highest
 * order. loadChapterText fills the template for a book and chapter and fetches the text through
 * the loader, so it relies on a feed having been processed first.
 */
package com.vallenor.library.area;

import com.vallenor.library.fragment.bible.BibleFragment;
import com.vallenor.library.model.BibleBook;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.XMLUtils;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Bible area: the feed lists the books of one Bible text (damId); the text of a chapter is read
 * from the feed's chapterUrl template, with {damId}, {bookId} and {chapter} filled in and resolved
 * against xml:base.
 */
public class BibleArea extends AbstractFeedArea<BibleBook, BibleFragment> {

    private final static String TAG = BibleArea.class.getSimpleName();
    private final static boolean DEBUG = false;

    public static final String AREA_TYPE = "bible2";

    /**
     * Book lookup by order number, used with maxOrder to step between books.
     */
    private final Map<Integer, BibleBook> booksByOrder = new HashMap<>();
    /**
     * Highest book order seen; it starts at 0 and is reset by clearEntries.
     */
    private int maxOrder;
    private String baseURL;
    private String chapterURL;

    public BibleArea(Church church, String id) {
        super(church, AREA_TYPE, id, null);
    }

    @Override
    protected BibleBook parseEntry(Church church, Element e) {
        // books are read in processFeed
        return null;
    }

    @Override
    protected int processFeed(Document doc, int page) throws MalformedURLException {
        final Element root = doc.getDocumentElement();
        // Stored raw, without the getFromXML step used for the other attributes.
        baseURL = root.getAttribute("xml:base");
        chapterURL = XMLUtils.getFromXML(root.getAttribute("chapterUrl"));
        final String damId = XMLUtils.getFromXML(root.getAttribute("damId"));
        final NodeList nodes = doc.getElementsByTagName("book");
        int counter = 0;
        for (int i = 0; i < nodes.getLength(); i++) {
            final Element e = (Element) nodes.item(i);
            final BibleBook book = new BibleBook(church,
                    e.hasAttribute("damId") ? XMLUtils.getFromXML(e.getAttribute("damId")) : damId,
                    XMLUtils.getFromXML(e.getAttribute("id")),
                    XMLUtils.getFromXML(e.getAttribute("title")),
                    Integer.parseInt(XMLUtils.getFromXML(e.getAttribute("order"))),
                    Integer.parseInt(XMLUtils.getFromXML(e.getAttribute("chapters"))));
            book.setAreaId(getId());
            // With duplicate order numbers the later book replaces the earlier in the map, yet
            // both are added as entries.
            booksByOrder.put(book.getOrder(), book);
            maxOrder = Math.max(maxOrder, book.getOrder());
            addEntry(book);
            counter++;
        }
        return counter;
    }

    @Override
    public void clearEntries() {
        // Clears the order index and maximum together with the entries so they stay in step.
        super.clearEntries();
        booksByOrder.clear();
        maxOrder = 0;
    }

    public BibleBook getBookByOrder(int order) {
        return booksByOrder.get(order);
    }

    public int getMaxOrder() {
        return maxOrder;
    }

    /**
     * Reads the text of one chapter through the loader; null when it is not available. Must not
     * run on the main thread.
     */
    public String loadChapterText(BibleBook book, int chapter) {
        // Without a chapter template no chapter text can be built.
        if (StringUtils.isBlank(chapterURL)) {
            return null;
        }
        try {
            // For example, "{damId}/{bookId}/{chapter}" with damId "D", book "GEN" and chapter 3
            // becomes "D/GEN/3", resolved against baseURL.
            final String url = resolveURL(baseURL, chapterURL.replace("{damId}", book.getDamId())
                    .replace("{bookId}", book.getId()).replace("{chapter}", String.valueOf(chapter))).toString();
            return getApplication().getLoader().getCachedString(url, false);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    @Override
    public boolean hasFragment() {
        return true;
    }

    @Override
    public BibleFragment getFragment() {
        return BibleFragment.newInstance(getArguments());
    }
}
