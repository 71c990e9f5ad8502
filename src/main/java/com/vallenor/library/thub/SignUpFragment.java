/*
 * Sign-up sheet on the shared user form, with the password field shown and a second button that
 * switches to sign in. Submit checks that email and password are not blank, disables the button
 * and calls THubUtils.signUp. On success it opens the profile with null arguments; on failure
 * showError shows the reason and enables the button again.
 */
package com.vallenor.library.thub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.util.StringUtils;

/**
 * Creates an account; the app data on this device is then kept with it.
 */
public class SignUpFragment extends Fragment implements View.OnClickListener {

    private EditText firstName;
    private EditText lastName;
    private EditText email;
    private EditText phone;
    private EditText password;
    private TextView error;
    private Button submit;

    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_user_form, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.ui_more_sign_up);
        firstName = view.findViewById(R.id.first_name);
        lastName = view.findViewById(R.id.last_name);
        email = view.findViewById(R.id.email);
        phone = view.findViewById(R.id.phone);
        password = view.findViewById(R.id.password);
        error = view.findViewById(R.id.error);
        submit = view.findViewById(R.id.submit_button);
        submit.setText(R.string.ui_more_sign_up);
        submit.setOnClickListener(this);
        final Button signIn = view.findViewById(R.id.other_button);
        signIn.setText(R.string.ui_more_have_account);
        signIn.setVisibility(View.VISIBLE);
        signIn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The have-account button switches to sign in without validating the form.
        if (v.getId() == R.id.other_button) {
            UserProfileFragment.openProfile(this, UserProfileFragment.getProfileArea(this).getArgumentsForLoginIn());
            return;
        }
        final String emailText = email.getText().toString().trim();
        // The password is used as typed, unlike the other fields, so leading and trailing spaces
        // stay part of it.
        final String passwordText = password.getText().toString();
        // Only email and password are required. Blank names are still sent, and signUp leaves out
        // a blank phone.
        if (StringUtils.isBlank(emailText) || StringUtils.isBlank(passwordText)) {
            showError(getString(R.string.ui_more_fields_missing));
            return;
        }
        submit.setEnabled(false);
        LibApplication.getInstance().getTHubUtils().signUp(firstName.getText().toString().trim(), lastName.getText().toString().trim(),
                emailText, passwordText, phone.getText().toString().trim(), (success, reason) -> {
                    // The result is posted to the main thread and may arrive after the fragment is
                    // detached; isAdded skips the UI update in that case.
                    if (isAdded()) {
                        if (success) {
                            UserProfileFragment.openProfile(this, null);
                        } else {
                            showError(reason);
                        }
                    }
                });
    }

    /**
     * Enables submit again so the user can correct the form and resend.
     */
    private void showError(String reason) {
        submit.setEnabled(true);
        error.setText(reason);
        error.setVisibility(View.VISIBLE);
    }
}
