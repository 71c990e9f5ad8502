/*
 * Feeds small church XML documents through ChurchDecoder and checks what it leaves on the Church.
 * The tests cover which parts each load level fills in, which menu type the root flags pick, how
 * areas are split between the first-level menu and the More list, which areas are dropped, and
 * which area class a type, URL or flag yields. Most tests read the arrangement back through menu
 * as a single string.
 */
package com.vallenor.library.util.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.area.PageViewArea;
import com.vallenor.library.area.PodCastsArea;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ChurchDecoder with ChurchAreaBuilder: menu types, the More arrangement, skipped areas, area classes. */
@RunWith(RobolectricTestRunner.class)
public class ChurchDecoderTest {

    /**
     * Root flag the tests expect to give BOTTOM_MENU; when useDrawerMenu is also set, the drawer
     * is expected instead.
     */
    private static final String BOTTOM = "disableSlideoutMenu='true'";

    private Church decode(String rootAttrs, String body) throws Exception {
        return decode(rootAttrs, body, Church.LOAD_LEVEL.FULL_LOADED);
    }

    private Church decode(String rootAttrs, String body, Church.LOAD_LEVEL level) throws Exception {
        LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();
        Church church = app.createChurch("9");
        // The root is always named Grace, and rootAttrs goes inside its tag, so an empty string
        // gives a root with no flags.
        String xml = "<church name='Grace' " + rootAttrs + ">" + body + "</church>";
        // Parses the UTF-8 bytes and passes the root element, not the document, to decode along
        // with the level.
        new ChurchDecoder(app.getLoader(), church).decode(IOUtils.getXMLFromStream(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement(), level);
        return church;
    }

    /** One area per "type" or "type:id". */
    private static String areas(String... types) {
        StringBuilder sb = new StringBuilder();
        for (String t : types) {
            // For "multicampus:campus", p is {multicampus, campus}: the type and name come from
            // p[0] and the id from the last part, so a plain "home" uses home for all three.
            String[] p = t.split(":");
            sb.append("<area type='").append(p[0]).append("' id='").append(p[p.length - 1]).append("' name='").append(p[0]).append("'/>");
        }
        return sb.toString();
    }

    /** Ids of the first-level (bottom bar / drawer) areas, then "|", then those in the More list. */
    private static String menu(Church church) {
        List<String> first = new ArrayList<>();
        List<String> more = new ArrayList<>();
        for (AbstractArea a : church.getAreas()) {
            if (a.isFirstLevelMenu()) first.add(a.getId());
            // An area can count in both lists; the more area itself is left out of the second, so
            // only what sits under it shows.
            if (a.isShowInMoreList() && !"more".equals(a.getType())) more.add(a.getId());
        }
        // A bottom bar with More gives, for example,
        // "home,event,blog,video,more|photoalbum,alert"; with nothing under More, the string ends
        // in "|".
        return String.join(",", first) + "|" + String.join(",", more);
    }

    @Test
    public void lowerLoadLevelsLeaveOutTheirParts() throws Exception {
        String body = areas("home", "event", "blog", "video");
        // ONLY_BASIC is expected to keep the name but leave the menu type at NONE, the colour
        // unread and the area list empty.
        Church church = decode("useDrawerMenu='true' themeColor='#102030'", body, Church.LOAD_LEVEL.ONLY_BASIC);
        assertEquals("Grace", church.getName());
        assertEquals(Church.MENU_TYPE.NONE, church.getMenuType());
        assertTrue(church.getAreas().isEmpty());

        // themeColor #102030 is expected to parse as the opaque 0xFF102030, so any other value
        // shows the colour was not read at this level.
        assertFalse(church.getThemeColor() == 0xFF102030);

        // ONLY_INFO adds the menu type and colour and records its level, but still loads no areas.
        church = decode("useDrawerMenu='true' themeColor='#102030'", body, Church.LOAD_LEVEL.ONLY_INFO);
        assertEquals(Church.MENU_TYPE.AREAS_DRAWER, church.getMenuType());
        assertEquals(0xFF102030, church.getThemeColor());
        assertEquals(Church.LOAD_LEVEL.ONLY_INFO, church.getLoadLevel());
        assertTrue(church.getAreas().isEmpty());
    }

    @Test
    public void bottomBarKeepsFourAreasAndMoreTheRestGoUnderMore() throws Exception {
        // more is sixth in the XML but expected fifth, so photoalbum, which came before it, joins
        // alert and prayerwall in the More list.
        Church church = decode(BOTTOM, areas("home", "event", "blog", "video", "photoalbum", "more", "alert", "prayerwall"));
        assertEquals(Church.MENU_TYPE.BOTTOM_MENU, church.getMenuType());
        assertTrue(church.isLoaded());
        assertEquals("home,event,blog,video,more|photoalbum,alert,prayerwall", menu(church));
    }

    @Test
    public void menuAreasAfterMoreMoveBeforeIt() throws Exception {
        // neither flag: tutorial drawer, arranged like the bottom bar
        Church church = decode("", areas("home", "more", "event", "blog", "video", "photoalbum", "alert"));
        assertEquals(Church.MENU_TYPE.TUTORIAL_DRAWER, church.getMenuType());
        assertEquals("home,event,blog,video,more|photoalbum,alert", menu(church));
        // Index 4 is the fifth slot: event, blog and video, which followed more in the XML, now
        // sit in front of it.
        assertEquals(4, church.getAreaIndexByType("more"));
    }

    @Test
    public void moreIsAddedWhenMissingAndDroppedForASingleExtraArea() throws Exception {
        // a campus area goes right behind More, into the More list
        Church church = decode(BOTTOM, areas("home", "multicampus:campus", "event", "blog", "video", "photoalbum"));
        // The XML has no more area, yet one is expected at index 4.
        assertEquals("home,event,blog,video,more|campus,photoalbum", menu(church));
        assertEquals(4, church.getAreaIndexByType("more"));

        // Five areas are one more than the bar's four, so no More is added and photoalbum stays on
        // the first level.
        church = decode(BOTTOM, areas("home", "event", "blog", "video", "photoalbum"));
        assertNull(church.getAreaByType("more"));
        assertEquals("home,event,blog,video,photoalbum|", menu(church));
    }

    @Test
    public void drawerShowsAllVisibleAreasWithoutMoreAndCampusesFirst() throws Exception {
        // Both flags are set and the drawer wins; blog is marked hideInMoreMenu and is expected to
        // be missing from the first-level list.
        Church church = decode("useDrawerMenu='true' " + BOTTOM, areas("home", "more", "event", "multicampus:campus", "video")
                + "<area type='blog' id='blog' hideInMoreMenu='true'/>");
        assertEquals(Church.MENU_TYPE.AREAS_DRAWER, church.getMenuType());
        assertNull(church.getAreaByType("more"));
        assertEquals("campus", church.getAreas().get(0).getId());
        assertTrue(menu(church).startsWith("campus,home,event,video|"));
    }

    @Test
    public void giveDisabledAndUnknownAreasAreSkipped() throws Exception {
        // disableGive drops give, the unknown type bogus is skipped, and the areas after them
        // still load.
        Church church = decode(BOTTOM + " disableGive='true'", areas("home", "give", "bogus", "event", "blog", "video"));
        assertNull(church.getAreaById("give"));
        assertNull(church.getAreaById("bogus"));
        assertNotNull(church.getAreaById("event"));

        church = decode(BOTTOM, areas("home", "give", "event", "blog"));
        assertTrue(church.getAreaById("give") instanceof LinkArea);
    }

    @Test
    public void linkOrPageViewFollowsTheUrlAndFlags() throws Exception {
        String body = "<area type='home' id='home'/>"
                + "<area type='pageview' id='page' url='http://localhost/page'/>"
                + "<area type='link' id='web' url='http://localhost/about'/>"
                + "<area type='pageview' id='ext' url='http://localhost/page' extBrowserLink_Android='true'/>"
                + "<area type='link' id='pdf' url='http://localhost/plan.pdf'/>"
                + "<area type='link' id='tel' url='tel:5551234'/>"
                + "<area type='facebook' id='fb' url='http://localhost/fb'/>";
        // Only page and web are expected as in-app PageViewArea. The extBrowserLink_Android flag,
        // a .pdf URL, a tel: URL and the facebook type each give a LinkArea.
        Church church = decode(BOTTOM, body);
        assertTrue(church.getAreaById("page") instanceof PageViewArea);
        assertTrue(church.getAreaById("web") instanceof PageViewArea);
        for (String id : new String[]{"ext", "pdf", "tel", "fb"}) {
            assertTrue(id, church.getAreaById(id) instanceof LinkArea);
        }
        // useExternalBrowser on the root turns even the plain pageview into a LinkArea.
        church = decode(BOTTOM + " useExternalBrowser='true'", body);
        assertTrue(church.getAreaById("page") instanceof LinkArea);
    }

    @Test
    public void podcastIsSeriesListOnlyForAppFeedSeries() throws Exception {
        Church church = decode(BOTTOM, "<area type='home' id='home'/>"
                + "<area type='podcast' id='series' replaceWithType='appfeed' feedDisplayType='Series' directId='sermonseries'>"
                + "<series directId='s1' name='One' url='http://localhost/s1.xml'/><series directId='s2' name='Two'/></area>"
                + "<area type='podcast' id='pods' replaceWithType='appfeed'/>"
                + "<area type='services' id='times'><service title='Main' day='Sunday' start='10:00 AM'/></area>");
        // series is an app feed shown as Series and becomes a list of its series; pods has no
        // feedDisplayType and stays a PodCastsArea.
        assertTrue(church.getAreaById("series") instanceof SermonSeriesListArea);
        assertFalse(church.getAreaById("pods") instanceof SermonSeriesListArea);
        assertTrue(church.getAreaById("pods") instanceof PodCastsArea);
        assertEquals("One", church.<AbstractArea>getAreaById("app://appfeed/serieslist/series/sermonseries/s1").getTitle());
        assertSame(church.getAreaById("series"), church.getAreaById("appfeed/serieslist/sermonseries"));
        assertNotNull(church.getAreaById("appfeed/serieslist/series/sermonseries/s2"));
        assertEquals(1, ((ServicesArea) church.getAreaById("times")).getServices().size());
    }

    @Test
    public void smallChurchesLoadWithoutMore() throws Exception {
        assertEquals("home,event,aboutus|", menu(decode(BOTTOM, areas("home", "event", "aboutus"))));
        // With home, campus and more, more is still dropped and campus stays on the first level,
        // so nothing is left under More.
        assertEquals("home,campus|", menu(decode(BOTTOM, areas("home", "multicampus:campus", "more"))));
    }
}
