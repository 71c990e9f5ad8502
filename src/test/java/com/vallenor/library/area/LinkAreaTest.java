/*
 * Builds LinkArea objects from area XML and checks the external-browser flag and the URL rewrite
 * for live-stream embeds.
 */
package com.vallenor.library.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallenor.library.model.Church;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Link areas read from the church XML: the external-browser flag and live-stream embed URLs. */
@RunWith(RobolectricTestRunner.class)
public class LinkAreaTest {

    @Test
    public void giveStaysExternalAndEmbedWithoutQueryIsKept() throws Exception {
        // The XML sets extBrowserLink_Android to false, yet an area of the give type still reports
        // that it uses the external browser.
        LinkArea give = new LinkArea(new Church("77"), LinkArea.GIVE_AREA_TYPE, "give");
        give.initFromXML(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
                "<area name=\"Give\" url=\"https://give.example.org/\" extBrowserLink_Android=\"false\"/>".getBytes())).getDocumentElement());
        assertTrue(give.isUseExternalBrowser());

        // An embed URL with no query string passes through fixURls unchanged.
        assertEquals("https://www.youtube.com/embed/live_stream", LinkArea.fixURls("https://www.youtube.com/embed/live_stream"));
    }
}
