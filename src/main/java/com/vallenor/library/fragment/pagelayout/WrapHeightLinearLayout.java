package com.vallenor.library.fragment.pagelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that never shrinks below the tallest height it has measured, so rebinding shorter
 * cards does not make the row jump. resetMeasures() forgets that height.
 */
public class WrapHeightLinearLayout extends LinearLayout {

    private int maxHeight = 0;

    public WrapHeightLinearLayout(Context context) {
        super(context);
    }

    public WrapHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call before binding content that may be shorter than what was shown before.
     */
    public void resetMeasures() {
        maxHeight = 0;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Heights only grow: measuring 80 then 60 reports 80, and a later 100 raises the floor to
        // 100. Width is left as measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        if (height > maxHeight) {
            maxHeight = height;
        } else if (height < maxHeight) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }
}
