/*
 * Keeps a bottom navigation bar in step with a church's areas and the current screen. setChurch
 * stores the church, registers this object as the bar's select and reselect listener, and calls
 * refreshChurch, which rebuilds the menu from up to five first-level areas and fills two maps
 * between areas and menu items. Taps pass the tapped item's area to the owning activity.
 * highlightArea marks the item for an area, using the NavigationManager to map a nested area to
 * its first-level area. previouslySelectedMenuItem is shared by both paths so that a repeated
 * selection does nothing and a tap on an area that can't be highlighted can restore the earlier
 * selection.
 */
package com.vallenor.library.navigation;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Icon;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BottonMenuHelper implements NavigationHelper, BottomNavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemReselectedListener {

    private static final String TAG = BottonMenuHelper.class.getSimpleName();

    private static final boolean DEBUG = false;

    private final NavigationManager navigationManager;

    private final ChurchActivity owner;
    private BottomNavigationView mBottomNavigationView;

    /**
     * Filled by refreshChurch and read by selectButtonArea to find the menu item for an area.
     */
    private Map<AbstractArea, MenuItem> areasItems;

    /**
     * Reverse of areasItems, read by the item listeners to turn a tapped item back into its area.
     */
    private Map<MenuItem, AbstractArea> itemsAreas;

    private Church mChurch;

    public BottonMenuHelper(ChurchActivity owner, final NavigationManager navigationManager) {
        this.owner = owner;
        this.navigationManager = navigationManager;
        mBottomNavigationView = owner.findViewById(R.id.menu);

        areasItems = new HashMap<>();
        itemsAreas = new HashMap<>();

        previouslySelectedMenuItem = null;
    }

    /**
     * Returns the areas of a church that are at first level menu, only 5 maximum
     *
     * @param church to get the areas from
     * @return the areas
     */
    private List<AbstractArea> getAreas(final Church church) {
        final List<AbstractArea> availableAreas = new ArrayList<>();
        for (AbstractArea area : church.getAreas()) {
            if (!area.isFirstLevelMenu()) continue;

            availableAreas.add(area);

            // Keeps church order, skips areas that aren't first-level and stops at the fifth
            // match, so seven first-level areas give the first five.
            if (availableAreas.size() == 5) {
                break;
            }
        }
        return availableAreas;
    }

    /**
     * True only for areas that show content inside the app: an optional fragment provider that has
     * a fragment, any fragment provider, or a click target that opens a web URL without the
     * external browser. A null area fails every instanceof check and gives false.
     */
    private boolean isHighlable(final AbstractArea area) {
        if (area instanceof AbstractArea.OptionalFragmentProviderArea) {
            return ((AbstractArea.OptionalFragmentProviderArea)area).hasFragment();
        }
        return area instanceof AbstractArea.FragmentProviderArea ||
                area instanceof ClickTarget && ((ClickTarget)area).getGotoItemType() == ClickTarget.GOTOITEMTYPE.WebUrl && !area.isUseExternalBrowser();
    }

    /**
     * Select the area in the menu of the activity
     *
     * @param area the area to be selected
     */
    private void selectButtonArea(final AbstractArea area) {
        if (area != null) {

            // Menu items are added with group Menu.NONE (0), so this makes all of them checkable
            // with at most one checked at a time.
            mBottomNavigationView.getMenu().setGroupCheckable(0, true, true);

            MenuItem menuItem = areasItems.get(area);
            // The area has no item of its own, for example a screen opened inside a first-level
            // area, so the item of its first-level area is used instead.
            if (menuItem == null) {

                final String currentFirstLevelId = navigationManager.getFirstLevelForThis(area.getId());

                AbstractArea currentFirstLevelArea = mChurch.getAreaById(currentFirstLevelId);
                if (area == currentFirstLevelArea) {
                    // already highlighted
                    return;
                } else {
                    if (isHighlable(currentFirstLevelArea)) {
                        menuItem = areasItems.get(currentFirstLevelArea);
                        if (menuItem == null) {
                            return;
                        }
                    } else {
                        return;
                    }
                }
            }

            // Identity check against the last item shown, so a repeated highlight doesn't set the
            // bar's selection again.
            if (previouslySelectedMenuItem == menuItem) {
                // already selected
                return;
            }

            if (menuItem != null) {
                // Set before setSelectedItemId, so if that call notifies onNavigationItemSelected,
                // the listener sees the same item and returns without opening the area a second
                // time.
                previouslySelectedMenuItem = menuItem;

                if (mBottomNavigationView.getSelectedItemId() != menuItem.getItemId()) {
                    mBottomNavigationView.setSelectedItemId(menuItem.getItemId());
                }
                if (DEBUG) Log.d(TAG, "selectButtonArea() selected "+menuItem);
            } else {
                Log.w(TAG, "selectButtonArea() trying to select an area not in the menu!");
            }
        } else {
            Log.w(TAG, "selectButtonArea() trying to select a NULL area!");
        }
    }

    @Override
    public void highlightArea(AbstractArea area) {
        if (DEBUG) Log.d(TAG, "highlightArea( "+area+") current area:"+navigationManager.getCurrentFirstLevel());

        // Nothing is highlighted until a first-level screen is on the navigation stack, or when
        // the area can't be highlighted.
        if (navigationManager.getCurrentFirstLevel() != null &&
                isHighlable(area)) {
            selectButtonArea(area);
        }
    }

    /**
     * Stores the previously selected menu item
     */
    private MenuItem previouslySelectedMenuItem = null;

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        if (DEBUG) Log.d(TAG, "onNavigationItemSelected() "+item.getTitle());

        // A tap on the item that is already selected returns true without asking the activity to
        // open anything.
        if (previouslySelectedMenuItem != item) {

            AbstractArea area = itemsAreas.get(item);

            // A non-highlightable area, such as a link opened in the external browser, is still
            // opened, but the bar is pointed back at the item that was selected before.
            if (isHighlable(area)) {
                previouslySelectedMenuItem = item;
            } else if (previouslySelectedMenuItem != null) {
                // restore the previous selection
                mBottomNavigationView.setSelectedItemId(previouslySelectedMenuItem.getItemId());
            }

            // The activity's result is returned to the bar, which uses it to decide whether to
            // show the tapped item as selected.
            return owner.selectFirstLevelAreaFromBottom(area, null);
        } else {
            // already selected
            return true;
        }
    }

    @Override
    public void onNavigationItemReselected(@NonNull MenuItem item) {
        if (DEBUG) Log.d(TAG, "onNavigationItemReselected() "+item.getTitle());

        // Re-tapping the shown item still passes its area to the activity; the result is ignored.
        owner.selectFirstLevelAreaFromBottom(itemsAreas.get(item), null);
    }

    @Override
    public void refreshChurch(Church church) {
        if (DEBUG) Log.d(TAG, "refreshChurch()");

        // tintColor
        mBottomNavigationView.setBackgroundColor(mChurch.getTabBarBackgroundColor());

        // tab text color
        mBottomNavigationView.setItemTextColor(mChurch.getTabBarTextColorSelector());
        mBottomNavigationView.setItemIconTintList(mChurch.getTabBarTextColorSelector());

        // Add menu items
        Menu menu = mBottomNavigationView.getMenu();
        menu.clear();

        // Cleared with the menu so the stale items of an earlier build aren't found by
        // selectButtonArea.
        areasItems.clear();

        boolean noTitle = true;

        // Item ids run 0 to n-1 in menu order, and selectButtonArea compares the bar's selected id
        // with these.
        int i = 0;

        for (AbstractArea area:getAreas(mChurch)) {
            String title = area.getTitle().trim();
            Drawable menuIcon = area.getIcon().getDrawable(Icon.SIZE.MENU_ITEM, mChurch.getTabBarIconColor());

            MenuItem menuItem = menu.add(Menu.NONE, i++, Menu.NONE, title);
            menuItem.setIcon(menuIcon);
            areasItems.put(area, menuItem);
            itemsAreas.put(menuItem, area);

            // Stays true only if every trimmed title is empty. Titles "Home" and "" give false and
            // automatic labels. All-empty titles, or no areas at all, give an icon-only bar.
            noTitle &= title.length()==0;
        }

        mBottomNavigationView.setLabelVisibilityMode(noTitle ? NavigationBarView.LABEL_VISIBILITY_UNLABELED : NavigationBarView.LABEL_VISIBILITY_AUTO);
        int currentAreaIndex = owner.getCurrentAreaIndex();
        if (DEBUG) Log.d(TAG, "refreshChurch() currentAreaIndex="+currentAreaIndex);

        // The activity's current area wins; otherwise its index into the church's areas is used,
        // and -1 means there is nothing to highlight.
        if (owner.getCurrentArea() != null) {
            highlightArea(owner.getCurrentArea());
        } else {
            if (currentAreaIndex != -1) {
                highlightArea(mChurch.getAreas().get(currentAreaIndex));
            }
        }
    }

    @Override
    public void setChurch(Church church) {
        if (DEBUG) Log.d(TAG, "setChurch() "+mChurch+" -> "+church+" "+mChurch.hashCode()+" -> "+church.hashCode());

        owner.setupToolBar();

        // Cleared so the first highlight after a church change isn't skipped as already selected.
        previouslySelectedMenuItem = null;

        mChurch = church;
        // A null church leaves the listeners and the menu as they were, and only the title is
        // updated, with null.
        if (mChurch != null) {
            mBottomNavigationView.setOnNavigationItemSelectedListener(this);
            mBottomNavigationView.setOnNavigationItemReselectedListener(this);

            refreshChurch(mChurch);
        }

        owner.setTitle(mChurch != null ? mChurch.getHomeArea() : null);
    }
}
