/*
 * Shows one form for two jobs, picked once when the view is built: if THubUtils reports the user
 * identified, the email field is hidden and submit changes the password; otherwise submit signs in
 * with email and password, and a sign-up button appears. After the inputs are checked, the submit
 * button is disabled while THubUtils works. A failure re-enables it through showError. Success
 * either closes the sheet or switches to the profile area through the static helpers of
 * UserProfileFragment. Callbacks that arrive after the fragment has left its activity are dropped
 * by the isAdded checks.
 */
package com.vallenor.library.thub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.util.StringUtils;

/**
 * Email and password sheet: signs a signed-out user in; for a signed-in user it changes the
 * password.
 */
public class UserPasswordFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView and read in onClick, so the mode stays fixed for the life of the view
     * even if the sign-in state changes meanwhile.
     */
    private boolean changePassword;
    private EditText email;
    private EditText password;
    private TextView error;
    private Button submit;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_user_form, container, false);
        changePassword = LibApplication.getInstance().getTHubUtils().isIdentified();
        email = view.findViewById(R.id.email);
        password = view.findViewById(R.id.password);
        error = view.findViewById(R.id.error);
        submit = view.findViewById(R.id.submit_button);
        submit.setOnClickListener(this);
        // The layout is shared with the profile forms, so the fields this form does not use are
        // hidden.
        view.findViewById(R.id.first_name).setVisibility(View.GONE);
        view.findViewById(R.id.last_name).setVisibility(View.GONE);
        view.findViewById(R.id.phone).setVisibility(View.GONE);
        final TextView title = view.findViewById(R.id.title);
        if (changePassword) {
            title.setText(R.string.ui_more_change_password);
            submit.setText(R.string.ui_more_change_password);
            // A password change needs only the new password, so the email is hidden and onClick
            // does not require it in this mode.
            email.setVisibility(View.GONE);
        } else {
            title.setText(R.string.ui_more_sign_in);
            submit.setText(R.string.ui_more_sign_in);
            final Button signUp = view.findViewById(R.id.other_button);
            signUp.setText(R.string.ui_more_sign_up);
            signUp.setVisibility(View.VISIBLE);
            // The sign-up button shares this fragment's onClick and is told apart there by its id.
            signUp.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.other_button) {
            // Sign-up hands over to the profile area with its sign-up arguments; openProfile also
            // closes this sheet.
            UserProfileFragment.openProfile(this, UserProfileFragment.getProfileArea(this).getArgumentsForSignUp());
            return;
        }
        // The email is trimmed but the password is kept as typed, so its outer spaces stay part of
        // it; a password of spaces only is still rejected by isBlank.
        final String emailText = email.getText().toString().trim();
        final String passwordText = password.getText().toString();
        if (StringUtils.isBlank(passwordText) || (!changePassword && StringUtils.isBlank(emailText))) {
            showError(getString(R.string.ui_more_fields_missing));
            return;
        }
        // Stops a second request while one is pending; only showError enables it again, so the
        // success paths leave it disabled as the sheet goes away.
        submit.setEnabled(false);
        final THubUtils tHubUtils = LibApplication.getInstance().getTHubUtils();
        if (changePassword) {
            tHubUtils.changePassword(passwordText, (success, reason) -> {
                // Only acts while the fragment is attached, since the toast's activity, the sheet
                // lookup and getString below need a host.
                if (isAdded()) {
                    if (success) {
                        Toast.makeText(getActivity(), R.string.ui_more_password_changed, Toast.LENGTH_LONG).show();
                        UserProfileFragment.closeSheet(this);
                    } else {
                        showError(reason);
                    }
                }
            });
        } else {
            tHubUtils.signIn(emailText, passwordText, (success, reason) -> {
                if (isAdded()) {
                    if (success) {
                        // Null arguments let openProfile show the profile now that the user is
                        // signed in.
                        UserProfileFragment.openProfile(this, null);
                    } else {
                        showError(reason);
                    }
                }
            });
        }
    }

    /**
     * The only place the button is re-enabled, so every failure, including missing fields, lets
     * the user try again.
     */
    private void showError(String reason) {
        submit.setEnabled(true);
        error.setText(reason);
        error.setVisibility(View.VISIBLE);
    }
}
