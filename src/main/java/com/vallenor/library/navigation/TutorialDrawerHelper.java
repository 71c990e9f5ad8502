/*
 * Pairs a left-side DrawerLayout holding a tutorial card ViewPager with a BottonMenuHelper, and
 * each overridden NavigationHelper method calls the bottom menu helper first. The drawer toggle's
 * open callback records the current area index, locks the drawer open, hides the fragment's menu
 * and the toolbar title, and widens the pager's page margin with an animation. The close callback
 * undoes those steps and rebuilds the pager. setChurch must run before the drawer first opens,
 * because the open callback reads the church's home area title, and setChurch also builds the
 * close-menu click target. The isDrawerOpen flag, set only by the toggle callbacks, decides
 * whether back presses and the home button act on the drawer.
 */
package com.vallenor.library.navigation;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.tutorialcards.TutorialPagerAdapter;

public class TutorialDrawerHelper implements NavigationHelper {

    private static final String TAG = "TutorialDrawerHelper";
    private static final boolean DEBUG = false;

    public static final int INBOX_ICON_ID = 0xf1d8;
    public static final int GIVE_ICON_ID = 0xf004;
    public static final int SETTINGS_ICON_ID = 0xf013;
    private static final int CLOSE_DRAWER_ICON_ID = 0xf00d;

    protected BottonMenuHelper bottomMenuHelper;
    private BasicClickTarget closeMenuClickTarget;
    /**
     * Holds the area index captured when the drawer opened, so that closing restores the area
     * title only if the user is still in that same area.
     */
    private int mClosedDrawerSelectedArea;
    private final ChurchActivity owner;
    private final NavigationManager navigationManager;

    private DrawerLayout mDrawerLayout;
    private boolean isDrawerOpen;
    private View mDrawer;
    private ViewPager mPager;
    private TutorialPagerAdapter mTutorialPagerAdapter;
    private ActionBarDrawerToggle mDrawerToggle;
    private Church mChurch;

    private ValueAnimator tutorialAnimation;

    public TutorialDrawerHelper(final ChurchActivity churchActivity, NavigationManager navigationManager){

        owner = churchActivity;
        this.navigationManager = navigationManager;

        bottomMenuHelper = new BottonMenuHelper(churchActivity, navigationManager);

        mDrawerLayout = churchActivity.findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        mDrawerLayout.setScrimColor(Color.parseColor("#cc000000"));

        // The anonymous toggle subclass keeps isDrawerOpen, the title, the fragment's menu and the
        // pager in step with the drawer's real open and closed state.
        mDrawerToggle = new ActionBarDrawerToggle(churchActivity, mDrawerLayout, churchActivity.getToolbar(), R.string.drawer_open, R.string.drawer_close){

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                isDrawerOpen = false;

                if(mClosedDrawerSelectedArea == churchActivity.getCurrentAreaIndex()){
                    churchActivity.setTitle(churchActivity.getArea());
                }

                // Show the fragment's options menu again
                Fragment frag = churchActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if(frag instanceof AbstractFragment) {
                    frag.setMenuVisibility(true);
                }
                churchActivity.getToolbar().showToolbarTitle();

                // Returns the pager to its first card with its resting margin, so the next opening
                // starts from the same layout.
                resetViewPager();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                isDrawerOpen = true;
                mClosedDrawerSelectedArea = churchActivity.getCurrentAreaIndex();

                // Lock the drawer open while it is shown.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);

                // Dereferences mChurch, so setChurch must have been called before the drawer can
                // first open.
                churchActivity.setTitle(mChurch.getHomeArea().getLongTitle());

                // Hide the action bar contextual menu
                Fragment frag = churchActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if(frag instanceof AbstractFragment) {
                    frag.setMenuVisibility(false);
                }
                churchActivity.getToolbar().hideToolbarTitle();
                // Only the opening direction is requested here; on close the margin is reset
                // directly by resetViewPager instead of being animated back.
                animateViewPager(true);
            }

        };

        isDrawerOpen = false;
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.setDrawerIndicatorEnabled(true);

        mDrawer = mDrawerLayout.findViewById(R.id.left_drawer);
        mPager = mDrawer.findViewById(R.id.left_drawer_pager);
        mPager.setClipToPadding(false);
        // The resting margin is twice the padding dimension; once the drawer opens, the animation
        // moves it from the padding value to the pageMargin value.
        mPager.setPageMargin(churchActivity.getResources().getDimensionPixelSize(R.dimen.drawermenu_pageview_padding) * 2);
        mTutorialPagerAdapter = new TutorialPagerAdapter(churchActivity, churchActivity.getSupportFragmentManager(), this);

        // Keeps two pages on each side of the current card attached, so neighbouring cards need no
        // rebuild while the user swipes.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(mTutorialPagerAdapter);

    }


    /**
     * Cancels any running animation first so two animators never write the margin at once. When
     * opening, it animates from padding to pageMargin over 200 ms; when closing, it animates from
     * pageMargin to padding over 100 ms.
     */
    private void animateViewPager(boolean opening){
        if(tutorialAnimation != null){
            tutorialAnimation.cancel();
        }
        int startWidth = opening ? owner.getResources().getDimensionPixelSize(R.dimen.drawermenu_pageview_padding) : owner.getResources().getDimensionPixelSize(R.dimen.drawermenu_pageview_pageMargin);
        int endWidth = opening ? owner.getResources().getDimensionPixelSize(R.dimen.drawermenu_pageview_pageMargin) : owner.getResources().getDimensionPixelSize(R.dimen.drawermenu_pageview_padding);
        int duration = opening ? 200 : 100;

        tutorialAnimation = ValueAnimator.ofInt(startWidth, endWidth);
        tutorialAnimation.setDuration(duration);
        tutorialAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the interpolated int straight into the page margin, which
                // shifts how much of the adjacent cards shows.
                mPager.setPageMargin((Integer)animation.getAnimatedValue());
            }
        });
        tutorialAnimation.start();
    }

    /**
     * Stops and drops the animator so a late frame cannot overwrite the restored margin. Setting
     * the adapter to null and back makes the ViewPager discard its current pages and build them
     * again from position 0.
     */
    private void resetViewPager(){
        if(tutorialAnimation != null){
            tutorialAnimation.cancel();
            tutorialAnimation = null;
        }
        mPager.setPageMargin(owner.getResources().getDimensionPixelSize(R.dimen.drawermenu_pageview_padding) * 2 );
        mPager.setCurrentItem(0);
        mPager.setAdapter(null);
        mPager.setAdapter(mTutorialPagerAdapter);
    }


    @Override
    public void closeDrawer() {
        bottomMenuHelper.closeDrawer();
        mDrawerLayout.closeDrawer(mDrawer);
    }

    public BasicClickTarget getCloseMenuClickTarget(){
        return closeMenuClickTarget;
    }

    @Override
    public void highlightArea(AbstractArea area) {
        bottomMenuHelper.highlightArea(area);
    }

    @Override
    public boolean onBackPressed() {
        if(bottomMenuHelper.onBackPressed()){
            return true;
        }

        if(isDrawerOpen){
            closeDrawer();
            return true;
        }

        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        bottomMenuHelper.onConfigurationChanged(newConfig);

        if(mDrawerToggle != null){
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if( bottomMenuHelper.onOptionsItemSelected(item) ){
            return true;
        }

        if(mDrawerToggle != null){
            // Unlock the drawer when the home button is pressed so the toggle can open or close it.
            if(item.getItemId() == android.R.id.home){
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                // Resets the pager now, because the toggle is about to close the drawer.
                if(isDrawerOpen){
                    resetViewPager();
                }
            }

            // The toggle returns true for the home item after opening or closing the drawer, and
            // false for other items.
            return mDrawerToggle.onOptionsItemSelected(item);
        }

        return false;
    }

    @Override
    public void onPostCreate() {
        bottomMenuHelper.onPostCreate();
        if(mDrawerToggle != null){
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void refreshChurch(Church church) {
        bottomMenuHelper.refreshChurch(church);
    }

    @Override
    public void setChurch(Church church) {
        bottomMenuHelper.setChurch(church);
        this.mChurch = church;

        // Uses the church's tutorial label for "close" and falls back to the menu_close_menu
        // string. The listener closes both the bottom menu and the drawer.
        closeMenuClickTarget = new BasicClickTarget(mChurch.getTutorialLabel("close", owner.getString(R.string.menu_close_menu)), new Icon(Icon.TYPE.FONTAWESOME_FONT, CLOSE_DRAWER_ICON_ID), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
            }
        });
    }

    @Override
    public void setupDisplayHomeUp() {
        bottomMenuHelper.setupDisplayHomeUp();

        boolean shouldDisplayHomeUp = owner.shouldDisplayHomeUp(); //Determine if we'll need to set the toggle state

        // Ordering matters: the drawer indicator is turned off before the activity installs the up
        // arrow and turned back on after the up arrow is removed. syncState then redraws the
        // toggle icon for the current drawer state.
        if(mDrawerToggle != null && shouldDisplayHomeUp){
            mDrawerToggle.setDrawerIndicatorEnabled(false);
        }
        owner.setUpIndicator(shouldDisplayHomeUp);
        if(mDrawerToggle != null && !shouldDisplayHomeUp){
            mDrawerToggle.setDrawerIndicatorEnabled(true);
        }

        if(mDrawerToggle != null){
            mDrawerToggle.syncState();
        }
    }
    
    
}
