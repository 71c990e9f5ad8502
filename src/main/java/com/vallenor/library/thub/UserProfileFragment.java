/*
 * Shows the signed-in user's name and email and routes its buttons to other areas or to a new
 * sheet. It also offers static helpers that UserPasswordFragment uses to dismiss the hosting sheet
 * and to switch to the profile area. The user data comes first from the cached THubUtils user,
 * then from the UserViewModel's LiveData, observed for the life of the view. Every helper and
 * click handler casts the host to ChurchActivity, so this fragment and its callers must be
 * attached to one.
 */
package com.vallenor.library.thub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.GivingHistoryArea;
import com.vallenor.library.area.UserDetailsArea;
import com.vallenor.library.area.UserProfileArea;
import com.vallenor.library.model.User;

/**
 * The signed-in user's profile sheet: name and email (kept current through the UserViewModel),
 * my details, giving history, password and sign out.
 */
public class UserProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * Bound in onCreateView; showUser writes to them, which is why the observer is registered only
     * in onViewCreated.
     */
    private TextView name;
    private TextView email;

    public static UserProfileFragment newInstance(Bundle args) {
        UserProfileFragment fragment = new UserProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Closes the bottom sheet showing the fragment.
     */
    static void closeSheet(Fragment fragment) {
        // Only a direct DialogFragment parent is dismissed; for a fragment hosted any other way
        // the call does nothing.
        if (fragment.getParentFragment() instanceof DialogFragment) {
            ((DialogFragment) fragment.getParentFragment()).dismiss();
        }
    }

    static UserProfileArea getProfileArea(Fragment fragment) {
        // Casts the host to ChurchActivity, so a fragment under any other activity throws
        // ClassCastException here.
        return ((ChurchActivity) fragment.requireActivity()).getChurch().getAreaByType(UserProfileArea.AREA_USER_PROFILE_TYPE);
    }

    /**
     * Replaces the fragment's sheet with the profile area's: the profile once signed in, else the
     * screen the arguments ask for.
     */
    static void openProfile(Fragment fragment, Bundle arguments) {
        // The activity and area are read while the fragment is still surely attached, before its
        // sheet is dismissed.
        final ChurchActivity activity = (ChurchActivity) fragment.requireActivity();
        final UserProfileArea area = getProfileArea(fragment);
        closeSheet(fragment);
        activity.selectArea(area, arguments);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        name = view.findViewById(R.id.name);
        email = view.findViewById(R.id.email);
        view.findViewById(R.id.my_details_button).setOnClickListener(this);
        view.findViewById(R.id.giving_history_button).setOnClickListener(this);
        view.findViewById(R.id.password_button).setOnClickListener(this);
        view.findViewById(R.id.sign_out_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cached user is shown at once; the observer then repaints on each change and stops
        // with the view lifecycle, so no update touches a destroyed view.
        showUser(LibApplication.getInstance().getTHubUtils().getUser());
        LibApplication.getInstance().getUserViewModel().getUser().observe(getViewLifecycleOwner(), this::showUser);
    }

    /**
     * A null user is skipped, so after sign-out the last name and email stay on screen until the
     * sheet closes.
     */
    private void showUser(User user) {
        if (user != null) {
            // Trimming drops the joining space when a part is empty: first "Ann" and last "" give
            // "Ann".
            name.setText((user.getFirstName() + " " + user.getLastName()).trim());
            email.setText(user.getEmail());
        }
    }

    @Override
    public void onClick(View v) {
        final ChurchActivity activity = (ChurchActivity) requireActivity();
        final int id = v.getId();
        if (id == R.id.my_details_button) {
            activity.selectArea(activity.getChurch().getAreaByType(UserDetailsArea.AREA_USER_DETAILS_TYPE), null);
        } else if (id == R.id.giving_history_button) {
            activity.selectArea(activity.getChurch().getAreaByType(GivingHistoryArea.AREA_GIVING_HISTORY_TYPE), null);
        } else if (id == R.id.password_button) {
            // The password form picks its own mode from isIdentified when its view is built.
            activity.openBottomSheet(new UserPasswordFragment(), "USER_PROFILE", false);
        } else if (id == R.id.sign_out_button) {
            // Signing out closes the sheet right after; nothing here clears the shown fields.
            LibApplication.getInstance().getTHubUtils().signOut();
            closeSheet(this);
        }
    }
}
