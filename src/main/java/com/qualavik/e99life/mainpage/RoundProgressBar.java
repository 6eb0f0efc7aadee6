/*
 * Draws a circular progress ring: a full circle in roundColor, then an arc from the top in
 * roundProgressColor for progress over max, plus an optional centred percentage. Colours, widths,
 * max and text visibility come from the RoundProgressBar styleable, with the defaults given in the
 * constructor. The getters and setters are synchronized and setProgress uses postInvalidate, so
 * progress can be set from a worker thread and the redraw happens on the UI thread.
 */
package com.qualavik.e99life.mainpage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.qualavik.e99life.R;

//圆形进度条，可在工作线程中更新进度
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int roundColor, roundProgressColor, textColor;
	private float roundWidth, textSize;
	private boolean textIsDisplayable;
	private long max;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		// getDimension returns the fallback unchanged, so the defaults 5 and 15 are raw pixels,
		// not dp.
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Centre and radius come from the width alone, so the ring assumes a square view; half the
		// stroke is taken off so it stays inside the bounds, e.g. width 100 and roundWidth 5 give
		// centre 50 and radius 47.5.
		float centre = getWidth() / 2f;
		float radius = centre - roundWidth / 2;
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(centre, centre, radius, paint);
		// Multiplying as long keeps large progress values from overflowing; max 200 and progress
		// 50 give 25 percent. A max of 0 or below draws no arc and shows 0%.
		int percent = max > 0 ? (int) (progress * 100L / max) : 0;
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		// -90 starts the arc at twelve o'clock; the sweep follows whole percents, so it grows in
		// 3.6-degree steps, 90 degrees at 25 percent.
		canvas.drawArc(oval, -90, 360 * percent / 100f, false, paint);
		if (textIsDisplayable) {
			// Switching to fill with stroke 0 keeps the ring's stroke width from outlining the
			// text.
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String text = percent + "%";
			// The text is centred across by its measured width and moved down by half the text
			// size to sit near the vertical centre.
			canvas.drawText(text, centre - paint.measureText(text) / 2, centre + textSize / 2, paint);
		}
	}

	public synchronized long getMax() {
		return max;
	}

	public synchronized void setMax(long max) {
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}
}
