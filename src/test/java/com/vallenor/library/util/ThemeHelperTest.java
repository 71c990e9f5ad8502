/*
 * Checks that setBackgroundShadowedColor sets no colour filter on an ImageView when its
 * ImageViewerActivity was only built and never created, so no church has been loaded for it.
 */
package com.vallenor.library.util;

import static org.junit.Assert.assertNull;

import android.widget.ImageView;

import com.vallenor.library.ImageViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Church colours on widgets, for an activity whose church has not loaded. */
@RunWith(RobolectricTestRunner.class)
public class ThemeHelperTest {

    @Test
    public void imageViewsAreLeftAloneWithoutAChurch() {
        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        // get() returns the activity without running onCreate.
        new ThemeHelper(Robolectric.buildActivity(ImageViewerActivity.class).get()).setBackgroundShadowedColor(image);
        assertNull(image.getColorFilter());
    }
}
