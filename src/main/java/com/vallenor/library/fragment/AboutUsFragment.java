/*
 * Inflates the about-us layout and fills it from the fragment's church: title, address lines,
 * description, a header image and four action buttons. Each button is shown only when the church
 * has the data it needs. Each also gets its icon from AboutUsArea and is themed through the host
 * activity.
 */
package com.vallenor.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.area.AboutUsArea;
import com.vallenor.library.databinding.AboutUsBinding;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The church's "about us" page: picture, name, address, description and the directions, call,
 * email and website buttons (their clicks go to the activity, see fragment_about_us).
 */
public class AboutUsFragment extends AbstractFragment<AboutUsArea, LibAbstractActivity> {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final AboutUsBinding binding = AboutUsBinding.inflate(inflater, container, false);
        // Until a church is resolved, the inflated layout is returned unfilled.
        if (church == null) {
            return binding.getRoot();
        }
        binding.title.setText(church.getName());
        final List<String> address = new ArrayList<>();
        // Blank lines are skipped, so an empty second address line leaves no gap, for example "1
        // Main St\nSpringfield".
        for (String line : new String[]{church.getAddress1(), church.getAddress2(), church.getCityState()}) {
            if (StringUtils.isNotBlank(line)) {
                address.add(line);
            }
        }
        binding.address.setText(StringUtils.join(address.toArray(), "\n"));
        // With a denomination, the text is the denomination, a blank line, then the description;
        // otherwise it is the description alone.
        binding.description.setText(StringUtils.isNotBlank(church.getDenomination())
                ? church.getDenomination() + "\n\n" + church.getDescription() : church.getDescription());

        // The image is the area's banner, else the church banner, else the logo; with none of
        // these, the image view is hidden.
        String imageUrl = area != null && StringUtils.isNotBlank(area.getBannerURL()) ? area.getBannerURL() : church.getBannerURL();
        if (StringUtils.isBlank(imageUrl)) {
            imageUrl = church.getLogoURL();
        }
        if (StringUtils.isNotBlank(imageUrl)) {
            Glide.with(this).load(imageUrl).into(binding.image);
        } else {
            binding.image.setVisibility(View.GONE);
        }

        // Directions need either at least one address line or a latitude.
        setupButton(binding.directionsButton, AboutUsArea.DIRECTION_AREA_ICON, !address.isEmpty() || StringUtils.isNotBlank(church.getLatitude()));
        setupButton(binding.callButton, AboutUsArea.CALL_US_AREA_ICON, StringUtils.isNotBlank(church.getPhone()));
        setupButton(binding.emailButton, AboutUsArea.EMAIL_US_AREA_ICON, StringUtils.isNotBlank(church.getEmail()));
        setupButton(binding.websiteButton, AboutUsArea.VISIT_WEBSITE_AREA_ICON, StringUtils.isNotBlank(church.getWebsite()));
        activity.getThemeHelper().setChurchButtonTheme(binding.directionsButton, binding.callButton, binding.emailButton, binding.websiteButton);
        return binding.getRoot();
    }

    /**
     * Hides an unavailable button rather than disabling it; the icon is set either way.
     */
    private void setupButton(Button button, Icon icon, boolean available) {
        button.setVisibility(available ? View.VISIBLE : View.GONE);
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(icon.getDrawable(Icon.SIZE.ABOUT_US_BUTTON), null, null, null);
    }
}
