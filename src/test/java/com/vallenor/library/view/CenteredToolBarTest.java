/*
 * Inflates layout/toolbar under AppTheme and checks that a freshly inflated CenteredToolBar finds
 * its own title views. showTitleImage is expected to show the image container, and addToolbarViews
 * is expected to place a view inside the title container.
 */
package com.vallenor.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.vallenor.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The toolbar as the screens inflate it from layout/toolbar.xml. */
@RunWith(RobolectricTestRunner.class)
public class CenteredToolBarTest {

    private static CenteredToolBar inflate() {
        // With a null parent, inflate returns the layout's root, which the cast expects to be the
        // toolbar.
        return (CenteredToolBar) LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(R.layout.toolbar, null);
    }

    @Test
    public void anInflatedToolbarFindsItsTitleViewsOnFirstUse() {
        CenteredToolBar toolbar = inflate();
        toolbar.showTitleImage();
        assertEquals(View.VISIBLE, toolbar.findViewById(R.id.toolbarImageContainer).getVisibility());

        // A second fresh toolbar, so addToolbarViews is also tried as the first call.
        toolbar = inflate();
        View extra = new View(toolbar.getContext());
        toolbar.addToolbarViews(extra, new RelativeLayout.LayoutParams(10, 10));
        assertSame(toolbar.findViewById(R.id.toolbarTitleContainer), extra.getParent());
    }
}
