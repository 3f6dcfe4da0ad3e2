/*
 * Sizes and places only its first child, scaling both from this view's measured size; any other
 * children are never measured or laid out.
 */
package com.galnotor.haisty.collage.viewgroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MainScreenViewGroup extends ViewGroup {
    public MainScreenViewGroup(Context context) {
        super(context);
    }

    public MainScreenViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainScreenViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Child size is scaled relative to a 1280x1920 reference layout
        int childWidthMeasure = MeasureSpec.makeMeasureSpec((getMeasuredWidth() * 600 / 1280), MeasureSpec.getMode(widthMeasureSpec));
        int childHeightMeasure = MeasureSpec.makeMeasureSpec((getMeasuredHeight() * 210 / 1920), MeasureSpec.getMode(heightMeasureSpec));

        // The integer math truncates: a 1080x1920 view gives 648000/1280 = 506 wide and 210 high.
        if (getChildCount() > 0) {
            measureChild(getChildAt(0), childWidthMeasure, childHeightMeasure);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            View child1 = getChildAt(0);

            // Centered horizontally, placed at a fixed fraction of the height
            int left = (getMeasuredWidth() - child1.getMeasuredWidth()) >> 1;
            // For a 1080x1920 view with a 506-wide child, left is (1080 - 506) >> 1 = 287 and top
            // is 1360.
            int top = getMeasuredHeight() * 1360 / 1920;
            child1.layout(left, top, left + child1.getMeasuredWidth(), top + child1.getMeasuredHeight());
        }
    }
}
