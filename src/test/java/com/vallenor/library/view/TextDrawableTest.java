/*
 * Draws a TextDrawable glyph into a 48 by 48 bitmap with native graphics and reads back its most
 * opaque pixel. It checks that a tint list overrides the drawable's own red, and that clearing the
 * tint brings red back.
 */
package com.vallenor.library.view;

import static org.junit.Assert.assertEquals;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The icon glyph drawable and its tint. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextDrawableTest {

    /** The colour of the most opaque pixel the glyph draws. */
    private static int drawnColour(TextDrawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        int best = 0;
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                // Starting from 0, which is fully transparent, only strictly more opaque pixels
                // replace the pick, so the solid core of the glyph wins over its anti-aliased
                // edges.
                if (Color.alpha(bitmap.getPixel(x, y)) > Color.alpha(best)) {
                    best = bitmap.getPixel(x, y);
                }
            }
        }
        return best;
    }

    @Test
    public void clearingTheTintBringsBackItsOwnColour() {
        TextDrawable drawable = new TextDrawable("W", 40, 48, Typeface.DEFAULT, Color.RED);
        drawable.setTintList(ColorStateList.valueOf(Color.BLUE));
        // A state change follows each tint change, since the tint colour is picked per state.
        drawable.setState(new int[]{android.R.attr.state_pressed});
        assertEquals(Color.BLUE, drawnColour(drawable));

        drawable.setTintList(null);
        drawable.setState(new int[0]);
        assertEquals(Color.RED, drawnColour(drawable));
    }
}
