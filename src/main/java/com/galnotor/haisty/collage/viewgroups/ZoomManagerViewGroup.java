/*
 * Shrinks the group to the largest box that has the stored bitmap's proportions and fits the space
 * it is offered, then gives that box to its single child at the top-left corner. The bitmap size
 * comes from the three-argument setAspectRatio. Each setAspectRatio call requests a fresh layout
 * and a redraw.
 */
package com.galnotor.haisty.collage.viewgroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Class to fit its single child to the bitmap's aspect ratio.
 */
public class ZoomManagerViewGroup extends ViewGroup {

    private int aspectRatio = 0;
    private int mainBitmapWidth;
    private int mainBitmapHeight;

    public ZoomManagerViewGroup(Context context) {
        super(context);
    }

    public ZoomManagerViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomManagerViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAspectRatio(int aspectratio) {
        this.aspectRatio = aspectratio;
        requestLayout();
        forceLayout();
        postInvalidate();
    }

    /**
     * The sizes are stored before delegating, so the layout that the call triggers measures with
     * the new bitmap size.
     */
    public void setAspectRatio(int aspectratio, int bitWidth, int bitHeight) {
        this.mainBitmapWidth = bitWidth;
        this.mainBitmapHeight = bitHeight;
        setAspectRatio(aspectratio);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getChildCount() == 1) {
            int remHeight = getMeasuredHeight();
            int remWidth = getMeasuredWidth();
            float scaleW, scaleH;

            float tempWidthMeasure = remWidth, tempHeightMeasure = remHeight;
            scaleW = tempWidthMeasure / mainBitmapWidth;
            scaleH = tempHeightMeasure / mainBitmapHeight;

            // Taking the smaller scale keeps both sides within bounds. Space 1080x1920 and bitmap
            // 2000x1000 give scales 0.54 and 1.92, so the box is 1080x540.
            float minScale = Math.min(scaleW, scaleH);

            int widthMeasure = MeasureSpec.makeMeasureSpec((int) ((float) mainBitmapWidth * minScale), MeasureSpec.getMode(widthMeasureSpec));
            int heightMeasure = MeasureSpec.makeMeasureSpec((int) ((float) mainBitmapHeight * minScale), MeasureSpec.getMode(heightMeasureSpec));
            measureChild(getChildAt(0), widthMeasure, heightMeasure);

            // This replaces the size chosen by super.onMeasure, so the group itself wraps the
            // fitted box instead of filling the whole offered space.
            setMeasuredDimension((int) ((float) mainBitmapWidth * minScale), (int) ((float) mainBitmapHeight * minScale));

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (getChildCount() == 1) {
            View child = getChildAt(0);
            // The child sits at the origin of the already-shrunk group, so no offset is needed to
            // fit it.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }
}
