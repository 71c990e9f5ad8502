/*
 * Form sheet that prefills the user's name, email and phone from THubUtils and, on save, passes
 * the trimmed values to updateProfile, which sends only the fields that changed. The save button
 * stays disabled while the request runs. On success a toast is shown and the profile sheet closes;
 * on failure the server's reason is shown and the button is enabled again.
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

/**
 * Edits the signed-in user's name, email and phone.
 */
public class MyDetailsFragment extends Fragment implements View.OnClickListener {

    private EditText firstName;
    private EditText lastName;
    private EditText email;
    private EditText phone;
    private TextView error;
    private Button submit;

    public static MyDetailsFragment newInstance(Bundle args) {
        MyDetailsFragment fragment = new MyDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same form layout as sign-up, with the password field hidden because this form
        // does not change it.
        final View view = inflater.inflate(R.layout.fragment_user_form, container, false);
        final THubUtils tHubUtils = LibApplication.getInstance().getTHubUtils();
        ((TextView) view.findViewById(R.id.title)).setText(R.string.ui_more_my_details);
        firstName = view.findViewById(R.id.first_name);
        lastName = view.findViewById(R.id.last_name);
        email = view.findViewById(R.id.email);
        phone = view.findViewById(R.id.phone);
        view.findViewById(R.id.password).setVisibility(View.GONE);
        error = view.findViewById(R.id.error);
        submit = view.findViewById(R.id.submit_button);
        submit.setText(R.string.ui_more_save);
        submit.setOnClickListener(this);
        // Prefills only on the first creation, so values the user typed and the framework restored
        // are not overwritten by the stored ones.
        if (savedInstanceState == null) {
            firstName.setText(tHubUtils.getFirstName());
            lastName.setText(tHubUtils.getLastName());
            email.setText(tHubUtils.getEmail());
            phone.setText(tHubUtils.getPhone());
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Disabled so a second tap cannot start another request while one is running.
        submit.setEnabled(false);
        LibApplication.getInstance().getTHubUtils().updateProfile(firstName.getText().toString().trim(), lastName.getText().toString().trim(),
                phone.getText().toString().trim(), email.getText().toString().trim(), (success, reason) -> {
                    // The result arrives on the main thread, possibly after the fragment has gone;
                    // isAdded guards the views and the activity.
                    if (isAdded()) {
                        if (success) {
                            Toast.makeText(getActivity(), R.string.ui_more_details_saved, Toast.LENGTH_LONG).show();
                            UserProfileFragment.closeSheet(this);
                        } else {
                            submit.setEnabled(true);
                            error.setText(reason);
                            error.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
