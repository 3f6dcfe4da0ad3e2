package com.galnotor.haisty.collage;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Base of the items drawn on a view that can be pinched and turned with two fingers. The owning
 * view passes every touch event to onTouch and handles one-finger touches itself while
 * handlingTwoFingerTouch is false.
 */
public abstract class GestureHandler {

    /**
     * True from the second finger going down until the last finger lifts, so the finger left after
     * a pinch does not drag the item from where the gesture began.
     */
    public boolean handlingTwoFingerTouch;

    /**
     * Selected: the item draws its handles.
     */
    protected boolean isAnimate;
    /**
     * Locked by Done or undo: the item takes no touches.
     */
    protected boolean isTouchLocked;
    /**
     * Rotation in degrees, clockwise on screen.
     */
    protected float rotate;

    private float startDistance;
    private double startAngle;
    private float startScale;
    private float startRotate;

    /**
     * Scales by the change in distance between the first two fingers and rotates by the change in
     * the angle of the line through them, both relative to the second finger's down. For example,
     * fingers moving from 100px to 150px apart make a 200px wide item 300px wide.
     */
    public void onTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            handlingTwoFingerTouch = false;
            return;
        }
        if (event.getPointerCount() < 2) return;

        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        double angle = Math.atan2(dy, dx);

        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            startDistance = distance;
            startAngle = angle;
            startScale = getScaleValue();
            startRotate = getRotate();
            handlingTwoFingerTouch = true;
        } else if (action == MotionEvent.ACTION_MOVE && handlingTwoFingerTouch) {
            setScaleValue(startScale * distance / startDistance);
            setRotate(startRotate + (float) Math.toDegrees(angle - startAngle));
        }
    }

    /**
     * The point (cx + dx, cy + dy) turned by rotate degrees, clockwise on screen, about (cx, cy).
     */
    protected PointF turn(float cx, float cy, float dx, float dy) {
        double rad = Math.toRadians(rotate);
        return new PointF((float) (cx + dx * Math.cos(rad) - dy * Math.sin(rad)),
                (float) (cy + dx * Math.sin(rad) + dy * Math.cos(rad)));
    }

    /**
     * True when (x, y), turned back by rotate about (cx, cy), lies within halfWidth and halfHeight
     * of that centre: a hit test on a box turned with the item.
     */
    protected boolean isInsideTurnedBox(float x, float y, float cx, float cy, float halfWidth, float halfHeight) {
        double rad = Math.toRadians(rotate);
        float dx = x - cx, dy = y - cy;
        return Math.abs(dx * Math.cos(rad) + dy * Math.sin(rad)) <= halfWidth
                && Math.abs(-dx * Math.sin(rad) + dy * Math.cos(rad)) <= halfHeight;
    }

    public boolean isAnimate() {
        return isAnimate;
    }

    public void setAnimate(boolean animate) {
        isAnimate = animate;
    }

    public boolean isTouchLocked() {
        return isTouchLocked;
    }

    public void setTouchLocked(boolean touchLocked) {
        isTouchLocked = touchLocked;
    }

    /**
     * The size that a pinch multiplies, for example the width.
     */
    protected abstract float getScaleValue();

    protected abstract void setScaleValue(float scaleValue);

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }
}
