/*
 * Loads remote banner images into an ImageView inside a banner container, sized to a fixed banner
 * width with the height following the image's aspect ratio. setBanner cancels any target still
 * bound to the same view and sets click handling. It then starts two Glide requests: one records
 * the source image size per URL, the other decodes a scaled bitmap and delivers it to a
 * BannerTarget. That target either sizes the view at once or animates its height; on failure it
 * hides the container, reporting to an optional BannerListener. Live targets sit in a map keyed by
 * ImageView so a later call can cancel an earlier one.
 */
package com.vallenor.library.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Util;
import com.vallenor.library.Config;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.model.ClickTarget;
import com.google.android.material.appbar.AppBarLayout;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class BannerHelper {

    private static final boolean DEBUG = false;

    private static final String TAG = "BannerHelper";

    // A cache of targets currently being used.
    private final Map<ImageView, BannerTarget> targets;

    // The size of the source image, keyed by banner URL.
    private final Map<String, Size> sourceImageSize;
    /**
     * Options for the size-only request: it bypasses the memory cache and keeps just the source
     * data in the disk cache.
     */
    private final RequestOptions sizeOptions;

    /**
     * Banner dimensions in pixels, read from Config once at construction; the size, scale and
     * transformation steps below use bannerWidth.
     */
    private final int bannerWidth;
    private final int bannerHeight;

    /**
     * Receives banner clicks through bannerOnClickListener.
     */
    private final LibAbstractActivity owner;

    private ClickTarget clickTarget;

    // Scales banners to the requested width while keeping their aspect ratio.
    private KeepAspectRatioTransformation keepAspectRatioTransformation;

    public BannerHelper(LibAbstractActivity owner)
    {
        targets = new HashMap<>();
        sourceImageSize = new HashMap<>();
        this.sizeOptions = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.DATA);

        this.keepAspectRatioTransformation = new KeepAspectRatioTransformation();

        this.owner = owner;
        this.bannerWidth = Config.getBannerViewWidth(owner);
        this.bannerHeight = Config.getBannerViewHeight(owner);
    }


    /**
     * Collapses the banner image's height to zero and then hides the container, with no listener
     * to notify.
     */
    public static void animateBannerHide(View container, ImageView backgroundImage)
    {
        animateBannerHide(container, backgroundImage, null);
    }

    /**
     * Animates the ImageView's layout height from its current layout-params value down to 0 over
     * 300 ms. Afterwards it calls the listener's onFinish with a null bitmap, then sets the
     * container to GONE. Returns at once when either view is null.
     */
    private static void animateBannerHide(@NonNull View container, @NonNull final ImageView backgroundImage, @Nullable final BannerListener bannerListener)
    {
        if(container == null || backgroundImage == null)
            return;

        ValueAnimator hideBanner = ValueAnimator.ofInt(backgroundImage.getLayoutParams().height, 0).setDuration(300);
        hideBanner.addUpdateListener(valueAnimator -> {
            Integer newValue = (Integer) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams params = backgroundImage.getLayoutParams();
            params.height = newValue;
            // Writing the height back through setLayoutParams is what makes the view relayout on
            // each animation frame.
            backgroundImage.setLayoutParams(params);
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(hideBanner);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(bannerListener != null)
                    bannerListener.onFinish(null);
                container.setVisibility(View.GONE);
            }
        });

        animatorSet.start();
    }

    /**
     * Returns the height that keeps the bitmap's aspect ratio at the given width, as a float that
     * callers truncate. For a 1200×400 bitmap and width 1080 the ratio is 0.333, giving 360.
     */
    private static float calculateHeight(Bitmap resource, int constantWidth)
    {
        float resourceWidth = resource.getWidth();
        float resourceHeight = resource.getHeight();

        float ratio = resourceHeight / resourceWidth;

        return constantWidth * ratio;
    }

    /**
     * Stops the target still registered for this view, if any. It is flagged cancelled so its late
     * results are ignored, its running grow animation is stopped, and it leaves the targets map.
     */
    public void cancelBanner(ImageView imageView)
    {
        BannerTarget bannerTarget = targets.get(imageView);
        if(bannerTarget != null)
            bannerTarget.cancel();
    }

    /**
     * This constant should be the size of the banner view in it's layout
     * @return the height in pixels.
     */
    public int getBannerHeight() {
        return bannerHeight;
    }

    /**
     * This constant should be the size of the banner view in it's layout
     * @return the width in pixels.
     */
    public int getBannerWidth() {
        return bannerWidth;
    }

    /**
     * Gets the dimensions of the source image
     * @param bannerUrl the banner that's already previously been set
     * @return the dimensions
     */
    public Size getSourceImageSize(String bannerUrl) {
        // Null until the size request for this URL has completed, and again after that request
        // fails.
        return sourceImageSize.get(bannerUrl);
    }

    public boolean setBanner(Fragment fragment, View containingView, String bannerUrl)
    {
        return setBanner(fragment, containingView, bannerUrl, null, null, true);
    }

    public boolean setBanner(Fragment fragment, View containingView, String bannerUrl, ClickTarget clickTarget)
    {
        return setBanner(fragment, containingView, bannerUrl, clickTarget, null);
    }

    public boolean setBanner(Fragment fragment, View containingView, String bannerUrl, ClickTarget clickTarget, BannerListener bannerListener)
    {
        return setBanner(fragment, containingView, bannerUrl, clickTarget, bannerListener, true);
    }

    /**
     * Shows or hides the banner found under containingView. It needs both R.id.banner_container
     * and an R.id.banner inside it; otherwise, or when containingView is null, it returns false.
     * With a non-blank URL it returns true once loading has started. With a blank URL it hides the
     * container and returns whether the container was visible before, that is, whether this call
     * hid it.
     */
    public boolean setBanner(Fragment fragment, View containingView, String bannerUrl, ClickTarget clickTarget, BannerListener bannerListener, boolean withAnimation)
    {
        if(containingView == null)
            return false;

        this.clickTarget = clickTarget;

        View bannerContainer = containingView.findViewById(R.id.banner_container);
        ImageView backgroundImage = (bannerContainer != null ? bannerContainer.findViewById(R.id.banner) : containingView.findViewById(R.id.banner));

        if(bannerContainer != null && backgroundImage != null)
        {
            // Done first so a slower earlier load for this view cannot later overwrite or resize
            // it.
            cancelBanner(backgroundImage);

            boolean animateHide = bannerContainer.getVisibility() == View.VISIBLE;

            if(StringUtils.isNotBlank(bannerUrl))
            {
                // The view is clickable only for a click target whose type is not None; otherwise
                // any earlier listener is removed so a reused view does not keep an old action.
                if(clickTarget != null && clickTarget.getGotoItemType() != ClickTarget.GOTOITEMTYPE.None)
                {
                    // The tag carries the click target to bannerOnClickListener.
                    backgroundImage.setTag(clickTarget);
                    backgroundImage.setClickable(true);
                    backgroundImage.setOnClickListener(bannerOnClickListener);
                }
                else
                {
                    backgroundImage.setOnClickListener(null);
                    backgroundImage.setClickable(false);
                }

                // Made visible before loading so the view can be laid out and measured for the
                // target.
                if(bannerContainer.getVisibility() != View.VISIBLE)
                    bannerContainer.setVisibility(View.VISIBLE);

                BannerTarget bannerTarget = null;

                // withAnimation chooses between growing the height from its current value and
                // setting the final size in one step.
                if(withAnimation)
                    bannerTarget = new KeepAspectRatioBannerAnimatingTarget(bannerContainer, backgroundImage, bannerUrl, clickTarget, bannerListener);
                else
                    bannerTarget = new KeepAspectRatioBannerTarget(bannerContainer, backgroundImage, bannerUrl, clickTarget, bannerListener);

                // Registers the new target so the next setBanner on this view, or the target's own
                // grow step, can find it.
                targets.put(bannerTarget.imageView, bannerTarget);

                // Separate request that only records the source dimensions for getSourceImageSize;
                // it does not touch the view.
                Glide.with(fragment)
                        .as(Size.class)
                        .apply(sizeOptions)
                        .load(bannerUrl)
                        .into(new SimpleTarget<Size>() {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable)
                            {
                                sourceImageSize.remove(bannerUrl);
                            }

                            @Override
                            public void onResourceReady(@NonNull Size resource, @Nullable Transition<? super Size> transition)
                            {
                                sourceImageSize.put(bannerUrl, resource);
                            }
                        });

                // The displayed request: keepAspectRatioTransformation scales the bitmap to the
                // size the target reports, and the result reaches bannerTarget's onResourceReady
                // or onLoadFailed.
                Glide
                    .with(fragment)
                    .asBitmap()
                    .load(bannerUrl)
                    .transform(this.keepAspectRatioTransformation)
                    .addListener(new RequestListener<Bitmap>()
                    {
                        // Returning false from both callbacks leaves delivery of the result to the
                        // target.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource)
                        {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource)
                        {
                            return false;
                        }
                    })
                    .into(bannerTarget);

                return true;
            }
            else
            {
                if(bannerContainer.getVisibility() != View.GONE)
                    bannerContainer.setVisibility(View.GONE);

                return animateHide;
            }
        }

        return false;
    }

    public boolean setBanner(Fragment fragment, View containingView, String bannerUrl, BannerListener bannerListener)
    {
        return setBanner(fragment, containingView, bannerUrl, null, bannerListener);
    }

    /**
     * Shared by every banner view; it reads the ClickTarget stored in the view's tag and hands it
     * to the owning activity.
     */
    private final View.OnClickListener bannerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            owner.handleClick((ClickTarget) v.getTag());
        }
    };

    /**
     * Sizes the view to bannerWidth by the height that keeps the bitmap's ratio, so with
     * bannerWidth 1080 a 540×270 bitmap gives a 1080×540 view. It makes the view clickable when
     * the click target's type is not None; otherwise an existing click listener is left as is.
     */
    public void setImageViewSize(ImageView imageView, Bitmap resource, ClickTarget clickTarget)
    {
        if(imageView != null)
        {
            if(clickTarget != null && clickTarget.getGotoItemType() != ClickTarget.GOTOITEMTYPE.None)
            {
                imageView.setTag(clickTarget);
                imageView.setClickable(true);
                imageView.setOnClickListener(bannerOnClickListener);
            }

            int newWidth = bannerWidth;
            resource.getWidth();
            int newHeight = (int) calculateHeight(resource, newWidth);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            int currentHeight = imageView.getHeight();
            // Layout params are reassigned only when a dimension changes, which avoids requesting
            // a layout for nothing.
            if(layoutParams.height != newHeight || layoutParams.width != newWidth)
            {
                layoutParams.height = newHeight;
                layoutParams.width = newWidth;
                imageView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Scales the bitmap down to the requested width while keeping its aspect ratio.
     * Bitmaps narrower than the requested width are left unchanged.
     */
    private class KeepAspectRatioTransformation implements Transformation<Bitmap>
    {
        private static final String ID = "com.vallenor.library.util.BannerHelper.KeepAspectRatioTransformation";

        private final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

        /**
         * Every instance equals every other, and hashCode returns a constant to match, so Glide
         * treats all instances as one transformation when building cache keys.
         */
        @Override
        public boolean equals(Object o)
        {
            return o instanceof KeepAspectRatioTransformation;
        }

        @Override
        public int hashCode()
        {
            return -1375242367;
        }

        /**
         * Works from outWidth alone: outHeight is ignored and the height comes from the bitmap's
         * ratio. It returns the input when the input already has that size or is narrower than
         * outWidth. Otherwise it returns a new filtered bitmap, so a 2160×720 bitmap at width 1080
         * becomes 1080×360.
         */
        public Bitmap transform(BitmapPool pool, Bitmap resource, int outWidth, int outHeight)
        {
            int scaledHeight = (int)calculateHeight(resource, outWidth);

            if(resource.getWidth() == outWidth && resource.getHeight() == scaledHeight)
                return resource;

            if(resource.getWidth() < outWidth)
                return resource;

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(resource, outWidth, scaledHeight, true);
            return scaledBitmap;
        }

        /**
         * Glide's entry point. It replaces SIZE_ORIGINAL with the bitmap's own dimensions. When
         * the requested size exceeds the bitmap in either direction, it divides both by the larger
         * overshoot, so the requested width never exceeds the bitmap width.
         */
        @NonNull
        @Override
        public final Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight)
        {
            if (!Util.isValidDimensions(outWidth, outHeight)) {
                throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth
                        + " or height: " + outHeight
                        + " less than or equal to zero and not Target.SIZE_ORIGINAL");
            }
            BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
            Bitmap inBitmap = resource.get();
            int width = outWidth == Target.SIZE_ORIGINAL ? inBitmap.getWidth() : outWidth;
            int height = outHeight == Target.SIZE_ORIGINAL ? inBitmap.getHeight() : outHeight;

            // Shrink a requested size larger than the bitmap so it fits within the bitmap.
            if (width > inBitmap.getWidth() || height > inBitmap.getHeight()) {
                float widthPercentage = width * 1.0f / inBitmap.getWidth();
                float heightPercentage = height * 1.0f / inBitmap.getHeight();
                float maxPercentage = Math.max(widthPercentage, heightPercentage);
                // Example: a request of 1080×1, as BannerTarget reports, against a 720×360 bitmap
                // gives factors 1.5 and 1/360, so width becomes 720 and height 0; the width-based
                // transform then returns the bitmap unchanged.
                width = (int) (width / maxPercentage);
                height = (int) (height / maxPercentage);
            }
            Bitmap result = transform(bitmapPool, inBitmap, width, height);

            final Resource<Bitmap> fitBitmap;
            // An unchanged bitmap goes back in its original resource; only a new bitmap is wrapped
            // in a fresh resource tied to the pool.
            if (inBitmap.equals(result)) {
                fitBitmap = resource;
            } else {
                fitBitmap = BitmapResource.obtain(result, bitmapPool);
            }

            return fitBitmap;
        }

        /**
         * Writes the fixed ID so disk cache entries produced with this transformation get their
         * own key.
         */
        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest)
        {
            messageDigest.update(ID_BYTES);
        }
    }

    /**
     * Glide target for one banner load into one view. It keeps the container, URL and click target
     * and forwards callbacks to the optional listener. cancel() marks it dead, stops its animation
     * and removes it from the helper's targets map.
     */
    public abstract class BannerTarget extends BitmapImageViewTarget implements BannerListener
    {
        protected final View container;
        protected final ImageView imageView;
        protected final String imageUrl;
        protected final ClickTarget clickTarget;
        /**
         * Checked by onResourceReady and by the grow step; once true, later results are dropped.
         */
        protected boolean cancelled = false;

        private final BannerListener listener;

        /**
         * The running grow animation, or null; cancel() stops it.
         */
        private AnimatorSet set;

        public BannerTarget(View container, ImageView backgroundImage, String imageUrl, ClickTarget clickTarget, BannerListener bannerListener)
        {
            super(backgroundImage);
            this.container = container;
            this.imageView = backgroundImage;
            this.imageUrl = imageUrl;
            this.clickTarget = clickTarget;
            this.listener = bannerListener;

            // Asks Glide to wait for any pending layout pass before measuring the view.
            waitForLayout();
        }

        /**
         * Walks up the parent chain and returns the nearest AppBarLayout ancestor, or null once a
         * parent is not a View.
         */
        private AppBarLayout getParentAppBarLayout(View imageView)
        {
            ViewParent parent = imageView.getParent();
            if(parent instanceof AppBarLayout)
                return (AppBarLayout) parent;
            else if(parent != null && parent instanceof View)
                return getParentAppBarLayout((View) parent);

            return null;
        }

        /**
         * Grows the view from its present height to the height that fits the bitmap at
         * constantWidth. It does nothing unless the view still has a registered, uncancelled
         * target. Example: constantWidth 1080 and a 540×180 bitmap give scaleRatio 2 and newHeight
         * 360.
         */
        private void realAnimateBannerGrow(ImageView imageView, int constantWidth, int constantHeight, Bitmap resource)
        {
            if(imageView == null)
                return;

            BannerTarget bannerTarget = targets.get(imageView);
            if(bannerTarget != null && !bannerTarget.cancelled)
            {
                float resourceWidth = resource.getWidth();
                float resourceHeight = resource.getHeight();

                float scaleRatio = constantWidth / resourceWidth;

                float ratio = resourceHeight / resourceWidth;
                int newHeight = (int) (constantWidth * ratio);

                onImageReceived(imageView, resource, constantWidth, newHeight);

                // The view is pinned to its current height first, or to constantHeight when it has
                // not been measured yet, so the animation starts from what is on screen.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                int currentHeight = imageView.getHeight();
                if(currentHeight == 0)
                    currentHeight = constantHeight;

                layoutParams.height = currentHeight;
                layoutParams.width = constantWidth;
                imageView.setLayoutParams(layoutParams);

                imageView.setImageBitmap(resource);

                // The matrix scales the bitmap so its width fills constantWidth; with the MATRIX
                // scale type that scale holds while the height animates, revealing more of the
                // image as the view grows.
                Matrix matrix = new Matrix();
                matrix.setScale(scaleRatio, scaleRatio);
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                imageView.setImageMatrix(matrix);

                // Same 300 ms duration and easing as the hide animation.
                ValueAnimator growBanner = ValueAnimator.ofInt(currentHeight, newHeight).setDuration(300);
                growBanner.addUpdateListener(valueAnimator -> {
                    Integer animatedValue = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    params.height = animatedValue;
                    imageView.setLayoutParams(params);
                });

                set = new AnimatorSet();
                set.play(growBanner);
                set.setInterpolator(new AccelerateDecelerateInterpolator());

                // Without a listener nothing is attached to the end of the animation.
                if(listener != null)
                {
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Clearing the set first lets cancel() skip an animator that has
                            // already finished. A cancelled grow also ends here; its listener
                            // is not told.
                            set = null;
                            if(!cancelled)
                                listener.onFinish(resource);
                        }
                    });
                }

                set.start();
            }
        }

        // Animates right away when the view is laid out and not inside an AppBarLayout,
        // otherwise waits for the next layout pass.
        public void animateBannerGrow(ImageView imageView, int constantWidth, int constantHeight, Bitmap resource)
        {
            AppBarLayout appBarLayout = getParentAppBarLayout(imageView);

            if(imageView == null)
                return;

            boolean needsLayout = !imageView.isLaidOut() || appBarLayout != null;

            // A width or height of -1 means the view's measured size, which can only be read once
            // the view is laid out.
            if(!needsLayout && constantWidth == -1)
            {
                if(imageView.isLaidOut())
                    constantWidth = imageView.getWidth();
                else
                    needsLayout = true;
            }

            if(!needsLayout && constantHeight == -1)
            {
                if(imageView.isLaidOut())
                    constantHeight = imageView.getHeight();
                else
                    needsLayout = true;
            }

            if(!needsLayout)
            {
                realAnimateBannerGrow(imageView, constantWidth, constantHeight, resource);
            }
            else
            {
                int finalConstantWidth = constantWidth;
                int finalConstantHeight = constantHeight;
                // The listener removes itself on the first layout so the grow runs only once, then
                // resolves any -1 from the now-measured view.
                imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout()
                    {
                        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        int width = finalConstantWidth;
                        if(width == -1)
                            width = imageView.getWidth();

                        int height = finalConstantHeight;
                        if(height == -1)
                            height = imageView.getHeight();

                        realAnimateBannerGrow(imageView, width, height, resource);
                    }
                });
            }
        }

        /**
         * Reports bannerWidth by a height of 1, so the transformation receives the banner width
         * and derives the height itself. It then also passes the callback to the view-based size
         * lookup.
         */
        @Override
        public void getSize(@NonNull SizeReadyCallback cb)
        {
            cb.onSizeReady(bannerWidth, 1);

            super.getSize(cb);
        }

        /**
         * Can run more than once: a later call finds set already null and removes a key that is
         * gone.
         */
        protected void cancel()
        {
            this.cancelled = true;
            if(set != null)
            {
                set.cancel();
                set = null;
            }

            targets.remove(imageView);
        }

        @Override
        public void onError(ImageView imageView, String imageUrl)
        {
            // Detaches this target first, as onFinish does, so the listener runs with no live
            // target registered for this view.
            cancel();

            if(listener != null)
                listener.onError(imageView, imageUrl);
        }

        @Override
        public void onFinish(Bitmap resource)
        {
            cancel();

            if(listener != null)
                listener.onFinish(resource);
        }

        @Override
        public void onImageReceived(ImageView imageView, Bitmap resource, int width, int height)
        {
            if(listener != null)
                listener.onImageReceived(imageView, resource, width, height);
        }

        /**
         * Defaults to true when there is no listener, so the image is accepted.
         */
        @Override
        public boolean onImageReceivedCheck(ImageView imageView, Bitmap resource, String url)
        {
            if(listener != null)
                return listener.onImageReceivedCheck(imageView, resource, url);

            return true;
        }

        /**
         * Routes Glide's failure into onError with this target's view and URL, where the
         * subclasses hide the banner.
         */
        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable)
        {
            onError(imageView, imageUrl);
        }
    }

    /**
     * Target that sizes the view in one step and hides the container immediately on failure.
     */
    private class KeepAspectRatioBannerTarget extends BannerTarget
    {
        private static final String ID = "com.vallenor.library.util.BannerHelper.KeepAspectRatioBannerTarget";

        public KeepAspectRatioBannerTarget(View container, ImageView imageView, String imageUrl, ClickTarget clickTarget, BannerListener bannerListener)
        {
            super(container, imageView, imageUrl, clickTarget, bannerListener);
        }

        /**
         * Instances compare equal to any other of the same class, with a constant hash to match.
         */
        @Override
        public boolean equals(Object o)
        {
            return o instanceof KeepAspectRatioBannerTarget;
        }

        @Override
        public int hashCode()
        {
            return 239136341;
        }

        @Override
        public void onError(ImageView imageView, String imageUrl)
        {
            super.onError(imageView, imageUrl);

            // Hides the container at once, after the target is detached and the listener told.
            container.setVisibility(View.GONE);
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition)
        {
            // The superclass call has already put the bitmap in the view; a cancelled target
            // returns here before sizing or notifying.
            super.onResourceReady(resource, transition);

            if(cancelled)
                return;

            // A listener can reject the image, which takes the error path and hides the banner.
            if(onImageReceivedCheck(imageView, resource, imageUrl))
            {
                setImageViewSize(imageView, resource, clickTarget);

                onFinish(resource);
            }
            else
            {
                onError(imageView, imageUrl);
            }

        }
    }

    /**
     * Target that animates the view's height up to the image's proportional height and collapses
     * it with animation on failure.
     */
    private class KeepAspectRatioBannerAnimatingTarget extends BannerTarget
    {
        private static final String ID = "com.vallenor.library.util.BannerHelper.KeepAspectRatioBannerAnimatingTarget";

        public KeepAspectRatioBannerAnimatingTarget(View container, ImageView imageView, String imageUrl, ClickTarget clickTarget, BannerListener listener)
        {
            super(container, imageView, imageUrl, clickTarget, listener);
        }

        /**
         * Instances compare equal to any other of the same class, with a constant hash to match.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof KeepAspectRatioBannerAnimatingTarget;
        }

        @Override
        public int hashCode()
        {
            return -224683445;
        }

        @Override
        public void onError(ImageView imageView, String imageUrl)
        {
            super.onError(imageView, imageUrl);

            // Collapses with animation instead of hiding at once; no listener is passed to the
            // hide animation.
            animateBannerHide(container, imageView);
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition)
        {
            super.onResourceReady(resource, transition);

            if(cancelled)
                return;

            if(onImageReceivedCheck(imageView, resource, imageUrl))
            {
                // Passes the final proportional height as constantHeight, which is used as the
                // start height only when the view has not been measured.
                animateBannerGrow(imageView, bannerWidth, (int)calculateHeight(resource, bannerWidth), resource);
            }
            else
            {
                onError(imageView, imageUrl);
            }
        }
    }


    /**
     * Callbacks a caller can pass to setBanner: onImageReceivedCheck decides whether a delivered
     * image is shown, and onImageReceived reports the computed size before the grow animation
     * starts.
     */
    public interface BannerListener
    {
        void onError(ImageView imageView, String imageUrl);

        void onFinish(Bitmap resource);

        boolean onImageReceivedCheck(ImageView imageView, Bitmap resource, String url);

        void onImageReceived(ImageView imageView, Bitmap resource, int newWidth, int newHeight);
    }
}
