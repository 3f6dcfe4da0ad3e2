package com.galnotor.haisty.collage.viewgroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * CropViewGroup whose middle child (child 2) can be fitted to a fixed aspect ratio: it becomes the
 * largest box of that ratio that fits the space between the top and bottom children, centred in
 * it.
 */
public class ThreeLayoutViewGroup extends CropViewGroup {

    /**
     * Width and height of each ratio code: 0 free (fills the middle area), 1 for 1:1, 2 for 4:3,
     * 3 for 3:4, 4 for 16:9, 5 for 9:16.
     */
    private static final int[][] RATIOS = {{0, 0}, {1, 1}, {4, 3}, {3, 4}, {16, 9}, {9, 16}};

    private int aspectRatio = 0;

    public ThreeLayoutViewGroup(Context context) {
        super(context);
    }

    public ThreeLayoutViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThreeLayoutViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the ratio code (see RATIOS) for the middle child and lays the group out again.
     */
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 2 && aspectRatio != 0) {
            int areaWidth = getMeasuredWidth();
            int areaHeight = getMeasuredHeight() - (getChildAt(0).getMeasuredHeight() + getChildAt(1).getMeasuredHeight());
            int ratioWidth = RATIOS[aspectRatio][0];
            int ratioHeight = RATIOS[aspectRatio][1];
            int width, height;
            // Full width if the box is then short enough, otherwise full height. For a 1000x800
            // area and 16:9 that is 1000x562; for 9:16 it is 450x800.
            if (areaWidth * ratioHeight <= areaHeight * ratioWidth) {
                width = areaWidth;
                height = areaWidth * ratioHeight / ratioWidth;
            } else {
                height = areaHeight;
                width = areaHeight * ratioWidth / ratioHeight;
            }
            getChildAt(2).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 2) {
            // Centres the middle child in the space between the top and bottom children. In free
            // mode it already fills that space and keeps the same place.
            View top = getChildAt(0);
            View middle = getChildAt(2);
            int areaHeight = getMeasuredHeight() - (top.getMeasuredHeight() + getChildAt(1).getMeasuredHeight());
            int left = (getMeasuredWidth() - middle.getMeasuredWidth()) / 2;
            int topEdge = top.getMeasuredHeight() + (areaHeight - middle.getMeasuredHeight()) / 2;
            middle.layout(left, topEdge, left + middle.getMeasuredWidth(), topEdge + middle.getMeasuredHeight());
        }
    }
}
