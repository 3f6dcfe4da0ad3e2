/*
 * Measures each child at exactly this group's measured size, and lays each one out from the
 * group's own origin. As a result, every child covers the whole group.
 */
package com.galnotor.haisty.collage.viewgroups;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Holds the single shapes view of a shape collage and gives it this group's full size.
 */
public class CollageFrameShapeViewGroup extends ViewGroup {

    public CollageFrameShapeViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Bounds are relative to this group, so r - l is the width. With l=100 and r=500, the
            // child spans 0 to 400.
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }
}
