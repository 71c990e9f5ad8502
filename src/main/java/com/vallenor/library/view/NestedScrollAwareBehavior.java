/*
 * Slides a ConstraintLayout child below its resting place or back into it. Two signals drive this:
 * how far a SwipeRefreshLayout dependency has moved from its first recorded Y, and the direction
 * of consumed vertical nested scrolls. Both call animate, which animates translationY with a
 * fast-out-slow-in curve.
 */
package com.vallenor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallenor.library.util.ThemeHelper;

public class NestedScrollAwareBehavior extends CoordinatorLayout.Behavior<ConstraintLayout> {
    private static final boolean DEBUG = false;
    private static final String TAG = "NestedScrollAwareBehavior";

    private final FastOutSlowInInterpolator INTERPOLATOR = new FastOutSlowInInterpolator();

    /**
     * First Y recorded for the dependency; 0 means none yet, so a dependency whose Y is 0 is
     * recorded again on each change.
     */
    private int mStartYPosition;

    /**
     * 25dp in pixels, the dead band for dependency movement.
     */
    private final float threshold;

    public NestedScrollAwareBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = ThemeHelper.dipToPixels(25);
    }

    private void animate(@NonNull ConstraintLayout child, boolean in) {
        ViewPropertyAnimator animate;
        if (in) {
            animate = child.animate().translationY(0);
        } else {
            int offset = ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).bottomMargin;
            // Example: a child 150 high with a bottom margin of 16 moves 166px down, fully past
            // its resting edge.
            animate = child.animate().translationY(child.getHeight() + offset);
        }

        animate.setInterpolator(INTERPOLATOR).start();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ConstraintLayout child, View dependency) {
        return dependency instanceof SwipeRefreshLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ConstraintLayout child, View dependency) {
        if (mStartYPosition == 0) {
            mStartYPosition = (int) dependency.getY();
        }

        int childYPos = (int) dependency.getY();
        // Example with a 50px threshold and a start of 400: Y 330 gives 70 and hides, Y 380 gives
        // 20 and shows, Y 470 gives −70 and leaves the child alone.
        float diff = (float) (mStartYPosition - childYPos);

        if (diff >= threshold) {
            // Scrolling up. Hide the child
            animate(child, false);
            // true tells CoordinatorLayout the child was changed.
            return true;
        } else if (diff >= -threshold) {
            // Scrolling down. Show the child
            animate(child, true);
            return true;
        }

        return false;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull ConstraintLayout child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        // A positive dyConsumed hides the child and a negative one shows it; zero leaves it
        // unchanged.
        if (dyConsumed > 0) {
            // Scrolling up. Hide the child
            animate(child, false);
        } else if (dyConsumed < 0) {
            // Scrolling down. Show the child
            animate(child, true);
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull ConstraintLayout child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Accepting the scroll is what makes onNestedScroll reach this behavior. Only an exactly
        // vertical axes value is accepted here; any other value is left to the base class.
        return (axes == ViewCompat.SCROLL_AXIS_VERTICAL) ||
                super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }
}
