/*
 * A TextView that can take its typeface from a font file in the app's assets, either from a styled
 * XML attribute when inflated or later through setFontType. It keeps its own selected flag instead
 * of calling the TextView version, and a selection change asks for a redraw. All text drawing is
 * left to TextView.
 */
package com.galnotor.haisty.collage.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galnotor.haisty.R;

public class MyCustomTextView extends TextView {

	private BitmapDrawable bg;

	private boolean isSelected;

	/**
	 * Unlike the other two constructors, this one skips init, so no font attribute is read.
	 */
	public MyCustomTextView(Context context) {
		super(context);
	}

	public MyCustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public MyCustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	@Override
	public void setSelected(boolean selected) {
		isSelected = selected;
		invalidate();
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	private void init(AttributeSet attributeSet) {

		TypedArray ta = getContext().obtainStyledAttributes(attributeSet,
				R.styleable.MyCustomTextView);

		int count = ta.getIndexCount();
		// getIndexCount counts only the attributes actually set on this view, so the loop visits
		// just those.
		for (int i = 0; i < count; i++) {

			int attr = ta.getIndex(i);
			// the font name attribute holds the asset path of the font
			if (attr == R.styleable.MyCustomTextView_fontName) {
				String fontName = ta.getString(R.styleable.MyCustomTextView_fontName);
				if (fontName != null) {
					setTypeface(Typeface.createFromAsset(getContext()
							.getAssets(), fontName));
				}
			}
		}
		// The TypedArray must be recycled after the last read; reading it after recycle fails.
		ta.recycle();
	}

	public void setFontType(String fontName) {
		// A null or empty name keeps the current typeface.
		if (!TextUtils.isEmpty(fontName)) {
			setTypeface(Typeface.createFromAsset(getContext()
					.getAssets(), fontName));
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bg == null) {
		}

		if (isSelected) {
		}
		super.onDraw(canvas);
	}

}
