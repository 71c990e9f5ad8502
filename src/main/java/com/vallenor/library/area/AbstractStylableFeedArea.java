package com.vallenor.library.area;

import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;

import java.io.IOException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Feed area whose list can be shown in one of several item styles (date list, image list, image
 * with title, grid), named by the area XML attribute displayStyle.
 */
public abstract class AbstractStylableFeedArea<I extends Entry, F extends AbstractFragment> extends AbstractFeedArea<I, F> {

    /**
     * Constant names are matched without regard to case against the displayStyle attribute, so
     * renaming a constant changes which attribute values work.
     */
    public enum DISPLAY_STYLE {
        Date, Image, ImageTitle, Grid
    }

    private String displayStyleName;
    private DISPLAY_STYLE displayStyle;

    AbstractStylableFeedArea(final Church church, final String type, final String id, final String url) {
        super(church, type, id, url);
    }

    public DISPLAY_STYLE getDisplayStyle() {
        if (displayStyle != null) {
            return displayStyle;
        }
        // Used when no style name matched: thumbnails give Image, otherwise Date.
        return showThumbnails() ? DISPLAY_STYLE.Image : DISPLAY_STYLE.Date;
    }

    @Override
    public void initFromXML(final Element e) {
        super.initFromXML(e);
        // Only the raw name is kept here; applyStyles resolves it.
        displayStyleName = e.getAttribute("displayStyle");
    }

    /**
     * Resolves the configured style name when the first page is loaded; an unknown or missing name
     * leaves the default style.
     */
    void applyStyles(int page) {
        if (page == 0) {
            // Reset first, so a name that matches nothing falls back to the default instead of
            // keeping an earlier style.
            displayStyle = null;
            for (DISPLAY_STYLE style : DISPLAY_STYLE.values()) {
                if (style.name().equalsIgnoreCase(displayStyleName)) {
                    displayStyle = style;
                }
            }
        }
    }

    @Override
    protected int loadEntriesFromFeed(int page) throws IOException, ParseException, ParserConfigurationException, JSONException, SAXException {
        int counter = super.loadEntriesFromFeed(page);
        // Runs after the feed is read; later pages keep the style resolved for page 0.
        applyStyles(page);
        return counter;
    }
}
