/*
 * Checks that calling hideToLeft twice in a row, before the first slide has run, still ends with
 * the bar GONE once a second of main-looper work has run, with the container's horizontal offset
 * back at zero and the bar's 56-pixel height unchanged.
 */
package com.vallenor.library.util;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The mini player bar's slide-out, as the audio player callback drives it. */
@RunWith(RobolectricTestRunner.class)
public class ShowHideUtilTest {

    @Test
    public void hidingAgainWhileHidingLeavesTheBarReset() {
        FrameLayout bar = new FrameLayout(RuntimeEnvironment.getApplication());
        View container = new View(bar.getContext());
        bar.addView(container);
        bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 56));
        // Gives the container a real 400 by 56 size, since a view that was never laid out has zero
        // width.
        container.layout(0, 0, 400, 56);
        ShowHideUtil util = new ShowHideUtil();
        util.setView(bar, container);

        util.hideToLeft();
        util.hideToLeft();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(0f, container.getTranslationX(), 0f);
        assertEquals(56, bar.getLayoutParams().height);
    }
}
