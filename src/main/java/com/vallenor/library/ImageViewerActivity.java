/*
 * Shows one image full screen, with a title, in a single container. Other screens start it through
 * showImage, which packs the image URL and title into the intent. onCreate reads them back and
 * places an ImageFragment for that URL.
 */
package com.vallenor.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vallenor.library.media.ImageFragment;

/**
 * Full-screen, zoomable view of one image.
 */
public class ImageViewerActivity extends LibAbstractActivity<LibApplication> {

    /**
     * Intent extra keys: written only by showImage and read only in onCreate.
     */
    private static final String XTRA_IMAGE_URL = "com.vallenor.library.ImageViewerActivity.XTRA_IMAGE_URL";
    private static final String XTRA_TITLE = "com.vallenor.library.ImageViewerActivity.XTRA_TITLE";

    /**
     * Starts the viewer from the given activity. The title may be null, and setTitle then receives
     * null.
     */
    public static void showImage(Activity activity, String imageUrl, String title) {
        final Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putExtra(XTRA_IMAGE_URL, imageUrl);
        intent.putExtra(XTRA_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        // The title comes from the launching intent, so it is set again on every recreation.
        setTitle(getIntent().getStringExtra(XTRA_TITLE));
        // After recreation the fragment manager has restored the image already.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.image_container, ImageFragment.getInstance(getIntent().getStringExtra(XTRA_IMAGE_URL), true))
                    .commit();
        }
    }
}
