/*
 * Checks that a failed load sets the image view to GONE, and that a new target on the same view
 * makes it VISIBLE again once an image arrives.
 */
package com.vallenor.library.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An image view that hides while its image can't be had. */
@RunWith(RobolectricTestRunner.class)
public class HideOnFailGlideTargetTest {

    @Test
    public void aLaterLoadIntoTheSameViewShowsIt() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        new HideOnFailGlideTarget(view).onLoadFailed(null);
        assertEquals(View.GONE, view.getVisibility());

        // A new target, so visibility must come back from onResourceReady alone, not from state
        // held in the first one.
        new HideOnFailGlideTarget(view).onResourceReady(new ColorDrawable(Color.RED), null);
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
