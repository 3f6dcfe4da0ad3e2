/*
 * A horizontal slider view. It draws a grey track, a yellow bar from the track's left end to the
 * thumb, and the thumb bitmap on top. Touches move the thumb, and each one reports the new
 * position as a percentage to the listener. setThumb sets a position from code. If the view is not
 * laid out yet, the percentage waits in pendingPercentage and onLayout applies it. The view
 * registers itself as its own touch listener while attached to a window.
 */
package com.galnotor.haisty.collage.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnotor.haisty.R;
import com.galnotor.haisty.collage.listeners.PositionChangeListener;

public class NameArtPopUpSliderView extends View implements View.OnTouchListener {

	private NinePatchDrawable lineFill, lineUnFill;

	private Bitmap thumb;

	/**
	 * X of the thumb's centre in view pixels; touch handling keeps it between half the thumb width
	 * and the width minus half the thumb width.
	 */
	private int thumbX;

	/**
	 * onTouch calls this without a null check, so a listener must be set before the view gets
	 * touches.
	 */
	private PositionChangeListener changeListener;

	public void setOnPositionChangeListener(PositionChangeListener listener) {
		this.changeListener = listener;
	}

	Paint paint = new Paint();

	/**
	 * With width 500 and thumb 40, 50% puts the centre at 460 * 50 / 100 + 20 = 250. Before layout
	 * the width is 0, so onLayout repeats this using pendingPercentage.
	 */
	public void setThumb(float percentage) {
		pendingPercentage = percentage;
		thumbX = (int) ((getMeasuredWidth() - thumb.getWidth()) * (pendingPercentage) / 100) + thumb.getWidth() / 2;
		invalidate();
	}

	public NameArtPopUpSliderView(Context context, Bitmap thumb) {
		super(context);
		init(context);
	}

	public NameArtPopUpSliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NameArtPopUpSliderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		// In onDraw, only lineFill's minimum height is read, to set the yellow bar's thickness.
		lineFill = (NinePatchDrawable) getResources().getDrawable(R.drawable.slider_fill);
		lineUnFill = (NinePatchDrawable) getResources().getDrawable(R.drawable.slider_unfill);

		thumb = BitmapFactory.decodeResource(getResources(), R.drawable.slider_thumb);

		// The thumb starts centred on the left end of the track, which is 0%.
		thumbX = thumb.getWidth() / 2;
	}

	// position set before the view was laid out, applied in onLayout
	private float pendingPercentage;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Height is one and a half thumb heights; a 40 px thumb gives a 60 px tall view.
		setMeasuredDimension(measureWidth, (int) (thumb.getHeight() * 1.5f));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Zero doubles as "nothing pending", so a pending 0% is not applied here; clearing it
		// afterwards stops later layouts from moving a thumb the user has dragged.
		if (right - left > 0 && bottom - top > 0 && pendingPercentage > 0) {
			thumbX = (int) ((getMeasuredWidth() - thumb.getWidth()) * pendingPercentage / 100) + thumb.getWidth() / 2;
			pendingPercentage = 0;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		paint.setColor(0xFFAAAAAA);
		// Subtraction binds before the shift, so the grey track is centred vertically and is a
		// quarter of the thumb height thick; with height 60 and thumb 40 it spans y 25 to 35.
		canvas.drawRect(thumb.getWidth() >> 1,
				(getMeasuredHeight() - ((int) (thumb.getHeight() * 0.25f)) >> 1),
				getMeasuredWidth() - (thumb.getWidth() >> 1), 
				(getMeasuredHeight() + ((int) (thumb.getHeight() * 0.25f)) >> 1), paint);

		paint.setColor(Color.YELLOW);
		// The filled part runs from the track's left end to the thumb centre, so its length shows
		// the current value.
		canvas.drawRect(thumb.getWidth() >> 1, (getMeasuredHeight() - lineFill.getMinimumHeight() >> 1), 
				thumbX,
				(getMeasuredHeight() - lineFill.getMinimumHeight() >> 1) + lineFill.getMinimumHeight(), paint);

		// (height - thumb height) >> 1 centres the thumb vertically; with 60 and 40 it covers y 10
		// to 50, and horizontally thumbX ± 20.
		canvas.drawBitmap(thumb, null,
				new Rect(thumbX - (thumb.getWidth() >> 1), getMeasuredHeight() - thumb.getHeight() >> 1,
						thumbX - (thumb.getWidth() >> 1) + thumb.getWidth(),
						(getMeasuredHeight() - thumb.getHeight() >> 1) + thumb.getHeight()),
				null);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch down outside the track leaves thumbX where it was; a move past either end holds
		// the thumb at that end. A touch also drops any position still waiting for onLayout.
		pendingPercentage = 0;
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() >= (thumb.getWidth() >> 1) && event.getX() <= getMeasuredWidth() - (thumb.getWidth() >> 1)) {
			thumbX = (int) event.getX();
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			thumbX = (int) Math.min(Math.max(event.getX(), thumb.getWidth() >> 1), getMeasuredWidth() - (thumb.getWidth() >> 1));
		}

		// This is the inverse of setThumb: thumbX 250, thumb 40 and width 500 give (250 - 20) /
		// 460 * 100 = 50.
		float percentage = (float) (thumbX - (thumb.getWidth() >> 1)) / ((float) (getMeasuredWidth() - (thumb
				.getWidth() )))
				* 100;
		changeListener.onPositionChange(percentage);
		invalidate();
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		// The view acts as its own touch listener only while attached, and the listener is removed
		// again on detach.
		setOnTouchListener(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		setOnTouchListener(null);
		super.onDetachedFromWindow();
	}

}
