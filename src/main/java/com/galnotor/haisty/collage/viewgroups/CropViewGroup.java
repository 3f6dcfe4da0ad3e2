/*
 * Stacks its first three children across its full width: child 0 at the top, child 1 at the
 * bottom, and child 2 in exactly the height left between them. onLayout places each strip from the
 * heights stored by onMeasure. With fewer than three children nothing is measured or placed, and
 * children after the third are ignored.
 */
package com.galnotor.haisty.collage.viewgroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CropViewGroup extends ViewGroup {
    public CropViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CropViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets this view's own measured size first, because the middle child's height is derived
        // from getMeasuredHeight().
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 2) {
            measureChild(getChildAt(0), widthMeasureSpec, heightMeasureSpec);
            measureChild(getChildAt(1), widthMeasureSpec, heightMeasureSpec);
            // The third child fills the space left between the top and bottom children
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - (getChildAt(0).getMeasuredHeight() + getChildAt(1).getMeasuredHeight()), MeasureSpec.getMode(heightMeasureSpec));
            // Example: a measured height of 1000 with strips of 120 and 180 gives the middle child
            // a 700 height spec in the parent's height mode.
            measureChild(getChildAt(2), widthMeasureSpec, childHeightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 2) {
            View child1 = getChildAt(0);
            child1.layout(0, 0, getMeasuredWidth(), child1.getMeasuredHeight());
            View child2 = getChildAt(1);
            child2.layout(0, getMeasuredHeight() - child2.getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight());
            View child3 = getChildAt(2);
            child3.layout(0, child1.getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight() - child2.getMeasuredHeight());
        }
    }
}
