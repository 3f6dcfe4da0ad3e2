/*
 * A custom view that records finger strokes and redraws them in one of three modes: painting with
 * a chosen colour, erasing, or a magic brush that stamps a bitmap along the stroke. Touch events
 * pass through onTouchEvent to touch_start, touch_move and touch_up, which build mPath with the
 * current mPaint. On release, the path and its paint are stored as a PathInfo in vecPath. onDraw
 * replays every stored path and then the stroke still in progress. Undo and redo move entries
 * between vecPath and vecPathRedo, and each finished stroke empties the redo stack.
 */
package com.galnotor.haisty.collage.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.galnotor.haisty.R;
import com.galnotor.haisty.collage.utils.ImageFactory;
import com.galnotor.haisty.collage.utils.PathInfo;
import com.galnotor.haisty.collage.utils.Utils;

import java.util.Vector;

public class DrawingView extends View {
    private static final int PAINT_MINIMUM_SIZE = 5;
    private static final int PAINT_MAX_SIZE = 25;
    private float paintSizePercentage;
    private float eraserSizePercentage;
    private static final float MINP = 0.25f;
    private static final float MAXP = 0.75f;
    private float eraserSize;
    private int seleectedColorCode = Color.RED;
    private Bitmap bitForMagicDraw;
    private Context context;
    private MaskFilter mEmboss;
    private MaskFilter mBlur;

    public boolean isMagicBrush() {
        return isMagicBrush;
    }

    public void setMagicBrush(boolean magicBrush) {
        isMagicBrush = magicBrush;
        // Loads the default brush only when none is held, so a style chosen earlier is kept.
        if (isMagicBrush && bitForMagicDraw == null) {
            setMagicBrushStyle(R.drawable.mg1);
        }
    }

    private boolean isMagicBrush;


    public boolean isPainting() {
        return isPainting;
    }

    public void setPainting(boolean painting) {
        isPainting = painting;
        if (painting) {
            // A fresh Paint is built so paints already stored with finished strokes are not
            // changed.
            setPaintForPaint();
        }
    }

    private boolean isPainting;

    public DrawingView(Context c) {
        super(c);
        context = c;

        vecPath = new Vector<>();
        vecPathRedo = new Vector<>();
        mPaint = new Paint();
        bitForMagicDraw = ImageFactory.getBitmapFull(c, R.drawable.mg1);
        // Size is 5dp plus the percentage of 25dp, converted to pixels. The percentage is still 0
        // here, so the start size is 5dp; 40% would give 5 + 10 = 15dp, and 100% gives 30dp.
        paintSize = Utils.dpToPx(c, PAINT_MINIMUM_SIZE) + (Utils.dpToPx(c, PAINT_MAX_SIZE) * paintSizePercentage) / 100;
        eraserSize = Utils.dpToPx(c, PAINT_MINIMUM_SIZE) + (Utils.dpToPx(c, PAINT_MAX_SIZE) * eraserSizePercentage) / 100;
        // The software layer gives the view its own buffer, so a CLEAR eraser stroke removes
        // earlier strokes in that buffer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
        mEmboss = new EmbossMaskFilter(new float[]{1, 1, 1},
                0.4f, 6, 3.5f);
        mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
    }

    public void redoClear() {
        vecPathRedo.removeAllElements();
    }

    public void redo() {
        if (vecPathRedo.size() > 0) {
            // Redo takes the most recently undone stroke back onto the drawn list; when the redo
            // stack is empty it does nothing.
            vecPath.add(vecPathRedo.remove(vecPathRedo.size() - 1));
            invalidate();
        }
    }

    public void undo() {
        if (vecPath.size() > 0) {
            // Undo moves the newest stroke onto the redo stack; when nothing is drawn it does
            // nothing.
            vecPathRedo.add(vecPath.remove(vecPath.size() - 1));
            invalidate();
        }
    }

    public boolean isErase() {
        return isErase;
    }

    public void setErase(boolean erase) {
        isErase = erase;
        if (erase) {
            setPaintForErase();
        }
    }

    private boolean isErase;


    private Vector<PathInfo> vecPath;
    private Vector<PathInfo> vecPathRedo;
    private Paint mPaint;
    private float paintSize;
    private float mX = 0, mY = 0;
    private static final float TOUCH_TOLERANCE = 4;
    Path mPath;

    public float getPaintPercentageSize() {
        return paintSizePercentage;
    }

    public float getEraserSizePercentage() {
        return eraserSizePercentage;
    }

    public void itemAdded() {
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        // Strokes are replayed in insertion order, because an eraser stroke only clears what was
        // drawn before it.
        for (int i = 0; i < vecPath.size(); i++) {
            Path p = vecPath.get(i).getPath();
            if (vecPath.get(i).isMagic()) {
                drawMagicBrush(canvas, p, vecPath.get(i).getMagicBrushBitmap());
            } else {
                canvas.drawPath(p, vecPath.get(i).getPaint());
            }
        }
        // mPath is non-null only between touch down and touch up, so the live stroke is drawn on
        // top of the stored ones.
        if (mPath != null) {
            if (isPainting || isErase) {
                canvas.drawPath(mPath, mPaint);
            } else if (isMagicBrush) {
                drawMagicBrush(canvas, mPath, bitForMagicDraw);
            }
        }
    }

    private void drawMagicBrush(Canvas canvas, Path path, Bitmap brushBitmap) {
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        float halfWidth = brushBitmap.getWidth() / 2;
        float halfHeight = brushBitmap.getHeight() / 2;
        PathMeasure pathMeasure = new PathMeasure(path, false);

        // Stamping starts half a bitmap in, so the first stamp lies fully on the path. For
        // example, with a 40px bitmap, 1dp = 3px and a 200px path, stamps fall at 20, 63, 106, 149
        // and 192.
        float startD = brushBitmap.getWidth() / 2;
        float stopD = pathMeasure.getLength();
        float[] pos = new float[2];
        float[] tan = new float[2];
        // stamp the bitmap along the path, one bitmap width plus 1dp apart
        for (float d = startD; d < stopD; d += brushBitmap.getWidth() + Utils.dpToPixel(1, getContext())) {
            pathMeasure.getPosTan(d, pos, tan);
            float dx = tan[0];
            float dy = tan[1];
            //    rotation in degrees
            float degrees = (float) (java.lang.Math.atan2(dy, dx) * 180 / java.lang.Math.PI);
            // save and restore keep each stamp's translate and rotate from adding up across the
            // loop.
            canvas.save();
            float x = pos[0] - halfWidth;
            float y = pos[1] - halfHeight;
            canvas.translate(x, y);
            // Rotating about the bitmap's centre keeps each stamp centred on the path point.
            canvas.rotate(degrees, halfWidth, halfHeight);
            canvas.drawBitmap(brushBitmap, 0, 0, paint);
            canvas.restore();

        }
    }

    private void touch_start(float x, float y) {
        Log.d("Toch Start", "Touch Start");
        if (isPainting) {
            // Width is fixed when the stroke starts, so a size change mid-stroke affects only the
            // next stroke. Magic brush strokes leave the width as it is.
            mPaint.setStrokeWidth(paintSize);
        } else if (isErase) {
            mPaint.setStrokeWidth(eraserSize);
        }
        mPath = new Path();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private void touch_move(float x, float y) {
        Log.d("Toch move", "Touch move");
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Moves under 4px on both axes are ignored and mX/mY stay put, so small jitters accumulate
        // until one axis reaches the tolerance. The previous point is the control point and the
        // midpoint is the end: from (0,0) to (10,2) the curve ends at (5,1).
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    private void touch_up() {
        Log.d("Toch up", "Touch up");
        // Extends the stroke from the last midpoint to the last accepted point.
        mPath.lineTo(mX, mY);
        PathInfo pI = new PathInfo(mPath, mPaint, isMagicBrush);
        if (isMagicBrush) {
            pI.setMagicBrushBitmap(bitForMagicDraw);
        }
        vecPath.add(pI);
        itemAdded();
        // A new stroke starts a new history branch, so redo no longer applies.
        vecPathRedo.removeAllElements();
      /*
       *A fresh paint is created here so the stored
       *path keeps its own paint
       */
        if (isPainting) {
            setPaintForPaint();
        } else if (isMagicBrush) {

        } else if (isErase) {
            setPaintForErase();
        }
        mPath = null;
    }

    private void setPaintForErase() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // CLEAR sets covered pixels to transparent whatever the colour, so the colour set below
        // has no visible effect.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mPaint.setColor(Color.TRANSPARENT);
    }

    private void setPaintForPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(seleectedColorCode);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setShader(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
        }
        // Returning false to ACTION_DOWN when no mode is active stops Android from delivering the
        // rest of that gesture to this view.
        return (isPainting || isErase || isMagicBrush);
    }

    /**
     * Applies to the eraser when erasing, otherwise to the brush when painting. In magic brush
     * mode it has no effect.
     */
    public void setSize(float position) {
        if (isErase) {
            setEraserSizePercentage(position);
        } else if (isPainting) {
            setPaintSizePercentage(position);
        }
    }

    private void setEraserSizePercentage(float position) {
        this.eraserSizePercentage = position;
        eraserSize = Utils.dpToPx(context, PAINT_MINIMUM_SIZE) + (Utils.dpToPx(context, PAINT_MAX_SIZE) * eraserSizePercentage) / 100;
    }

    private void setPaintSizePercentage(float position) {
        this.paintSizePercentage = position;
        paintSize = Utils.dpToPx(context, PAINT_MINIMUM_SIZE) + (Utils.dpToPx(context, PAINT_MAX_SIZE) * paintSizePercentage) / 100;
    }

    public void setMagicBrushStyle(int resid) {
        // Only later strokes use the new bitmap, because each finished magic stroke keeps the
        // bitmap it was drawn with.
        bitForMagicDraw = ImageFactory.getBitmapFull(context, resid);
    }

    public void setPaintColor(int colorCode) {
        seleectedColorCode = colorCode;
        // Also updates the current paint, so the next paint stroke uses the new colour without
        // rebuilding mPaint.
        mPaint.setColor(seleectedColorCode);
    }
}
