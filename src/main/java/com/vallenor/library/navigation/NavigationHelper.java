package com.vallenor.library.navigation;

import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuItem;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;

/**
 * The church menu of a ChurchActivity (drawer, bottom bar or tutorial drawer). The activity
 * forwards its menu, back and configuration events here; the defaults do nothing.
 */
public interface NavigationHelper {

    void highlightArea(AbstractArea area);

    void setChurch(Church church);

    default void closeDrawer() {
    }

    /**
     * @return true if the back press was consumed
     */
    default boolean onBackPressed() {
        // False leaves the back press to the activity; only a helper that handles it returns true.
        return false;
    }

    default void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * By default no options menu is added, so false is returned.
     */
    default boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    default boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    default void onPrepareOptionsMenu(Menu menu) {
    }

    default void onPostCreate() {
    }

    default void refreshChurch(Church church) {
    }

    default void setupDisplayHomeUp() {
    }
}
