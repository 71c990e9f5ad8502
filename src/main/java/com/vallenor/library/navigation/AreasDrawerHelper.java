/*
 * Runs the activity's navigation drawer: the constructor finds the drawer views and attaches an
 * ActionBarDrawerToggle whose open and close callbacks switch the title, the current fragment's
 * menu and the options menu. setChurch fills the drawer list with the church's first-level areas
 * and looks up the settings and alert areas, which show as toolbar actions only while the drawer
 * is open, via onPrepareOptionsMenu. Tapping a row hands its area to the owner activity, and
 * highlightArea checks the row of a given area. Until setChurch receives a church, the toggle
 * callbacks return early and mDrawerAreas stays null.
 */
package com.vallenor.library.navigation;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.area.SettingsArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.view.MenuBadgetHelper;

import java.util.ArrayList;
import java.util.List;

public class AreasDrawerHelper implements NavigationHelper
{

    private static final boolean DEBUG = false;
    private static final String TAG    = "AreasDrawerHelper";
    private LibApplication mApplication;
    private final ChurchActivity owner;
    private final NavigationManager navigationManager;

    private DrawerLayout mDrawerLayout;
    private List<AbstractArea> mDrawerAreas;
    private View mDrawer;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mDrawerList;
    private Church mChurch;
    /**
     * Area index recorded when the drawer opens; on close the area title is restored only if the
     * current index still equals it, meaning no other area was chosen meanwhile.
     */
    private int mClosedDrawerSelectedArea;
    private boolean isDrawerOpen;
    private AlertsArea alertsArea;
    private SettingsArea settingsArea;

    public AreasDrawerHelper(final ChurchActivity owner, NavigationManager navigationManager)
    {
        mApplication = (LibApplication) owner.getApplication();
        this.owner = owner;
        this.navigationManager = navigationManager;
        final ChurchActivity activity = owner;

        mDrawerLayout = activity.findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // ActionBarDrawerToggle ties together the the proper interactions between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout, activity.getToolbar(), R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Returns before isDrawerOpen is updated, so without a church the flag keeps its
                // old value.
                if (mChurch==null) return;
                isDrawerOpen = false;
                // restore previous area title
                if (mClosedDrawerSelectedArea == activity.getCurrentAreaIndex()) {
                    activity.setTitle(activity.getArea());
                }
                Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (currentFragment != null) {
                    currentFragment.setMenuVisibility(true);
                }
                // show title
                activity.getToolbar().showToolbarTitle();
                // hides the settings and inbox actions again (onPrepareOptionsMenu)
                activity.supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                if (mChurch==null) return;
                isDrawerOpen = true;
                mClosedDrawerSelectedArea = activity.getCurrentAreaIndex();
                // While the drawer is open the title shows the home area's long title rather than
                // the current area's.
                activity.setTitle(mChurch.getHomeArea().getLongTitle());
                // Hide the fragment's option menu while the drawer is open
                Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (currentFragment != null) {
                    currentFragment.setMenuVisibility(false);
                }
                // hide title
                activity.getToolbar().hideToolbarTitle();
                // shows the settings and inbox actions (onPrepareOptionsMenu)
                activity.supportInvalidateOptionsMenu();
            }
        };
        isDrawerOpen = false;
        // The toggle only gets open and close events once it is registered as a drawer listener.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.setDrawerIndicatorEnabled(true);


        mDrawer = activity.findViewById(R.id.left_drawer);
        mDrawerList = mDrawer.findViewById(R.id.left_drawer_list);

        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
    }

    @Override
    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mDrawer);
    }

    /**
     * Keeps the church's area order, and needs mChurch to be set.
     */
    protected ArrayList<AbstractArea> getFirstLevelAreas() {
        final ArrayList<AbstractArea> list = new ArrayList<>();
        for (AbstractArea area: mChurch.getAreas()) {
            if (area.isFirstLevelMenu()) {
                list.add(area);
            }
        }

        return list;
    }


    @Override
    public void highlightArea(final AbstractArea area) {
        // indexOf relies on AbstractArea.equals; an area not in the drawer gives -1 and nothing
        // changes. Otherwise the row is checked and scrolled to 100dp below the list top.
        final int index = mDrawerAreas.indexOf(area);
        if (index > -1) {
            mDrawerList.setItemChecked(index, true);
            mDrawerList.setSelectionFromTop(index, (int) ThemeHelper.dipToPixels(100));
        }
    }

    @Override
    public boolean onBackPressed() {
        // An open drawer consumes the back press by closing; false lets the activity handle it.
        if (isDrawerOpen) {
            closeDrawer();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = owner.getMenuInflater();
        inflater.inflate(R.menu.menu_church_drawer, menu);
        if (DEBUG)
            Log.d(TAG, "onCreateOptionsMenu() settingsArea!=null: " + (settingsArea!=null) + ", alertsArea!=null: " + (alertsArea!=null));
        if (settingsArea!=null) {
            settingsArea.getIcon().setAsMenuIcon(mChurch, menu.findItem(R.id.menu_church_drawer_settings));
        }
        if (alertsArea!=null) {
            // The badge count is per church id; a count of 3 shows "3", while zero or less passes
            // null so no badge text is shown.
            final int badgetCount = mApplication.getBadgetCount(mChurch.getId());
            MenuBadgetHelper.setupMenuTextBadget(owner, menu.findItem(R.id.menu_church_drawer_inbox), alertsArea.getIcon(), (badgetCount > 0) ? ("" + badgetCount) : null);
        } else {
            menu.findItem(R.id.menu_church_drawer_inbox).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle != null) {
            // The toggle is asked first so the home or up tap opens or closes the drawer before
            // the action ids are checked.
            if (mDrawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
            // Handle action buttons
            if (item.getItemId() == R.id.menu_church_drawer_settings) {
                owner.selectTopSubArea(settingsArea, null);
                return true;
            } else if (item.getItemId() == R.id.menu_church_drawer_inbox) {
                owner.selectTopSubArea(alertsArea, null);
                return true;
            }
            return false;
        }
        return true;
    }

    public void onPostCreate(final Bundle savedInstanceState) {
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null)
            mDrawerToggle.syncState();
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // Asks the layout directly instead of using isDrawerOpen, which the toggle callbacks only
        // update once a church is set.
        final boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawer);
        menu.findItem(R.id.menu_church_drawer_settings).setVisible(settingsArea!=null && drawerOpen);
        menu.findItem(R.id.menu_church_drawer_inbox).setVisible(alertsArea!=null && drawerOpen);
    }

    @Override
    public void setChurch(final Church church) {
        mChurch = church;
        if (church!=null) {
            // A missing area type gives null, which the cast keeps, and that null hides the
            // matching menu action.
            settingsArea = (SettingsArea) church.getAreaByType("settings");
            alertsArea = (AlertsArea) church.getAreaByType("alert");
            owner.setupToolBar();
            // The same list backs the adapter, the click listener and highlightArea, so list
            // positions line up across all three.
            mDrawerAreas = getFirstLevelAreas();
            final ArrayAdapter adapter = new DrawerListAdapter(owner, R.layout.listitem_church_drawer, mDrawerAreas);
            mDrawerList.setAdapter(adapter);
            // make it transparent
            mDrawerList.setBackgroundColor(ColorUtil.setAlpha(mChurch.getTabBarBackgroundColor(), 0.2f));

            owner.setTitle(mChurch.getHomeArea());
        } else {
            if (mDrawerList!=null)
                mDrawerList.setAdapter(null);
        }
    }

    @Override
    public void setupDisplayHomeUp() {
        // The drawer indicator is turned off before setUpIndicator when the up arrow is wanted,
        // and turned on after it when not; syncState then redraws the toggle.
        final boolean displayHomeUp = owner.shouldDisplayHomeUp();
        if (mDrawerToggle != null && displayHomeUp) {
            mDrawerToggle.setDrawerIndicatorEnabled(false);
        }
        owner.setUpIndicator(displayHomeUp);
        if (mDrawerToggle != null && !displayHomeUp) {
            mDrawerToggle.setDrawerIndicatorEnabled(true);
        }
        // let the action bar drawer toggle sync its status
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    /**
     * The click listener for ListView in the navigation drawer
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick (AdapterView parent, View view, int position, long id)
        {
            // position indexes mDrawerAreas, the list passed to the adapter, so each row maps to
            // its area.
            AbstractArea area = mDrawerAreas.get(position);
            owner.selectArea(area, null);
        }
    }

    /**
     * Row views found once at inflation and kept in the row's tag, so recycled rows skip
     * findViewById.
     */
    static class MyHolder
    {
        ImageView logoView = null;
        TextView  badgeView  = null;
        TextView  titleView = null;
    }

    private class DrawerListAdapter extends ArrayAdapter<AbstractArea>
    {
        private final LayoutInflater inflation;
        private Context mycontext;

        DrawerListAdapter (Context mycontext, int layoutResourceId, List<AbstractArea> data) {
            super(mycontext, layoutResourceId, data);
            this.mycontext = mycontext;
            inflation = LayoutInflater.from(this.mycontext);
        }

        @Override
        @NonNull
        public View getView (int position, View convertView, @NonNull ViewGroup parent) {
            final MyHolder holder;

            // ListView Item Display
            if (convertView == null) {
                // Only runs when no recycled row is given, so the colour filter reflects mChurch
                // as it was when the row was first made.
                convertView = inflation.inflate(R.layout.listitem_church_drawer, parent, false);

                holder = new MyHolder();
                holder.logoView = convertView.findViewById(R.id.logo);
                holder.badgeView = convertView.findViewById(R.id.badget);
                holder.titleView = convertView.findViewById(R.id.title);

                // Set icon show color to TabBarIcon ColorFilter
                holder.logoView.setColorFilter(mChurch.getTabBarIconColorFilter());

                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }

            // Fill up Row/Item View with dynamic content
            AbstractArea area = getItem(position);
            holder.logoView.setImageDrawable(area.getIcon().getDrawable(Icon.SIZE.DRAWER_ITEM));
            // The badge is hidden on every bind, so a recycled row never keeps a badge.
            holder.badgeView.setVisibility(View.GONE);
            holder.titleView.setText(area.getShortTitle());

            return convertView;
        }
    }
}
