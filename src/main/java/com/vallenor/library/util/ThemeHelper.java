/*
 * Applies the current church's theme colours to dialog buttons, text and image buttons, input
 * layouts and progress bars, reading the Church from the activity given to the constructor on
 * every call, so each call uses the church the activity reports at that moment. Every instance
 * method that reads the church returns without changing anything when it is null. setButtonTheme
 * and setImageButtonTheme hold the shared colouring steps that the church-specific button methods
 * delegate to. Static helpers convert dp and sp to pixels and hand out Glide transformations built
 * once and then reused.
 */
package com.vallenor.library.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public class ThemeHelper {

    private static final boolean DEBUG = false;
    private static final String TAG = "ThemeHelper";

    private final LibAbstractActivity activity;
    /**
     * These three are created on the first call of their getters and then shared by every instance
     * and every later call.
     */
    private static RoundedCorners smallRoundedCornersTransformation;
    private static CenterCrop centerCropTransformation;
    private static RoundedCorners bigRoundCornersTransformation;

    public ThemeHelper(LibAbstractActivity activity) {
        this.activity = activity;
    }

    /**
     * Uses the application's display metrics, so at a density of 2.0 an input of 8 dip returns 16
     * pixels.
     */
    public static float dipToPixels(float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, LibApplication.getInstance().getResources().getDisplayMetrics());
    }

    /**
     * The radius is read from R.dimen.home_activity_card_radius only on the first call, so later
     * calls reuse that pixel size.
     */
    public static RoundedCorners getBigRoundedCornersTransformation() {
        if (bigRoundCornersTransformation == null){
            bigRoundCornersTransformation = new RoundedCorners(LibApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.home_activity_card_radius));
        }
        return bigRoundCornersTransformation;
    }

    public static CenterCrop getCenterCropTransformation() {
        if (centerCropTransformation == null){
            centerCropTransformation = new CenterCrop();
        }
        return centerCropTransformation;
    }

    public static RoundedCorners getSmallRoundedCornersTransformation() {
        if (smallRoundedCornersTransformation == null){
            smallRoundedCornersTransformation = new RoundedCorners(LibApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.pagelayout_vertical_image_radius));
        }
        return smallRoundedCornersTransformation;
    }

    /**
     * Sp units also follow the user's font scale, so at a scaled density of 3.0 an input of 10 sp
     * returns 30 pixels.
     */
    public static float spToPixels(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, LibApplication.getInstance().getResources().getDisplayMetrics());
    }

    /**
     * The positive button gets the filled look (theme colour background, complementary text),
     * while the neutral and negative buttons get the inverse, with MaterialButtons also getting a
     * theme-coloured stroke. Each button is null-checked, so a dialog that lacks one is still
     * themed for the rest.
     */
    public void setAlertDialogTheme(AlertDialog alertDialog) {
        Church church = this.activity.getChurch();
        if (church == null) {
            return;
        }
        // Positive button
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(church.getThemeComplementaryColor());
            ViewCompat.setBackgroundTintList(positiveButton, ColorStateList.valueOf(church.getThemeColor()));
        }
        // Neutral button
        Button neutralButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        if (neutralButton != null) {
            neutralButton.setTextColor(church.getThemeColor());
            if (neutralButton instanceof MaterialButton){
                ((MaterialButton) neutralButton).setStrokeColor(ColorStateList.valueOf(church.getThemeColor()));
            }
            ViewCompat.setBackgroundTintList(neutralButton, ColorStateList.valueOf(church.getThemeComplementaryColor()));
        }
        // Negative button
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setTextColor(church.getThemeColor());
            if (negativeButton instanceof MaterialButton){
                ((MaterialButton) negativeButton).setStrokeColor(ColorStateList.valueOf(church.getThemeColor()));
            }
            ViewCompat.setBackgroundTintList(negativeButton, ColorStateList.valueOf(church.getThemeComplementaryColor()));
        }
    }

    /**
     * Takes the colour directly instead of from the church. blendARGB weights the given colour by
     * 0.8 and white or black by 0.2, so a colour that ColorUtil judges dark is lightened and a
     * light one darkened. For example, if 0xFF000000 is judged dark, each channel becomes 255 *
     * 0.2 + 0 * 0.8 = 51, giving a 0xFF333333 background with white text.
     */
    public void setBackgroundShadowedColor(int color, Button... buttons) {
        boolean colorIsDark = ColorUtil.isDarkColor(color);
        int blendColor = ColorUtils.blendARGB(colorIsDark ? Color.WHITE : Color.BLACK, color, 0.8f);
        int contrastingColor = ColorUtil.isDarkColor(color) ? Color.WHITE : Color.BLACK;
        for (TextView button : buttons) {
            ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(blendColor));
            button.setTextColor(contrastingColor);
        }
    }

    /**
     * Tints the background with the theme selector and filters the image with the complementary
     * colour filter.
     */
    public void setBackgroundShadowedColor(ImageView... imageViews) {
        Church church = this.activity.getChurch();
        if (church == null) {
            return;
        }
        for (ImageView button : imageViews) {
            ViewCompat.setBackgroundTintList(button, church.getThemeSelector());
            button.setColorFilter(church.getThemeComplementaryColorFilter());
        }
    }

    /**
     * The text colour and background tint are always applied; the drawable steps run only when a
     * filter is given, so a null filter leaves existing icons untouched.
     */
    public void setButtonTheme(TextView button, int textColor, ColorFilter color, ColorStateList backgroundColor) {
        button.setTextColor(textColor);
        ViewCompat.setBackgroundTintList(button, backgroundColor);
        if (color != null) {
            // This requires padding to persist
            int paddingLeft = button.getPaddingLeft();
            int paddingTop = button.getPaddingTop();
            int paddingRight = button.getPaddingRight();
            int paddingBottom = button.getPaddingBottom();

            // getCompoundDrawables returns four slots (left, top, right, bottom), any of which may
            // be null; the drawables are set back only when at least one slot held a drawable that
            // received the filter.
            boolean iconsWhereModified = false;
            Drawable[] drawables = button.getCompoundDrawables();
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    drawable.setColorFilter(color);
                    iconsWhereModified = true;
                }
            }
            if (iconsWhereModified) {
                button.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            }
            button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * Only the image filter changes here; the background is left as it is.
     */
    public void setChurchButtonTheme(ImageView... buttons) {
        Church church = activity.getChurch();
        if (church == null) {
            return;
        }
        for (ImageView button : buttons) {
            button.setColorFilter(church.getThemeColorFilter());
        }
    }

    /**
     * Theme-coloured text and icons on a background from the complementary selector;
     * setComplementaryChurchButtonTheme swaps these roles.
     */
    public void setChurchButtonTheme(TextView... buttons) {
        Church church = activity.getChurch();
        if (church == null) {
            return;
        }
        for (TextView button : buttons) {
            setButtonTheme(button, church.getThemeColor(), church.getThemeColorFilter(), church.getThemeComplementarySelector());
        }
    }


    /**
     * Leaves the background alone and colours only text and icon with the theme colour, for
     * buttons drawn on a complementary surface.
     */
    public void setChurchMaterialButtonComplementaryTheme(MaterialButton... buttons) {
        Church church = activity.getChurch();
        if (church == null || buttons == null) {
            return;
        }
        for (MaterialButton button : buttons) {
            button.setTextColor(church.getThemeColor());
            button.setIconTint(ColorStateList.valueOf(church.getThemeColor()));
        }
    }

    /**
     * Filled variant: theme colour background with complementary text and icon.
     */
    public void setChurchMaterialButtonTheme(MaterialButton... buttons) {
        Church church = activity.getChurch();
        if (church == null || buttons == null) {
            return;
        }
        for (MaterialButton button : buttons) {
            button.setBackgroundTintList(ColorStateList.valueOf(church.getThemeColor()));
            button.setTextColor(church.getThemeComplementaryColor());
            button.setIconTint(ColorStateList.valueOf(church.getThemeComplementaryColor()));
        }
    }

    /**
     * Only the text colour changes.
     */
    public void setChurchThemeColor(TextView... textViews) {
        Church church = activity.getChurch();
        if (church == null) {
            return;
        }
        for (TextView tv : textViews) {
            tv.setTextColor(church.getThemeColor());
        }
    }

    /**
     * Hint and box stroke both take the theme selector state list, so they follow the same state
     * colours.
     */
    public void setChurchThemeColor(TextInputLayout... textInputLayouts) {
        Church church = activity.getChurch();
        if (church == null) {
            return;
        }
        for (TextInputLayout textInputLayout : textInputLayouts) {
            textInputLayout.setHintTextColor(church.getThemeSelector());
            textInputLayout.setBoxStrokeColorStateList(church.getThemeSelector());
        }
    }

    public void setComplementaryChurchButtonTheme(TextView... buttons) {
        Church church = activity.getChurch();
        if (church == null || buttons == null) {
            return;
        }
        for (TextView button : buttons) {
            setButtonTheme(button, church.getThemeComplementaryColor(), church.getThemeComplementaryColorFilter(), church.getThemeSelector());
        }
    }

    /**
     * Uses the nav bar colours rather than the theme colours, through setImageButtonTheme.
     */
    public void setComplementaryNavBarButtonTheme(ImageView... buttons) {
        Church church = activity.getChurch();
        if (church == null || buttons == null) {
            return;
        }
        for (ImageView button : buttons) {
            setImageButtonTheme(button, church.getNavBarComplementaryColorFilter(), church.getNavBarColorStateList());
        }
    }

    /**
     * The reference colour only chooses the text colour: white when ColorUtil judges it dark,
     * black otherwise.
     */
    public void setComplementaryTextColor(int referenceColor, TextView... editTexts) {
        int textColor = ColorUtil.isDarkColor(referenceColor) ? Color.WHITE : Color.BLACK;
        for (TextView editText : editTexts) {
            editText.setTextColor(textColor);
        }
    }

    /**
     * Null entries are skipped, and the colour comes from the status bar colour instead of the
     * theme colour.
     */
    public void setDialogTitlesTextColor(TextView... textViews) {
        Church church = activity.getChurch();
        if (church == null) {
            return;
        }
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setTextColor(church.getStatusBarColor());
            }
        }
    }

    /**
     * A null filter passed to ImageView.setColorFilter clears any existing image filter.
     */
    public void setImageButtonTheme(ImageView imageView, ColorFilter color, ColorStateList backgroundColor) {
        imageView.setColorFilter(color);
        ViewCompat.setBackgroundTintList(imageView, backgroundColor);
    }

    /**
     * The indeterminate drawable is mutated before tinting so the tint stays on this bar's own
     * copy instead of the drawable state it may share with other bars; that tinted copy is then
     * passed to setProgressDrawable.
     */
    public void setProgressBarTheme(ProgressBar progressBar) {
        if (progressBar == null) {
            return;
        }
        Church church = activity.getChurch();
        if (church == null) {
            return;
        }

        Drawable mutateDrawable = progressBar.getIndeterminateDrawable().mutate();
        DrawableCompat.setTint(mutateDrawable, church.getThemeColor());
        progressBar.setProgressDrawable(mutateDrawable);
    }

}
