/*
 * A square colour swatch for a colour picker. It draws a filled circle in its colour, with a
 * selection drawable over the middle while selected. For the two reserved values it draws a bitmap
 * icon instead. The colour comes from an XML attribute or from setColor. The icon bitmap is
 * decoded in onDraw on first use and cached until setColor clears it. The selection drawable is
 * loaded the first time a selected swatch is drawn and is kept from then on.
 */
package com.galnotor.haisty.collage.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.galnotor.haisty.R;

public class NameArtDialogSelectColorView extends View {

	private float width, height;

	private Paint paint = new Paint();

	/**
	 * Because -1 is also the int value of opaque white, setting white draws the random colour icon
	 * instead of a circle.
	 */
	private int color;

	private boolean isSelected;

	private BitmapDrawable selectionBg;

	private Bitmap iconBitmap;

	public NameArtDialogSelectColorView(Context context) {
		super(context);
		init(null);
	}

	public NameArtDialogSelectColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public NameArtDialogSelectColorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attributeSet) {
		paint.setAntiAlias(true);
		if (attributeSet != null) {
			TypedArray ta = getContext().obtainStyledAttributes(attributeSet, R.styleable.DialogSelectColorView);

			int count = ta.getIndexCount();

			for (int i = 0; i < count; i++) {
				int attr = ta.getIndex(i);
				if (attr == R.styleable.DialogSelectColorView_colorCode) {
					// Black is the default if the attribute cannot be resolved to a colour.
					color = ta.getColor(R.styleable.DialogSelectColorView_colorCode, Color.BLACK);
				}
				Log.d("DEBUG", "init " + attr);
			}

			ta.recycle();
		}

		// A 0 here means either that the attribute was absent or that it resolved to fully
		// transparent, and both become black; setColor(0) later is kept as is.
		if (color == 0) {
			color = Color.BLACK;
		}
	}

	public void setColor(int color) {
		this.color = color;
		// The icon cached for the last special value is dropped, so the new value decodes its own.
		iconBitmap = null;
	}

	public int getColor() {
		return color;
	}

	@Override
	public void setSelected(boolean selected) {
		this.isSelected = selected;
		invalidate();
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the width spec's size is used, ignoring its mode and the height spec, so a width
		// size of 120 gives a 120 x 120 view.
		int size = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(size, size);
		width = getMeasuredHeight();
		height = width;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// -1 shows the random color icon, -2 the color picker icon
		if (color == -1) {
			if (iconBitmap == null) {
				iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.text_random_color);
			}
			// The icon fills the middle two thirds; for a 120 px view the rectangle runs from 20
			// to 99 on both axes after the int casts.
			canvas.drawBitmap(iconBitmap, null, new Rect((int) (getWidth() *0.17f), (int) (getHeight() *0.17f),
					(int) (getWidth() * 0.83f), (int) (getHeight() * 0.83f)), null);
		} else if (color == -2) {
			if (iconBitmap == null) {
				iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.text_color_picker);
			}
			canvas.drawBitmap(iconBitmap, null, new Rect((int) (getWidth() *0.17f), (int) (getHeight()* 0.17f),
					(int) (getWidth()* 0.83f), (int) (getHeight()* 0.83f)), null);
		} else {

			paint.setColor(color);

			// Integer division centres the circle and makes the radius a third of the width, e.g.
			// centre 60 and radius 40 for 120 px.
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 3, paint);

			if (isSelected) {
				// The drawable is fetched once and reused for every later selected draw.
				if (selectionBg == null) {
					selectionBg = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.na_color_select);
				}
				// Width is used for both axes, which relies on onMeasure keeping the view square;
				// 120 px gives bounds 30 to 90.
				selectionBg.setBounds((int) (getWidth() * .25f), (int) (getWidth() * .25f), (int) (getWidth() * 0.75f),
						(int) (getWidth()* 0.75f));
				selectionBg.draw(canvas);
			}

		}
	}
}
