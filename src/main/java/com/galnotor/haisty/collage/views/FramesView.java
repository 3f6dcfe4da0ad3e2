/*
 * Draws and edits a stack of user-placed items, bitmap characters and text items kept as
 * GestureHandler objects, with an optional frame or background bitmap painted over them.
 * dispatchTouchEvent picks the top-most item under the finger on ACTION_DOWN and passes each event
 * to that item's own onTouch. It then routes down, move and up to onTouch, which decides from
 * where the finger went down whether the drag scales, rotates, arms delete or moves the item. undo
 * and redo shift items between stickers and stickersRedo, and adding an item empties the redo
 * stack. The frame is sized from getMeasuredWidth and getMeasuredHeight, which are zero until the
 * view has been measured.
 */
package com.galnotor.haisty.collage.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.galnotor.haisty.R;
import com.galnotor.haisty.collage.CropActivity;
import com.galnotor.haisty.collage.EditCharacters;
import com.galnotor.haisty.collage.EditTexts;
import com.galnotor.haisty.collage.GestureHandler;
import com.galnotor.haisty.collage.listeners.OnTextEditListener;
import com.galnotor.haisty.collage.utils.ImageFactory;
import com.galnotor.haisty.collage.utils.Utils;

import java.util.Random;
import java.util.Vector;

public class FramesView extends View implements View.OnTouchListener
{
    /**
     * The frame or background item, drawn after every sticker so it covers them; null when there
     * is none, which is what isBitmapSet reports.
     */
    private EditCharacters frame;
    /**
     * Distance between corners 2 and 4 of the selected text at ACTION_DOWN; text scaling measures
     * growth against it.
     */
    private double distanceOld;
    /**
     * Corner 1 of the selected text at ACTION_DOWN; text scaling measures the finger's distance
     * from this fixed point.
     */
    private float downTextX1, downTextY1;
    private OnTextEditListener editListener;

    /**
     * Rotation of the selected item at ACTION_DOWN, reset to 0 on ACTION_UP; a rotate drag adds
     * the angle swept since the down point to it.
     */
    private int previousRotate;
    /**
     * Position of the previous touch event, updated after each move, so moveX and moveY are
     * per-event deltas rather than totals since the down.
     */
    private float downX, downY;
    /**
     * Half the side of the square hit box around each corner handle: the delete icon's width plus
     * 2 dp. With a 48 px icon and 2 dp equal to 4 px, it is 52, so a down within 52 px of a corner
     * on both axes hits that handle.
     */
    private float touchArea;

    /**
     * Text size of the selected text at ACTION_DOWN, the base that text scaling adds to.
     */
    private float size;

    private GestureDetector gestureDetector;

    /**
     * Handle flags chosen on ACTION_DOWN; at most one of the three is true, and ACTION_UP clears
     * all of them.
     */
    private boolean isDelete;
    private boolean isScale;
    private boolean isRotate;
    /**
     * The down point, kept for the whole gesture, so each rotate step measures the full angle from
     * the start rather than from the previous event.
     */
    private double fixedX, fixedY;
    /**
     * Corner 1 of the selected character at ACTION_DOWN; character scaling keeps this corner in
     * place and treats the finger as the opposite corner.
     */
    private float previousX1, previousY1;

    /**
     * Items in drawing order: index 0 is drawn first, at the bottom, and hit tests scan from the
     * end so the top-most item wins.
     */
    private Vector<GestureHandler> stickers = new Vector<>();

    /**
     * Stack of undone items; redo takes from the end, so the most recently undone item returns
     * first.
     */
    private Vector<GestureHandler> stickersRedo = new Vector<>();

    /**
     * Index into stickers of the selected item, or -1 for none; it stays set between gestures
     * until a miss, a delete or a touch-disabled event clears it.
     */
    private int selectedCharacterPosition = -1;

    /**
     * When false, dispatchTouchEvent drops the selection and handles nothing, and onTouch and the
     * double-tap listener return false.
     */
    private boolean isTouchEnable = true;
    /**
     * Filled over the whole view only while isToRemoveBackground is true.
     */
    private int bgColorCode = Color.WHITE;
    /**
     * Reused for the background fill and set back to white after each fill.
     */
    private Paint pBg = new Paint();
    private boolean isToRemoveBackground;
    /**
     * When true, onDraw tiles bitmap at its own size across the view instead of drawing the
     * stretched frame item.
     */
    private boolean isToRepeat;
    /**
     * Source bitmap of the current frame, kept so onDraw can tile it and resetAspectRatio can
     * rebuild the frame at a new size.
     */
    private Bitmap bitmap;
    private Random random = new Random();

    public void setOnTextEditListener(OnTextEditListener editListener)
    {
        this.editListener = editListener;
    }

    public FramesView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
        {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Touch handling relies on the listener, the double-tap detector and touchArea; the other
        // constructors come through this one, so a view inflated from a layout has them too.
        this.setOnTouchListener(this);
        // touchArea depends on the delete icon's size, so handle hit boxes grow or shrink with
        // that drawable.
        Bitmap deleteBitmap = ImageFactory.getBitmap(getContext(), R.drawable.delete_text);
        touchArea = deleteBitmap.getWidth() + Utils.dpToPixel(2, getContext());


        // The detector is fed from onTouch, which dispatchTouchEvent calls for a down only when it
        // hits an item and for each move and up, so a double tap counts only when it lands on an
        // item.
        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener()
                {
                    @Override
                    public boolean onDoubleTapEvent(MotionEvent event)
                    {
                        if (!isTouchEnable) return false;
                        // Acts once, on the up of the second tap, and only when the selected item
                        // is a text; characters ignore double taps.
                        if (event.getAction() == MotionEvent.ACTION_UP)
                        {
                            if (editListener != null)
                            {
                                if (selectedCharacterPosition >= 0)
                                {
                                    if (stickers.get(selectedCharacterPosition) instanceof EditTexts)
                                    {
                                        editListener.onTextEdit((EditTexts) stickers.get(selectedCharacterPosition));
                                    }
                                }
                            }
                        }
                        return super.onDoubleTapEvent(event);
                    }
                });
    }

    public FramesView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FramesView(Context context)
    {
        this(context, null, 0);
    }

    /**
     * Only items undone since the last add can return, because addStickers and addTexts empty
     * stickersRedo.
     */
    public void redo()
    {
        if (stickersRedo.size() > 0)
        {
            stickers.add(stickersRedo.remove(stickersRedo.size() - 1));
            stickers.lastElement().setTouchLocked(false);
            invalidate();
        }
    }

    /**
     * The undone item is unanimated and touch-locked before it goes on the redo stack; redo
     * unlocks it, so the getSeletected* lookups, which skip locked items, find it again.
     */
    public void undo()
    {
        if (stickers.size() > 0)
        {
            GestureHandler gh = stickers.remove(stickers.size() - 1);
            gh.setAnimate(false);
            gh.setTouchLocked(true);
            stickersRedo.add(gh);
            invalidate();
        }
    }

    /**
     * After this, items currently on the redo stack cannot be brought back.
     */
    public void redoClear()
    {
        stickersRedo.removeAllElements();
    }

    /**
     * True while a frame item exists, whatever its source.
     */
    public boolean isBitmapSet()
    {
        return frame != null;
    }

    /**
     * Whatever the flag, the frame is always dropped and its bitmap recycled and forgotten, so
     * resetAspectRatio does not build a frame from it. The flag only decides whether onDraw fills
     * bgColorCode.
     */
    public void removeBackgroundOrFrame(boolean isToRemoveBackground)
    {
        this.isToRemoveBackground = isToRemoveBackground;
        Log.d("HAISTY_LOG", "removeBackgroundOrFrame: " + isToRemoveBackground);
        if (frame != null)
        {
            Log.d("HAISTY_LOG", "removeBackgroundOrFrame: Removing frame.....");
            if (frame.getBitmap() != null)
            {
                frame.getBitmap().recycle();
                frame.setBitmap(null);
            }
            frame = null;
            bitmap = null;


        }

        invalidate();
    }

    /**
     * Adds a frame to the view and resize it
     *
     * @param isToRepeat ,frame will be repeated if this value is set
     */


    public void setFrameOrBackground(String framePath, int drawable, boolean isToRepeat)
    {
        // Turning tiling on also turns off the background color fill; a later
        // removeBackgroundOrFrame call can turn the fill back on.
        this.isToRepeat = isToRepeat;
        if (isToRepeat)
            isToRemoveBackground = false;
        // Sources in order of priority: a file path, then a drawable resource, then
        // CropActivity.bitmapCrop. TextUtils.isEmpty treats null and "" alike, so an empty path
        // with drawable 0 uses the cropped photo.
        if (!TextUtils.isEmpty(framePath))
        {
            // The file is decoded at full size, while the resource branch asks Utils for an image
            // fitted to the measured size.
            bitmap = BitmapFactory.decodeFile(framePath);
            frame = new EditCharacters(getContext(), 0, 0, bitmap, false);

            // The frame item is stretched to the view's measured size, whatever the bitmap's
            // proportions.
            frame.setWidth(getMeasuredWidth());
            frame.setHeight(getMeasuredHeight());

            frame.setFrame(true);
        } else if (drawable != 0)
        {
            bitmap = Utils.getImageSmallThanRequired(getResources(), drawable, getMeasuredWidth(), getMeasuredHeight());
            Log.d("HAISTY", "setFrameOrBackground: " + bitmap);
            frame = new EditCharacters(getContext(), 0, 0, bitmap, false);

            frame.setWidth(getMeasuredWidth());
            frame.setHeight(getMeasuredHeight());

            frame.setFrame(true);
        } else
        {
            // The cropped photo also goes in the bitmap field, which tiling and resetAspectRatio read.
            bitmap = CropActivity.bitmapCrop;
            frame = new EditCharacters(getContext(), 0, 0, CropActivity.bitmapCrop, false);

            frame.setWidth(getMeasuredWidth());
            frame.setHeight(getMeasuredHeight());

            frame.setFrame(true);
        }

        invalidate();
    }


    public void itemAdded()
    {

    }

    public void itemDeleted()
    {

    }

    /**
     * No invalidate here; the new color shows on the next redraw, and only while the fill is
     * turned on.
     */
    public void setBgColorCode(int bgColorCode)
    {
        this.bgColorCode = bgColorCode;
    }

    /**
     * Builds a character from the resource and centers it in the visible part of the view, then
     * puts it on top of the stack.
     */
    public void addStickers(int resId)
    {
        Bitmap stickerBitmap = Utils.getImageSmallThanRequired(getResources(), resId, getMeasuredWidth(), getMeasuredHeight());

        Rect r = new Rect();
        getLocalVisibleRect(r);
        EditCharacters character = new EditCharacters(getContext(), 0.0f, 0.0f, stickerBitmap, true, resId);


        // The view must sit three levels below a RelativeLayout; otherwise this cast throws
        // ClassCastException.
        RelativeLayout layout = (RelativeLayout) this.getParent().getParent().getParent();

        // The visible center is divided by the layout's scale to get view units, then half the
        // item is subtracted. A visible center of 500 with scaleX 2 and a 200-wide character gives
        // x = 250 - 100 = 150.
        int x = (int) (r.centerX() / layout.getScaleX() - character.getWidth() / 2f);
        int y = (int) (r.centerY() / layout.getScaleY() - character.getHeight() / 2f);

        character.setxPos(x);
        character.setyPos(y);

        stickers.add(character);

        // A new item ends the redo history, as in addTexts.
        stickersRedo.removeAllElements();

        invalidate();
        itemAdded();
    }

    /**
     * Takes a text item the caller has already built and puts it on top of the stack.
     */
    public void addTexts(EditTexts textView)
    {
        stickers.add(textView);
        stickersRedo.removeAllElements();
        invalidate();
        itemAdded();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The fill is painted first, so items and the frame appear over it.
        if (isToRemoveBackground)
        {
            pBg.setColor(bgColorCode);
            canvas.drawRect(0, 0, getWidth(), getHeight(), pBg);
            pBg.setColor(Color.WHITE);
        }
        // Items draw in list order, so later items cover earlier ones.
        for (int i = 0; i < stickers.size(); i++)
        {
            if (stickers.get(i) instanceof EditTexts)
            {
                EditTexts textView = (EditTexts) stickers.get(i);
                textView.draw(canvas, getContext());
            } else if (stickers.get(i) instanceof EditCharacters)
            {
                EditCharacters character = (EditCharacters) stickers.get(i);
                character.draw(canvas, getContext());
            }
        }
        // The frame draws after every item and so covers them wherever it is opaque.
        if (frame != null)
        {
            if (isToRepeat)
            {
                // Tiles step by the bitmap's size until the measured edge. For a 1000 by 700 view
                // and a 300 by 300 bitmap, columns start at 0, 300, 600 and 900 and rows at 0, 300
                // and 600: 12 tiles, with the last row and column clipped.
                int x = 0, y = 0;
                for (int i = 0; i < getMeasuredHeight(); i += bitmap.getHeight())
                {
                    for (int j = 0; j < getMeasuredWidth(); j += bitmap.getWidth())
                    {
                        canvas.drawBitmap(bitmap, x, y, null);
                        x += bitmap.getWidth();
                    }
                    x = 0;
                    y += bitmap.getHeight();
                }
            } else
                frame.draw(canvas, getContext());
        }
    }

    /**
     * Runs before the OnTouchListener and decides which events reach onTouch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (!isTouchEnable)
        {
            deselectCharacters();
            return false;
        }

        float x = ev.getX();
        float y = ev.getY();

        // Every event first goes to the currently selected item's own handler; the bounds check
        // guards an index left over after undo. On ACTION_DOWN this is still the item chosen by
        // the previous gesture, since selection changes only below.
        if (stickers != null && stickers.size() > selectedCharacterPosition && selectedCharacterPosition >= 0)
        {
            stickers.get(selectedCharacterPosition).onTouch(ev);
        }

        // getAction is compared without masking, so pointer-down and pointer-up events, which
        // carry a pointer index, match no branch here and reach only the selected item's handler
        // above.
        if (ev.getAction() == (MotionEvent.ACTION_DOWN))
        {
            selectedCharacterPosition = getselectedCharacterPosition(x, y);

            // A hit records the gesture's start in onTouch and claims the gesture; a miss clears
            // the selection and returns false, so under standard Android dispatch the rest of that
            // gesture does not come to this view.
            if (selectedCharacterPosition >= 0)
            {
                onTouch(this, ev);
                removeFocus();
                return true;
            } else
            {
                deselectCharacters();
            }
        }
        if (ev.getAction() == (MotionEvent.ACTION_MOVE) || ev.getAction() == (MotionEvent.ACTION_UP))
        {
            onTouch(this, ev);
            return true;

        }

        return false;
    }

    /**
     * Clears every highlight first, then scans from the top of the stack so the item drawn last
     * wins where items overlap; the hit is highlighted. Returns -1 on an empty list or a miss.
     */
    private int getselectedCharacterPosition(float x, float y)
    {
        deselectCharacters();
        for (int i = stickers.size() - 1; i >= 0; i--)
        {

            if (stickers.get(i) instanceof EditTexts)
            {
                EditTexts textView = (EditTexts) stickers.get(i);
                if (textView.isInside(x, y))
                {
                    textView.setAnimate(true);
                    return i;
                }
            } else if (stickers.get(i) instanceof EditCharacters)
            {
                EditCharacters character = (EditCharacters) stickers.get(i);

                if (character.isTouchInside(x, y))
                {
                    character.setAnimate(true);
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Turns off every item's highlight, redraws and clears the selection index.
     */
    private void deselectCharacters()
    {
        for (int i = 0; i < stickers.size(); i++)
        {

            if (stickers.get(i) instanceof EditTexts)
            {
                if (((EditTexts) stickers.get(i)).isAnimate())
                    ((EditTexts) stickers.get(i)).setAnimate(false);
            } else if (stickers.get(i) instanceof EditCharacters)
            {
                if (((EditCharacters) stickers.get(i)).isAnimate())
                {
                    ((EditCharacters) stickers.get(i)).setAnimate(false);
                }
            }
        }
        invalidate();
        selectedCharacterPosition = -1;
    }

    /**
     * Start state is stored on ACTION_DOWN, each move applies the chosen handle's action or a
     * plain move, and ACTION_UP performs an armed delete and resets the flags. Always returns true
     * unless touch is disabled.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {

        if (!isTouchEnable) return false;

        if (stickers != null && stickers.size() > 0)
        {
            Log.d("DEBUG", "Frame has " + stickers.size() + "  items");
        }
        // Every event goes to the double-tap detector before the editing logic.
        gestureDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();

        if (event.getAction() == (MotionEvent.ACTION_DOWN))
        {
            downX = event.getX();
            downY = event.getY();
            fixedX = downX;
            fixedY = downY;


            if (selectedCharacterPosition >= 0)
            {
                if (stickers.get(selectedCharacterPosition) instanceof EditTexts)
                {
                    EditTexts textView = (EditTexts) stickers.get(selectedCharacterPosition);
                    previousRotate = (int) textView.getRotate();
                    downTextX1 = textView.getX1();
                    downTextY1 = textView.getY1();
                    // distanceOld is the diagonal from corner 2 to corner 4, while a scale drag
                    // later measures from corner 1; the size change is the difference between the
                    // two.
                    double xD = textView.getX4() - textView.getX2();
                    double yD = textView.getY4() - textView.getY2();
                    distanceOld = Math.sqrt(Math.pow(xD, 2) + Math.pow(yD, 2));

                    size = textView.getSize();

                    // Handles are tested in the order scale (corner 3), rotate (corner 2), delete
                    // (corner 1); where boxes overlap on a small item, the earlier handle wins.
                    if (downX <= textView.getX3() + touchArea && downX >= textView.getX3() - touchArea && downY <= textView.getY3() + touchArea && downY >= textView.getY3() - touchArea)
                        isScale = true;
                    else isScale = false;

                    if (!isScale && downX <= textView.getX2() + touchArea && downX >= textView.getX2() - touchArea && downY <= textView.getY2() + touchArea && downY >= textView.getY2() - touchArea)
                        isRotate = true;
                    else isRotate = false;

                    if (!isScale && !isRotate && downX <= textView.getX1() + touchArea && downX >= textView.getX1() - touchArea && downY <= textView.getY1() + touchArea && downY >= textView.getY1() - touchArea)
                        isDelete = true;
                    else isDelete = false;
                } else if (stickers.get(selectedCharacterPosition) instanceof EditCharacters)
                {
                    EditCharacters character = (EditCharacters) stickers.get(selectedCharacterPosition);
                    previousX1 = character.getX1();
                    previousY1 = character.getY1();

                    previousRotate = (int) character.getRotate();


                    if (downX <= character.getX3() + touchArea && downX >= character.getX3() - touchArea && downY <= character.getY3() + touchArea && downY >= character.getY3() - touchArea)
                        isScale = true;
                    else isScale = false;

                    if (!isScale && downX <= character.getX2() + touchArea && downX >= character.getX2() - touchArea && downY <= character.getY2() + touchArea && downY >= character.getY2() - touchArea)
                        isRotate = true;
                    else isRotate = false;


                    if (!isScale && !isRotate && downX <= character.getX1() + touchArea && downX >= character.getX1() - touchArea && downY <= character.getY1() + touchArea && downY >= character.getY1() - touchArea)
                        isDelete = true;
                    else isDelete = false;

                }
            }

        }


        // Moves are skipped while the selected item reports it is handling a two-finger touch
        // itself.
        if (event.getAction() == (MotionEvent.ACTION_MOVE)
                && !(selectedCharacterPosition >= 0 && stickers.get(this.selectedCharacterPosition).handlingTwoFingerTouch))
        {
            // Deltas since the previous event, truncated to whole pixels.
            int moveX = (int) (x - downX);
            int moveY = (int) (y - downY);
            if (selectedCharacterPosition >= 0)
            {
                if (stickers.get(selectedCharacterPosition) instanceof EditTexts)
                {
                    // Delete stays armed only while the finger remains inside corner 1's box;
                    // sliding out disarms it for the rest of the gesture, even if the finger comes
                    // back.
                    if (isDelete)
                    {
                        EditTexts textView = (EditTexts) stickers.get(selectedCharacterPosition);
                        if (x <= textView.getX1() + touchArea && x >= textView.getX1() - touchArea && y <= textView.getY1() + touchArea && y >= textView.getY1() - touchArea)
                            isDelete = true;
                        else isDelete = false;

                    } else if (isScale)
                    {
                        EditTexts textView = (EditTexts) stickers.get(selectedCharacterPosition);

                        // New size is the size at down plus how far the finger's distance from the
                        // down-time corner 1 exceeds distanceOld. Size 40, distanceOld 200 and a
                        // finger 260 away give 40 + 60 = 100.
                        double xDistance = x - downTextX1;
                        double yDistance = y - downTextY1;
                        double distance = Math.sqrt(Math.pow(xDistance, 2) + Math.pow(yDistance, 2));
                        textView.setSize((float) (size + (distance - distanceOld)));
                    } else if (isRotate)
                    {
                        // The text pivot is xPos minus half the width and yPos plus half the
                        // height, unlike a character's pivot, which is its center.
                        int rotatePointX = (int) ((EditTexts) stickers.get(selectedCharacterPosition)).getxPos() - ((int) ((EditTexts) stickers.get(selectedCharacterPosition)).getWidth() >> 1);
                        int rotatePointY = (int) ((EditTexts) stickers.get(selectedCharacterPosition)).getyPos() + ((int) ((EditTexts) stickers.get(selectedCharacterPosition)).getHeight() >> 1);

                        double rad = Utils.angleBetweenTwoPointsWithFixedPoint(fixedX, fixedY, x, y, rotatePointX, rotatePointY);
                        // Because fixedX, fixedY and previousRotate all come from the down, this
                        // sets an absolute rotation each step rather than adding to the last one.
                        int nextRotate = previousRotate + (int) Math.toDegrees(rad);
                        ((EditTexts) stickers.get(selectedCharacterPosition)).setRotate(nextRotate);

                    } else
                    {
                        ((EditTexts) stickers.get(selectedCharacterPosition)).setxPos((int) ((EditTexts) stickers.get(selectedCharacterPosition)).getxPos() + moveX);
                        ((EditTexts) stickers.get(selectedCharacterPosition)).setyPos((int) ((EditTexts) stickers.get(selectedCharacterPosition)).getyPos() + moveY);
                    }
                } else if (stickers.get(selectedCharacterPosition) instanceof EditCharacters)
                {
                    EditCharacters character = (EditCharacters) stickers.get(selectedCharacterPosition);
                    // This check is not part of the chain below, so a drag that began on a
                    // character's delete handle also moves the character through the final else
                    // branch.
                    if (isDelete)
                    {
                        if (x <= character.getX1() + touchArea && x >= character.getX1() - touchArea && y <= character.getY1() + touchArea && y >= character.getY1() - touchArea)
                            isDelete = true;
                        else isDelete = false;

                    }

                    if (isScale)
                    {
                        // Negative degrees-to-radians factor, so previousRotate * factor is the
                        // rotation in radians with its sign flipped.
                        double factor = -0.017453293;


                        // The down-time corner 1 and the finger act as opposite corners, so their
                        // midpoint is the new center.
                        float centerX = (previousX1 + x) / 2;
                        float centerY = (previousY1 + y) / 2;
                        // half the diagonal between the fixed corner and the touch point
                        float r = (float) Math.sqrt(Math.pow(x - previousX1, 2) + Math.pow(y - previousY1, 2)) / 2;

                        float addX = (float) (Math.sin(previousRotate * factor) * r);
                        float addY = (float) (Math.cos(previousRotate * factor) * r);


                        float leftCornerX = centerX - addX;
                        float leftCornerY = centerY - addY;

                        // The angle at the center between the rotated left-corner point and the
                        // finger, compared with 180, gives the turn used to place the remaining
                        // corner.
                        double changeAngle = 180.0 - Math.toDegrees(Utils.angleBetweenTwoPointsWithFixedPoint(leftCornerX, leftCornerY, x, y, centerX, centerY));
                        double totalRotation = previousRotate + 180 + changeAngle;

                        addX = (float) (Math.sin(factor * totalRotation) * r);
                        addY = (float) (Math.cos(factor * totalRotation) * r);

                        float rightCornerX = centerX - addX;
                        float rightCornerY = centerY - addY;

                        // Height is the distance from the kept corner to the derived corner, and
                        // width the distance from the finger to it.
                        float h = (float) Math.sqrt(Math.pow(previousX1 - rightCornerX, 2) + Math.pow(previousY1 - rightCornerY, 2));
                        float w = (float) Math.sqrt(Math.pow(x - rightCornerX, 2) + Math.pow(y - rightCornerY, 2));

                        // The new position is placed on the circle of radius r around the center,
                        // turned by changeAngle.
                        addX = (float) (Math.sin(-changeAngle * factor) * r);
                        addY = (float) (Math.cos(-changeAngle * factor) * r);
                        float newX = centerX - addX;
                        float newY = centerY - addY;

                        // Width and height are checked separately against their minimums, so one
                        // side can still change while the other is held; either change also moves
                        // the item.
                        if (w > character.getMinWidth())
                        {
                            character.setWidth(w);
                            character.setxPos(newX);
                            character.setyPos(newY);
                        }
                        if (h > character.getMinHeight())
                        {
                            character.setHeight(h);
                            character.setxPos(newX);
                            character.setyPos(newY);
                        }
                    } else if (isRotate)
                    {
                        // A character turns about its center, found from its position and half its
                        // size.
                        int rotatePointX = (int) (character.getxPos() + character.getWidth() / 2.0F);//frame center X
                        int rotatePointY = (int) (character.getyPos() + character.getHeight() / 2.0F);//frame center Y

                        double rad = Utils.angleBetweenTwoPointsWithFixedPoint(fixedX, fixedY, x, y, rotatePointX, rotatePointY);
                        int nextRotate = previousRotate + (int) Math.toDegrees(rad);
                        character.setRotate(nextRotate);

                    } else
                    {
                        character.setxPos(character.getxPos() + moveX);
                        character.setyPos(character.getyPos() + moveY);
                    }
                }
            }
            // Moving the reference point here keeps later moveX and moveY per-event.
            downX = x;
            downY = y;

        }

        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // The item is removed outright, not put on the redo stack, so undo cannot restore a
            // deleted item.
            if (isDelete)
            {
                stickers.remove(selectedCharacterPosition);
                itemDeleted();
                selectedCharacterPosition = -1;
            }
            previousRotate = 0;

            isDelete = isScale = isRotate = false;
        }

        // Redraws after every event, whichever branch ran.
        invalidate();
        return true;
    }

    public void removeFocus()
    {
    }

    /**
     * Rebuilds the frame from bitmap at the current measured size. Does nothing after
     * removeBackgroundOrFrame, which clears bitmap. postInvalidate can be called from any thread.
     */
    public void resetAspectRatio()
    {
        if (bitmap != null)
        {
            frame = new EditCharacters(getContext(), 0, 0, bitmap, false);

            frame.setWidth(getMeasuredWidth());
            frame.setHeight(getMeasuredHeight());

            frame.setFrame(true);
            postInvalidate();
        }
    }

    /**
     * Flips only a selected character; a selected text or no selection leaves everything
     * unchanged.
     */
    public void flipCharacter()
    {

        // The bounds check covers a position left over after undo, as in dispatchTouchEvent.
        if (selectedCharacterPosition >= 0 && selectedCharacterPosition < stickers.size()
                && stickers.get(selectedCharacterPosition) instanceof EditCharacters)
        {
            ((EditCharacters) stickers.get(selectedCharacterPosition)).flip();
            postInvalidate();
        }
    }

    /**
     * Applies to the top-most unlocked character, not to the item at selectedCharacterPosition;
     * with none, nothing happens.
     */
    public void applyHairColorFilter(int index)
    {
        EditCharacters selectedStiker = getSeletectedSticker();
        if (selectedStiker != null)
        {
            selectedStiker.setHairColorFilter(index);
            postInvalidate();
        }
    }

    public EditCharacters getSeletectedSticker()
    {
        // Scans from the top item down, so the newest unlocked character, whose options are
        // open, is returned.
        for (int i = stickers.size() - 1; i >= 0; i--)
        {
            if (stickers.get(i) instanceof EditCharacters && !((EditCharacters) stickers.get(i)).isTouchLocked())
                return (EditCharacters) stickers.get(i);
        }
        return null;
    }

    public void setSelectedTextColor(int color)
    {
        // Only the top-most unlocked text, the newest, gets the color.
        for (int i = stickers.size() - 1; i >= 0; i--)
        {
            if (stickers.get(i) instanceof EditTexts && !((EditTexts) stickers.get(i)).isTouchLocked())
            {
                ((EditTexts) stickers.get(i)).setColor(color);
                invalidate();
                break;
            }
        }
    }

    /**
     * Uses the same top-down scan as setSelectedTextColor; returns null when no unlocked text
     * exists.
     */
    public EditTexts getSeletectedTextView()
    {
        for (int i = stickers.size() - 1; i >= 0; i--)
        {
            if (stickers.get(i) instanceof EditTexts && !((EditTexts) stickers.get(i)).isTouchLocked())
            {
                return (EditTexts) stickers.get(i);
            }
        }
        return null;
    }

    public boolean isTouchEnable()
    {
        return isTouchEnable;
    }

    /**
     * Causes no redraw; the next dispatched event clears the selection while touch is disabled.
     */
    public void setTouchEnable(boolean touchEnable)
    {
        isTouchEnable = touchEnable;
    }
}
