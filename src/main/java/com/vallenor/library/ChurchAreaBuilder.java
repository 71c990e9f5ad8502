/*
 * Creates Church objects cached by id, builds area objects from a type string and an optional XML
 * element, and reorders a church's areas after loading. cleanUpChurchAfterLoad first calls
 * fixChurchAreasIndex, which removes or restores the More area, moves the multicampus area
 * relative to it and appends the account and notification areas. It then calls arrangeMoreMenu,
 * which, for bottom-menu layouts, splits the areas between the first-level menu and the More list
 * and may drop More when its list would be too short. With a drawer menu there is no More area at
 * all: buildArea refuses to create one and fixChurchAreasIndex removes any that exists.
 */
package com.vallenor.library;

import com.vallenor.library.area.AboutUsArea;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.area.BibleArea;
import com.vallenor.library.area.BlogsArea;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.area.GivingHistoryArea;
import com.vallenor.library.area.HomeArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.area.LiveStreamVideoArea;
import com.vallenor.library.area.MoreArea;
import com.vallenor.library.area.MultiCampusArea;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.area.NotificationsGroupsDialogArea;
import com.vallenor.library.area.NotificationsSettingsArea;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.area.PageViewArea;
import com.vallenor.library.area.PhotosArea;
import com.vallenor.library.area.PodCastsArea;
import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.area.SettingsArea;
import com.vallenor.library.area.ShareUsArea;
import com.vallenor.library.area.UserDetailsArea;
import com.vallenor.library.area.UserProfileArea;
import com.vallenor.library.area.VideosArea;
import com.vallenor.library.model.Church;

import java.util.WeakHashMap;

import org.w3c.dom.Element;

public class ChurchAreaBuilder<A extends LibApplication> {

    private static final String TAG = ChurchAreaBuilder.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Keys are weak, so an entry can vanish once its id string is not strongly referenced
     * elsewhere, and createChurch may then build a fresh Church for an id it has seen before.
     */
    protected final WeakHashMap<String, Church> churches;

    public ChurchAreaBuilder(A application) {
        this.churches = new WeakHashMap<>();
    }

    /**
     * Sets the show-in-menu, show-in-list and first-level flags on every area, and can delete the
     * More area or reorder areas.
     */
    protected void arrangeMoreMenu(Church church) {
        if (church.getMenuType() != Church.MENU_TYPE.AREAS_DRAWER) {
            int listAreaCount = 0;
            int menuAreaCount = 0;
            AbstractArea lastListArea = null;
            AbstractArea moreArea = null;
            for (AbstractArea area : church.getAreas()) {
                // Only home, menu, list and More areas take part; all other areas are taken out of
                // the More list and keep their menu flag unchanged.
                if (area.isHomeArea() || area.isShowInMoreMenu() || area.isShowInMoreList() || area instanceof MoreArea) {
                    if (area instanceof MoreArea) {
                        // If there already is a More area -> Keep it
                        area.setShowInMoreMenu(true);
                        area.setShowInMoreList(false);
                        menuAreaCount++;
                        moreArea = area;
                    } else if (menuAreaCount < 4 && moreArea == null || menuAreaCount < 5 && moreArea != null && !(area instanceof MultiCampusArea)) {
                        area.setShowInMoreMenu(true);
                        area.setShowInMoreList(false);
                        menuAreaCount++;
                    } else {
                        area.setShowInMoreMenu(false);
                        area.setShowInMoreList(true);
                        lastListArea = area;
                        listAreaCount++;
                    }
                } else {
                    area.setShowInMoreList(false);
                }
            }
            // With fewer than two list areas, More is deleted and the only list area, if there is
            // one, moves into the menu in its place.
            if (moreArea != null) {
                if (listAreaCount < 2) {
                    church.deleteArea(moreArea);
                    if (lastListArea != null) {
                        lastListArea.setShowInMoreMenu(true);
                        lastListArea.setShowInMoreList(false);
                    }
                } else {
                    // Each menu area found after More is moved to More's original index plus the
                    // number already moved, so the moved areas keep their relative order; checking
                    // stops at the end of the list.
                    int moveArea = 0;
                    int moreAreaIndex = church.getAreas().indexOf(moreArea);
                    AbstractArea checkArea;
                    int newPos = 1;
                    do {
                        int checkIndex = moreAreaIndex + newPos;
                        if (checkIndex < church.getAreas().size()) {
                            checkArea = church.getAreas().get(checkIndex);
                            if (checkArea.isShowInMoreMenu()) {
                                church.moveArea(checkArea, moreAreaIndex + moveArea);
                                moveArea++;
                                newPos++;
                            } else {
                                newPos++;
                            }
                        } else {
                            checkArea = null;
                        }
                    } while (checkArea != null && newPos < church.getAreas().size());
                }
            }
            // Only menu areas up to and including More become first-level; menu areas placed after
            // More do not.
            boolean before = true;
            for (AbstractArea area : church.getAreas()) {
                area.setFirstLevelMenu(before && (area.isHomeArea() || area.isShowInMoreMenu()));

                if (area instanceof MoreArea) {
                    before = false;
                }
            }
        } else {
            // With a drawer, every home or menu area is first-level regardless of where it sits.
            for (AbstractArea area : church.getAreas()) {
                area.setFirstLevelMenu(area.isHomeArea() || area.isShowInMoreMenu());
            }
        }
    }

    public void addAreaToChurch(Church church, AbstractArea area) {
        // Uses -1 as the position, the same value fixChurchAreasIndex passes for the areas it
        // appends.
        addAreaToChurch(church, area, -1);
    }

    public void addAreaToChurch(Church church, AbstractArea area, int position) {
        church.addArea(area, position);
    }

    /**
     * Does nothing here; subclasses can override it.
     */
    public void afterChurchUpdated(Church church) {
    }

    /**
     * Returns null for an unknown type, for "give" when giving is disabled, and for "more" with a
     * drawer menu.
     */
    public AbstractArea buildArea(Church church, String type, String id, Element areaEle) {
        AbstractArea area = null;
        if ("home".equals(type)) {
            area = new HomeArea(church, id);
        } else if ("event".equals(type)) {
            area = new EventsArea(church, id);
        } else if ("podcast".equals(type)) {
            // getAttribute returns an empty string for an absent attribute, so a missing one (or
            // a missing element) simply falls back to PodCastsArea.
            String replaceWithType = areaEle != null ? areaEle.getAttribute("replaceWithType") : "";
            String feedDisplayType = areaEle != null ? areaEle.getAttribute("feedDisplayType") : "";
            // Only the pair appfeed and Series turns a podcast area into a sermon series list.
            if ("appfeed".equals(replaceWithType) && "Series".equals(feedDisplayType)) {
                area = new SermonSeriesListArea(church, id);
            }
            if (area == null) {
                area = new PodCastsArea(church, id);
            }
        } else if ("prayerwall".equals(type)) {
            area = new PrayerWallArea(church, id);
        } else if ("blog".equals(type)) {
            area = new BlogsArea(church, id);
        } else if ("video".equals(type)) {
            area = new VideosArea(church, id);
        } else if ("photoalbum".equals(type)) {
            area = new PhotosArea(church, id);
        } else if ("alert".equals(type)) {
            area = new AlertsArea(church, id);
        } else if ("instagram".equals(type) || "facebook".equals(type) || "twitter".equals(type)) {
            area = new LinkArea(church, type, id);
        } else if ("link".equals(type) || "pageview".equals(type)) {
            if (areaEle != null) {
                // Boolean.parseBoolean is true only for "true", ignoring case, so any other value
                // keeps the link in the app unless LinkArea decides otherwise.
                boolean externalBrowserLink = areaEle.hasAttribute("extBrowserLink_Android") && Boolean.parseBoolean(areaEle.getAttribute("extBrowserLink_Android"));
                String url = areaEle.getAttribute("url");
                if (externalBrowserLink || LinkArea.checkUseExternalBrowser(url, null, church)) {
                    area = new LinkArea(church, type, id);
                } else {
                    area = new PageViewArea(church, id);
                }
            } else if ("link".equals(type)) {
                area = new LinkArea(church, type, id);
            } else {
                area = new PageViewArea(church, id);
            }
        } else if ("give".equals(type)) {
            if (!church.isDisableGive()) {
                area = new LinkArea(church, type, id);
            }
        } else if ("settings".equals(type) || "about".equals(type)) {
            // Settings and about share one class, which keeps the type it was given.
            area = new SettingsArea<>(church, type, id);
        } else if ("aboutus".equals(type)) {
            area = new AboutUsArea(church, id);
        } else if ("more".equals(type)) {
            if (church.getMenuType() != Church.MENU_TYPE.AREAS_DRAWER) {
                area = new MoreArea(church, id);
            }
        } else if ("services".equals(type)) {
            area = new ServicesArea(church, id);
        } else if ("multicampus".equals(type)) {
            area = new MultiCampusArea(church, type, id);
        } else if ("bible2".equals(type)) {
            area = new BibleArea(church, id);
        } else if ("pagelayout".equals(type)) {
            area = new PageLayoutArea(church, id);
        } else if ("notedoc".equals(type)) {
            area = new NotesArea(church, id);
        } else if ("livestream".equals(type)) {
            area = new LiveStreamVideoArea(church, id);
        } else if ("share".equals(type)) {
            area = new ShareUsArea(church, id);
        }
        return area;
    }

    public void cleanUpChurchAfterLoad(Church church) {
        // The index fix must run first, so arrangeMoreMenu sees the More area at its final
        // position and the multicampus area already moved.
        fixChurchAreasIndex(church);
        arrangeMoreMenu(church);
    }

    public void clearChurchCache() {
        churches.clear();
    }

    /**
     * Returns the cached Church for the id, or creates one and caches it.
     */
    public Church createChurch(String id) {
        Church church = churches.get(id);
        if (church == null) {
            church = new Church(id);
            churches.put(id, church);
        }
        return church;
    }

    public void fixChurchAreasIndex(Church church) {
        //re-position Multicampus area
        MultiCampusArea multiCampusArea = church.getAreaByType("multicampus");
        if (multiCampusArea != null) {
            // The multicampus area is taken out first, so it cannot shift More's index, and is put
            // back further down.
            church.deleteArea(multiCampusArea);
        }

        AbstractArea moreArea = church.getAreaByType("more");
        if (church.getMenuType() == Church.MENU_TYPE.AREAS_DRAWER) {
            if (moreArea != null) {
                church.deleteArea(moreArea);
            }
        } else if (moreArea != null) {
            // Restores More to the index it had in the loaded data if other insertions shifted it,
            // or to the end when the removal above left fewer areas.
            if (church.getAreaIndexByType("more") != moreArea.getOriginalIndex()) {
                // Example: More was loaded at index 6 but only 5 areas remain, so it goes to index
                // 4.
                church.moveArea(moreArea, Math.min(moreArea.getOriginalIndex(), church.getAreas().size() - 1));
            }
        } else {
            // More Menu not found -> Create a new one (last, with fewer than 4 areas)
            church.addArea(MoreArea.getDefault(church), Math.min(4, church.getAreas().size()));
        }

        if (multiCampusArea != null) {
            if (church.getMenuType() == Church.MENU_TYPE.AREAS_DRAWER) {
                //Show Multicampus first.
                church.addArea(multiCampusArea, 0);
            } else {
                //Show Multicampus behind the more menu
                int moreAreaSortIndex = church.getAreaIndexByType("more");
                // If there is no More area, -1 is passed as the position.
                if (moreAreaSortIndex > -1) {
                    church.moveArea(multiCampusArea, moreAreaSortIndex + 1);
                } else {
                    church.moveArea(multiCampusArea, -1);
                }
            }
        }

        // These five areas are appended on every call.
        church.addArea(new NotificationsSettingsArea(church), -1);
        church.addArea(new NotificationsGroupsDialogArea(church), -1);
        church.addArea(new UserProfileArea(church), -1);
        church.addArea(new UserDetailsArea(church), -1);
        church.addArea(new GivingHistoryArea(church), -1);
    }

    public boolean isValidArea(Church church, AbstractArea area) {
        // Applies the same rules for "more" and "give" as buildArea.
        if ("more".equals(area.getType()) && church.getMenuType() == Church.MENU_TYPE.AREAS_DRAWER) {
            return false;
        } else if ("give".equals(area.getType()) && church.isDisableGive()) {
            return false;
        }
        return true;
    }
}
