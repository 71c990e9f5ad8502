/*
 * Hosts a WebBrowserFragment found in its layout and titles the screen from an intent extra or,
 * failing that, the current area. Back presses go to the fragment first, and selecting an area
 * updates both the activity and the fragment.
 */
package com.vallenor.library;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.fragment.WebBrowserFragment;
import com.vallenor.library.util.StringUtils;

public class WebBrowserActivity extends LibAbstractActivity {

    private static final boolean DEBUG = false;
    private static final String TAG = WebBrowserActivity.class.getSimpleName();

    public static final String XTRA_TITLE = "com.vallenor.library.WebBrowserActivity.XTRA_TITLE";

    public static final String XTRA_URL = "com.vallenor.library.WebBrowserActivity.XTRA_URL";

    private WebBrowserFragment webBrowserFragment;

    @Override
    public void finish() {
        ViewGroup vg = (ViewGroup)this.getWindow().getDecorView();
        vg.removeAllViews();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // A true result from the fragment means it consumed the press; a false result or a missing
        // fragment closes the activity.
        if (this.webBrowserFragment == null || !this.webBrowserFragment.onBackPressed()) {
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AbstractArea area = this.getArea();
        Intent intent = getIntent();

        this.setContentView(R.layout.activity_webbrowser);

        this.setUpIndicator();

        // Set activity title
        String title = intent.getStringExtra(WebBrowserActivity.XTRA_TITLE);
        if (StringUtils.isBlank(title) && area != null) {
            title = area.getTitle();
        }
        if (StringUtils.isNotBlank(title)) {
            this.setTitle(title);
        }

        // Looked up in the inflated layout, so this must follow setContentView; selectArea relies
        // on it being non-null.
        this.webBrowserFragment = (WebBrowserFragment)this.getSupportFragmentManager().findFragmentById(R.id.webbrowser_fragment);
    }

    @Override
    public void selectArea(String areaId) {
        AbstractArea area = church.getAreaById(areaId);
        // An unknown id leaves the activity's area and title unchanged, but the fragment is still
        // handed a null area and the intent extras.
        if (area != null) {
            this.setArea(area);
            this.setTitle(area.getTitle());
        }

        this.webBrowserFragment.setArea(area);
        this.webBrowserFragment.setArguments(getIntent().getExtras());
    }

    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }
}
