/*
 * Collage cell that shows one user image clipped to a rounded rectangle inset from the view edges,
 * or a dim fill with an import symbol while it is empty. setImagePath marks the image as changed
 * and requests layout. The next layout pass rebuilds the clip rectangle, decodes the file and
 * wraps it in an EditCharacters sized to cover the cell. Touches go first to a GestureDetector: a
 * single tap reports selection and a double tap asks the listener to pick an image. When an image
 * is present, touches then go to EditCharacters and to a handler that drags, rotates, scales or
 * removes the image, depending on which corner handle the press started on.
 */
package com.galnotor.haisty.collage.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.galnotor.haisty.R;
import com.galnotor.haisty.collage.EditCharacters;
import com.galnotor.haisty.collage.listeners.PickImageListener;
import com.galnotor.haisty.collage.utils.ImageFactory;
import com.galnotor.haisty.collage.utils.Utils;

public class SingleImageCollageView extends View {

    private static final int BOUNDARY_STROKE_WIDTH = 2;
    private GestureDetector gestureDetector;
    private PickImageListener pickImageListener;
    private EditCharacters imageEditChar;
    /**
     * Position of the previous event during a drag; it is advanced on each move, so moveX and
     * moveY are per-event deltas.
     */
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;

    /**
     * Half the side of the square hit zone around each corner handle, set to 10dp in init.
     */
    private float touchArea;
    private boolean isdelete;
    private Paint boundaryPaint = new Paint();

    private Path roundedBoundaryClipPath = new Path();
    /**
     * Filled once in init with the display size, which sets the requested image size to half the
     * screen in each direction.
     */
    private DisplayMetrics outMetrics = new DisplayMetrics();

    private float roundedCornersRadius;
    private float padding;
    private WindowManager windowManager;

    private String imagePath;
    private boolean isImageUpdated;
    private boolean isRotate;
    private boolean isScale;
    /**
     * Corner 1 and rotation of the image at touch-down; scaling pins this corner while the finger
     * moves.
     */
    private float previousX1;
    private float previousY1;
    private float previousRotate;
    /**
     * Touch-down point, kept for the whole gesture; rotation angles are measured from it.
     */
    private float fixedX;
    private float fixedY;
    private float touchY;
    private float touchX;

    private RectF boundaryRect;
    private Bitmap addImage;

    public SingleImageCollageView(Context context) {
        super(context);
        init();
    }

    public SingleImageCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleImageCollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public void setOnImagePickListener(PickImageListener listener){
        this.pickImageListener = listener;
    }

    public void recycleBitmap(){
        // Frees the image pixels but keeps the EditCharacters object, so onDraw still takes its
        // image branch rather than the empty-cell one.
        if(imageEditChar!=null && imageEditChar.getBitmap()!=null){
            imageEditChar.getBitmap().recycle();
            imageEditChar.setBitmap(null);
        }
    }
    public void setImagePath(String path) {
        this.imagePath = path;
        this.isImageUpdated = true;
        // The image is loaded in layout(), so requestLayout is what makes the new path take
        // effect.
        requestLayout();
        invalidate();
    }

    private void init() {
        // On KitKat and older the view draws in a software layer; onDraw depends on clipPath with
        // a rounded path.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        boundaryPaint.setStyle(Paint.Style.STROKE);
        boundaryPaint.setStrokeWidth(BOUNDARY_STROKE_WIDTH);
        boundaryPaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        // Padding and corner radius start at zero; setGap and setCornersRadius replace them.
        padding = Utils.dpToPixel(0, getContext());
        touchArea = Utils.dpToPixel(10, getContext());
        roundedCornersRadius = Utils.dpToPixel(0, getContext());

        gestureDetector = new GestureDetector(getContext(),new GestureDetector.SimpleOnGestureListener(){


            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed receives the press's down event, so this check passes for
                // each confirmed single tap.
                if(e.getAction() == MotionEvent.ACTION_DOWN){
                    pickImageListener.selected();
                }
                return super.onSingleTapConfirmed(e);
               }


            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    // Reported in the parent's coordinates: the view's own position is added to
                    // the touch point, which is relative to this view.
                    pickImageListener.pickImage(SingleImageCollageView.this.getX()+e.getX(),
                                                SingleImageCollageView.this.getY()+e.getY());
                }
                return super.onDoubleTapEvent(e);
            }
        });

		addImage = ImageFactory.getBitmap(getContext(), R.drawable.import_image_symbol);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        // Runs on every layout so the clip follows size and padding changes.
        setBoundaryPath();
        if (isImageUpdated) {
            // The bitmap is requested at half the screen width and height, not at the cell size.
            Bitmap bitmap = Utils.getImageBigThanRequiredHavingPath(imagePath,
                    (int) (outMetrics.widthPixels * 0.5f), (int) (outMetrics.heightPixels * 0.5f));

            imageEditChar = new EditCharacters(getContext(),boundaryRect.left, boundaryRect.top, bitmap, false);

            // Cover scale: for a 300x200 cell and a 600x600 bitmap, widthScale is 0.5 and
            // heightScale is 0.333, so coverScale is 0.5. The image starts at 300x300, covering
            // the cell, with a minimum of 150x150.
            float widthScale = (boundaryRect.right - boundaryRect.left) / bitmap.getWidth();
            float heightScale = (boundaryRect.bottom - boundaryRect.top) / bitmap.getHeight();
            float coverScale = Math.max(widthScale, heightScale);

            // The minimum is half the cover size; setZoom's range starts here, and the scale
            // handle rejects sizes at or below it.
            imageEditChar.setMinWidth(bitmap.getWidth() * (coverScale / 2));
            imageEditChar.setMinHeight(bitmap.getHeight() * (coverScale / 2));
            imageEditChar.setWidth(bitmap.getWidth() * coverScale);
            imageEditChar.setHeight(bitmap.getHeight() * coverScale);
            imageEditChar.setCornersPoints();
            isImageUpdated = false;
        }
    }

    public void setBoundaryColor(int color) {
        boundaryPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(roundedBoundaryClipPath);
        if (imageEditChar != null) {
            imageEditChar.draw(canvas, getContext());
        }else {
				canvas.drawColor(0x77000000);
			// Shift binds looser than subtraction, so this is (width - symbol width) / 2: a 300px
			// cell and a 100px symbol put the symbol at 100.
			canvas.drawBitmap(addImage,
					getMeasuredWidth()- addImage.getWidth() >> 1,
					getMeasuredHeight()- addImage.getHeight() >> 1,
					null);
        }

        canvas.restore();
    }

    private void setBoundaryPath() {
        // Inset on every side by padding; a newly loaded image is placed at this rectangle's
        // top-left corner.
        boundaryRect = new RectF(padding, padding, getWidth() - padding,
                getHeight() - padding);
        roundedBoundaryClipPath.reset();
        roundedBoundaryClipPath.addRoundRect(boundaryRect,
                roundedCornersRadius, roundedCornersRadius, Path.Direction.CW);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setOnTouchListener(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("DEBUG","onTouch SingleImageCollageView");
        gestureDetector.onTouchEvent(event);
        // Without an image the event is still consumed, so only the gesture detector acts on it.
        if (imageEditChar != null) {
            imageEditChar.onTouch(event);
            touchX = event.getX();
            touchY = event.getY();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                fixedX = downX;
                fixedY = downY;
                // A press outside the image turns editing off for this gesture, so moves do
                // nothing until the next press inside.
                if (imageEditChar.isTouchInside(downX, downY)){
                    imageEditChar.setAnimate(true);
                    previousX1 = imageEditChar.getX1();
                    previousY1 = imageEditChar.getY1();
                    previousRotate = imageEditChar.getRotate();

                    // Each handle is a square 2 * touchArea wide, centred on its corner: corner 1
                    // deletes, corner 2 rotates, corner 3 scales. If zones overlap, the move step
                    // gives scale priority over rotate, and rotate priority over delete.
                    if (downX <= imageEditChar.getX1() + touchArea
                            && downX >= imageEditChar.getX1() - touchArea && downY <= imageEditChar.getY1() + touchArea
                            && downY >= imageEditChar.getY1() - touchArea) {
                        isdelete = true;
                    } else {
                        isdelete = false;
                    }

                    if (downX <= imageEditChar.getX2() + touchArea
                            && downX >= imageEditChar.getX2()- touchArea && downY <= imageEditChar.getY2() + touchArea
                            && downY >= imageEditChar.getY2()- touchArea) {
                        isRotate = true;
                    } else {
                        isRotate = false;
                    }

                    if (downX <= imageEditChar.getX3() + touchArea
                            && downX >= imageEditChar.getX3() - touchArea && downY <= imageEditChar.getY3() + touchArea
                            && downY >= imageEditChar.getY3()- touchArea) {
                        isScale = true;
                    } else {
                        isScale = false;
                    }
                }else {
                    imageEditChar.setAnimate(false);
                }



            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Delta since the previous event, because downX and downY are advanced at the end
                // of each single-finger move.
                moveX = touchX - downX;
                moveY = touchY - downY;
                // During a two-finger gesture this handler only redraws and leaves downX and downY
                // at the last single-finger point.
                if(imageEditChar.handlingTwoFingerTouch){
                    Log.d("DEBUG","Down touch");
                    invalidate();
                    return true;
                }else {
                    if (imageEditChar.isAnimate()) {
                        if (isScale) {

                            // Degrees to radians with the sign flipped, so the angles in the
                            // sin/cos terms below turn the opposite way.
                            double factor = -0.017453293;

                            // Scaling treats the corner 1 position at touch-down and the finger as
                            // opposite corners. centre is their midpoint, and halfDiagonal is half
                            // the distance between them.
                            float centerX = (previousX1 + touchX) / 2;
                            float centerY = (previousY1 + touchY) / 2;
                            float halfDiagonal = (float) Math.sqrt(Math.pow(touchX - previousX1, 2) + Math.pow(touchY - previousY1, 2)) / 2;
                            // Point on the circle around the centre at the touch-down rotation;
                            // its angle to the finger gives how far the diagonal has turned since
                            // then.
                            float offsetX = (float) (Math.sin(previousRotate * factor) * halfDiagonal);
                            float offsetY = (float) (Math.cos(previousRotate * factor) * halfDiagonal);
                            float leftCornerX1 = centerX - offsetX;
                            float leftCornerY1 = centerY - offsetY;
                            double angleToBeRotate = Utils.angleBetweenTwoPointsWithFixedPoint(leftCornerX1, leftCornerY1, touchX, touchY, centerX, centerY);
                            angleToBeRotate = Math.toDegrees(angleToBeRotate);
                            double changeInAngle = 180 - angleToBeRotate;
                            double rotateRect = (180 + previousRotate + changeInAngle);


                            offsetX = (float) (Math.sin(factor * rotateRect) * halfDiagonal);
                            offsetY = (float) (Math.cos(factor * rotateRect) * halfDiagonal);
                            // This corner also lies on the circle whose diameter joins corner 1
                            // and the finger, so the angle there is a right angle. The two
                            // distances below are therefore the rectangle's perpendicular sides:
                            // height toward corner 1 and width toward the finger.
                            float rightCornerX1 = centerX - offsetX;
                            float rightCornerY1 = centerY - offsetY;
                            float newHeight = (float) Math.sqrt(Math.pow((previousX1 - rightCornerX1), 2)
                                    + Math.pow((previousY1 - rightCornerY1), 2));
                            float newWidth = (float) Math.sqrt(Math.pow((touchX - rightCornerX1), 2)
                                    + Math.pow((touchY - rightCornerY1), 2));
                            offsetX = (float) (Math.sin(-changeInAngle * factor) * halfDiagonal);
                            offsetY =  (float) (Math.cos(-changeInAngle * factor) * halfDiagonal);
                            float newX =  centerX - offsetX;
                            float newY =  centerY - offsetY;


                            // Width and height are checked separately, so one side can keep its
                            // old size while the other changes; the position moves whenever either
                            // side is accepted.
                            if (newWidth > imageEditChar.getMinWidth()) {
                                imageEditChar.setWidth(newWidth);
                                imageEditChar.setxPos(newX);
                                imageEditChar.setyPos(newY);
                            }
                            if (newHeight > imageEditChar.getMinHeight()) {
                                imageEditChar.setHeight(newHeight);
                                imageEditChar.setxPos(newX);
                                imageEditChar.setyPos(newY);

                            }
                        }else if (isRotate) {
                            // Pivot is the image centre, taken as its top-left position plus half
                            // its size.
                            int px = (int) (imageEditChar.getxPos() + imageEditChar.getWidth() / 2);
                            int py = (int) (imageEditChar.getyPos() + imageEditChar.getHeight() / 2);
                            double changeInAngleRadians = Utils.angleBetweenTwoPointsWithFixedPoint(fixedX, fixedY, touchX, touchY, px, py);
                            double changeInAngleDegrees = Math.toDegrees(changeInAngleRadians);

                            // The angle is measured from the touch-down point, not from the
                            // previous event, and added to the rotation at touch-down; both parts
                            // are truncated to whole degrees.
                            imageEditChar.setRotate((int) previousRotate + (int) changeInAngleDegrees);
                        }else if (isdelete) {
                            // Sliding off the delete handle cancels the delete for the rest of the
                            // gesture, because this branch is not reached again once the flag is
                            // false.
                            if (touchX <= imageEditChar.getX1() + touchArea && touchX >= imageEditChar.getX1() - touchArea && touchY <= imageEditChar.getY1()
                                    + touchArea && touchY >= imageEditChar.getY1() - touchArea) {
                                isdelete = true;
                            } else {
                                isdelete = false;
                            }
                        } else {
                            imageEditChar.setxPos(imageEditChar.getxPos() + moveX);
                            imageEditChar.setyPos(imageEditChar.getyPos() + moveY);
                        }
                    }

                    downX = touchX;
                    downY = touchY;

                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Lifting while still on the delete handle drops the image, and the cell then
                // draws as empty.
                if (isdelete) {
                    imageEditChar = null;
                }

                // Clears every handle flag so the next gesture starts from a fresh press.
                previousRotate = 0;
                isdelete = false;
                isScale = false;
                isRotate = false;
            }
        invalidate();
        }
        return true;
    }
    public EditCharacters getImage(){
        return imageEditChar;
    }

    public float getCornersRadius() {
        return roundedCornersRadius;
    }

    public void setCornersRadius(float size) {
        // Takes dp and halves it: a size of 16 gives an 8dp radius.
        roundedCornersRadius = Utils.dpToPixel(size / 2, getContext());
        setBoundaryPath();
        invalidate();
    }

    public void setGap(float gap) {
        // Each edge is inset by half the gap, so a gap of 8 insets each side by 4dp; the image
        // itself is not moved or resized.
        padding = Utils.dpToPixel(gap / 2, getContext());
        setBoundaryPath();
        invalidate();
    }

    public void setZoom(float position) {
        if(imageEditChar != null) {
            // position / 200 runs from the minimum size at 0 to double the minimum at 200, which
            // is the cover size set in layout; 100 gives 1.5 times the minimum. The image's
            // position is left as it is.
            imageEditChar.setWidth(imageEditChar.getMinWidth()+ imageEditChar.getMinWidth() * (position / 200));
            imageEditChar.setHeight(imageEditChar.getMinHeight()+ imageEditChar.getMinHeight() * (position / 200));
            imageEditChar.setCornersPoints();
        }
		invalidate();
    }

}
