/*
 * Feeds PageLayoutArea a page-layout JSON document from a local FeedServer and checks the header,
 * the menu colours, item targets, featured-content groups, stacked defaults and overrides, and
 * reloads. The constructor registers the layout, a VideosArea "news" and a PageViewArea "web" in
 * one church, so Area targets in the feed can be looked up there. serve() takes a day for the
 * 'updated' stamp, the banner list and the body of mainMenu, then swaps single quotes for double
 * quotes. Tests call loadEntries directly, and some serve a second document with a later day to
 * see what the reload replaces.
 */
package com.vallenor.library.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.externalapps.SpotifyApp;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget.GOTOITEMTYPE;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.model.MenuItem.STACKEDTILESIZE;
import com.vallenor.library.model.MenuItem.TEXTPLACEMENTHORIZONTAL;
import com.vallenor.library.model.MenuItemGroupInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Page layout JSON: header, menu types, item targets, groups, defaults/overrides, hidden web-link areas. */
@RunWith(RobolectricTestRunner.class)
public class PageLayoutAreaTest {
    private final FeedServer server = new FeedServer();
    private final Church church = new Church("77");
    /**
     * Entries of this area get ids of the form "pl#<index>", counting only the items that were
     * kept.
     */
    private final PageLayoutArea area = new PageLayoutArea(church, "pl");

    public PageLayoutAreaTest() throws Exception {
        church.addArea(area, -1);
        church.addArea(new VideosArea(church, "news"), -1);
        church.addArea(new PageViewArea(church, "web"), -1);
        area.setFeedURL(server.url("/pl.json"));
    }

    @After
    public void stop() {
        server.stop();
    }

    private void serve(String day, String banners, String menu) {
        server.docs.put("/pl.json", ("{'updated':'2024-05-" + day + "T10:00:00Z','pageHeader':{'pageHeaderType':'Slider','banners':["
                + banners + "]},'mainMenu':{" + menu + "}}").replace('\'', '"'));
    }

    @Test
    public void listViewTargets() throws Exception {
        serve("05", "{'gotoType':'None','imageUrl':'http://x.example/b.jpg'}", "'menuType':'ListView','backgroundScreenColor':'#FF102030','items':["
                + "{'gotoType':'Area','areaId':'news','textPlacementHorizontal':'Right','textColor':'#FF0000','textOpacity':0.5},"
                + "{'gotoType':'Area','areaId':'news','disabled':true},{'gotoType':'WebUrl','gotoUrl':'https://web.example/p','title':'Web'},"
                + "{'gotoType':'WebUrl','gotoUrl':'app://news'},{'gotoType':'Email','value':'a@b.example'},"
                + "{'gotoType':'Area','areaId':'news','isTextSpacer':true,'icon':'fa:f1ea'}]");

        assertEquals(5, area.loadEntries());
        assertEquals(PageLayoutArea.PAGEHEADERTYPE.Slider, area.getPageHeaderType());
        assertEquals("http://x.example/b.jpg", area.getBannerURL());
        assertEquals(0xFF102030, area.getBackgroundScreenColor());
        MenuItem item = area.getEntryById("pl#0");
        assertEquals(TEXTPLACEMENTHORIZONTAL.Left, item.getTextPlacementHorizontal());
        // The 0.5 opacity is applied to red #FF0000 as alpha 0x7F (127, not 128). The Right
        // placement in the feed is expected to read back as Left.
        assertEquals(0x7FFF0000, item.getTextColor());
        item = area.getEntryById("pl#1");
        assertEquals(GOTOITEMTYPE.Area, item.getGotoItemType());
        // The suffix 2 is the item's position in the JSON array, counting the dropped disabled
        // item. The entry id pl#1 counts only kept items.
        assertEquals("pl/Items/PageView/2", item.getAreaId());
        PageViewArea web = church.getAreaById("pl/Items/PageView/2");
        assertEquals("Web", web.getTitle());
        // The area created for a WebUrl link stays out of the more menu.
        assertFalse(web.isShowInMoreMenu());
        item = area.getEntryById("pl#2");
        assertEquals(GOTOITEMTYPE.Area, item.getGotoItemType());
        assertEquals("news", item.getAreaId());
        assertEquals(VideosArea.AREA_TYPE, item.getAreaType());
        item = area.getEntryById("pl#3");
        assertEquals(GOTOITEMTYPE.Email, item.getGotoItemType());
        assertEquals("a@b.example", item.getGotoUrl());
        item = area.getEntryById("pl#4");
        assertEquals(GOTOITEMTYPE.None, item.getGotoItemType());
        assertEquals(TEXTPLACEMENTHORIZONTAL.Center, item.getTextPlacementHorizontal());
        // The "fa:" icon is not kept on a text spacer, and the spacer's text is centred.
        assertNull(item.getIcon());

        // a changed feed replaces the entries and the hidden web-link areas of the previous one
        serve("06", "", "'menuType':'ListView','backgroundScreenColor':'#FFFFFF','items':[{'gotoType':'WebUrl','gotoUrl':'https://web.example/q'}]");
        // The old hidden area for /p must be gone, so the count below finds only the one for /q.
        // "web" is excluded from the count because it was registered by hand.
        assertEquals(1, area.loadEntries());
        assertEquals(1, area.getEntriesCount());
        int hidden = 0;
        for (AbstractArea a : church.getAreas()) {
            hidden += a instanceof PageViewArea && !a.getId().equals("web") ? 1 : 0;
        }
        assertEquals(1, hidden);
    }

    @Test
    public void featuredContentGroups() throws Exception {
        StringBuilder cards = new StringBuilder();
        // Builds 26 child cards, c0 to c25, one more than the group is expected to report.
        for (int i = 0; i < 26; i++) {
            cards.append(i == 0 ? "" : ",").append("{'gotoType':'None','title':'c").append(i).append("'}");
        }
        String info = ",'featuredContentDisplayInfo':{'showTitle':true,'showDate':false,'displayType':";
        // Four groups are served and three are expected. The Vertical group pointing at the "web"
        // PageViewArea does not appear, so the Horizontal group becomes entry 1 and the Cards
        // group entry 2.
        serve("05", "", "'menuType':'FeaturedContent','backgroundScreenColor':'#FFFFFF','items':["
                + "{'gotoType':'Area','areaId':'news','textContent':'Hi'" + info + "'Vertical'}},"
                + "{'gotoType':'Area','areaId':'web'" + info + "'Vertical'}},"
                + "{'gotoType':'Area','areaId':'news'" + info + "'Horizontal','maxItemsToDisplay':4}},"
                + "{'gotoType':'None','children':[" + cards + "]" + info + "'Cards'}}]");

        assertEquals(3, area.loadEntries());
        MenuItemGroupInfo g = area.getEntry(0).getGroupInfo();
        assertEquals(MenuItemGroupInfo.GROUPTYPE.Vertical, g.getGroupType());
        // maxItemsToDisplay is absent from the first group's JSON, and 3 is expected.
        assertEquals(3, g.getMaxItemsToDisplay());
        assertEquals("Hi", area.getEntry(0).getContentText());
        assertEquals(4, area.getEntry(1).getGroupInfo().getMaxItemsToDisplay());
        // 26 children are served, but the group reports 25.
        assertEquals(25, area.getEntry(2).getGroupInfo().getChildrenCount());
    }

    @Test
    public void stackedDefaultsAndOverrides() throws Exception {
        // The precedence under test is: defaults fill fields an item lacks, an item's own value
        // beats the defaults, and overrides beat both. The JSON margin 3 is a count of margin
        // steps, not pixels.
        serve("05", "", "'menuType':'Stacked','margin':3,'backgroundScreenColor':'#000000',"
                + "'defaults':{'backgroundColor':'#112233','stackedTileSize':'Full'},'overrides':{'textColor':'#00FF00'},'items':["
                + "{'gotoType':'None','textColor':'#FF0000','showTextDropShadow':true},"
                + "{'gotoType':'None','backgroundColor':'#445566','stackedTileSize':'Third'}]");

        assertEquals(2, area.loadEntries());
        int step = LibApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.pagelayout_stacked_margin_step);
        // The margin in pixels is the JSON value times the stacked margin dimension, so margin 3
        // gives 3 × step.
        assertEquals(3 * step, area.getMargin());
        MenuItem a = area.getEntry(0), b = area.getEntry(1);
        assertEquals(0xFF112233, a.getBackgroundColor());
        assertEquals(STACKEDTILESIZE.Full, a.getStackedTileSize());
        // The item's own #FF0000 loses to the override #00FF00.
        assertEquals(0xFF00FF00, a.getTextColor());
        // A drop shadow requested without a colour is expected to be 0xFF999999.
        assertEquals(0xFF999999, a.getTextDropShadowColor());
        // The second item's own background and tile size win over the defaults.
        assertEquals(0xFF445566, b.getBackgroundColor());
        assertEquals(STACKEDTILESIZE.Third, b.getStackedTileSize());
    }

    @Test
    public void reloadWithoutOverridesUnknownIconAndExternalApp() throws Exception {
        // SpotifyApp has to be registered before the load, so the ExternalApp link below can be
        // rewritten to its scheme.
        church.addExternalApp(new SpotifyApp());
        // Only this first document has overrides. The reload checks that they do not carry over to
        // the next feed.
        serve("05", "", "'menuType':'ListView','backgroundScreenColor':'#FFFFFF','overrides':{'textColor':'#00FF00'},'items':[{'gotoType':'None'}]");
        assertEquals(1, area.loadEntries());

        serve("06", "", "'menuType':'ListView','backgroundScreenColor':'#FFFFFF','items':[{'gotoType':'None','textColor':'#FF0000',"
                + "'icon':'cl:unknown'},{'gotoType':'ExternalApp','gotoUrl':'https://open.spotify.com/x'}]");
        assertEquals(2, area.loadEntries());
        // With no overrides in the new feed, the item's own red is expected.
        assertEquals(0xFFFF0000, area.getEntry(0).getTextColor());
        // An unknown "cl:" icon leaves the item with no icon.
        assertNull(area.getEntry(0).getIcon());
        assertEquals("spotify://x", area.getEntry(1).getGotoUrl());
        assertTrue(area.getEntry(1).isUseExternalBrowser());
    }
}
