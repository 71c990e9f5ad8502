/*
 * Sheet with three buttons that share one click handler. Sign in and sign up open the profile
 * through UserProfileFragment with the profile area's login or sign-up arguments, and any other
 * click closes the sheet.
 */
package com.vallenor.library.thub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.R;
import com.vallenor.library.area.UserProfileArea;

/**
 * First profile sheet for a signed-out user: sign in, create an account, or not now.
 */
public class ProfileSplashFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_profile_splash, container, false);
        view.findViewById(R.id.sign_in_button).setOnClickListener(this);
        view.findViewById(R.id.sign_up_button).setOnClickListener(this);
        view.findViewById(R.id.not_now_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The area is looked up from the hosting profile sheet on every click.
        final UserProfileArea area = UserProfileFragment.getProfileArea(this);
        if (v.getId() == R.id.sign_in_button) {
            UserProfileFragment.openProfile(this, area.getArgumentsForLoginIn());
        } else if (v.getId() == R.id.sign_up_button) {
            UserProfileFragment.openProfile(this, area.getArgumentsForSignUp());
        } else {
            UserProfileFragment.closeSheet(this);
        }
    }
}
