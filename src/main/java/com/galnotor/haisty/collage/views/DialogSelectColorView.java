/*
 * Draws one colour swatch at a fixed 100x100 size: a ring in its colour around a white centre,
 * laid over a background drawable while selected. The colour comes from the colorCode XML
 * attribute or from setColor, with black as the fallback.
 */
package com.galnotor.haisty.collage.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.galnotor.haisty.R;

public class DialogSelectColorView extends View {
    private Paint paint=new Paint();
    private float strokeWidth;
    private int color;
    private float width;
    private float height;
    private BitmapDrawable selectionBg;
    private RectF colorRect;
    private RectF borderRect;
    private boolean isSelected;

    public DialogSelectColorView(Context context) {
        super(context);
        init(null);
    }

    public DialogSelectColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DialogSelectColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        paint.setAntiAlias(true);
        if (attrs!=null){
            TypedArray a=getContext().obtainStyledAttributes(attrs,R.styleable.DialogSelectColorView);
            int count=a.getIndexCount();
            for (int i=0;i<count;i++) {
                int index = a.getIndex(i);
                // Only the colour attribute is read.
                if (index == R.styleable.DialogSelectColorView_colorCode) {
                    color=a.getColor(R.styleable.DialogSelectColorView_colorCode,Color.BLACK);
                }
                Log.d("DEBUG","init "+index);
            }
            a.recycle();
        }
        // A colour of 0, whether never set or given in XML as fully transparent, becomes black.
        if (color==0)
            color=Color.BLACK;
    }

    /**
     * No redraw is requested here; the new colour appears on the next draw.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection is kept in this view's own field and triggers a redraw; onDraw reads it to
        // decide whether to paint the background.
        this.isSelected=selected;
        invalidate();
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always 100x100 pixels, whatever measure specs the parent passes.
        setMeasuredDimension(100,100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isSelected){
            // Loaded on the first selected draw and then cached; the cast requires the resource to
            // load as a BitmapDrawable.
            if (selectionBg==null)
                selectionBg=(BitmapDrawable)getContext().getResources().getDrawable(R.drawable.selected_color_bg);
            selectionBg.setBounds(0,0,getWidth(),getHeight());
            selectionBg.draw(canvas);
        }
        paint.setColor(color);
        // The white circle drawn over the coloured one leaves a ring: at 100 px the radii are 33
        // and 25 after integer division, so the ring is 8 px wide.
        canvas.drawCircle(getWidth()/2,getHeight()/2,getWidth()/3,paint);

        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth()/2,getHeight()/2,getWidth()/4,paint);
    }
}
