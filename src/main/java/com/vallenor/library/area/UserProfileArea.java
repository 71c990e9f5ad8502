package com.vallenor.library.area;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.thub.ProfileSplashFragment;
import com.vallenor.library.thub.SignUpFragment;
import com.vallenor.library.thub.UserPasswordFragment;
import com.vallenor.library.thub.UserProfileFragment;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

import org.w3c.dom.Element;

/**
 * Area for handling the user profile
 */
public class UserProfileArea extends AbstractArea {

	/**
	 * Names are stored as strings under INTRO_TYPE and read back with valueOf, so renaming a
	 * constant breaks bundles built from the old name.
	 */
	private enum AUTH_OPEN_TYPE {
		/** First window, when you have to choose between Sign In / Sign Up */
		SPLASH,

		/** Only sign in */
		LOG_IN,

		/** Only sign up */
		SIGN_UP
	}

	public static final String INTRO_TYPE = "INTRO_TYPE";
	public static final String AREA_USER_PROFILE_TYPE = "user-profile";

	/**
	 * Default constructor
	 */
	public UserProfileArea(Church church) {
		super(church, AREA_USER_PROFILE_TYPE, AREA_USER_PROFILE_TYPE);
		this.setTitle("My Profile");
	}

	@Override
	public boolean isShowInMoreMenu() {
		return false;
	}

	@Override
	public boolean isShowInMoreList() {
		return false;
	}

	@Override
	public boolean activate(ChurchActivity activity, Bundle arguments) {
		boolean bottomSheetIsmoveable;

		Fragment fragmentToPresent = null;
		boolean isIdentified = application.getTHubUtils().isIdentified();

		if (isIdentified) {
			// The user is logged-in, present the profile
			fragmentToPresent = getFragment();
			bottomSheetIsmoveable = false;
		} else {
			bottomSheetIsmoveable = true;
			// The user is logged-out, present either the splash, the sign up or the log in screen.
			// By default, present the splash
			AUTH_OPEN_TYPE areaToPush = AUTH_OPEN_TYPE.SPLASH;
			if (arguments != null && arguments.containsKey(INTRO_TYPE)) {
				try {
					// An unknown or missing name makes valueOf throw; the empty catch keeps the
					// splash as the fallback.
					areaToPush = AUTH_OPEN_TYPE.valueOf(arguments.getString(INTRO_TYPE));
				} catch (Exception e) {
				}
			}

			switch (areaToPush) {
				case SPLASH:
					fragmentToPresent = new ProfileSplashFragment();
					break;
				case LOG_IN:
					fragmentToPresent = new UserPasswordFragment();
					break;
				case SIGN_UP:
					fragmentToPresent = SignUpFragment.newInstance();
					break;
			}
		}

		// Logged-in users get a fixed sheet; the sign-in flows get a moveable one.
		activity.openBottomSheet(fragmentToPresent, null, bottomSheetIsmoveable);
		// We don't want to forward the activation: the care of presenting the correct fragment depending on the log state is made here
		return false;
	}

	/**
	 * Writes into the bundle returned by getArguments, so any other holder of that bundle sees the
	 * LOG_IN intro type too.
	 */
	public Bundle getArgumentsForLoginIn() {
		Bundle arguments = super.getArguments();
		arguments.putString(INTRO_TYPE, AUTH_OPEN_TYPE.LOG_IN.name());
		return arguments;
	}

	public Bundle getArgumentsForSignUp() {
		Bundle arguments = super.getArguments();
		arguments.putString(INTRO_TYPE, AUTH_OPEN_TYPE.SIGN_UP.name());
		return arguments;
	}

	public UserProfileFragment getFragment() {
		return UserProfileFragment.newInstance(getArguments());
	}

	@Override
	public void initFromXML(Element element) {
		super.initFromXML(element);
	}

	public static void markUserLoggedIn() {
		LibApplication application = LibApplication.getInstance();
		SharedPreferences settings = application.getSettings();
		SharedPreferences.Editor editor = settings.edit();
		// Storing 4 puts the counter past 3, so shouldAskForLogin neither increments it nor runs
		// the monthly re-ask check again.
		editor.putInt("PREFS_ASK_FOR_LOGIN_COUNTER", 4);
		editor.apply();
	}

	/**
	 * Set the timer to repeat showing the popup after 1 month
	 */
	private static void setTimerForNExtMonth(SharedPreferences.Editor editor) {
		// Calculate the next period to the alert
		LocalDateTime localDateTime = LocalDateTime.now().plus(1, ChronoUnit.MONTHS);
		ZonedDateTime zonedDateTime = localDateTime.atZone(ZoneId.systemDefault());
		long nextTime = zonedDateTime.toEpochSecond() * 1000;

		// Add this to the settings
		editor.putLong("PREFS_ASK_FOR_LOGIN_LAST_DATE", nextTime);
	}

	/**
	 * Returns true on each of the first three calls while logged out. The third call also sets the
	 * monthly timer. After that it returns true at most once per month, each time pushing the
	 * timer another month ahead.
	 */
	public static boolean shouldAskForLogin() {
		boolean hasAsked = false;
		LibApplication application = LibApplication.getInstance();
		SharedPreferences settings = application.getSettings();
		boolean loggedIn = application.getTHubUtils().isIdentified();
		if (!loggedIn) {
			int counter = settings.getInt("PREFS_ASK_FOR_LOGIN_COUNTER", 0);
			if (counter < 3) {
				SharedPreferences.Editor editor = settings.edit();
				counter++;
				editor.putInt("PREFS_ASK_FOR_LOGIN_COUNTER", counter);

				// The third ask starts the one-month wait, so the re-ask check below does not fire
				// on that same call.
				if (counter == 3) {
					setTimerForNExtMonth(editor);
				}

				editor.apply();
				hasAsked = true;
			}

			// This also runs right after the counter reaches 3. It reads the old stored date,
			// because apply has not been reflected yet only if the editor differs, so it relies on
			// apply updating memory at once.
			if (counter == 3) {
				// A missing date reads as 0, which is always in the past, so a re-ask happens
				// immediately.
				long nextTime = settings.getLong("PREFS_ASK_FOR_LOGIN_LAST_DATE", 0);
				// Check if we have to reask the user to log-in once per month
				if (nextTime <= System.currentTimeMillis()) {
					// Update the next time the user has to be reasked
					SharedPreferences.Editor editor = settings.edit();
					setTimerForNExtMonth(editor);
					editor.apply();
					hasAsked = true;
				}
			}
		}

		return hasAsked;
	}

	/**
	 * FontAwesome glyph code for the profile icon.
	 */
	public static final Icon profileIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf007);
}
