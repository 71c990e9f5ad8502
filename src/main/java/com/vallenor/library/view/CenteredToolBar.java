/*
 * A Toolbar whose title container, holding a title text and an image container found by id among
 * its children, is kept centered on the toolbar's full width rather than on the space left beside
 * the navigation and menu items. Each constructor and each title or image change calls
 * centerContent, which registers a one-shot layout listener and requests layout. That listener
 * pads text children, or sets margins and size on other children, by the gap between the
 * container's distances to the toolbar midpoint. setBackgroundColor picks white or black for text
 * and icons, and setImageUrl loads a logo bitmap through Glide, then centers again.
 */
package com.vallenor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.vallenor.library.R;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.util.Utils;

public class CenteredToolBar extends Toolbar {
    private static final boolean DEBUG = false;
    private static final String TAG = CenteredToolBar.class.getSimpleName();

    /**
     * Last color given to setBackgroundColor; setImageUrl reads it to decide whether the logo gets
     * a white tint.
     */
    private int backgroundColor;

    /**
     * Target pixel height of the logo bitmap, computed by init; zero means init has not run yet.
     */
    private int mToolbarHeight;

    /**
     * Display width in pixels, set by init and used as the logo bitmap's target width.
     */
    private int mToolbarWidth = 0;

    private ViewGroup imageContainerView;

    private ViewGroup containerView;

    private TextView titleView;

    private ImageView imageView;

    /**
     * Last URL passed to setImageUrl; an equal URL skips the reload and only centers again.
     */
    private String imageUrl;

    /**
     * Created once and reused for every logo load into this toolbar.
     */
    private Target<Bitmap> logoTarget;


    /**
     * When the toolbar is inflated from XML its children are added after construction, so
     * findViews may find nothing here; each public method calls findViews again to fill the null
     * fields.
     */
    public CenteredToolBar(Context context) {
        super(context);
        findViews();
        centerContent();
    }

    public CenteredToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        findViews();
        centerContent();
    }

    public CenteredToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        findViews();
        centerContent();
    }


    /**
     * Runs its body once, because the guard returns as soon as a height is stored. Example: an
     * actionBarSize of 56dp at density 2 gives 112px, minus 24dp (48px) leaves 64px for the logo
     * height.
     */
    private void init() {
        if (this.mToolbarHeight != 0) {
            return;
        }

        // Attempt to obtain the "actionBarSize" theme value.
        Context context = getContext();
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
        int[] attribute = new int[]{android.R.attr.actionBarSize};
        TypedArray array = context.obtainStyledAttributes(typedValue.resourceId, attribute);
        // -1 is the fallback when the attribute has no value.
        this.mToolbarHeight = array.getDimensionPixelSize(0, -1);
        array.recycle();
        this.mToolbarHeight -= (int) ThemeHelper.dipToPixels(24);
        this.mToolbarWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Each field is looked up only while it is still null. The image view is fetched together with
     * its container, so it is retried only while the container is missing.
     */
    private void findViews() {
        if (containerView == null) {
            containerView = findViewById(R.id.toolbarTitleContainer);
        }
        if (titleView == null) {
            titleView = findViewById(R.id.toolbarTitle);
        }
        if (imageContainerView == null) {
            imageContainerView = findViewById(R.id.toolbarImageContainer);
            imageView = findViewById(R.id.toolbarImage);
        }
    }

    /**
     * The added view is a non-text child, so the layout listener positions it with margins.
     * containerView must exist, or this throws.
     */
    public void addToolbarViews(View view, RelativeLayout.LayoutParams lParams) {
        findViews();
        containerView.addView(view, lParams);
    }

    /**
     * Because the listener removes itself on its first call, each centerContent call causes
     * exactly one centering pass on the next layout.
     */
    public void centerContent() {
        addOnLayoutChangeListener(onLayoutChangeListener);
        requestLayout();
    }

    public void hideToolbarTitle() {
        findViews();
        containerView.setVisibility(GONE);
    }

    // Offsets the title container's children so their content stays centered on the whole toolbar
    private View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removing the listener first keeps the layout triggered by the padding and parameter
            // changes below from running this pass again.
            CenteredToolBar.this.removeOnLayoutChangeListener(this);

            if (containerView == null) {
                return;
            }

            int containerLeft = (int) containerView.getX();
            int containerRight = containerLeft + containerView.getWidth();
            int containerWidth = containerView.getWidth();

            int middle = getWidth() / 2;

            // Example: toolbar width 1000 gives middle 500; container x 150 and width 600 ends at
            // 750, so leftDiff is 350, rightDiff 250 and totalDiff 100.
            int leftDiff = Math.abs(middle - containerLeft);
            int rightDiff = Math.abs(containerRight - middle);
            int totalDiff = Math.abs(leftDiff - rightDiff);

            int children = containerView.getChildCount();
            for (int i = 0; i < children; i++) {
                View view = containerView.getChildAt(i);


                if (view.getVisibility() == View.VISIBLE) {
                    if (view instanceof TextView) {
                        TextView textView = (TextView) view;

                        int paddingLeft = textView.getPaddingLeft();
                        int paddingRight = textView.getPaddingRight();

                        // The container reaches further on the left, so a left padding of 100
                        // (from the example) moves the text's center from 450 to 500. Equal
                        // distances keep the current padding.
                        if (leftDiff > rightDiff) {
                            paddingLeft = totalDiff;
                            paddingRight = 0;
                        } else if (rightDiff > leftDiff) {
                            paddingRight = totalDiff;
                            paddingLeft = 0;
                        }

                        // Padding is set only on a change, because setPadding requests another
                        // layout. Top and bottom padding are forced to 0 whenever it is set.
                        if (textView.getPaddingLeft() != paddingLeft || textView.getPaddingRight() != paddingRight) {
                            textView.setPadding(paddingLeft, 0, paddingRight, 0);
                        }
                    } else {
                        // Non-text children must carry MarginLayoutParams, otherwise this cast
                        // throws.
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

                        int widthLayoutParam = params.width;
                        int heightLayoutParam = params.height;

                        int leftMargin = 0;
                        int rightMargin = 0;
                        if (leftDiff > rightDiff) {
                            leftMargin = totalDiff;
                        } else if (leftDiff < rightDiff) {
                            rightMargin = totalDiff;
                        }


                        int viewWidth = view.getWidth();

                        // For a ConstraintLayout child, the logo image's width is treated as the
                        // content width to center.
                        if (view instanceof ConstraintLayout) {
                            viewWidth = imageView.getWidth();
                        }


                        int totalWidth = containerWidth - totalDiff;
                        // Continuing the example with content 200 wide: 100 + (600 − 100)/2 − 100
                        // = 250, so the child spans 400 to 600 in toolbar coordinates, centered on
                        // 500.
                        leftMargin += totalWidth / 2 - (viewWidth / 2);

                        boolean updateMargin = false;
                        boolean updateWidth = false;
                        boolean updateHeight = false;

                        int width = widthLayoutParam;
                        int height = heightLayoutParam;
                        // A negative margin means the content is wider than the space it would be
                        // centered in. It then fills the container width with wrap-content height
                        // and no left margin.
                        if (leftMargin < 0) {
                            leftMargin = 0;
                            width = ViewGroup.LayoutParams.MATCH_PARENT;
                            height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            // Otherwise a ConstraintLayout gets a fixed width equal to the image
                            // width, anything else wraps its content, and the height is the
                            // theme's actionBarSize.
                            width = (view instanceof ConstraintLayout) ? viewWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
                            height = Utils.getThemeSizeAttribute(getContext(), android.R.attr.actionBarSize);
                        }

                        if (params.leftMargin != leftMargin || params.rightMargin != rightMargin) {
                            updateMargin = true;
                        }

                        if (params.width != width) {
                            updateWidth = true;

                        }


                        // A wrap-content width always counts as a height update, so such children
                        // get their parameters reapplied on every pass.
                        if (width == ViewGroup.LayoutParams.WRAP_CONTENT || params.height != height) {
                            updateHeight = true;
                        }

                        if (updateMargin || updateWidth || updateHeight) {
                            params.leftMargin = leftMargin;
                            params.rightMargin = rightMargin;
                            params.width = width;
                            params.height = height;
                            // setLayoutParams requests a new layout, which is why the flags above
                            // skip it when nothing changed.
                            view.setLayoutParams(params);
                        }
                    }


                }
            }

        }
    };

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        this.backgroundColor = color;

        findViews();

        // Text and icons use white on a dark background and black otherwise.
        int textColor = ColorUtil.isDarkColor(color) ? Color.WHITE : Color.BLACK;
        ColorFilter colorFilter = new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN);

        if (titleView != null) {
            titleView.setTextColor(textColor);
        }

        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);

            if (child instanceof ImageButton) {
                ImageButton imageButton = (ImageButton) child;
                imageButton.getDrawable().setColorFilter(colorFilter);
            }

            if (child instanceof ActionMenuView) {
                ActionMenuView actionMenuView = (ActionMenuView) child;
                for (int j = 0; j < actionMenuView.getChildCount(); j++) {
                    View nestedChild = actionMenuView.getChildAt(j);
                    if (nestedChild instanceof ActionMenuItemView) {
                        ActionMenuItemView actionMenuItemView = (ActionMenuItemView) nestedChild;
                        for (int k = 0; k < actionMenuItemView.getCompoundDrawables().length; k++) {
                            final Drawable drawable = actionMenuItemView.getCompoundDrawables()[k];
                            if (null != drawable) {
                                // Menu item drawables are tinted in a runnable posted to the item
                                // view, so the filter is applied after the work currently running
                                // on the main thread.
                                nestedChild.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        drawable.setColorFilter(colorFilter);
                                    }
                                });
                            }
                        }
                    }
                }
            }

            // These calls sit inside the child loop, so they repeat once per child with the same
            // result.
            setTitleTextColor(textColor);
            setSubtitleTextColor(textColor);

            Drawable drawable = getNavigationIcon();
            if( drawable != null ){
                // mutate keeps the color filter from reaching other users of the icon's shared
                // drawable state.
                drawable = drawable.mutate();
                drawable.setColorFilter(colorFilter);
            }
        }
    }

    public void setImageUrl(String imageUrl) {
        findViews();
        // An unchanged URL only centers again, with no reload.
        if (!StringUtils.equals(imageUrl, this.imageUrl)) {
            this.imageUrl = imageUrl;

            this.init();

            // Zeroes the left content inset and keeps the right one.
            setContentInsetsAbsolute(0, getContentInsetRight());


            if (ColorUtil.isDarkColor(backgroundColor)) {
                imageView.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
            }

            // Synchronized on the toolbar, so only one target is ever created and stored.
            synchronized (this) {
                if (this.logoTarget == null) {
                    // The target's size comes from init, so Glide decodes the bitmap to the
                    // display width and the reduced action bar height.
                    this.logoTarget = new CustomTarget<Bitmap>(this.mToolbarWidth, this.mToolbarHeight) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            imageView.setImageBitmap(resource);
                            imageView.setCropToPadding(true);
                            // The image's width has changed, so centering runs again with the new
                            // bitmap.
                            centerContent();
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    };
                }
            }

            Glide.with(imageView)
                    .asBitmap()
                    .load(this.imageUrl)
                    .into(this.logoTarget);
        } else {
            centerContent();
        }
    }

    @Override
    public void setTitle(int resId) {
        // Both setTitle overloads write to the custom title view instead of calling super. They do
        // nothing when that view was not found.
        findViews();

        if (titleView != null) {
            titleView.setText(resId);
            centerContent();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        findViews();

        if (titleView != null) {
            titleView.setText(title);
            centerContent();
        }
    }

    /**
     * Swaps between text and image without calling centerContent; the next layout pass that
     * centerContent registers uses the new visibility.
     */
    public void showTitleImage() {
        findViews();
        titleView.setVisibility(GONE);
        imageContainerView.setVisibility(VISIBLE);
    }

    public void showTitleText() {
        findViews();
        titleView.setVisibility(VISIBLE);
        imageContainerView.setVisibility(GONE);
    }

    public void showToolbarTitle() {
        findViews();
        containerView.setVisibility(VISIBLE);
    }

    /**
     * Hides both the text and the image, leaving only the container's other children visible, such
     * as views from addToolbarViews.
     */
    public void showToolbarViews() {
        findViews();
        titleView.setVisibility(GONE);
        imageContainerView.setVisibility(GONE);
    }
}
