/*
 * Stacks two children at the origin: both are measured with this group's size as an upper bound,
 * the group takes the second child's size, and the first child is laid out to that same size
 * beneath it.
 */
package com.galnotor.haisty.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class ExitViewGroup extends ViewGroup {

    public ExitViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExitViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExitViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // AT_MOST lets each child size to its content up to the parent's size; with a 400-pixel
        // width, a child wanting 250 measures 250.
        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.AT_MOST);

        int childHeightSpec = View.MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec),
                MeasureSpec.AT_MOST);

        measureChildren(childWidthSpec, childHeightSpec);

        // Requires at least two children, since index 1 supplies the group's size.
        setMeasuredDimension(getChildAt(1).getMeasuredWidth(),getChildAt(1).getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //child 1 will be on top.
        View topView = getChildAt(1);
        Log.d("woid " + topView.getMeasuredWidth(), "hit " + topView.getMeasuredHeight());

        topView.layout(0, 0, topView.getMeasuredWidth(), topView.getMeasuredHeight());


        //child 0 will be on the bottom, sized like child 1.
        View bottomView = getChildAt(0);
        // Uses the top child's size rather than its own measured size, so the bottom child is
        // stretched or cropped to match.
        bottomView.layout(0, 0, topView.getMeasuredWidth(), topView.getMeasuredHeight());
    }
}
