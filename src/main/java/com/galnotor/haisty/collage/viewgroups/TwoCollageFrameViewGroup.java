/*
 * Lays out exactly two children as equal halves of the group. Type 0 stacks them top and bottom,
 * and type 1 puts them side by side, inside an outer padding with a spacing gap between them.
 * onMeasure sizes both children from the group's own measured size, and onLayout then places them
 * using those measured sizes, so layout depends on the measure pass having run first. With any
 * other child count or type, the children are neither measured nor placed.
 */
package com.galnotor.haisty.collage.viewgroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galnotor.haisty.collage.utils.Utils;

/**
 * Class to design two images dual collage view.
 */
public class TwoCollageFrameViewGroup extends ViewGroup {

    /**
     * These are the gap between the two children and the margin around them, in pixels. Only the
     * type constructor sets them, so the two attribute constructors leave both at 0.
     */
    private float spacing;
    private float padding;
    private int type = 0;

    public TwoCollageFrameViewGroup(Context context, int type) {
        super(context);
        this.type = type;
        spacing = Utils.dpToPixel(10, getContext());
        padding = Utils.dpToPixel(5, getContext());
    }

    public TwoCollageFrameViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoCollageFrameViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getChildCount() == 2) {
            if (type == 0) {
                // The int cast applies before the shift, so the truncated value is halved. For
                // example, height 1000, padding 5 and spacing 10 give (1000 - 10 - 10) >> 1 = 490
                // per child, and each child keeps the parent's measure mode.
                int childHightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredHeight() - padding * 2f - spacing) >> 1, MeasureSpec.getMode(heightMeasureSpec));
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() - padding * 2f), MeasureSpec.getMode(widthMeasureSpec));
                measureChildren(childWidthMeasureSpec, childHightMeasureSpec);

            } else if (type == 1) {
                int childHightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredHeight() - padding * 2f), MeasureSpec.getMode(heightMeasureSpec));
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() - padding * 2f - spacing) >> 1, MeasureSpec.getMode(widthMeasureSpec));
                measureChildren(childWidthMeasureSpec, childHightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (getChildCount() == 2) {
            View child1 = getChildAt(0);
            View child2 = getChildAt(1);
            if (type == 0) {
                child1.layout((int) padding, (int) padding, (int) padding + child1.getMeasuredWidth(), (int) padding + child1.getMeasuredHeight());
                // The second child starts below the first child plus padding and spacing: 490 + 15
                // = 505 in the example, ending at 995 and leaving a 5 pixel bottom margin.
                child2.layout((int) padding, child1.getMeasuredHeight() + (int) (padding + spacing), (int) padding + child2.getMeasuredWidth(), (int) (padding + spacing) + child1.getMeasuredHeight() + child2.getMeasuredHeight());
            } else if (type == 1) {
                child1.layout((int) padding, (int) padding, (int) padding + child1.getMeasuredWidth(), (int) padding + child1.getMeasuredHeight());
                // This mirrors the stacked case along the x axis, with the second child starting
                // at padding + spacing + first child's width.
                child2.layout((int) (padding + spacing) + child1.getMeasuredWidth(), (int) padding, (int) (padding + spacing) + child1.getMeasuredWidth() + child2.getMeasuredWidth(), (int) padding + child2.getMeasuredHeight());
            }
        }
    }
}
