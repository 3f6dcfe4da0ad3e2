package com.galnotor.haisty.collage.viewgroups;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galnotor.haisty.collage.utils.Utils;

/**
 * Places all children in equal cells, with padding at the outer edges and spacing between cells.
 * An even type stacks them in rows, an odd type places them side by side in columns.
 */
public abstract class EqualCellsCollageFrameViewGroup extends ViewGroup {

    private float spacing;
    private float padding;
    private int type;

    public EqualCellsCollageFrameViewGroup(Context context, int type) {
        super(context);
        this.type = type;
        spacing = Utils.dpToPixel(10, getContext());
        padding = Utils.dpToPixel(5, getContext());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        float width = getMeasuredWidth() - padding * 2;
        float height = getMeasuredHeight() - padding * 2;
        if (type % 2 == 0) {
            height = (height - spacing * (count - 1)) / count;
        } else {
            width = (width - spacing * (count - 1)) / count;
        }
        // As in TwoCollageFrameViewGroup, the parent's spec modes pass through unchanged.
        measureChildren(MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.getMode(widthMeasureSpec)),
                MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.getMode(heightMeasureSpec)));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float left = padding;
        float top = padding;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout((int) left, (int) top, (int) left + child.getMeasuredWidth(), (int) top + child.getMeasuredHeight());
            if (type % 2 == 0) {
                top += child.getMeasuredHeight() + spacing;
            } else {
                left += child.getMeasuredWidth() + spacing;
            }
        }
    }
}
