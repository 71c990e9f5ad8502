package com.vallenor.library.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Utility class in charge of showing and hiding mediaplayerBar
 */
public class ShowHideUtil {

    private static final boolean DEBUG = false;
    private static final String TAG = "ShowHideUtil";

    // Status for mediaplayerBar
    private View mediaplayerBar = null;
    private AnimatorSet mediaplayerBarAnimatorSet = null;

    // Status for mediaplayerContainer
    private View mediaplayerContainer = null;

    /**
     * Hide mediaplayerBar immediately without animation
     */
    public void hideNow() {
        // Cancel any running mediaplayerBarAnimatorSet
        if (mediaplayerBarAnimatorSet != null) {
            // Cancelling before clearing the field means a pending end callback cannot later hide
            // a bar the caller now wants hidden instantly.
            mediaplayerBarAnimatorSet.cancel();
            mediaplayerBarAnimatorSet = null;
        }
        // Make the mediaplayerBar not visible immediately
        if (mediaplayerBar != null && mediaplayerBar.getVisibility() == View.VISIBLE) {
            // mediaplayerContainer is dereferenced without a null check, so setView must have
            // supplied both views before the bar is visible.
            mediaplayerBar.setVisibility(View.GONE);
            // Reset the translations of other views to their original status
            mediaplayerContainer.setTranslationX(0f);
        }
    }

    /**
     * Hide the mediaplayerBar by sliding its container to the left and then
     * collapsing the bar's height
     */
    public void hideToLeft() {
        // Only a visible bar is animated; calling this while it is already GONE does nothing, so a
        // repeated hide does not restart the slide.
        if (mediaplayerBar != null && mediaplayerBar.getVisibility() == View.VISIBLE) {
            if (mediaplayerBarAnimatorSet != null) {
                // The cancelled set still gets its end callback. A cancelled hide has then already
                // hidden and reset the bar, so no second slide starts on the GONE bar.
                mediaplayerBarAnimatorSet.cancel();
                if (mediaplayerBar.getVisibility() == View.GONE) {
                    return;
                }
            }

            // Slide the mediaplayerContainer out to the left
            final ObjectAnimator animatorMediaPlayerContainer =
                    ObjectAnimator.ofFloat(mediaplayerContainer,
                            View.TRANSLATION_X,
                            0f,
                            -mediaplayerContainer.getWidth())
                            .setDuration(300);

            // Hide the mediaplayerBar
            final ViewGroup.LayoutParams layoutParams = mediaplayerBar.getLayoutParams();
            // Captured before the collapse so the end listener can restore it; a bar shown later
            // would otherwise keep a height of 0.
            final int originalHeight = layoutParams.height;
            final ValueAnimator animatorHideMediaPlayer =
                    ValueAnimator.ofInt(originalHeight, 0).
                            setDuration(200);
            animatorHideMediaPlayer.addUpdateListener
                    (new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            Integer value = (Integer) valueAnimator.getAnimatedValue();
                            // Skipping equal values avoids asking for a new layout pass on frames
                            // where the animated height did not change.
                            if (layoutParams.height != value) {
                                layoutParams.height = value;
                                mediaplayerBar.setLayoutParams(layoutParams);
                            }
                        }
                    });

            // Play the slide first and then the height collapse
            mediaplayerBarAnimatorSet = new AnimatorSet();
            // Sequential order means the container is fully off screen (300 ms) before the bar
            // shrinks (200 ms), 500 ms in all.
            mediaplayerBarAnimatorSet.playSequentially(animatorMediaPlayerContainer, animatorHideMediaPlayer);
            mediaplayerBarAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The end callback also fires on cancel; the visibility check keeps the reset
                    // from running twice if something already set the bar GONE.
                    if (mediaplayerBar.getVisibility() != View.GONE) {
                        mediaplayerBar.setVisibility(View.GONE);
                        // Clearing here marks the bar as idle, so later calls skip the cancel.
                        mediaplayerBarAnimatorSet = null;

                        // Reset the mediaplayerContainer translation to the original value of 0
                        mediaplayerContainer.setTranslationX(0f);

                        // Reset the height of the mediaplayerBar to its original value
                        layoutParams.height = originalHeight;
                        mediaplayerBar.setLayoutParams(layoutParams);
                    }
                }
            });
            mediaplayerBarAnimatorSet.start();
        }
    }

    /**
     * Any running animation is cancelled before the views are replaced, so its end callback acts on
     * the old views.
     */
    public void setView(View mediaplayerBarView, View mediaplayerContainerView) {
        // Cancel any running mediaplayerBarAnimatorSet
        if (mediaplayerBarAnimatorSet != null) {
            mediaplayerBarAnimatorSet.cancel();
            mediaplayerBarAnimatorSet = null;
        }
        mediaplayerBar = mediaplayerBarView;
        mediaplayerContainer = mediaplayerContainerView;
    }

    /**
     * Make mediaplayerBar visible animating its height
     */
    public void show() {
        // Only a GONE bar is shown; if a hide is still running, the bar is VISIBLE, so this call
        // is ignored.
        if (mediaplayerBar != null && mediaplayerBar.getVisibility() == View.GONE) {
            // Cancel any running mediaplayerBarAnimatorSet
            if (mediaplayerBarAnimatorSet != null) {
                mediaplayerBarAnimatorSet.cancel();
            }
            // Animate showing the Player
            final ViewGroup.LayoutParams layoutParams = mediaplayerBar.getLayoutParams();
            // If a hideToLeft was cancelled mid-collapse, this reads the partly shrunk height, so
            // the bar grows only to that height.
            final int originalHeight = layoutParams.height;
            final ValueAnimator showMediaPlayerValueAnimator =
                    ValueAnimator.ofInt(0, originalHeight).
                            setDuration(200);
            showMediaPlayerValueAnimator.addUpdateListener
                    (new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            Integer value = (Integer) valueAnimator.getAnimatedValue();
                            if (layoutParams.height != value) {
                                layoutParams.height = value;
                                mediaplayerBar.setLayoutParams(layoutParams);
                            }
                        }
                    });
            // Actually do the animation
            mediaplayerBarAnimatorSet = new AnimatorSet();
            mediaplayerBarAnimatorSet.playSequentially(showMediaPlayerValueAnimator);
            mediaplayerBarAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Visibility flips at animation start so the bar is laid out from height 0
                    // upward instead of appearing at full size first.
                    if (mediaplayerBar.getVisibility() != View.VISIBLE) {
                        mediaplayerBar.setVisibility(View.VISIBLE);

                        // Ensure the mediaplayerContainer is in its original state, in
                        // case a previous hideToLeft left it translated
                        mediaplayerContainer.setTranslationX(0f);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Restores the exact target height in case the last animated frame was skipped
                    // or the set was cancelled early.
                    if (layoutParams.height != originalHeight) {
                        layoutParams.height = originalHeight;
                        mediaplayerBar.setLayoutParams(layoutParams);
                    }
                }
            });
            mediaplayerBarAnimatorSet.start();
        }
    }

    /**
     * Make mediaplayerBar visible immediately without animation
     */
    public void showNow() {
        // Cancel any running mediaplayerBarAnimatorSet
        if (mediaplayerBarAnimatorSet != null) {
            // The field is cleared without waiting for callbacks; a cancelled show still gets its
            // end callback, which restores the height.
            mediaplayerBarAnimatorSet.cancel();
            mediaplayerBarAnimatorSet = null;
        }
        // Make the mediaplayerBar visible immediately
        if (mediaplayerBar != null && mediaplayerBar.getVisibility() == View.GONE) {
            mediaplayerBar.setVisibility(View.VISIBLE);
            // Ensure the mediaplayerContainer is in its original position in case it was
            // left translated by a hideToLeft action
            mediaplayerContainer.setTranslationX(0f);
        }
    }
}
