/*
 * Static colour helpers: darkening and lightening through the HSV value, luminance-based darkness
 * tests, alpha replacement, and cropping a bitmap to a circle.
 */
package com.vallenor.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public class ColorUtil {

    private static final boolean DEBUG = false;

    private static final String TAG = "ColorUtil";

    /**
     * Scales only the HSV value by fraction, keeping hue and saturation; 0.8 turns a value of 0.5
     * into 0.4.
     */
    public static int darken(int color, float fraction) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= fraction;
        return Color.HSVToColor(hsv);
    }

    /**
     * Draws the bitmap through a circular, anti-aliased drawable onto a new bitmap of the same
     * size and config; the source is recycled only when asked.
     */
    public static Bitmap getRoundedBitmap(Context context, Bitmap srcBitmap, boolean recycleOriginal)
    {
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), srcBitmap);
        roundedBitmapDrawable.setCircular(true);
        roundedBitmapDrawable.setAntiAlias(true);
        Bitmap roundedBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), srcBitmap.getConfig());
        Canvas drawCanvas = new Canvas(roundedBitmap);
        roundedBitmapDrawable.setBounds(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        roundedBitmapDrawable.draw(drawCanvas);

        if (recycleOriginal && srcBitmap != roundedBitmap)
        {
            srcBitmap.recycle();
        }
        return roundedBitmap;
    }

    /**
     * Relative luminance below 0.5 counts as dark; isDarkerColor uses 0.25 instead.
     */
    public static boolean isDarkColor(int color)
    {
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    public static boolean isDarkerColor(int color)
    {
        return ColorUtils.calculateLuminance(color) < 0.25;
    }

    /**
     * Raises the HSV value by the fraction, capped at 1; 0.2 turns 0.5 into 0.6.
     */
    public static int lighten(int color, float fraction) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.min(hsv[2] * (1f + fraction), 1f);
        return Color.HSVToColor(hsv);
    }

    @ColorInt
    public static int setAlpha(int originalColor, @FloatRange(from = 0.0, to = 1.0) float alpha) {
        // Replaces the alpha and keeps RGB: alpha 0.5 gives 127 and 1.0 gives 255, so 0xFF336699
        // at 0.5 becomes 0x7F336699.
        int a = (int) (alpha * 255.0F) % 256;
        int r = (originalColor >> 16) & 0x00FF;
        int g = (originalColor >> 8) & 0x0000FF;
        int b = (originalColor) & 0x000000FF;

        return a << 24 | r << 16 | g << 8 | b;
    }
}
