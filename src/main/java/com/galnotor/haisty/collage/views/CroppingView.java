/*
 * Shows a bitmap fitted and centred in the view, optionally turned in 90-degree steps, with a
 * movable, resizable crop rectangle drawn over it, and exports the chosen region as PNG bytes. One
 * matrix maps the bitmap to the screen. setBitmapHeightWidth and rotate rebuild that matrix
 * together with the displayed bitmap's bounds (xPos, yPos, bitWid, bitHit), and resetCropRect then
 * re-centres the crop square. onTouch sorts each ACTION_DOWN into a drag inside the rectangle or a
 * grab of one corner, and each ACTION_MOVE passes the delta from the previous touch point to the
 * move code or to the grabbed corner's resize method, which keep the rectangle inside the bitmap
 * and at least minCropSize on each side. getCropB converts the rectangle from view pixels back to
 * pixels of the rotated source.
 */
package com.galnotor.haisty.collage.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.galnotor.haisty.R;
import com.galnotor.haisty.collage.CropActivity;
import com.galnotor.haisty.collage.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class CroppingView extends View implements View.OnTouchListener {
    /**
     * Source image owned by this view; it is recycled and set to null on detach, and onDraw and
     * the delayed layout check for null.
     */
    private Bitmap bitmap;
    private Paint paint = new Paint();
    private int aspectRatio = CropActivity.ASPECT_RATIO1X1;//1 keeps the crop rectangle square, 0 resizes freely

    /**
     * Displayed width and height of the bitmap in view pixels after fitting and rotation; for 90
     * and 270 degrees they hold the scaled source height and width.
     */
    private float bitWid;
    private float bitHit;
    /**
     * Crop rectangle in view coordinates: (cropRectX, cropRectY) is the top-left corner and
     * (cropRectX1, cropRectY1) the bottom-right.
     */
    private float cropRectX;
    private float cropRectY;
    private float cropRectX1;
    private float cropRectY1;
    /**
     * Smallest side the crop rectangle may shrink to, in pixels. It is also the width of the
     * rectangle placed by resetCropRect.
     */
    private float minCropSize;

    /**
     * Top-left of the displayed bitmap in view coordinates; with bitWid and bitHit it bounds every
     * move and resize of the crop rectangle, and getCropB subtracts it to get bitmap-relative
     * positions.
     */
    private float xPos;
    private float yPos;

    /**
     * Half-side of the square hot zone around each corner, and also the inset that separates a
     * drag inside the rectangle from a grab near its edge; 30 dp.
     */
    private float touchArea;

    /**
     * Touch point of the previous event in the gesture; moves and resizes work on the delta from
     * it.
     */
    private float downX;
    private float downY;

    /**
     * Size of the unrotated source bitmap, used by setBitmapHeightWidth to fit it.
     */
    private float orignalBitHit;
    private float orignalBitWid;
    private float hitChange;
    private float widChange;
    /**
     * Corner handle images, all four decoded from the same drawable.
     */
    private Bitmap leftTop;
    private Bitmap rightTop;
    private Bitmap bottomLeft;
    private Bitmap bottomRight;

    /**
     * Gesture mode set at ACTION_DOWN and cleared at ACTION_UP; isInside means the whole rectangle
     * is being dragged.
     */
    private boolean canResizeFromLeftTop;
    private boolean canResizeFromLeftBottom;
    private boolean canResizeFromRightTop;
    private boolean canResizeFromRightBottom;
    private boolean isInside;
    /**
     * Maps the source bitmap to view pixels for drawing; setBitmapHeightWidth, rotate and the
     * delayed task each rebuild it from reset.
     */
    private Matrix matrix = new Matrix();
    /**
     * Rotation in degrees, changed in steps of 90 by rotateLeft and rotateRight.
     */
    private float rotate;
    /**
     * Crop height divided by crop width in 1x1: 1, so a 300 px wide rectangle is 300 px tall.
     */
    private float ratio;

    /**
     * The inflation constructors leave the bitmap null, so onDraw draws nothing for views made
     * through them.
     */
    public CroppingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CroppingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes ownership of the bitmap, which is recycled on detach, and of the starting angle; sizes
     * the minimum crop and the touch zone from dp and loads the corner handles before any measured
     * size is known.
     */
    public CroppingView(Context context, Bitmap bitmap, int rotate) {
        super(context);
        this.bitmap = bitmap;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        this.rotate = rotate;

        orignalBitHit = bitmap.getHeight();
        orignalBitWid = bitmap.getWidth();

        minCropSize = Utils.dpToPixel(100, context);
        touchArea = Utils.dpToPixel(30, context);

        leftTop = BitmapFactory.decodeResource(getResources(), R.drawable.crop_circle);
        rightTop = BitmapFactory.decodeResource(getResources(), R.drawable.crop_circle);
        bottomLeft = BitmapFactory.decodeResource(getResources(), R.drawable.crop_circle);
        bottomRight = BitmapFactory.decodeResource(getResources(), R.drawable.crop_circle);

        // Measured size is 0 inside the constructor, so the layout for the initial rotation is
        // computed later. The Timer's thread ends after handing the task to the UI thread, which
        // owns the matrix and the crop fields.
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    timer.cancel();
                    CroppingView.this.post(this);
                    return;
                }
                // Detached within the second: the bitmap is recycled, nothing is left to lay out.
                if (CroppingView.this.bitmap == null) return;

                matrix.reset();
                // Same layout as rotate(), but it ends with postInvalidate; widscale divides by
                // the bitmap height because a 90 or 270 degree image shows its sides swapped.
                float widscale = (float) CroppingView.this.getMeasuredWidth() / CroppingView.this.bitmap.getHeight();
                float hitscale = (float) CroppingView.this.getMeasuredHeight() / CroppingView.this.bitmap.getWidth();

                float minChange = Math.min(widscale, hitscale);

                if (Math.abs(CroppingView.this.rotate) == 90 || Math.abs(CroppingView.this.rotate) == 270) {
                    CroppingView.this.bitHit = CroppingView.this.bitmap.getWidth() * minChange;
                    CroppingView.this.bitWid = CroppingView.this.bitmap.getHeight() * minChange;

                    CroppingView.this.xPos = (CroppingView.this.getMeasuredWidth() - CroppingView.this.bitWid) / 2;
                    CroppingView.this.yPos = (CroppingView.this.getMeasuredHeight() - CroppingView.this.bitHit) / 2;

                    float transX = (CroppingView.this.getMeasuredWidth() - CroppingView.this.bitHit) / 2;
                    float transy = (CroppingView.this.getMeasuredHeight() - CroppingView.this.bitWid) / 2;
                    CroppingView.this.matrix.preTranslate(transX, transy);
                    CroppingView.this.matrix.postScale(minChange, minChange, transX, transy);

                } else {
                    CroppingView.this.setBitmapHeightWidth();
                    CroppingView.this.xPos = (CroppingView.this.getMeasuredWidth() / 2) - (CroppingView.this.bitWid / 2);
                    CroppingView.this.yPos = (CroppingView.this.getMeasuredHeight() / 2) - (CroppingView.this.bitHit / 2);

                }

                CroppingView.this.matrix.postRotate(CroppingView.this.rotate, CroppingView.this.getMeasuredWidth() / 2, CroppingView.this.getMeasuredHeight() / 2);
                CroppingView.this.resetCropRect();
                CroppingView.this.postInvalidate();
            }
        };
        timer.schedule(timerTask, 1000);//lays out the bitmap for the initial rotation after one second
    }

    @Override
    protected void onAttachedToWindow() {
        // Touch handling lasts only while attached: it is registered here and removed on detach.
        setOnTouchListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setOnTouchListener(null);
        bitmap.recycle();
        bitmap = null;
    }

    /**
     * An angle of ±360 restarts at 0 before the step, so from 0 the angle stays between -360 and
     * 360 in multiples of 90; for example 270 then rotateRight gives 360, and one more rotateRight
     * gives 90.
     */
    public void rotateLeft() {
        if (Math.abs(rotate) == 360) rotate = 0;
        rotate -= 90;
        rotate();
    }

    public void rotateRight() {
        if (Math.abs(rotate) == 360) rotate = 0;
        rotate += 90;
        rotate();
    }

    /**
     * Rebuilds the matrix, the bitmap bounds and the crop square for the current angle, then
     * redraws. Example: 1080x1920 view, 4000x3000 bitmap at 90 degrees: scales 1080/3000 = 0.36
     * and 1920/4000 = 0.48, minimum 0.36, so bitWid 1080, bitHit 1440, xPos 0, yPos 240.
     */
    private void rotate() {
        matrix.reset();
        float widscale = (float) getMeasuredWidth() / bitmap.getHeight();
        float hitscale = (float) getMeasuredHeight() / bitmap.getWidth();

        float minChange = Math.min(widscale, hitscale);

        // For quarter turns the matrix first places the scaled, unrotated bitmap (bitHit wide,
        // bitWid tall) centred in the view, scaling about its own top-left. postRotate about the
        // view centre then turns that footprint into the bitWid by bitHit box at xPos, yPos.
        if (Math.abs(rotate) == 90 || Math.abs(rotate) == 270) {
            bitHit = bitmap.getWidth() * minChange;
            bitWid = bitmap.getHeight() * minChange;

            xPos = (getMeasuredWidth() - bitWid) / 2;
            yPos = (getMeasuredHeight() - bitHit) / 2;

            float transX = (getMeasuredWidth() - bitHit) / 2;
            float transy = (getMeasuredHeight() - bitWid) / 2;
            matrix.preTranslate(transX, transy);
            matrix.postScale(minChange, minChange, transX, transy);

        } else {
            // Half and full turns keep the unrotated footprint, so the plain fit is reused and
            // only the rotation below is added.
            setBitmapHeightWidth();
            xPos = (getMeasuredWidth() / 2) - (bitWid / 2);
            yPos = (getMeasuredHeight() / 2) - (bitHit / 2);

        }
        matrix.postRotate(rotate, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        // Any change of angle puts the crop square back at the centre at its minimum size.
        resetCropRect();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every measure pass refits the bitmap for the current rotation and re-centres the crop
        // rectangle, so an earlier drag does not survive a re-measure.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setBitmapHeightWidth();
        resetCropRect();
        // setBitmapHeightWidth fits only the unrotated bitmap, so any non-zero angle, including
        // 180 and ±360, is laid out again by rotate().
        if (rotate != 0) rotate();
    }

    /**
     * Fits the unrotated bitmap inside the view with one scale, the smaller of the two axis
     * ratios, and centres it. Example: 1080x1920 view, 4000x3000 bitmap: ratios 0.27 and 0.64, so
     * 0.27, giving 1080x810 at (0, 555).
     */
    private void setBitmapHeightWidth() {
        widChange = getMeasuredWidth() / orignalBitWid;
        hitChange = getMeasuredHeight() / orignalBitHit;

        float minChange = Math.min(widChange, hitChange);

        bitHit = orignalBitHit * minChange;
        bitWid = orignalBitWid * minChange;

        xPos = (getMeasuredWidth() / 2) - (bitWid / 2);
        yPos = (getMeasuredHeight() / 2) - (bitHit / 2);

        // Translate to the centred top-left, then scale about that same point so the top-left
        // stays in place.
        matrix.reset();
        matrix.preTranslate(xPos, yPos);
        matrix.postScale(minChange, minChange, xPos, yPos);
        // If the 100 dp minimum would not fit inside the shorter displayed side, it drops to 20
        // dp; nothing raises it again later.
        if (minCropSize >= Math.min(bitWid, bitHit))
            minCropSize = Utils.dpToPixel(20, getContext());

        // A square, so the 1x1 crop stays square whatever the screen's shape.
        ratio = 1;
        Log.d("DEBUG", "Ratio : " + ratio);
    }

    private void resetCropRect() {
        // Top-left sits half of minCropSize left of and above the view centre. Example: 1080x1920
        // view, 300 px minimum gives the square (390, 810) to (690, 1110).
        cropRectX = (getMeasuredWidth() / 2) - (minCropSize / 2);
        cropRectY = (getMeasuredHeight() / 2) - (minCropSize / 2);

        cropRectX1 = cropRectX + minCropSize;
        cropRectY1 = cropRectY + (minCropSize * ratio);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // The bitmap is drawn through the matrix; the source pixels themselves are rotated
            // only in getCropB.
            canvas.drawBitmap(bitmap, matrix, null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
            paint.setColor(0xffb0b0b0);

            canvas.drawRect(new RectF(cropRectX, cropRectY, cropRectX1, cropRectY1), paint);

            // Rule-of-thirds guides: two horizontal and two vertical lines split the rectangle
            // into a 3x3 grid.
            float heightPart = (cropRectY1 - cropRectY) / 3;
            float widthPart = (cropRectX1 - cropRectX) / 3;
            paint.setStrokeWidth(2);
            canvas.drawLine(cropRectX, cropRectY + heightPart, cropRectX1, cropRectY + heightPart, paint);
            canvas.drawLine(cropRectX, cropRectY + (2 * heightPart), cropRectX1, cropRectY + (2 * heightPart), paint);
            canvas.drawLine(cropRectX + widthPart, cropRectY, cropRectX + widthPart, cropRectY1, paint);
            canvas.drawLine(cropRectX + (2 * widthPart), cropRectY, cropRectX + (2 * widthPart), cropRectY1, paint);

            // Translucent black shade over everything outside the crop: a full-width band above
            // it, a strip to its left reaching the bottom, a band below it from its left edge
            // rightwards, and a strip to its right between its top and bottom. The four pieces
            // cover that area without overlapping, so the shade is even.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x66000000);
            paint.setStrokeWidth(0);

            canvas.drawRect(new RectF(0, 0, getMeasuredWidth(), cropRectY), paint);

            canvas.drawRect(new RectF(0, cropRectY, cropRectX, getMeasuredHeight()), paint);

            canvas.drawRect(new RectF(cropRectX, cropRectY1, getMeasuredWidth(), getMeasuredHeight()), paint);

            canvas.drawRect(new RectF(cropRectX1, cropRectY, getMeasuredWidth(), cropRectY1), paint);

            // Handles overlap each corner: left and top ones start 0.4 of the handle width before
            // the edge, right and bottom ones 0.6. With a 50 px handle, a left edge at 100 gives
            // 80 to 130 and a right edge at 400 gives 370 to 420. All four use the top-left
            // handle's width.
            canvas.drawBitmap(leftTop, cropRectX - ((int) (leftTop.getWidth() * 0.4)), cropRectY - ((int) (leftTop.getWidth() * 0.4)), null);
            canvas.drawBitmap(rightTop, cropRectX1 - ((int) (leftTop.getWidth() * 0.6)), cropRectY - ((int) (leftTop.getWidth() * 0.4)), null);
            canvas.drawBitmap(bottomLeft, cropRectX - ((int) (leftTop.getWidth() * 0.4)), cropRectY1 - ((int) (leftTop.getWidth() * 0.6)), null);
            canvas.drawBitmap(bottomRight, cropRectX1 - ((int) (leftTop.getWidth() * 0.6)), cropRectY1 - ((int) (leftTop.getWidth() * 0.6)), null);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        // ACTION_DOWN chooses the gesture: the interior test and each corner test set or clear
        // their own flag, and any hit stores the down point. A down outside every zone clears all
        // flags, so the rest of that gesture changes nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The interior is inset by touchArea on every side and each corner zone reaches
            // touchArea inward, so a point is never both inside and on a corner; several corners
            // can match only when the rectangle is under 2 * touchArea across.
            if (touchX > cropRectX + touchArea && touchX < cropRectX1 - touchArea && touchY > cropRectY + touchArea && touchY < cropRectY1 - touchArea) {
                isInside = true;
                downX = event.getX();
                downY = event.getY();
            } else {
                isInside = false;
            }
            // Corner zone: a square of side 2 * touchArea centred on the corner, with inclusive
            // edges.
            if (touchX >= cropRectX - touchArea && touchX <= cropRectX + touchArea && touchY >= cropRectY - touchArea && touchY <= cropRectY + touchArea) {
                downX = event.getX();
                downY = event.getY();
                canResizeFromLeftTop = true;
            } else {
                canResizeFromLeftTop = false;
            }
            if (touchX >= cropRectX1 - touchArea && touchX <= cropRectX1 + touchArea && touchY >= cropRectY - touchArea && touchY <= cropRectY + touchArea) {
                downX = event.getX();
                downY = event.getY();
                canResizeFromRightTop = true;
            } else {
                canResizeFromRightTop = false;
            }
            if (touchX >= cropRectX1 - touchArea && touchX <= cropRectX1 + touchArea && touchY >= cropRectY1 - touchArea && touchY <= cropRectY1 + touchArea) {
                downX = event.getX();
                downY = event.getY();
                canResizeFromRightBottom = true;
            } else {
                canResizeFromRightBottom = false;
            }
            if (touchX >= cropRectX - touchArea && touchX <= cropRectX + touchArea && touchY >= cropRectY1 - touchArea && touchY <= cropRectY1 + touchArea) {
                downX = event.getX();
                downY = event.getY();
                canResizeFromLeftBottom = true;
            } else {
                canResizeFromLeftBottom = false;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (isInside) {
                float changeX = touchX - downX;
                float changeY = touchY - downY;

                // Each axis moves only if the whole rectangle stays within the bitmap on that
                // axis; a delta that would cross an edge is dropped, not clamped. For example,
                // with xPos 0, cropRectX 5 and changeX -10, the rectangle does not move
                // horizontally in that event.
                if (cropRectX + changeX >= xPos && cropRectX1 + changeX <= xPos + bitWid) {
                    cropRectX += changeX;
                    cropRectX1 += changeX;
                }
                if (cropRectY + changeY >= yPos && cropRectY1 + changeY <= yPos + bitHit) {
                    cropRectY += changeY;
                    cropRectY1 += changeY;
                }
            }
            // At most one corner resizes per event, checked in the order top-left, bottom-right,
            // top-right, bottom-left.
            if (canResizeFromLeftTop) {
                resizeFromTopLeftCorner(touchX, touchY);
            } else if (canResizeFromRightBottom)
                resizeFromBottomRight(touchX, touchY);
            else if (canResizeFromRightTop)
                resizeFromTopRightCorner(touchX, touchY);
            else if (canResizeFromLeftBottom)
                resizeFromBottomLeft(touchX, touchY);

            // Moving the reference point after every move makes the next event's delta
            // incremental; the resize methods above read downX and downY before this.
            downX = touchX;
            downY = touchY;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isInside = false;
            canResizeFromRightBottom = false;
            canResizeFromLeftBottom = false;
            canResizeFromRightTop = false;
            canResizeFromLeftTop = false;
        }
        // Every event triggers a redraw, and returning true keeps the rest of the gesture coming
        // to this listener.
        invalidate();
        return true;
    }

    /**
     * Bottom-left drag: the left edge follows x and the bottom edge follows y. Deltas are cast to
     * int, which truncates them toward zero to whole pixels.
     */
    private void resizeFromBottomLeft(float touchX, float touchY) {
        int changeX = (int) (touchX - downX);
        int changeY = (int) (touchY - downY);

        if (aspectRatio == CropActivity.ASPECT_RATIO1X1) {
            // The larger axis delta drives both edges. Moving the left edge by d changes the width
            // by -d, so the bottom moves by -d*ratio. The sign flips let one value test each edge
            // with its own sign. Example: changeX -10 gives cropRectX -10, cropRectY1 +10.
            if (Math.abs(changeX) > Math.abs(changeY)) {
                int increaseSize = changeX;
                //validate left
                if (cropRectX + increaseSize >= xPos && cropRectX + increaseSize <= cropRectX1 - minCropSize) {
                    increaseSize = -increaseSize;
                    //then validate bottom
                    if (cropRectY1 + increaseSize >= cropRectY + minCropSize && cropRectY1 + increaseSize < yPos + bitHit) {
                        increaseSize = -increaseSize;
                        cropRectX += increaseSize;
                        increaseSize = -increaseSize;
                        cropRectY1 += increaseSize * ratio;
                    }
                }
            } else {
                // The y-driven branch mirrors the one above: changeY 10 moves the bottom down 10
                // and the left edge left 10, so the square keeps its shape.
                int increaseSize = changeY;
                increaseSize = -increaseSize;
                //validate left
                if (cropRectX + increaseSize >= xPos && cropRectX + increaseSize <= cropRectX1 - minCropSize) {
                    increaseSize = -increaseSize;
                    //then validate bottom
                    if (cropRectY1 + increaseSize >= cropRectY + minCropSize && cropRectY1 + increaseSize < yPos + bitHit) {
                        increaseSize = -increaseSize;
                        cropRectX += increaseSize;
                        increaseSize = -increaseSize;
                        cropRectY1 += increaseSize * ratio;
                    }
                }
            }
        } else if (aspectRatio == CropActivity.ASPECT_RATIO_FREE) {
            if (cropRectX + changeX >= xPos && cropRectX + changeX <= cropRectX1 - minCropSize) {
                cropRectX += changeX;
            }
            if (cropRectY1 + changeY >= cropRectY + minCropSize && cropRectY1 + changeY <= yPos + bitHit) {
                cropRectY1 += changeY;
            }
        }
    }


    /**
     * In 1x1 a bottom-right drag moves both edges by the larger delta, taking changeY on a tie;
     * for example, changeX 15 and changeY 4 grow the square by 15. If either edge fails its limit,
     * the whole step is cancelled.
     */
    private void resizeFromBottomRight(float touchX, float touchY) {
        int changeX = (int) (touchX - downX);
        int changeY = (int) (touchY - downY);
        if (aspectRatio == CropActivity.ASPECT_RATIO1X1) {
            int increaseSize;
            if (Math.abs(changeX) > Math.abs(changeY)) {
                increaseSize = changeX;
            } else {
                increaseSize = changeY;
            }
            //validate right
            if (cropRectX1 + increaseSize >= cropRectX + minCropSize && cropRectX1 + increaseSize <= xPos + bitWid) {
                //then validate bottom
                if (cropRectY1 + increaseSize >= cropRectY + minCropSize && cropRectY1 + increaseSize < yPos + bitHit) {
                    cropRectX1 += increaseSize;
                    cropRectY1 += increaseSize * ratio;
                }
            }
        } else if (aspectRatio == CropActivity.ASPECT_RATIO_FREE) {
            if (cropRectX1 + changeX >= cropRectX + minCropSize && cropRectX1 + changeX <= xPos + bitWid) {
                cropRectX1 += changeX;
            }
            if (cropRectY1 + changeY >= cropRectY + minCropSize && cropRectY1 + changeY <= yPos + bitHit) {
                cropRectY1 += changeY;
            }
        }
    }

    /**
     * In 1x1 a top-left drag moves both edges by the same delta, so dragging down-right by 12
     * shrinks the square by 12 from its top-left. Each edge must stay inside the bitmap and at
     * least minCropSize from the opposite edge.
     */
    private void resizeFromTopLeftCorner(float touchX, float touchY) {
        int changeX = (int) (touchX - downX);
        int changeY = (int) (touchY - downY);
        if (aspectRatio == CropActivity.ASPECT_RATIO1X1) {
            int increaseSize;
            if (Math.abs(changeX) > Math.abs(changeY)) {
                increaseSize = changeX;
            } else {
                increaseSize = changeY;
            }
            //validate left
            if (cropRectX + increaseSize >= xPos && cropRectX + increaseSize <= cropRectX1 - minCropSize) {
                //then validate top
                if (cropRectY + increaseSize >= yPos && cropRectY + increaseSize <= cropRectY1 - minCropSize) {
                    cropRectX += increaseSize;
                    cropRectY += increaseSize * ratio;
                }
            }
        } else if (aspectRatio == CropActivity.ASPECT_RATIO_FREE) {
            if (cropRectX + changeX >= xPos && cropRectX + changeX <= cropRectX1 - minCropSize) {
                cropRectX += changeX;
            }
            if (cropRectY + changeY >= yPos && cropRectY + changeY <= cropRectY1 - minCropSize) {
                cropRectY += changeY;
            }
        }
    }

    /**
     * Top-right drag: the right edge grows with x while the top rises, so in 1x1 the two edges
     * move by opposite amounts. For example, changeX 8 gives cropRectX1 +8 and cropRectY -8, and
     * changeY 8 gives cropRectX1 -8 and cropRectY +8.
     */
    private void resizeFromTopRightCorner(float touchX, float touchY) {
        int changeX = (int) (touchX - downX);
        int changeY = (int) (touchY - downY);
        if (aspectRatio == CropActivity.ASPECT_RATIO1X1) {
            if (Math.abs(changeX) > Math.abs(changeY)) {
                int increaseSize = changeX;
                //validate right
                if (cropRectX1 + increaseSize >= cropRectX + minCropSize && cropRectX1 + increaseSize <= xPos + bitWid) {
                    increaseSize = -increaseSize;
                    //then validate top
                    if (cropRectY + increaseSize >= yPos && cropRectY + increaseSize <= cropRectY1 - minCropSize) {
                        increaseSize = -increaseSize;
                        cropRectX1 += increaseSize;
                        increaseSize = -increaseSize;
                        cropRectY += increaseSize;
                    }
                }
            } else {
                int increaseSize = changeY;
                increaseSize = -increaseSize;
                //validate right
                if (cropRectX1 + increaseSize >= cropRectX + minCropSize && cropRectX1 + increaseSize <= xPos + bitWid) {
                    increaseSize = -increaseSize;
                    //then validate top
                    if (cropRectY + increaseSize >= yPos && cropRectY + increaseSize <= cropRectY1 - minCropSize) {
                        increaseSize = -increaseSize;
                        cropRectX1 += increaseSize;
                        increaseSize = -increaseSize;
                        cropRectY += increaseSize;
                    }
                }
            }
        } else if (aspectRatio == CropActivity.ASPECT_RATIO_FREE) {
            if (cropRectX1 + changeX >= cropRectX + minCropSize && cropRectX1 + changeX <= xPos + bitWid) {
                cropRectX1 += changeX;
            }
            if (cropRectY + changeY >= yPos && cropRectY + changeY <= cropRectY1 - minCropSize) {
                cropRectY += changeY;
            }
        }
    }

    /**
     * Returns the selected region as PNG bytes at source resolution. It rewrites the crop fields
     * in place, so the rectangle on screen is not preserved after the call.
     */
    public byte[] getCropB() {
        cropRectY -= yPos;
        cropRectY1 -= yPos;
        cropRectX -= xPos;
        cropRectX1 -= xPos;

        Matrix m = new Matrix();
        m.postRotate(rotate, (this.getMeasuredWidth() >> 1), this.getMeasuredHeight());
        // The whole source bitmap turned by the current angle; the crop is cut from this, so crop
        // positions are in pixels of the rotated image.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        float widscale;
        float hitscale;
        // Same display scale that rotate or setBitmapHeightWidth chose: for quarter turns the view
        // width is compared with the bitmap height, because the sides are swapped.
        if (Math.abs(rotate) == 90 || Math.abs(rotate) == 270) {
            widscale = (float) getMeasuredWidth() / bitmap.getHeight();
            hitscale = (float) getMeasuredHeight() / bitmap.getWidth();
        } else {
            widscale = (float) getMeasuredWidth() / bitmap.getWidth();
            hitscale = (float) getMeasuredHeight() / bitmap.getHeight();
        }

        float minChange = Math.min(widscale, hitscale);

        float cropWid = cropRectX1 - cropRectX;
        float cropHit = cropRectY1 - cropRectY;

        // Dividing by the display scale turns view pixels into source pixels; at scale 0.27, a 300
        // px square becomes about 1111 px and an offset of 50 px becomes about 185.
        float newCropWid = cropWid / minChange;
        float newCropHit = cropHit / minChange;

        cropRectX = cropRectX / minChange;
        cropRectY = cropRectY / minChange;

        // The casts truncate each value to a whole pixel.
        Bitmap cropB = Bitmap.createBitmap(rotatedBitmap, (int) cropRectX, (int) cropRectY, (int) newCropWid, (int) newCropHit);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        cropB.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        // Only the two intermediate bitmaps are recycled here; the source bitmap stays in use.
        rotatedBitmap.recycle();
        cropB.recycle();
        return byteArray;
    }

    /**
     * Switching to 1x1 rebuilds the bottom-right from the current top-left at minCropSize, so the
     * rectangle becomes the minimum square; switching to free keeps the current rectangle.
     */
    public void setAspectRatio(int aspectRatio) {
        if (aspectRatio == CropActivity.ASPECT_RATIO1X1) {
            cropRectX1 = cropRectX + minCropSize;
            cropRectY1 = cropRectY + (minCropSize * ratio);
        }
        this.aspectRatio = aspectRatio;
        invalidate();
    }
}
