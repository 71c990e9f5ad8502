/*
 * Puts a small count badge over an action-bar menu icon. With no badge text, the item gets its
 * plain icon and any earlier action view is dropped. With text, a 48dp frame is built holding the
 * tinted icon and a red circular label, and it becomes the item's action view. Taps on the frame
 * are passed to the activity's onOptionsItemSelected, because a custom action view receives its
 * own touches instead of triggering the menu callback.
 */
package com.vallenor.library.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.ThemeHelper;

/**
 * Shows an action-bar icon with a small count badge on its top right corner.
 */
public class MenuBadgetHelper {

    /**
     * @param badge the badge text, null for the plain icon
     */
    public static void setupMenuTextBadget(final LibAbstractActivity activity, final MenuItem item, Icon icon, String badge) {
        final Drawable drawable = icon.getDrawable(Icon.SIZE.ACTION_MENU);
        if (badge == null) {
            // Clearing the action view lets an item that showed a badge before go back to its
            // normal icon view.
            item.setActionView(null);
            item.setIcon(drawable);
            return;
        }
        // The action view keeps the badge out of the color filter the activity puts on menu icons.
        drawable.setColorFilter(activity.getMenuItemColorFilter(activity.getMenuItemColor()));
        final int size = (int) ThemeHelper.dipToPixels(48);
        final FrameLayout frame = new FrameLayout(activity);
        frame.setLayoutParams(new FrameLayout.LayoutParams(size, size));

        final ImageView image = new ImageView(activity);
        image.setImageDrawable(drawable);
        // CENTER draws the icon at its intrinsic size, without scaling it to fill the 48dp frame.
        image.setScaleType(ImageView.ScaleType.CENTER);
        frame.addView(image, new FrameLayout.LayoutParams(size, size));

        final GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.RED);
        final TextView badgeView = new TextView(activity);
        badgeView.setText(badge);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setBackground(circle);
        // The oval background fills the label's bounds, so it is round only when width equals
        // height. With an 18dp height and an 18dp minimum width, one or two digits give a circle,
        // while longer text widens it into an oval.
        final int badgeSize = (int) ThemeHelper.dipToPixels(18);
        badgeView.setMinWidth(badgeSize);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, badgeSize, Gravity.TOP | Gravity.END);
        params.topMargin = (int) ThemeHelper.dipToPixels(6);
        params.rightMargin = (int) ThemeHelper.dipToPixels(4);
        frame.addView(badgeView, params);

        // The frame replaces the item's own view, so it needs the title as the text read by
        // accessibility services.
        frame.setContentDescription(item.getTitle());
        frame.setOnClickListener(v -> activity.onOptionsItemSelected(item));
        item.setActionView(frame);
    }
}
