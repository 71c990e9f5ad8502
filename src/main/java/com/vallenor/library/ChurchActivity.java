package com.vallenor.library;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.area.UserProfileArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.Icon;
import com.vallenor.library.navigation.AreasDrawerHelper;
import com.vallenor.library.navigation.BottonMenuHelper;
import com.vallenor.library.navigation.NavigationHelper;
import com.vallenor.library.navigation.NavigationManager.FRAGMENT_ANIMATION;
import com.vallenor.library.navigation.TutorialDrawerHelper;
import com.vallenor.library.util.StringUtils;

/**
 * The church screen: toolbar, the church's menu (drawer, bottom bar or tutorial drawer), the area
 * fragments in content_frame with their back stack, bottom sheets and the floating give button.
 */
public class ChurchActivity extends LibAbstractActivity<LibApplication> {

    private static final String TAG = ChurchActivity.class.getSimpleName();
    private static final boolean DEBUG = false;

    private NavigationHelper navigationHelper;
    private ExtendedFloatingActionButton giveButton;
    /**
     * The intent whose notification extras were last processed; null until the first check.
     */
    private Intent checkedIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_church);
        giveButton = findViewById(R.id.give_button);
        giveButton.setOnClickListener(v -> onGiveButtonClick());

        // A church already loaded by the splash is used at once, so the screen and the mini
        // player are set up before the first resume.
        String churchId = getIntent().getStringExtra(LibApplication.XTRA_CHURCH_ID);
        // A blank or missing extra falls back to the home church.
        if (StringUtils.isBlank(churchId)) {
            churchId = app.getHomeChurchId();
        }
        final Church current = app.getCurrentChurch();
        // A null churchId never matches, so the screen then waits for the normal load.
        if (current != null && current.isLoaded() && current.getId().equals(churchId)) {
            onChurchLoaded(current);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // singleTop: another church (e.g. the chosen campus) gets a fresh screen.
        final String churchId = intent.getStringExtra(LibApplication.XTRA_CHURCH_ID);
        // The screen restarts only when a church is already shown and the intent names a different
        // non-blank id. The same id keeps the current screen.
        if (church != null && StringUtils.isNotBlank(churchId) && !churchId.equals(church.getId())) {
            finish();
            startActivity(intent);
        }
    }

    @Override
    void onChurchLoaded(Church church) {
        // A failed load shows the dialog only when nothing is on screen yet. Otherwise the church
        // already shown stays.
        if (church == null) {
            if (this.church == null) {
                showNoConnectivityDialog();
            }
            return;
        }
        if (!needsChurchUpdate(church)) {
            return;
        }
        // Sets the church and colors, then selects the intent's area (selectAreaFromIntent).
        super.onChurchLoaded(church);
        // The helper, and with it the menu type, is fixed by the first loaded church. Later
        // updates only pass the new church to it.
        if (navigationHelper == null) {
            setupNavigation(church);
        }
        navigationHelper.setChurch(church);
        setupDisplayHomeUp();
        // This comes after setupNavigation, which inflates the mini player stub on the first load.
        app.syncAudioPlayer(this);
        // When not resumed, the resume path runs these checks instead.
        if (isActivityResumed()) {
            afterInitializationChecks();
        }
    }

    private void setupNavigation(Church church) {
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        switch (church.getMenuType()) {
            case AREAS_DRAWER:
                // The areas drawer uses only the list, so the bottom menu and the pager are
                // hidden.
                findViewById(R.id.menu).setVisibility(View.GONE);
                findViewById(R.id.left_drawer_pager).setVisibility(View.GONE);
                navigationHelper = new AreasDrawerHelper(this, navigationManager);
                break;
            case BOTTOM_MENU:
                // The bottom menu has no drawer, so it stays closed and cannot be swiped open.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                navigationHelper = new BottonMenuHelper(this, navigationManager);
                break;
            default:
                findViewById(R.id.left_drawer_list).setVisibility(View.GONE);
                navigationHelper = new TutorialDrawerHelper(this, navigationManager);
                break;
        }
        // The mini player bar appears only with a church, which AudioPlayerActivityCallback reads.
        ((ViewStub) findViewById(R.id.mediaplayer_stub)).inflate();
        navigationHelper.onPostCreate();
    }

    /**
     * Restored screens are kept; otherwise the intent's area or the home area is opened.
     */
    @Override
    protected boolean selectAreaFromIntent() {
        // Fragments already on the back stack come from a restored state. Returning true keeps
        // them instead of opening an area on top.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            return true;
        }
        if (!super.selectAreaFromIntent()) {
            selectArea(church.getHomeArea(), null);
        }
        return true;
    }

    @Override
    public void selectArea(final String areaId) {
        // A selection by id always opens as first level and carries the intent's extras.
        showArea(church.getAreaById(areaId), getIntent().getExtras(), true, FRAGMENT_ANIMATION.NONE);
    }

    public boolean selectArea(AbstractArea area, Bundle extras) {
        // A null area is passed on so that showArea returns false.
        return showArea(area, extras, area != null && area.isFirstLevelMenu(), FRAGMENT_ANIMATION.NONE);
    }

    public boolean selectTopSubArea(AbstractArea area, Bundle extras) {
        return showArea(area, extras, false, FRAGMENT_ANIMATION.TOP);
    }

    public boolean selectFirstLevelAreaFromBottom(AbstractArea area, Bundle extras) {
        return showArea(area, extras, true, FRAGMENT_ANIMATION.NONE);
    }

    /**
     * An area that activates itself (links, dialogs, bottom sheets) is done with that; a fragment
     * provider is pushed on the back stack under the area id.
     *
     * @return true if the area was shown or handled
     */
    private boolean showArea(AbstractArea area, Bundle extras, boolean firstLevel, FRAGMENT_ANIMATION animation) {
        if (area == null || church == null) {
            return false;
        }
        // The drawer closes even for areas that only activate themselves, such as links or
        // dialogs.
        if (navigationHelper != null) {
            navigationHelper.closeDrawer();
        }
        // Self-activation wins over showing a fragment, even for a fragment provider.
        if (area.activate(this, extras)) {
            return true;
        }
        if (area instanceof AbstractArea.FragmentProviderArea) {
            Stats.logArea(church, area);
            // The back stack entry is named by the area id.
            navigationManager.showContentMainFragment((AbstractArea.FragmentProviderArea) area, extras, firstLevel, area.getId(), animation);
            return true;
        }
        return false;
    }

    /**
     * Opens an entry of a feed area: its detail screen, the entry itself when it is an area, or
     * its click target.
     */
    public void selectAreaItem(AbstractBasicFeedArea area, Entry entry, Bundle args) {
        if (area instanceof AbstractFeedArea.TwoPanelDisplay) {
            Stats.logItem(church, area, entry);
            navigationManager.showContentMainFragment(((AbstractFeedArea.TwoPanelDisplay<?>) area).getDetailFragmentProvider(args),
                    args, false, area.getId() + "/" + entry.getId(), FRAGMENT_ANIMATION.RIGHT);
        } else if (entry instanceof AbstractArea) {
            showArea((AbstractArea) entry, args, false, FRAGMENT_ANIMATION.RIGHT);
        } else if (entry instanceof ClickTarget && ((ClickTarget) entry).getGotoItemType() != ClickTarget.GOTOITEMTYPE.AreaItem) {
            handleClick((ClickTarget) entry, args);
        }
    }

    public void highlightArea(AbstractArea area) {
        if (navigationHelper != null) {
            navigationHelper.highlightArea(area);
        }
        setTitle(area);
        // This is false for a null area or one that is not FabAwareArea, which hides the button.
        final boolean showGive = area instanceof AbstractArea.FabAwareArea && ((AbstractArea.FabAwareArea) area).isShowFloatingGiveButton();
        if (showGive) {
            giveButton.setText(church.getFloatingButtonGiveLabel());
            final Icon icon = church.getFloatingGiveButtonIcon();
            // A church without an icon clears any icon left from before.
            giveButton.setIcon(icon != null ? icon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON) : null);
            getThemeHelper().setChurchMaterialButtonTheme(giveButton);
        }
        giveButton.setVisibility(showGive ? View.VISIBLE : View.GONE);
    }

    private void onGiveButtonClick() {
        final AbstractArea giveArea = church.getAreaById(church.getGiveAreaId());
        // A give URL takes precedence over the give area. The area may be null and is then only
        // passed to goUrl.
        if (StringUtils.isNotBlank(church.getFloatingButtonGiveURL())) {
            goUrl(church.getFloatingButtonGiveURL(), church.getGiveAreaId(), giveArea, church.getFloatingButtonGiveLabel(), false);
        } else if (giveArea != null) {
            selectArea(giveArea, null);
        }
    }

    /**
     * @return the index of the current area in the church's areas, -1 for none
     */
    public int getCurrentAreaIndex() {
        if (church == null || getCurrentArea() == null) {
            return -1;
        }
        // This is -1 as well when the current area is not in the church's list.
        return church.getAreas().indexOf(getCurrentArea());
    }

    /**
     * Shows the fragment in a bottom sheet. A sheet with the same tag is replaced. A sheet that is
     * not moveable opens expanded and can't be dragged.
     */
    public void openBottomSheet(Fragment fragment, String tag, boolean moveable) {
        if (fragment == null) {
            return;
        }
        // With a null tag nothing is replaced, so sheets can stack. dismissAllowingStateLoss still
        // works after the state has been saved.
        if (tag != null) {
            final Fragment previous = getSupportFragmentManager().findFragmentByTag(tag);
            if (previous instanceof BottomSheetFragment) {
                ((BottomSheetFragment) previous).dismissAllowingStateLoss();
            }
        }
        BottomSheetFragment.newInstance(fragment, moveable).show(getSupportFragmentManager(), tag);
    }

    /**
     * Runs on every resume: handles a tapped alert or geofence notification once per intent and,
     * once per screen, the periodic login prompt.
     */
    public void afterInitializationChecks() {
        // This is a reference comparison, so each intent object is processed once. Resuming with
        // the same intent does nothing, and a new intent set on the screen is processed again.
        if (church == null || checkedIntent == getIntent()) {
            return;
        }
        // The login prompt belongs to the first intent this screen checks, never to later ones.
        final boolean firstCheck = checkedIntent == null;
        checkedIntent = getIntent();
        app.getAlertsNotificationUtils().processAlertNotification(this, checkedIntent);
        app.getGeoFencesNotificationUtils().processGeoFenceNotification(this, checkedIntent);
        if (firstCheck && UserProfileArea.shouldAskForLogin()) {
            selectArea(church.getAreaByType(UserProfileArea.AREA_USER_PROFILE_TYPE), null);
        }
    }

    @Override
    public void setupDisplayHomeUp() {
        // The drawer helpers set the indicator again together with their toggle.
        setUpIndicator(shouldDisplayHomeUp());
        if (navigationHelper != null) {
            navigationHelper.setupDisplayHomeUp();
        }
    }

    @Override
    public void onBackPressed() {
        // The helper gets the back press first, for example to close an open drawer.
        if (navigationHelper != null && navigationHelper.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (navigationHelper != null) {
            navigationHelper.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (navigationHelper != null) {
            navigationHelper.onCreateOptionsMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (navigationHelper != null) {
            navigationHelper.onPrepareOptionsMenu(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (navigationHelper != null && navigationHelper.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Bottom sheet hosting one fragment as its child; the child is restored with the sheet.
     */
    public static class BottomSheetFragment extends BottomSheetDialogFragment {
        private static final String ARG_MOVEABLE = "com.vallenor.library.ChurchActivity.MOVEABLE";
        private Fragment content;

        static BottomSheetFragment newInstance(Fragment content, boolean moveable) {
            final BottomSheetFragment sheet = new BottomSheetFragment();
            final Bundle args = new Bundle();
            args.putBoolean(ARG_MOVEABLE, moveable);
            sheet.setArguments(args);
            sheet.content = content;
            return sheet;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            final FrameLayout frame = new FrameLayout(inflater.getContext());
            // This id must match the container used by the child transaction in onViewCreated.
            frame.setId(R.id.bottom_sheet_content);
            return frame;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The content field is not kept across recreation, so after a restore it is null and
            // the child manager brings back the child by itself. Adding it again only on first
            // creation avoids a second copy.
            if (savedInstanceState == null && content != null) {
                getChildFragmentManager().beginTransaction().replace(R.id.bottom_sheet_content, content).commit();
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // The dialog and its behavior exist only from onStart. Skipping collapsed keeps the
            // sheet from stopping half-open.
            if (!requireArguments().getBoolean(ARG_MOVEABLE)) {
                final BottomSheetBehavior<FrameLayout> behavior = ((BottomSheetDialog) requireDialog()).getBehavior();
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setDraggable(false);
            }
        }
    }
}
