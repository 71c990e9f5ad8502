/*
 * Sizes a CoordinatorLayout child to fill the parent height below an AppBarLayout dependency. The
 * height is recomputed each time the app bar changes.
 */
package com.vallenor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FillRemainingSpaceBehavior extends CoordinatorLayout.Behavior {
    private static final boolean DEBUG = false;
    private static final String TAG = "FillRemainingSpaceBehavior";

    public FillRemainingSpaceBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        int parentHeight = parent.getHeight();
        int appBarHeight = dependency.getHeight();

        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();

        // Example: parent 1920, app bar 300 and top margin 20 give a height of 1600.
        int height = parentHeight - appBarHeight;

        height -= lp.topMargin;

        lp.height = height;
        child.setLayoutParams(lp);

        // false reports that this method did not move the child itself; setLayoutParams requests
        // the new layout instead.
        return false;
    }
}
