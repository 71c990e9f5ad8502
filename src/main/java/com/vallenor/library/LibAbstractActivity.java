/*
 * Base activity for the library's screens. It sets up the application, a NavigationManager and,
 * when asked, a ChurchViewModel whose LiveData feeds onChurchLoaded. Each new or changed church is
 * stored with its id and update time. Its colors are then applied to the status bar, navigation
 * bar and toolbar, and the AreaViewModel is observed so setArea tracks the current area.
 * ClickTarget items are routed by link type to area selection, feed entries, the web browser,
 * video, email, call, SMS or external apps. Permission checks, toasts and one tracked dialog,
 * which onStop dismisses, are also handled here; onCreate does its setup in initActivityInternal,
 * which calls super.onCreate last.
 */
package com.vallenor.library;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.externalapps.Call;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.externalapps.ExternalApp;
import com.vallenor.library.externalapps.SMS;
import com.vallenor.library.media.Media;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Entry;
import com.vallenor.library.navigation.NavigationManager;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.PermissionsUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.view.CenteredToolBar;
import com.vallenor.library.viewmodel.AreaViewModel;
import com.vallenor.library.viewmodel.ChurchViewModel;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * The type parameter A is the concrete application class. initActivityInternal casts
 * getApplication() to it, so the running application must be an A.
 */
@SuppressLint("Registered")
public abstract class LibAbstractActivity<A extends LibApplication> extends AppCompatActivity {

	private static final String TAG = LibAbstractActivity.class.getSimpleName();
	private static final boolean DEBUG = false;

	private AreaViewModel areaViewModel;
	private ChurchViewModel churchViewModel;
	private LiveData<AbstractArea> areaLiveData;
	private LiveData<Church> churchLiveData;
	/**
	 * churchId and churchLastUpdated identify the church last accepted by onChurchLoaded.
	 * shouldChurchUpdate compares each new LiveData value against them, so a repeat delivery of
	 * the same church is ignored.
	 */
	protected String churchId;
	protected long churchLastUpdated;
	protected Church church;
	/**
	 * Set by the AreaViewModel observer through setArea, or filled lazily by getArea from the
	 * intent's area id.
	 */
	private AbstractArea area = null;

	/**
	 * Boolean extra set by goChurch; onCreate reads it into mWasOpenFromSearch.
	 */
	public static final String XTRA_FROM_SEARCH = "com.vallenor.ChurchActivity.FROM_SEARCH";

	protected A app;
	protected CenteredToolBar toolbar = null;
	protected CharSequence title = "";
	private View toolBarProgressBar;
	protected ActionBar actionBar;
	private ThemeHelper themeHelper = null;
	private PermissionsUtils permissionsUtils = null;
	/**
	 * Changed only through setActivityResumed; the lifecycle methods in this class do not update
	 * it.
	 */
	private boolean isActivityResumed;
	/**
	 * Cancelled in both onPause and onStop so a toast does not outlive the visible activity.
	 */
	Toast toast;
	/**
	 * The single dialog tracked by setDialog; dialogOnDismissListener clears it, and onStop
	 * dismisses it.
	 */
	private AlertDialog openDialog;
	protected NavigationManager navigationManager;
	private boolean mWasOpenFromSearch;
	/**
	 * Cancelled and cleared by stopLoaderTasks, which onStop calls.
	 */
	protected AsyncTask<?, ?,?> loaderTask;
	/**
	 * Keep view references so we don't need to look for them
	 */
	private ViewGroup rootLayout;

	public LibAbstractActivity() {
	}

	/**
	 * Asks for coarse and fine location together, with the denial message resources in the same
	 * order as the permissions. The public overloads pass null for the decline runnable and 0 for
	 * the explanation when the caller gives none.
	 */
	private void checkLocationPermission(final Runnable runnable, final Runnable runnableDecline, final int explanation) {
		getPermissionsUtils().checkForPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{R.string.dialog_permissions_location_coarse_no_permission, R.string.dialog_permissions_location_fine_no_permission}, runnable, runnableDecline, explanation);
	}

	/**
	 * Created on first use so that every request and onRequestPermissionsResult go through the
	 * same instance.
	 */
	private PermissionsUtils getPermissionsUtils() {
		if (permissionsUtils == null) {
			permissionsUtils = new PermissionsUtils(this);
		}
		return permissionsUtils;
	}

	/**
	 * Opens the church with no area and not from search, so the intent always gets
	 * FLAG_ACTIVITY_CLEAR_TOP.
	 */
	public static void goChurch(final LibAbstractActivity activity, final Church church) {
		goChurch(activity, church.getId(), null, false);
	}

	/**
	 * CLEAR_TOP is added unless the call comes from search, and a non-blank area id adds it again.
	 * So a search call with area "news" still clears the top, while a search call with no area
	 * does not.
	 */
	public static void goChurch(final LibAbstractActivity activity, final String churchId, final String areaId, final boolean fromSearch) {
		final String homeChurchId = LibApplication.getInstance().getHomeChurchId();

		final Intent intent = new Intent(activity, ChurchActivity.class);
		if (!fromSearch) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		intent.putExtra("com.vallenor.XTRA_CHURCH_ID", churchId);
		intent.putExtra(XTRA_FROM_SEARCH, fromSearch);
		if (StringUtils.isNotBlank(areaId)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("com.vallenor.XTRA_AREA_ID", areaId);
		}
		activity.startActivity(intent);
	}

	/**
	 * The search path. With no area id, the intent never gets CLEAR_TOP and ChurchActivity opens
	 * on top of the current stack.
	 */
	public static void goChurchFromSearch(final LibAbstractActivity activity, final String churchId) {
		goChurch(activity, churchId, null, true);
	}

	/**
	 * Returns false on a null church, so a null LiveData value never replaces the current church.
	 * Otherwise it returns true when the id differs or the update time differs. For example,
	 * stored ("a", 1000) against a church ("a", 2000) gives true, and against ("a", 1000) gives
	 * false. A null update time counts as 0, as onChurchLoaded stores it.
	 */
	public static boolean shouldChurchUpdate(String churchId, long churchLastUpdated, Church church) {
		if (church == null) {
			return false;
		}

		return !church.getId().equals(churchId) || !((church.getUpdated() != null ? church.getUpdated().getTime() : 0) == churchLastUpdated);
	}
	/**
	 * Does nothing when the current layout has no toolbar.
	 */
	public void addToolbarViews(final View view, final RelativeLayout.LayoutParams layoutParams) {
		if (toolbar != null) {
			toolbar.addToolbarViews(view, layoutParams);
		}
	}

	/**
	 * Dials the loaded church's phone number through Call, with source tag "CallUs". A church must
	 * already be loaded.
	 */
	public void callChurch(View view) {
		Call.makeCall(this, getChurch().getPhone(), "CallUs", null);
	}

	/**
	 * The same string resource serves as both the denial message and the explanation; there is no
	 * decline runnable.
	 */
	public void checkCallPermission(final Runnable runnable) {
		getPermissionsUtils().checkForPermissions(new String[]{Manifest.permission.CALL_PHONE}, new int[]{R.string.dialog_permissions_call_no_permission}, runnable, null, R.string.dialog_permissions_call_no_permission);
	}
	/**
	 * Requests only coarse location, unlike checkLocationPermission, which also asks for fine.
	 */
	public void checkCoarseLocationPermission(final Runnable runnable, final Runnable runnableDecline, final int explanation) {
		getPermissionsUtils().checkForPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{R.string.dialog_permissions_location_coarse_no_permission}, runnable, runnableDecline, explanation);
	}

	public void checkLocationPermission(final Runnable runnable) {
		checkLocationPermission(runnable, null, 0);
	}

	public void checkLocationPermission(final Runnable runnable, final int explanation) {
		checkLocationPermission(runnable, null, explanation);
	}

	public void checkLocationPermission(final Runnable runnable, final Runnable runnableDecline) {
		checkLocationPermission(runnable, runnableDecline, 0);
	}

	/**
	 * Asks for WRITE_EXTERNAL_STORAGE with one message used for denial and explanation.
	 */
	public void checkStoragePermission(final Runnable runnable) {
		getPermissionsUtils().checkForPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{R.string.permissions_storage_no_permission}, runnable, null, R.string.permissions_storage_no_permission);
	}

	/**
	 * Goes through setDialog, so the new dialog becomes openDialog and gets the shared dismiss
	 * listener.
	 */
	public AlertDialog createDialog(MaterialAlertDialogBuilder builder) {
		return setDialog(builder.create());
	}

	public AlertDialog createDialog(String title, CharSequence message) {
		return createDialog(new MaterialAlertDialogBuilder(this)
			.setTitle(title).setMessage(message).setIcon(R.mipmap.ic_launcher));
	}

	/**
	 * The resource-id variant passes a null message; the string variant below passes resource id
	 * 0.
	 */
	public Toast errorToast(int messageResId) {
		return app.makeToast(this, messageResId, null, R.drawable.ic_warning_white_24dp, Toast.LENGTH_LONG);
	}

	public Toast errorToast(String message) {
		return app.makeToast(this, 0, message, R.drawable.ic_warning_white_24dp, Toast.LENGTH_LONG);
	}

	/**
	 * Resolves the area lazily. This happens only when none is cached, the intent has extras, a
	 * church is loaded and XTRA_AREA_ID is non-blank. Otherwise it returns null and tries again on
	 * the next call, for example once onChurchLoaded has set church.
	 */
	public AbstractArea getArea() {
		if (area == null) {
			final Bundle extras = getIntent().getExtras();
			if (extras != null && null != church) {
				final String areaId = getIntent().getStringExtra("com.vallenor.XTRA_AREA_ID");
				if (StringUtils.isNotBlank(areaId)) {
					area = church.getAreaById(areaId);
				}
			}
		}

		return area;
	}

	public Church getChurch() {
		return church;
	}

	public LiveData<Church> getChurchLiveData() {
		return churchLiveData;
	}

	/**
	 * Returns the cached field without the lazy intent lookup that getArea performs.
	 */
	public AbstractArea getCurrentArea() {
		return this.area;
	}

	/**
	 * Uses the church's nav bar color once a church is loaded, and the navBarColor resource before
	 * that.
	 */
	protected int getMenuBackColor() {
		final int color;
		if (church != null) {
			color = church.getNavBarColor();
		} else {
			color = ContextCompat.getColor(this, R.color.navBarColor);
		}
		return color;
	}

	/**
	 * Without a church, the item color contrasts with the default background: white on a dark
	 * navBarColor, black otherwise.
	 */
	public int getMenuItemColor() {
		final int color;
		if (church != null) {
			color = church.getNavBarComplementaryColor();
		} else {
			final int bgColor = ContextCompat.getColor(this, R.color.navBarColor);
			color = ColorUtil.isDarkColor(bgColor) ? Color.WHITE : Color.BLACK;
		}
		return color;
	}

	/**
	 * The color argument is used only when no church is loaded. With a church, the church's
	 * complementary filter is returned whatever color is passed.
	 */
	public ColorFilter getMenuItemColorFilter(int color) {
		final ColorFilter colorFilter;
		if (church != null) {
			colorFilter = church.getNavBarComplementaryColorFilter();
		} else {
			colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}
		return colorFilter;
	}

	/**
	 * A fixed opaque light gray SRC_ATOP filter, used by onPrepareOptionsMenu for disabled icons.
	 */
	public ColorFilter getMenuItemDisabledColorFilter() {
		return new PorterDuffColorFilter(0xFFCCCCCC, PorterDuff.Mode.SRC_ATOP);
	}

	public ViewGroup getRootLayout() {
		return rootLayout;
	}

	public ThemeHelper getThemeHelper() {
		if (themeHelper == null) {
			themeHelper = new ThemeHelper(this);
		}
		return themeHelper;
	}

	public CenteredToolBar getToolbar() {
		return toolbar;
	}

	/**
	 * Shorthand with no area, no title and no forced external browser.
	 */
	public void goUrl(final String url, final String sourceTag) {
		goUrl(url, sourceTag, null);
	}

	public void goUrl(final String url, final String sourceTag, final AbstractArea area) {
		goUrl(url, sourceTag, area, null, false);
	}

	public void goUrl(final String url, final String sourceTag, final AbstractArea area, final String title, final boolean forceExternal) {
		goUrl(url, sourceTag, area, title, forceExternal, new Bundle());
	}

	public void goUrl(final String url, final String sourceTag, final AbstractArea area, final String title, final boolean forceExternal, @NonNull final Bundle extras) {
		if (StringUtils.isBlank(url) || !(URLUtil.isValidUrl(url) || url.startsWith("market://"))) {
			Log.w(TAG, this.getClass().getSimpleName() + ".goURL() with not valid url!!! " + url);
			return;
		}

		AbstractArea sourceArea = area;
		String sourceAreaId = sourceTag;

		// With no area passed, sourceTag doubles as an area id and is looked up on the loaded
		// church.
		if (sourceArea == null && sourceTag != null) {
			if (church != null) {
				sourceArea = church.getAreaById(sourceTag);
			}
		}
		// When sourceTag is null, the area's own id becomes the source id sent to Stats and the
		// extras.
		if (sourceAreaId == null && sourceArea != null) {
			sourceAreaId = sourceArea.getId();
		}

		final String pageTitle;
		// An explicit title wins. Without one, the area's title is used; if there is no area
		// either, the blank title passes through as given.
		if (StringUtils.isBlank(title)) {
			if (sourceArea != null) {
				pageTitle = sourceArea.getTitle();
			} else {
				pageTitle = title;
			}
		} else {
			pageTitle = title;
		}

		// These extras reach only the in-app browser path. The external ACTION_VIEW intent carries
		// just the URL.
		extras.putString("com.vallenor.XTRA_AREA_ID", sourceAreaId);
		extras.putString("com.vallenor.library.WebBrowserActivity.XTRA_TITLE", pageTitle);
		extras.putString("com.vallenor.library.fragment.WebBrowserFragment.ARG_URL", url);
		extras.putBoolean("com.vallenor.library.fragment.WebBrowserFragment.SET_PAGE_TITLE", false);

		// The external browser is used when forced, or when LinkArea decides it from the URL, area
		// and church.
		final boolean useExternalBrowser = forceExternal || LinkArea.checkUseExternalBrowser(url, sourceArea, church);

		// newUrl is declared outside the try so the catch block can log the adjusted URL when
		// fixURls has already run.
		String newUrl = url;
		try {
			Stats.logAction(church.getId(), sourceAreaId, "WebBrowser");

			newUrl = LinkArea.fixURls(url);

			Intent goWebIntent = null;

			if (useExternalBrowser) {
				goWebIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
				// NEW_TASK is added so the external app opens in its own task.
				goWebIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				goWebIntent = new Intent(this, WebBrowserActivity.class);
				goWebIntent.putExtras(extras);
				// The fixed URL is written under both the activity and the fragment keys,
				// replacing the unfixed ARG_URL copied in from extras.
				goWebIntent.putExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL", newUrl);
				goWebIntent.putExtra("com.vallenor.library.fragment.WebBrowserFragment.ARG_URL", newUrl);
			}

			startActivity(goWebIntent);
		} catch (final ActivityNotFoundException e) {
			Log.e(TAG, "NOT A VALID URL:>" + newUrl + "<", e);
			warningToast(R.string.warning_unable_to_show_url);
		}
	}

	public void handleClick(@NonNull final ClickTarget entry) {
		handleClick(entry, null);
	}

	/**
	 * DEFER_TYPE entries have their real type worked out from the goto URL by LinkArea before
	 * dispatch.
	 */
	public void handleClick(@NonNull final ClickTarget entry, @Nullable final Bundle extras) {
		ClickTarget.GOTOITEMTYPE type = entry.getGotoItemType();

		if (type == ClickTarget.GOTOITEMTYPE.DEFER_TYPE) {
			type = LinkArea.getLinkType(church, entry.getGotoUrl());
		}

		switch (type) {
		// Looks the area up by id first and falls back to the first match by type. Only a
		// ChurchActivity can select it; other activities ignore the click.
		case Area: {
			AbstractArea area = church.getAreaById(entry.getAreaId());
			if (area == null) {
				area = church.getAreaByType(entry.getAreaType());
			}
			if (area != null && this instanceof ChurchActivity) {
				ChurchActivity act = (ChurchActivity) this;
				act.selectArea(area, extras);
			}
			break;
		}
		// Acts only for feed areas inside a ChurchActivity. The entry is cast to Entry here, so
		// AreaItem targets must be Entry instances.
		case AreaItem: {
			final String areaId = entry.getAreaId();
			final AbstractArea area = church.getAreaById(areaId);
			if (area instanceof AbstractFeedArea) {
				if (this instanceof ChurchActivity) {
					final ChurchActivity activity = (ChurchActivity) this;
					AbstractBasicFeedArea feedArea = (AbstractBasicFeedArea) area;
					feedArea.showEntry(activity, (Entry) entry);
				}
			}

			break;
		}
		case WebUrl:
			// The entry's area id serves as the source tag. Its title and external-browser flag
			// are forwarded, and the extras argument is not used.
			goUrl(entry.getGotoUrl(), entry.getAreaId(), null, entry.getTitle(), entry.isUseExternalBrowser());
			break;
		case Video:
			if (entry instanceof Media.MediaProvider ) {
				playVideo((Media.MediaProvider)entry);
			} else {
				Log.w(TAG, "handleClick() VIDEO target is not a MediaProvider");
			}
			break;
		case Email:
			sendEmail(entry.getGotoUrl(), entry.getAreaId(), null);
			break;
		case PhoneNumber:
			Call.makeCall(this, entry.getGotoUrl(), entry.getAreaId(), null);
			break;
		case SMSNumber:
			SMS.sendSMS(this, entry.getGotoUrl(), entry.getAreaId(), null);
			break;
		// When the church has no external app registered for this URL, nothing happens.
		case ExternalApp:
			final ExternalApp externalApp = church.getExternalAppForUrl(entry.getGotoUrl());
			if (externalApp != null) {
				externalApp.openApp(this, entry.getGotoUrl());
			}
			break;
		// Any other link type is ignored.
		default:
			break;
		}
	}

	public boolean hasCoarseLocationPermission() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

	/**
	 * Either coarse or fine location counts as having location permission.
	 */
	public boolean hasLocationPermission() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	protected String describeActivity() {
		// For example "ChurchActivity[1b2c3d]": the class name plus the identity hash in hex, so
		// log lines can tell instances apart.
		return this.getClass().getSimpleName() + "[" + Integer.toHexString(System.identityHashCode(this)) + "]";
	}

	public Toast infoToast(int messageResId) {
		return app.makeToast(this, messageResId, null, R.drawable.ic_info_white_24dp, Toast.LENGTH_LONG);
	}

	public Toast infoToast(String message) {
		return app.makeToast(this, 0, message, R.drawable.ic_info_white_24dp, Toast.LENGTH_LONG);
	}

	public boolean isActivityResumed() {
		return isActivityResumed;
	}

	/**
	 * Does nothing without a home church id. Otherwise it builds a Church from the id and opens it
	 * with CLEAR_TOP.
	 */
	protected void goHomeChurch() {
		final String homeChurchId = app.getHomeChurchId();
		if (StringUtils.isBlank(homeChurchId)) {
			return;
		}

		final Church church = app.createChurch(homeChurchId);
		goChurch(this, church);
	}

	/**
	 * Same as initActivityInternal with no window features requested.
	 */
	protected void initActivity(final Bundle savedInstanceState, boolean observeChurch) {
		initActivityInternal(savedInstanceState, observeChurch, 0);
	}

	/**
	 * Performs the setup that onCreate would normally do, then calls super.onCreate at the end.
	 * Any window feature is requested before super.onCreate and before any content view is set, as
	 * Android requires.
	 */
	protected void initActivityInternal(final Bundle savedInstanceState, boolean observeChurch, int features) {
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		app = (A)getApplication();
		// The return value is ignored; the call is there only so the loader exists early.
		app.getLoader(); // trigger creation of the loader
		navigationManager = new NavigationManager(this);

		if (features != 0) {
			supportRequestWindowFeature(features);
		}
		if (observeChurch) {
			final Bundle extras = getIntent().getExtras();
			churchViewModel = new ViewModelProvider(this).get(ChurchViewModel.class);

			churchLiveData = churchViewModel.getSelectedChurch();
			// The church to load is chosen from the intent extras. Observing with this activity as
			// lifecycle owner ties delivery to its lifecycle.
			churchViewModel.selectChurch(extras);

			churchLiveData.observe(this, this::onChurchLoaded);
		}

		super.onCreate(savedInstanceState);
	}

	public Toast loadingToast(int messageResId) {
		return app.makeToast(this, messageResId, null, R.drawable.ic_refresh_white_24dp, Toast.LENGTH_SHORT);
	}

	/**
	 * @return true if any area was selected, false otherwise
	 */
	protected boolean selectAreaFromIntent() {
		final String areaId = getIntent().getStringExtra("com.vallenor.XTRA_AREA_ID");
		if (StringUtils.isNotBlank(areaId)) {
			this.selectArea(areaId);
			return true;
		}
		return false;
	}

	/**
	 * Caps the dialog window at 70% of the display height. For example, a 2000 px display gives a
	 * 1400 px cap, so a 1600 px dialog shrinks to 1400. MATCH_PARENT (-1) and WRAP_CONTENT (-2)
	 * are negative and never exceed the cap, so such dialogs stay unchanged. copyFrom keeps every
	 * other window attribute.
	 */
	public AlertDialog maximizeDialogHeight(final AlertDialog dialog) {
		// Resize DialogFrame
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int displayHeight = displayMetrics.heightPixels;

		final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		final int maxHeight = (int) (displayHeight * 0.7f);
		if (layoutParams.height > maxHeight) {
			layoutParams.height = maxHeight;
			dialog.getWindow().setAttributes(layoutParams);
		}
		return dialog;
	}

	/**
	 * Reached only with a non-null church, since shouldChurchUpdate rejects null. The fields are
	 * stored first because applyChurchColors reads this.church. areaViewModel must exist before
	 * selectAreaFromIntent calls selectArea, and the area observer is attached last.
	 */
	void onChurchLoaded(Church church) {
		if (this.needsChurchUpdate(church)) {
			this.church = church;
			churchId = church.getId();
			churchLastUpdated = church.getUpdated() != null ? church.getUpdated().getTime() : 0;

			applyChurchColors();

			areaViewModel = new ViewModelProvider(this).get(AreaViewModel.class);
			areaLiveData = areaViewModel.getSelectedArea();
			this.selectAreaFromIntent();
			areaLiveData.observe(this, this::setArea);
		}
	}

	/**
	 * Clearing FLAG_TRANSLUCENT_STATUS and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what makes
	 * setStatusBarColor and setNavigationBarColor take effect.
	 */
	protected void applyChurchColors() {
		if (church == null) {
			return;
		}

		// Apply colors to Android UI
		final Window window = getWindow();

		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		final int navBarBgColor = church.getNavBarColor();
		final int statusBgColor;
		// The status bar takes a shade of the nav bar color: lightened by 0.2 when the nav bar is
		// dark, darkened by 0.8 otherwise.
		if (ColorUtil.isDarkerColor(navBarBgColor)) {
			statusBgColor = ColorUtil.lighten(navBarBgColor, 0.2f);

		} else {
			statusBgColor = ColorUtil.darken(navBarBgColor, 0.8f);
		}

		window.setStatusBarColor(statusBgColor);

		// On API 23 and above, the light-status-bar flag is set on a light status color for dark
		// icons and cleared on a dark one. The other visibility flags are kept.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int flags = window.getDecorView().getSystemUiVisibility();
			if (ColorUtil.isDarkerColor(statusBgColor)) {
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

			} else {
				flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
			window.getDecorView().setSystemUiVisibility(flags);
		}

		// The navigation bar follows the tab bar background, shaded the same way as the status
		// bar.
		final int bgColor = church.getTabBarBackgroundColor();

		// Apply navigation bar color
		final int navigationBarColor;

		if (ColorUtil.isDarkerColor(bgColor)) {
			navigationBarColor = ColorUtil.lighten(bgColor, 0.2f);
		} else {
			navigationBarColor = ColorUtil.darken(bgColor, 0.8f);
		}

		window.setNavigationBarColor(navigationBarColor);

		// The light-navigation-bar flag exists only from API 26, so older versions keep the
		// default icon color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int options = window.getDecorView().getSystemUiVisibility();
			if (ColorUtil.isDarkerColor(navigationBarColor)) {
				options &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
			} else {
				options |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
			}
			window.getDecorView().setSystemUiVisibility(options);
		}

		// Apply Header BG color
		setupToolBar();
		
		// Invalidating the menu makes onPrepareOptionsMenu retint the icons with the new church
		// colors.
		supportInvalidateOptionsMenu();
	}

	@Override
	public void onBackPressed() {
		// Only fall back to the default behaviour when NavigationManager allows it
		if (navigationManager.onBackPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * The lint warning is suppressed because initActivityInternal calls super.onCreate. Church
	 * observation is always on for this default path.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initActivityInternal(savedInstanceState, true, 0);

		mWasOpenFromSearch = getIntent().getBooleanExtra(XTRA_FROM_SEARCH, false);
		// Must come after initActivityInternal, which creates navigationManager.
		navigationManager.registerOnBackStackChangedListener();
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
	    // setIntent makes later getIntent calls see the new extras, for example in getArea,
	    // selectAreaFromIntent and openChurchDirectionMap.
	    setIntent(intent);
	    intent.getStringExtra("com.vallenor.XTRA_CHURCH_ID");
	    intent.getLongExtra("com.vallenor.XTRA_CHURCH_LAST_UPDATED", 0);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int id = item.getItemId();
		// The toolbar home button goes through onSupportNavigateUp to onBackPressed, so
		// NavigationManager decides what back means.
		if (id == android.R.id.home) {
			return onSupportNavigateUp();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (toast != null) {
			toast.cancel();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// Tints only when the menu has visible items. Enabled icons take the church or default
		// filter; disabled ones take the gray filter.
		if (menu.hasVisibleItems()) {
			int menuItemColor = getMenuItemColor();
			ColorFilter colorFilter = getMenuItemColorFilter(menuItemColor);

			final ColorFilter disabledColorFilter = getMenuItemDisabledColorFilter();

			for (int i = 0; i < menu.size(); i++) {
				MenuItem menuItem = menu.getItem(i);
				final Drawable drawable = menuItem.getIcon();
				if (drawable != null) {
					drawable.setColorFilter(menuItem.isEnabled() ? colorFilter : disabledColorFilter);
				}
			}
		}

		if (toolbar != null) {
			// Content is re-centered on every prepare, since menu items change the space left for
			// the title.
			toolbar.centerContent();
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// PermissionsUtils issued the request, so it receives the result to run the matching
		// granted or declined runnable.
		getPermissionsUtils().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (church != null) {
			if (toolbar != null) {
				// Repaints the toolbar with the church color on resume once a church is loaded.
				toolbar.setBackgroundColor(getMenuBackColor());
			}
		}
	}

	@Override
	protected void onStop() {
		if (toast != null) {
			toast.cancel();
		}

		stopLoaderTasks();
		// Passes openDialog to the dismiss listener, so a dialog still showing is dismissed and
		// cleared before the activity stops. A null or already hidden dialog is left as is.
		dialogOnDismissListener.onDismiss(openDialog);

		super.onStop();
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	public void openChurchDirectionMap(View view){
		final Intent intent = new Intent(this, ChurchMapActivity.class);
		// Copies every extra of the current intent, including the church and area ids, to the map
		// activity.
		intent.putExtras(getIntent());
		
		startActivity(intent);
	}

	void setSystemUiHidden(boolean hide) {
		// The layout flags are always set, so content keeps its size under the system bars.
		// Passing false shows the bars again without a relayout.
		int newVis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		if (hide) {
			newVis |= View.SYSTEM_UI_FLAG_FULLSCREEN |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		getWindow().getDecorView().setSystemUiVisibility(newVis);
	}

	public void playVideo(final Media.MediaProvider entry) {
		if (entry != null) {
			final Media media = entry.getMedia();
			// Only media with a URL is played. The entry's argument bundle receives the media
			// parameters before it becomes the intent's extras.
			if (media != null && media.getUrl() != null) {
				Intent intent = new Intent(getApplication(), VideoPlayerActivity.class);
				Bundle bundle = entry.getArguments();
				media.addMediaParameters(bundle);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		} else {
			Log.w(TAG, describeActivity() + ".playVideo() No video entry to play!");
		}
	}

	/**
	 * Hook that subclasses can override to change when a delivered church replaces the current
	 * one.
	 */
	protected boolean needsChurchUpdate(Church church) {
		return shouldChurchUpdate(churchId, churchLastUpdated, church);
	}

	public void selectArea(final String areaId) {
		// Valid only after onChurchLoaded has set areaViewModel.
		areaViewModel.selectArea(church, areaId);
	}

	public void sendChurchEmail(View view) {
		// Emails the loaded church with source tag "EmailUs"; a church must already be loaded.
		sendEmail(getChurch().getEmail(), "EmailUs", null);
	}

	public void sendEmail(final String email, final String sourceTag, final AbstractArea area) {
		Email.sendEmail(this, email, null, null, sourceTag, area);
	}

	public void setActivityResumed(boolean isActivityResumed) {
		this.isActivityResumed = isActivityResumed;
	}

	/**
	 * Observer target for the AreaViewModel LiveData registered in onChurchLoaded.
	 */
	public void setArea(final AbstractArea area) {
		this.area = area;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The root layout is the first child of the android.R.id.content frame, and it is kept
		// only when that child is a ViewGroup.
		View contentView = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
		if (contentView instanceof ViewGroup) {
			rootLayout = (ViewGroup) contentView;
		}

		// The toolbar lives in the layout just inflated, so it can only be found after the content
		// is set.
		setupToolBar();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		// The view is cast to ViewGroup, so callers must pass one.
		this.rootLayout = (ViewGroup)view;
		setupToolBar();
	}

	/**
	 * Replaces the tracked dialog without dismissing the previous one. Only the newest dialog is
	 * dismissed by onStop.
	 */
	public AlertDialog setDialog(final AlertDialog dialog) {
		this.openDialog = dialog;
		this.openDialog.setOnDismissListener(dialogOnDismissListener);
		return this.openDialog;
	}

	public void setTitle(AbstractArea area) {
		if (area == null)
			return;

		// Areas that hide their title leave the toolbar and title unchanged.
		if (!area.showAreaTitle())
			return;

		// Apply default title, can be overridden if we have a logo image
		title = area.getLongTitle();

		// Link areas and page layouts that are not loaded yet only update the title field. The
		// toolbar, the real title and the menu are left as they are.
		if (area instanceof LinkArea) {
			// Nothing to do for link areas
		} else if (area instanceof PageLayoutArea && !((PageLayoutArea) area).isLoaded()) {
			// Nothing to do while the page layout is not loaded
		} else {
			String actionbarImageUrl = null;
			// The home area uses the church's nav logo when it has one. Every other case,
			// including a home area without a church logo, falls back to the area's own logo URL.
			if (area.isHomeArea() && StringUtils.isNotBlank(church.getNavLogoURL())) {
				actionbarImageUrl = church.getNavLogoURL();
			} else {
				if (StringUtils.isNotBlank(area.getNavBarLogoURL())) {
					actionbarImageUrl = area.getNavBarLogoURL();
				}
			}

			if (toolbar != null) {
				if (actionbarImageUrl != null) {
					toolbar.showTitleImage();
					toolbar.setImageUrl(actionbarImageUrl);
					// A logo replaces the text, so title is nulled and setTitle is skipped below.
					title = null;
				} else {
					toolbar.showTitleText();
					// Set a margin of 10dp
					toolbar.setContentInsetsAbsolute((int) ThemeHelper.dipToPixels(10f), toolbar.getContentInsetRight());
				}
			}
			if (title != null) {
				setTitle(title);
			}
			supportInvalidateOptionsMenu();
		}
	}
	@Override
	public void setTitle(CharSequence title) {
		// Keeps the title field in step with what the activity shows.
		this.title = title;
		super.setTitle(title);
	}
	public void setToolbarProgressBarIndeterminateVisibility(boolean visible) {
		// The progress bar is found in setupToolBar, so this does nothing when the layout has
		// none.
		if (toolBarProgressBar != null) {
			toolBarProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setUpIndicator() {
		setUpIndicator(true);
	}

	public void setUpIndicator(final boolean show) {
		// Without an action bar, neither the home button nor the toolbar color changes.
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(show);
            actionBar.setDisplayHomeAsUpEnabled(show);

            // A theme's action bar comes without the toolbar.
            if (toolbar != null) {
                toolbar.setBackgroundColor(getMenuBackColor());

                toolbar.centerContent();
            }
		}
	}

	public void setupDisplayHomeUp() {
		// Default does nothing, subclasses may override
	}

	public void setupToolBar() {
		toolbar = findViewById(R.id.toolbar);
		if (toolbar != null) {
			// The toolbar becomes the support action bar, and the progress bar is looked up inside
			// it.
			setSupportActionBar(toolbar);

			toolBarProgressBar = toolbar.findViewById(R.id.toolbarIndeterminateProgress);

			// Calls super.setTitle rather than the override, so the stored title field is not
			// blanked.
			super.setTitle("");// prevent the default title from being set

			int backColor = getMenuBackColor();
			toolbar.setBackgroundColor(backColor);
		}
		// Read even when the layout has no toolbar, since the action bar may then come from the
		// theme.
		actionBar = getSupportActionBar();
	}

	public boolean shouldDisplayHomeUp() {
		return navigationManager.shouldDisplayHomeUp();
	}

	public AlertDialog showDialog(final MaterialAlertDialogBuilder builder) {
		// The dialog is shown first and themed afterwards, through the openDialog field that
		// createDialog just set.
		createDialog(builder).show();

		getThemeHelper().setAlertDialogTheme(openDialog);

		return openDialog;
	}

	public void showNoConnectivityDialog() {
		showDialog(new MaterialAlertDialogBuilder(this)
				.setTitle(R.string.app_name).setMessage(R.string.error_no_connection).setIcon(R.mipmap.ic_launcher));
	}

	public void showToolbarViews() {
		if (toolbar != null) {
			toolbar.showToolbarViews();
		}
	}

	public void stopLoaderTasks() {
		if (loaderTask != null) {
			// A task that is not finished is cancelled with interruption; the field is cleared in
			// every case.
			if (AsyncTask.Status.FINISHED != loaderTask.getStatus()) {
				loaderTask.cancel(true);
			}
		}
		loaderTask = null;
	}

    public void visitChurchWebsite(final View view) {
		final String website = getChurch().getWebsite();
		if (StringUtils.isNotBlank(website)) {
			// Opens the website with source tag "VisitWebsite", which goUrl also tries as an area
			// id.
			goUrl(website, "VisitWebsite");
		}
	}

	public Toast warningToast(int messageResId) {
		// Warning toasts use the same icon and duration as error toasts.
		return app.makeToast(this, messageResId, null, R.drawable.ic_warning_white_24dp, Toast.LENGTH_LONG);
	}

	public Toast warningToast(String message) {
		return app.makeToast(this, 0, message, R.drawable.ic_warning_white_24dp, Toast.LENGTH_LONG);
	}

	/**
	 * Acts only on the tracked dialog, and only while it is still showing. Then it dismisses the
	 * dialog and clears openDialog.
	 */
	private final DialogInterface.OnDismissListener dialogOnDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			if (openDialog != null && openDialog == dialog) {
				if (openDialog.isShowing()) {
					openDialog.dismiss();
					openDialog = null;
				}
			}
		}
	};

	/**
	 * Marker interface with no methods; this class does not check for it.
	 */
	public interface PortraitOnlyActivity {
	}
}
