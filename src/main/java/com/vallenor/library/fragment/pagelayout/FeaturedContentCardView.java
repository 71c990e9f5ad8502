/*
 * Shrinks a card's description text in one-pixel steps until it fits within the view's maxLines,
 * but never below 10dp. Each call first resets the text to the size measured on the first call.
 * The fitting runs after layout, once the width is known.
 */
package com.vallenor.library.fragment.pagelayout;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.vallenor.library.R;
import com.vallenor.library.util.ThemeHelper;

/**
 * Card of the featured content cards row. Its description text shrinks, down to 10dp, until it fits
 * the description's maxLines.
 */
public class FeaturedContentCardView extends CardView {

    /**
     * Zero means the size is not yet captured. The first call stores the layout's original size,
     * so later calls restart from it and a rebind with shorter text can grow back.
     */
    private float descriptionTextSize = 0;

    public FeaturedContentCardView(Context context) {
        super(context);
    }

    public FeaturedContentCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void fixDescriptionTextSize() {
        final TextView description = findViewById(R.id.description);
        if (description == null) {
            return;
        }
        if (descriptionTextSize == 0) {
            descriptionTextSize = description.getTextSize();
        }
        description.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
        // The width is only known after layout.
        description.post(new Runnable() {
            @Override
            public void run() {
                int width = description.getWidth() - description.getTotalPaddingLeft() - description.getTotalPaddingRight();
                int maxLines = description.getMaxLines();
                // The reset size is kept when there is no width yet, no positive line limit, or no
                // line limit at all.
                if (width <= 0 || maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
                    return;
                }
                float minSize = ThemeHelper.dipToPixels(10);
                float size = descriptionTextSize;
                TextPaint paint = new TextPaint(description.getPaint());
                CharSequence text = description.getText();
                // For example, with a start of 40px and minSize of 30px, the loop tries 40, 39 and
                // so on, stopping at the first size whose layout has at most maxLines lines. If 31
                // still needs too many lines, size ends at 30.
                while (size > minSize) {
                    paint.setTextSize(size);
                    StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                            .build();
                    if (layout.getLineCount() <= maxLines) {
                        break;
                    }
                    size -= 1;
                }
                if (size != description.getTextSize()) {
                    // Math.max covers a fractional minSize. For example, a start of 35.5px with
                    // minSize 30.2px fails at 30.5, steps to 29.5, leaves the loop, and is raised
                    // back to 30.2.
                    description.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minSize));
                }
            }
        });
    }
}
