/*
 * Arranges exactly four children into one of nine collage frames chosen by type, with spacing
 * between cells and padding around them. onMeasure derives each cell's size from this view's own
 * measured size and passes it to measureChild. onLayout reads those measured sizes back and turns
 * them into left and top offsets, so both methods must agree on which child sits in which cell for
 * each type. With any other child count, or a type outside 0 to 8, no child is measured or laid
 * out.
 */
package com.galnotor.haisty.collage.viewgroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galnotor.haisty.collage.utils.Utils;

public class FourCollageFrameViewGroup extends ViewGroup {
    /**
     * This is the only constructor that sets type and the gaps: spacing is what Utils.dpToPixel
     * returns for 10, and padding is what it returns for 5.
     */
    public FourCollageFrameViewGroup(Context context, int type) {
        super(context);
        this.type = type;
        spacing = Utils.dpToPixel(10, getContext());
        padding = Utils.dpToPixel(5, getContext());
    }

    /**
     * Both attribute constructors leave type, spacing and padding at 0, so the children end up in
     * four columns with no gaps.
     */
    public FourCollageFrameViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FourCollageFrameViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Gap between neighbouring cells, both horizontally and vertically; its fraction is dropped by
     * the (int) casts.
     */
    private float spacing;

    /**
     * Inset between the cells and every edge of this view; it is separate from the View padding
     * returned by getPaddingLeft() and the like.
     */
    private float padding;

    // Arrangement of the four children (0 to 8)
    private int type = 0;

    /**
     * Each branch builds per-cell specs that keep the mode of the incoming spec, so an EXACTLY
     * parent gives EXACTLY cells and an AT_MOST parent gives AT_MOST cells. measureChild then
     * combines each spec with the child's LayoutParams, so a child fills its cell only if its
     * LayoutParams ask for that.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixes this view's own measured size first, because every cell size below is computed
        // from getMeasuredWidth() and getMeasuredHeight().
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() == 4) {
            if (type == 0) {
                // Type 0, four equal columns of width (W - 3*spacing - 2*padding)/4, truncated.
                // For example, W = 1001 with spacing 30 and padding 15 gives 881/4 = 220, and the
                // leftover pixel stays at the right edge.
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((getMeasuredWidth() - spacing * 3 - padding * 2) / 4), MeasureSpec.getMode(widthMeasureSpec));
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredHeight() - padding * 2), MeasureSpec.getMode(heightMeasureSpec));
                measureChildren(childWidthMeasureSpec, childHeightMeasureSpec);
            } else if (type == 1) {
                // Type 1, four equal rows: the transpose of type 0, using the full inner width and
                // a quarter of the inner height after three gaps.
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() - padding * 2), MeasureSpec.getMode(widthMeasureSpec));
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((getMeasuredHeight() - spacing * 3 - padding * 2) / 4), MeasureSpec.getMode(heightMeasureSpec));
                measureChildren(childWidthMeasureSpec, childHeightMeasureSpec);
            } else if (type == 2) {
                // Type 2, a 2x2 grid with one gap per axis; for example, W = 1000 with spacing 30
                // and padding 15 gives (1000 - 30 - 30)/2 = 470 per column.
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((getMeasuredWidth() - spacing - padding * 2) / 2), MeasureSpec.getMode(widthMeasureSpec));
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((getMeasuredHeight() - spacing - padding * 2) / 2), MeasureSpec.getMode(heightMeasureSpec));
                measureChildren(childWidthMeasureSpec, childHeightMeasureSpec);
            } else if (type == 3) {
                // Type 3, three equal columns; children 0 and 3 are the full-height outer columns.
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((getMeasuredWidth() - padding * 2 - spacing * 2) / 3), MeasureSpec.getMode(widthMeasureSpec));
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredHeight() - padding * 2), MeasureSpec.getMode(heightMeasureSpec));
                measureChild(getChildAt(0), childWidthMeasureSpec, childHeightMeasureSpec);
                measureChild(getChildAt(3), childWidthMeasureSpec, childHeightMeasureSpec);
                // Children 1 and 2 share the middle column, each half of the inner height after
                // one gap.
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((getMeasuredHeight() - padding * 2 - spacing) / 2), MeasureSpec.getMode(heightMeasureSpec));
                measureChild(getChildAt(1), childWidthMeasureSpec, childHeightMeasureSpec);
                measureChild(getChildAt(2), childWidthMeasureSpec, childHeightMeasureSpec);
            } else if (type == 4) {
                // Type 4, three equal rows; children 0 and 3 are the full-width top and bottom
                // rows.
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((getMeasuredHeight() - padding * 2 - spacing * 2) / 3), MeasureSpec.getMode(heightMeasureSpec));
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() - padding * 2), MeasureSpec.getMode(widthMeasureSpec));
                measureChild(getChildAt(0), childWidthMeasureSpec, childHeightMeasureSpec);
                measureChild(getChildAt(3), childWidthMeasureSpec, childHeightMeasureSpec);
                // Children 1 and 2 share the middle row side by side, each half of the inner width
                // after one gap.
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((getMeasuredWidth() - padding * 2 - spacing) / 2), MeasureSpec.getMode(widthMeasureSpec));
                measureChild(getChildAt(1), childWidthMeasureSpec, childHeightMeasureSpec);
                measureChild(getChildAt(2), childWidthMeasureSpec, childHeightMeasureSpec);
            } else if (type == 5) {
                // Type 5, two equal columns; child 0 fills the left column at full inner height.
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((getMeasuredWidth() - padding * 2 - spacing) / 2), MeasureSpec.getMode(widthMeasureSpec));
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredHeight() - padding * 2), MeasureSpec.getMode(heightMeasureSpec));
                measureChild(getChildAt(0), childWidthMeasureSpec, childHeightMeasureSpec);
                // Children 1 to 3 stack in the right column; for example, H = 1000 with spacing 30
                // and padding 15 gives 910/3 = 303 each.
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((getMeasuredHeight() - padding * 2 - spacing * 2) / 3), MeasureSpec.getMode(heightMeasureSpec));
                measureChild(getChildAt(1), childWidthMeasureSpec, childHeightMeasureSpec);
                measureChild(getChildAt(2), childWidthMeasureSpec, childHeightMeasureSpec);
                measureChild(getChildAt(3), childWidthMeasureSpec, childHeightMeasureSpec);
            } else if (type == 6) {
                // Type 6 mirrors type 5, with child 3 as the full-height right column.
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((getMeasuredWidth() - padding * 2 - spacing) / 2), MeasureSpec.getMode(widthMeasureSpec));
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredHeight() - padding * 2), MeasureSpec.getMode(heightMeasureSpec));
                measureChild(getChildAt(3), childWidthMeasureSpec, childHeightMeasureSpec);
                // Children 0 to 2 stack in the left column, a third of the inner height after two
                // gaps.
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((getMeasuredHeight() - padding * 2 - spacing * 2) / 3), MeasureSpec.getMode(heightMeasureSpec));
                measureChild(getChildAt(0), childWidthMeasureSpec, childHeightMeasureSpec);
                measureChild(getChildAt(1), childWidthMeasureSpec, childHeightMeasureSpec);
                measureChild(getChildAt(2), childWidthMeasureSpec, childHeightMeasureSpec);
            } else if (type == 7) {
                // Type 7, two equal rows; child 0 fills the top row across the full inner width.
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() - padding * 2), MeasureSpec.getMode(widthMeasureSpec));
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((getMeasuredHeight() - padding * 2 - spacing) / 2), MeasureSpec.getMode(heightMeasureSpec));
                measureChild(getChildAt(0), childWidthMeasureSpec, childHeightMeasureSpec);
                // Children 1 to 3 split the bottom row into three equal columns after two gaps.
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((getMeasuredWidth() - padding * 2 - spacing * 2) / 3), MeasureSpec.getMode(widthMeasureSpec));
                measureChild(getChildAt(1), childWidthMeasureSpec, childHeightMeasureSpec);
                measureChild(getChildAt(2), childWidthMeasureSpec, childHeightMeasureSpec);
                measureChild(getChildAt(3), childWidthMeasureSpec, childHeightMeasureSpec);
            } else if (type == 8) {
                // Type 8 mirrors type 7, with child 3 as the full-width bottom row.
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() - padding * 2), MeasureSpec.getMode(widthMeasureSpec));
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((getMeasuredHeight() - padding * 2 - spacing) / 2), MeasureSpec.getMode(heightMeasureSpec));
                measureChild(getChildAt(3), childWidthMeasureSpec, childHeightMeasureSpec);
                // Children 0 to 2 split the top row into three equal columns.
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((getMeasuredWidth() - padding * 2 - spacing * 2) / 3), MeasureSpec.getMode(widthMeasureSpec));
                measureChild(getChildAt(0), childWidthMeasureSpec, childHeightMeasureSpec);
                measureChild(getChildAt(1), childWidthMeasureSpec, childHeightMeasureSpec);
                measureChild(getChildAt(2), childWidthMeasureSpec, childHeightMeasureSpec);
            }

        }
    }

    /**
     * Every offset starts at padding and adds one measured size plus spacing for each cell passed,
     * in this view's own coordinates; the l, t, r and b arguments are not read. The positions
     * therefore depend on onMeasure having run with the same type and child order.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 4) {
            View child1 = getChildAt(0);
            View child2 = getChildAt(1);
            View child3 = getChildAt(2);
            View child4 = getChildAt(3);
            if (type == 0) {
                // Column n starts at padding + n*(child 0 width + spacing); width 220, spacing 30
                // and padding 15 put the columns at 15, 265, 515 and 765.
                child1.layout((int) padding, (int) padding, (int) padding + child1.getMeasuredWidth(), (int) padding + child1.getMeasuredHeight());
                child2.layout((int) (child1.getMeasuredWidth() + padding + spacing), (int) padding, (int) (child1.getMeasuredWidth() + padding + spacing) + child2.getMeasuredWidth(), (int) padding + child2.getMeasuredHeight());
                child3.layout((int) (child1.getMeasuredWidth() * 2 + padding + spacing * 2), (int) padding, (int) (child1.getMeasuredWidth() * 2 + padding + spacing * 2) + child3.getMeasuredWidth(), (int) padding + child3.getMeasuredHeight());
                child4.layout((int) (child1.getMeasuredWidth() * 3 + padding + spacing * 3), (int) padding, (int) (child1.getMeasuredWidth() * 3 + padding + spacing * 3) + child4.getMeasuredWidth(), (int) padding + child4.getMeasuredHeight());
            } else if (type == 1) {
                // Row n starts at padding + n*(child 0 height + spacing), the vertical counterpart
                // of type 0.
                child1.layout((int) padding, (int) padding, (int) padding + child1.getMeasuredWidth(), (int) padding + child1.getMeasuredHeight());
                child2.layout((int) (padding), (int) (padding + child1.getMeasuredHeight() + spacing), (int) padding + child2.getMeasuredWidth(), (int) (padding + child1.getMeasuredHeight() + spacing) + child2.getMeasuredHeight());
                child3.layout((int) (padding), (int) (padding + child1.getMeasuredHeight() * 2 + spacing * 2), (int) padding + child3.getMeasuredWidth(), (int) (padding + child1.getMeasuredHeight() * 2 + spacing * 2) + child3.getMeasuredHeight());
                child4.layout((int) (padding), (int) (padding + child1.getMeasuredHeight() * 3 + spacing * 3), (int) padding + child4.getMeasuredWidth(), (int) (padding + child1.getMeasuredHeight() * 3 + spacing * 3) + child4.getMeasuredHeight());
            } else if (type == 2) {
                // The right column starts one spacing past the left cell's width, and the bottom
                // row starts one spacing below the top row's heights.
                child1.layout((int) padding, (int) padding, (int) padding + child1.getMeasuredWidth(), (int) padding + child1.getMeasuredHeight());
                child2.layout((int) (padding + spacing + child1.getMeasuredWidth()), (int) padding, (int) (padding + spacing + child1.getMeasuredWidth()) + child2.getMeasuredWidth(), (int) padding + child2.getMeasuredHeight());
                child3.layout((int) (padding), (int) (padding + child1.getMeasuredHeight() + spacing), (int) padding + child3.getMeasuredWidth(), (int) (padding + child1.getMeasuredHeight() + spacing) + child2.getMeasuredHeight());
                child4.layout((int) (padding + spacing + child3.getMeasuredWidth()), (int) (padding + child2.getMeasuredHeight() + spacing), (int) (padding + spacing + child3.getMeasuredWidth()) + child4.getMeasuredWidth(), (int) (padding + child1.getMeasuredHeight() + spacing) + child4.getMeasuredHeight());
            } else if (type == 3) {
                // Child 0 takes the left column and children 1 and 2 stack in the middle column.
                // Child 3 starts two widths of child 0 plus two spacings in.
                child1.layout((int) padding, (int) padding, (int) padding + child1.getMeasuredWidth(), (int) padding + child1.getMeasuredHeight());
                child2.layout((int) (padding + child1.getMeasuredWidth() + spacing), (int) padding, (int) (padding + child1.getMeasuredWidth() + spacing) + child2.getMeasuredWidth(), (int) padding + child2.getMeasuredHeight());
                child3.layout((int) (padding + child1.getMeasuredWidth() + spacing), (int) (padding + child2.getMeasuredHeight() + spacing), (int) (padding + child1.getMeasuredWidth() + spacing) + child3.getMeasuredWidth(), (int) (padding + child2.getMeasuredHeight() + spacing) + child3.getMeasuredHeight());
                child4.layout((int) (padding + child1.getMeasuredWidth() * 2 + spacing * 2), (int) padding, (int) (padding + child1.getMeasuredWidth() * 2 + spacing * 2) + child4.getMeasuredWidth(), (int) padding + child4.getMeasuredHeight());
            } else if (type == 4) {
                // Children 1 and 2 start one spacing below child 0, with child 2 shifted right
                // past child 1's width and a gap.
                child1.layout((int) padding, (int) padding, (int) padding + child1.getMeasuredWidth(), (int) padding + child1.getMeasuredHeight());
                child2.layout((int) padding, (int) (padding + child1.getMeasuredHeight() + spacing), (int) padding + child2.getMeasuredWidth(), (int) (padding + child1.getMeasuredHeight() + spacing) + child2.getMeasuredHeight());
                child3.layout((int) (padding + child2.getMeasuredWidth() + spacing), (int) (padding + child1.getMeasuredHeight() + spacing), (int) (padding + child2.getMeasuredWidth() + spacing) + child3.getMeasuredWidth(), (int) (padding + child1.getMeasuredHeight() + spacing) + child3.getMeasuredHeight());
                // The bottom row's top assumes the middle row is as tall as child 0, as both were
                // measured with the same height spec.
                child4.layout((int) padding, (int) (padding + child1.getMeasuredHeight() * 2 + spacing * 2), (int) padding + child4.getMeasuredWidth(), (int) (padding + child1.getMeasuredHeight() * 2 + spacing * 2) + child4.getMeasuredHeight());
            } else if (type == 5) {
                // The right column starts past child 0's width plus spacing, and children 2 and 3
                // each step down by child 1's height plus spacing.
                child1.layout((int) padding, (int) padding, (int) padding + child1.getMeasuredWidth(), (int) padding + child1.getMeasuredHeight());
                child2.layout((int) (padding + child1.getMeasuredWidth() + spacing), (int) padding, (int) (padding + child1.getMeasuredWidth() + spacing) + child2.getMeasuredWidth(), (int) padding + child2.getMeasuredHeight());
                child3.layout((int) (padding + child1.getMeasuredWidth() + spacing), (int) (padding + child2.getMeasuredHeight() + spacing), (int) (padding + child1.getMeasuredWidth() + spacing) + child2.getMeasuredWidth(), (int) (padding + child2.getMeasuredHeight() + spacing) + child3.getMeasuredHeight());
                child4.layout((int) (padding + child1.getMeasuredWidth() + spacing), (int) (padding + child2.getMeasuredHeight() * 2 + spacing * 2), (int) (padding + child1.getMeasuredWidth() + spacing) + child2.getMeasuredWidth(), (int) (padding + child2.getMeasuredHeight() * 2 + spacing * 2) + child4.getMeasuredHeight());
            } else if (type == 6) {
                // Children 1 and 2 step down by child 1's height plus spacing. Child 3 starts one
                // spacing past child 0's width and spans the full height.
                child1.layout((int) padding, (int) padding, (int) padding + child1.getMeasuredWidth(), (int) padding + child1.getMeasuredHeight());
                child2.layout((int) (padding), (int) (padding + child2.getMeasuredHeight() + spacing), (int) padding + child2.getMeasuredWidth(), (int) (padding + child2.getMeasuredHeight() + spacing) + child2.getMeasuredHeight());
                child3.layout((int) (padding), (int) (padding + child2.getMeasuredHeight() * 2 + spacing * 2), (int) padding + child4.getMeasuredWidth(), (int) (padding + child2.getMeasuredHeight() * 2 + spacing * 2) + child3.getMeasuredHeight());
                child4.layout((int) (padding + child1.getMeasuredWidth() + spacing), (int) padding, (int) (padding + child1.getMeasuredWidth() + spacing) + child4.getMeasuredWidth(), (int) padding + child4.getMeasuredHeight());
            } else if (type == 7) {
                // The bottom row starts one spacing below child 0, and its cells step right by
                // child 1's width plus spacing.
                child1.layout((int) padding, (int) padding, (int) padding + child1.getMeasuredWidth(), (int) padding + child1.getMeasuredHeight());
                child2.layout((int) (padding), (int) (padding + child1.getMeasuredHeight() + spacing), (int) padding + child2.getMeasuredWidth(), (int) (padding + child1.getMeasuredHeight() + spacing) + child2.getMeasuredHeight());
                child3.layout((int) (padding + child2.getMeasuredWidth() + spacing), (int) (padding + child1.getMeasuredHeight() + spacing), (int) (padding + child2.getMeasuredWidth() + spacing) + child3.getMeasuredWidth(), (int) (padding + child2.getMeasuredHeight() + spacing) + child3.getMeasuredHeight());
                child4.layout((int) (padding + child2.getMeasuredWidth() * 2 + spacing * 2), (int) (padding + child1.getMeasuredHeight() + spacing), (int) (padding + child2.getMeasuredWidth() * 2 + spacing * 2) + child4.getMeasuredWidth(), (int) (padding + child1.getMeasuredHeight() + spacing) + child4.getMeasuredHeight());
            } else if (type == 8) {
                // Children 0 to 2 step right along the top row by child 0's width plus spacing.
                child1.layout((int) padding, (int) padding, (int) padding + child1.getMeasuredWidth(), (int) padding + child1.getMeasuredHeight());
                child2.layout((int) (padding + child1.getMeasuredWidth() + spacing), (int) padding, (int) (padding + child1.getMeasuredWidth() + spacing) + child2.getMeasuredWidth(), (int) padding + child2.getMeasuredHeight());
                child3.layout((int) (padding + child1.getMeasuredWidth() * 2 + spacing * 2), (int) padding, (int) (padding + child1.getMeasuredWidth() * 2 + spacing * 2) + child2.getMeasuredWidth(), (int) padding + child3.getMeasuredHeight());
                // Child 3 spans the bottom row, one spacing below child 0.
                child4.layout((int) (padding), (int) (padding + child1.getMeasuredHeight() + spacing), (int) padding + child4.getMeasuredWidth(), (int) (padding + child1.getMeasuredHeight() + spacing) + child4.getMeasuredHeight());
            }
        }
    }
}
