/*
 * Shows an offline screen carrying the current church's contact buttons, colouring the header and
 * setting the title from that church when there is one. Each button is hidden when there is no
 * church or its matching church field is blank, and the phone button is also hidden on devices
 * without phone ability.
 */
package com.vallenor.library;

import android.os.Bundle;
import android.view.View;

import com.vallenor.library.model.Church;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;

public class OfflineActivity extends LibAbstractActivity implements LibAbstractActivity.PortraitOnlyActivity {

    private static final String TAG = OfflineActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        updateContactButtons();
    }

    /**
     * Each hidden button also hides its spacer, except the web button, which has no spacer.
     */
    protected void updateContactButtons() {
        View twitterButton = findViewById(R.id.twitter_button);
        View facebookButton = findViewById(R.id.facebook_button);
        View phoneButton = findViewById(R.id.phone_button);
        View emailButton = findViewById(R.id.email_button);
        View webButton = findViewById(R.id.web_button);

        View twitterSpacer = findViewById(R.id.twitter_spacer);
        View facebookSpacer = findViewById(R.id.facebook_spacer);
        View phoneSpacer = findViewById(R.id.phone_spacer);
        View emailSpacer = findViewById(R.id.email_spacer);

        // With no church, the header colour and title keep their layout defaults and every contact
        // button is hidden.
        Church church = app.getCurrentChurch();

        if (church != null) {
            findViewById(R.id.header).setBackgroundColor(church.getThemeColor());
            setTitle(church.getName());
        }

        if (church == null || StringUtils.isBlank(church.getTwitterURL())) {
            twitterButton.setVisibility(View.GONE);
            twitterSpacer.setVisibility(View.GONE);
        }
        if (church == null || StringUtils.isBlank(church.getFacebookURL())) {
            facebookButton.setVisibility(View.GONE);
            facebookSpacer.setVisibility(View.GONE);
        }
        // The phone button needs both phone ability on the device and a non-blank church phone
        // number.
        if (!DeviceUtil.hasPhoneAbility(app) || church == null || StringUtils.isBlank(church.getPhone())) {
            phoneButton.setVisibility(View.GONE);
            phoneSpacer.setVisibility(View.GONE);
        }
        if (church == null || StringUtils.isBlank(church.getEmail())) {
            emailButton.setVisibility(View.GONE);
            emailSpacer.setVisibility(View.GONE);
        }
        if (church == null || StringUtils.isBlank(church.getWebsite())) {
            webButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the URL from getChurch(), while the button visibility was decided from
     * app.getCurrentChurch(); "VisitFacebook" is passed to goUrl alongside it.
     */
    public void visitChurchFacebook(View view) {
        String facebookUrl = getChurch().getFacebookURL();
        goUrl(facebookUrl, "VisitFacebook");
    }

    public void visitChurchTwitter(View view) {
        String twitterUrl = getChurch().getTwitterURL();
        goUrl(twitterUrl, "VisitTwitter");
    }
}
