/*
 * Draws the rows as the gallery does, then two gray lines one row height apart around the centre
 * row.
 */
package com.example.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The wheel picker: a TosGallery with lines above and below the selected middle row.
 */
public class WheelView extends TosGallery {

	private final Paint mLinePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setColor(Color.GRAY);
		mLinePaint.setStrokeWidth(2);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so the lines stay on top; with height 500 and row height 100
		// they sit at 200 and 300.
		float top = (getHeight() - mItemHeight) / 2f;
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
	}
}
