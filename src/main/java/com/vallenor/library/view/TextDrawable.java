/*
 * Draws one string centred in a square box of boxSize pixels. The text colour is set twice: as the
 * paint colour and as an SRC_IN colour filter of the same colour. The constructor fixes the text,
 * size, typeface and box. draw measures the glyph bounds on every call. After setTintList,
 * onStateChange recolours the paint from the tint list. getConstantState builds copies from the
 * paint's current settings.
 */
package com.vallenor.library.view;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TextDrawable extends Drawable {

	private static final String TAG = TextDrawable.class.getSimpleName();
	private static final boolean DEBUG = false;
	private static final int COLOR_MODE_UNKNOWN = -1;
	private static final int COLOR_MODE_COLOR = 1;
	private static final int COLOR_MODE_COLOR_STATE_LIST = 2;
	/**
	 * The constructor colour; it is the fallback when the tint list is null or has no entry for a
	 * state.
	 */
	private int mCurrentColor;
	private final String text;

	private final Paint paint;
	private final int boxSize;
	private final Rect textBounds = new Rect();
	private ColorStateList tint = null;
	/**
	 * The constructor sets this to COLOR_MODE_COLOR. Only setTintList moves it to
	 * COLOR_MODE_COLOR_STATE_LIST.
	 */
	private int mColorMode = COLOR_MODE_UNKNOWN;

	public TextDrawable(String text, float textSize, int boxSize, Typeface typeface, int color) {

		this.text = text;
		this.boxSize = boxSize;
		this.mColorMode = COLOR_MODE_COLOR;
		this.mCurrentColor = color;

		// text paint settings
		paint = new Paint();
		paint.setColor(color);
		paint.setTextSize(textSize);
		paint.setTypeface(typeface);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.LEFT);
		// SRC_IN keeps the glyph coverage but replaces its colour, so this filter decides the
		// visible colour.
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
	}

	/**
	 * Measures with a fresh paint. The bounds are relative to the baseline origin, so top is
	 * normally negative.
	 */
	public static Rect getTextBounds(Typeface typeface, String text, float textSize){
		Rect textBounds = new Rect();
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setTypeface(typeface);
		paint.getTextBounds(text, 0, text.length(), textBounds);
		return textBounds;
	}

	// draws the text centered in the box
	@Override
	public void draw(@NonNull Canvas canvas) {
		// Example: boxSize 48 and bounds left 2, top -20, right 22, bottom 0 give centres 12 and
		// -10, so x = 24 - 12 = 12 and y = 24 + 10 = 34. The glyphs then span 2..22 shifted to
		// 12..32 horizontally and 14..34 vertically, centred on 24.
		paint.getTextBounds(text, 0, text.length(), textBounds);
		canvas.drawText(
				text,
				(boxSize / 2.0F) - textBounds.exactCenterX(),
				(boxSize / 2.0F) - textBounds.exactCenterY(),
				paint);
	}

	@Nullable
	@Override
	public ConstantState getConstantState() {
		return new ConstantState() {
			@Override
			public int getChangingConfigurations() {
				return 0;
			}

			@NonNull
			@Override
			public Drawable newDrawable() {
				// The copy starts from the current paint colour, so a state colour already applied
				// carries over. The colour filter and alpha set next replace the constructor's own
				// filter.
				TextDrawable newObj = new TextDrawable(text, paint.getTextSize(), boxSize, paint.getTypeface(), paint.getColor());
				newObj.setColorFilter(paint.getColorFilter());
				newObj.setAlpha(paint.getAlpha());
				// Passing the list also switches the copy into state-list mode.
				if (tint != null) {
					newObj.setTintList(tint);
				}
				return newObj;
			}
		};
	}

	@Override
	public int getIntrinsicHeight() {
		return boxSize;
	}

	@Override
	public int getIntrinsicWidth() {
		return boxSize;
	}

	@Override
	public int getOpacity() {
		// Anti-aliased glyphs over an unpainted box leave pixels partly or fully transparent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(int color, @NonNull PorterDuff.Mode mode) {
		// Builds an SRC_IN filter whatever mode is passed in.
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public void setTintList(@Nullable ColorStateList tint) {
		super.setTintList(tint);
		// After this, onStateChange takes its colour from the tint list; a null list, or one with
		// no colour for the state, gives the constructor colour.
		mColorMode = COLOR_MODE_COLOR_STATE_LIST;  // we have enough information to revise our color mode
		this.tint = tint;
 	}

	@Override
	protected boolean onStateChange(int[] state) {
		if (mColorMode == COLOR_MODE_COLOR_STATE_LIST) {
			// Example: a list mapping pressed to red, with a blue constructor colour, gives red
			// while pressed. Any other state gives blue, because blue is the default passed in.
			int newColor = (this.tint != null)
					? this.tint.getColorForState(state, mCurrentColor) : mCurrentColor;
			// Returning true only on a real change lets Drawable invalidate just when the colour
			// moved.
			if (newColor != paint.getColor()) {
				paint.setColor(newColor);
				paint.setColorFilter(new PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_IN));
				return true;  // force a redraw
			}
		}
		return false;  // no redraw
	}

	@Override
	public boolean isStateful() {
		// Always stateful, so state changes reach onStateChange even before a tint list is set.
		// They then return false.
		return true;
	}

}
