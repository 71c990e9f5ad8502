/*
 * Tracks the fragment screens on the activity's back stack as two lists of tags, which are also
 * the back stack entry names. firstLevelFragmentTags is a stack of top-level area tags in the
 * order they were opened. secondLevelFragmentTags holds the entry names from the current first
 * level up to the top of the stack. showContentMainFragment pushes or pops fragments and updates
 * both lists before committing. onBackStackChanged, once registerOnBackStackChangedListener has
 * been called, rebuilds the second list from the FragmentManager after each change and tells the
 * activity which area is on top. onBackPressed, shouldDisplayHomeUp and getFirstLevelForThis only
 * read the lists.
 */
package com.vallenor.library.navigation;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.AnimRes;
import androidx.annotation.AnimatorRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class NavigationManager implements FragmentManager.OnBackStackChangedListener {
    private static final String TAG = NavigationManager.class.getSimpleName();

    private static final boolean DEBUG = false;

    private final LibAbstractActivity activity;

    /**
     * First-level area tags in opening order; the last one is the current first level.
     */
    private List<String> firstLevelFragmentTags = new ArrayList<>();

    /**
     * Back stack names from the current first level to the top; index 0 is that first level once
     * the list is rebuilt.
     */
    private List<String> secondLevelFragmentTags = new ArrayList<>();

    private final LibApplication mApplication = LibApplication.getInstance();

    public NavigationManager(final LibAbstractActivity owner) {
        if (DEBUG) Log.d(TAG, "NavigationManager()");
        activity = owner;
    }

    public String getCurrentFirstLevel() {
        // Null while no first level has been opened.
        return firstLevelFragmentTags.size()>0 ? firstLevelFragmentTags.get(firstLevelFragmentTags.size()-1) : null;
    }

    /**
     * Returns areaId itself if it is a first level or appears in neither list; otherwise the root
     * of the second-level list. With first [home] and second [news, article], "article" gives
     * "news".
     */
    public String getFirstLevelForThis(String areaId) {
        String firstLevelTag = areaId;

        if (!firstLevelFragmentTags.contains(areaId)) {
            // first level not found in the stack, get the first level from the second level
            if (secondLevelFragmentTags.contains(areaId)) {
                // the first element of the second level is the first level of the hierarchy
                firstLevelTag = secondLevelFragmentTags.get(0);
            }
        }

        return firstLevelTag;
    }

    /**
     * Zero ids stand for no animation; NONE never passes them on, because its setCustomAnimations
     * returns the transaction unchanged.
     */
    @AnimRes
    @AnimatorRes
    private static final int enter_none = 0;
    @AnimRes
    @AnimatorRes
    private static final int exit_none = 0;
    @AnimRes
    @AnimatorRes
    private static final int popEnter_none = 0;
    @AnimRes
    @AnimatorRes
    private static final int popExit_none = 0;

    public enum FRAGMENT_ANIMATION {

        NONE    (enter_none, exit_none, popEnter_none, popExit_none),
        /**
         * For each direction the entering screen slides in and the old one fades. On a pop, the
         * screen being removed slides back out and the revealed one appears without animation.
         */
        TOP     (R.anim.slide_in_top, R.anim.fade_out, popEnter_none, R.anim.slide_out_top),
        BOTTOM  (R.anim.slide_in_bottom, R.anim.fade_out, popEnter_none, R.anim.slide_out_bottom),
        RIGHT   (R.anim.slide_in_right, R.anim.fade_out, popEnter_none, R.anim.slide_out_right);

        @AnimRes
        @AnimatorRes
        private final int enter;
        @AnimRes
        @AnimatorRes
        private final int exit;
        @AnimRes
        @AnimatorRes
        private final int popEnter;
        @AnimRes
        @AnimatorRes
        private final int popExit;

        FRAGMENT_ANIMATION(@AnimRes @AnimatorRes final int enter,
                                              @AnimRes @AnimatorRes final int exit,
                                              @AnimRes @AnimatorRes final int popEnter,
                                              @AnimRes @AnimatorRes final int popExit) {
            this.enter = enter;
            this.exit = exit;
            this.popEnter = popEnter;
            this.popExit = popExit;
        }

        public FragmentTransaction setCustomAnimations(FragmentTransaction ft) {
            return this == NONE ? ft : ft.setCustomAnimations(enter, exit, popEnter, popExit);
        }
    }

    private FragmentTransaction getTransaction(FragmentManager fragmentManager, @NonNull final FRAGMENT_ANIMATION fragmentAnimation) {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        return fragmentAnimation.setCustomAnimations(ft);
    }


    /**
     * True when a single first-level screen is shown with nothing above it.
     */
    private boolean isLastFragment(){
        return firstLevelFragmentTags.size() == 1 &&
                secondLevelFragmentTags.size() == 1;
    }

    /**
     * Returns true to let the activity's default back handling pop the stack or finish, and false
     * when the press is consumed here.
     */
    public boolean onBackPressed() {
        FragmentManager fm = activity.getSupportFragmentManager();

        if (fm.getBackStackEntryCount() != 0) {
            // The top screen gets the first chance to handle the press.
            if (secondLevelFragmentTags.size() > 0) {
                final AbstractFragment fragment = (AbstractFragment) fm.findFragmentByTag(secondLevelFragmentTags.get(secondLevelFragmentTags.size() - 1));
                if (fragment != null) {
                    if (fragment.onBackPressed()) {
                        // Handled by this fragment and event consumed
                        return false;
                    }
                }
            }

            // On the last screen, a confirmation dialog is shown instead of popping to an empty
            // container.
            if (isLastFragment()) {

                activity.showDialog(new MaterialAlertDialogBuilder(activity)
                        .setTitle(R.string.activity_church_exit_dialog_title)
                        .setIcon(R.mipmap.ic_launcher)
                        .setMessage(R.string.activity_church_exit_dialog_text)
                        .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                                // Confirming finishes the activity and marks the application as
                                // exited.
                                mApplication.setExited();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null));

                // Dialog will finish activity
                return false;
            }
        } else {
            // the original activity is visible and event not consumed so the activity will finish
            return true;
        }

        if (DEBUG) Log.d(TAG, "onBackPressed() allowed");

        // Reached with a non-empty stack that isn't the last screen, so the default handling pops
        // one entry.
        return true;
    }

    @Override
    public void onBackStackChanged() {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Holds the entry count, so the top entry is at index count - 1.
        final int lastStackEntryIndex = fragmentManager.getBackStackEntryCount();

        if (lastStackEntryIndex > 0) {

            String tag = fragmentManager.getBackStackEntryAt(lastStackEntryIndex-1).getName();
            if (DEBUG) Log.d(TAG, "onBackStackChanged() last '"+tag+"'");

            // showContentMainFragment puts a pushed tag into the second-level list before
            // committing, so this branch handles changes that leave an unrecorded entry on top,
            // such as pops that land below the recorded chain.
            if (tag != null &&
                    !secondLevelFragmentTags.contains(tag) && firstLevelFragmentTags.size() > 0) {

                // we removed many fragments from the stack or we are back to a first level fragment:
                // clean up first level fragment tags

                // A second-level entry on top belongs to the nearest first level below it.
                for (int i = lastStackEntryIndex - 1; i > 0 && !firstLevelFragmentTags.contains(tag); i--) {
                    // If no first-level name is found, tag ends as the bottom entry's name and the
                    // check below trims nothing.
                    tag = fragmentManager.getBackStackEntryAt(i - 1).getName();
                }
                if (firstLevelFragmentTags.contains(tag) &&
                        !tag.equals(firstLevelFragmentTags.get(firstLevelFragmentTags.size() - 1))) {
                    // Trims first-level tags opened after that first level, e.g. [home, news,
                    // events] with events popped back to news (or to a screen above it) gives
                    // [home, news].
                    while (!firstLevelFragmentTags.get(firstLevelFragmentTags.size() - 1).equals(tag)) {
                        firstLevelFragmentTags.remove(firstLevelFragmentTags.size() - 1);
                    }
                }
            }

            // Rebuilt from scratch: every named entry from the first occurrence of the current
            // first level to the top. Stack [home, news, article] with first levels [home, news]
            // gives [news, article]. If the current first level isn't on the stack, the list stays
            // empty.
            secondLevelFragmentTags.clear();
            String ft = firstLevelFragmentTags.size() > 0 ? firstLevelFragmentTags.get(firstLevelFragmentTags.size() - 1) : "";
            boolean foundFirstLevel = false;
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                FragmentManager.BackStackEntry backStackEntryAt = fragmentManager.getBackStackEntryAt(i);
                tag = backStackEntryAt.getName();

                if (ft.equals(backStackEntryAt.getName())) {
                    foundFirstLevel = true;
                }
                if (foundFirstLevel && tag != null) {
                    secondLevelFragmentTags.add(tag);
                }
            }

            if (DEBUG) {
                Log.d(TAG, "onBackStackChanged() first level: " + firstLevelFragmentTags);
                Log.d(TAG, "onBackStackChanged() second level: " + secondLevelFragmentTags);
            }

            // The top screen's area becomes the activity's area and, in a ChurchActivity, is
            // highlighted in the navigation.
            if (secondLevelFragmentTags.size() > 0) {
                AbstractFragment fragment = (AbstractFragment) fragmentManager.findFragmentByTag(secondLevelFragmentTags.get(secondLevelFragmentTags.size() - 1));
                if (fragment != null) {
                    final AbstractArea area = fragment.getArea();
                    if (area != null) {
                        activity.setArea(area);
                        if (activity instanceof ChurchActivity) {
                            ((ChurchActivity)activity).highlightArea(area);
                        }
                    }
                }
            }
        }
        // Runs for an empty stack too, so the up button follows every change.
        activity.setupDisplayHomeUp();
    }

    public boolean shouldDisplayHomeUp() {
        if (DEBUG) Log.d(TAG, "shouldDisplayHomeUp() secondLevelFragmentTags.size()="+secondLevelFragmentTags.size());

        // More than one entry means a screen sits above the first level. With exactly one, that
        // fragment decides, and with none there is no up button.
        if (secondLevelFragmentTags.size() > 1) {
            return true;
        } else if (secondLevelFragmentTags.size() == 1) {
            AbstractFragment fragment = (AbstractFragment) activity.getSupportFragmentManager().findFragmentByTag(secondLevelFragmentTags.get(0));
            if (DEBUG) Log.d(TAG, "shouldDisplayHomeUp() fragment="+fragment);
            if (fragment != null) {
                return fragment.shouldDisplayHomeUp();
            }
        }
        return false;
    }

    /**
     * Must be called for onBackStackChanged to keep the lists in step with the FragmentManager.
     */
    public void registerOnBackStackChangedListener() {
        if (DEBUG) Log.d(TAG, "registerOnBackStackChangedListener()");

        activity.getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    private void unregisterOnBackStackChangedListener(){
        if (DEBUG) Log.d(TAG, "unregisterOnBackStackChangedListener()");

        activity.getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }

    public void showContentMainFragment(AbstractArea.FragmentProviderArea area,
                                        final Bundle args,
                                        final boolean isFirstLevel,
                                        final String fragmentTag,
                                        @NonNull final FRAGMENT_ANIMATION fragmentAnimation) {

        final FragmentManager fm = activity.getSupportFragmentManager();

        if (DEBUG) Log.d(TAG, "showContentMainFragment() "+isFirstLevel+" "+fragmentTag);

        boolean alreadyCreated = false;

        // the area to show is the home of the church
        final boolean isHome = fragmentTag != null && fragmentTag.equals(activity.getChurch().getHomeAreaId());

        // Second-level calls skip the first-level bookkeeping and always push a new entry.
        if (isFirstLevel) {
            // check if we already have loaded one
            alreadyCreated = firstLevelFragmentTags.contains(fragmentTag);

            // Popping to the named entry with flag 0 keeps that entry and drops everything above
            // it. With [home, news, events], reopening news pops to news and trims the list to
            // [home, news].
            if (alreadyCreated) {
                if (DEBUG) Log.d(TAG, "showContentMainFragment() back to '"+fragmentTag+"'");
                fm.popBackStack(fragmentTag, 0);

                // remove all previous levels after this one
                while (!firstLevelFragmentTags.get(firstLevelFragmentTags.size()-1).equals(fragmentTag)) {
                    firstLevelFragmentTags.remove(firstLevelFragmentTags.size() - 1);
                }
            } else {
                if (DEBUG) Log.d(TAG, "showContentMainFragment() adding first level '"+fragmentTag+"'");
                firstLevelFragmentTags.add(fragmentTag);

            }
            // A first-level switch starts a new chain rooted at this first level.
            secondLevelFragmentTags.clear();
            // The first level popped back to stays the root of the list: a pop with nothing above
            // it changes nothing, so no back stack change refills the list.
            if (alreadyCreated) {
                secondLevelFragmentTags.add(fragmentTag);
            }
        }

        if (DEBUG) Log.d(TAG, "showContentMainFragment() "+isFirstLevel+" "+fragmentTag+ (alreadyCreated ? " ALREADY CREATED" : ""));

        if (!alreadyCreated) {

            FragmentTransaction ft = getTransaction(fm, fragmentAnimation);

            if (DEBUG) Log.d(TAG, "showContentMainFragment() '"+fragmentTag+"' fragment is "+fragmentTag);

            Fragment fragment = area.getFragment();
            if (args != null) {
                // Existing arguments are kept, and keys in args replace equal keys.
                Bundle fragmentArguments = fragment.getArguments();
                if (fragmentArguments == null) {
                    fragmentArguments = new Bundle();
                }
                fragmentArguments.putAll(args);
                fragment.setArguments(fragmentArguments);
            }

            // The same tag names the fragment and its back stack entry, which is what lets the
            // lists find fragments through findFragmentByTag.
            ft.replace(R.id.content_frame, fragment, fragmentTag);

            ft.addToBackStack(fragmentTag);

            // Added before the commit so that onBackStackChanged, which runs after the transaction
            // executes, finds the tag already in the list.
            secondLevelFragmentTags.add(fragmentTag);

            // Commits even after the activity's state is saved; the transaction runs later, not
            // within this call.
            ft.setReorderingAllowed(true).commitAllowingStateLoss();
        }

        // Rebuilds the options menu for the new screen, including when an existing first level was
        // popped back to.
        activity.supportInvalidateOptionsMenu();
    }
}
