/*
 * Runs the standard horizontal SeekBar with width and height swapped, then rotates its drawing so
 * the track stands upright. Measuring, sizing and drawing are all swapped in step. Touch handling
 * is done here instead of by SeekBar: it maps y to progress and calls the package hooks.
 */
package com.apple.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and touched along its height, the top being the maximum. A drag calls
 * onStartTrackingTouch(), then onProgressChanged(float, boolean) after each progress it sets, then
 * onStopTrackingTouch(); subclasses in this package override those hooks.
 */
public class VerticalSeekBarBase extends SeekBar {

	public VerticalSeekBarBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// Swapped back, so the view's real size is tall while super measured a wide one.
		this.setMeasuredDimension(this.getMeasuredHeight(), this.getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passing h as the width makes the track length follow the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		// After the -90 rotation the drawing lies above the view; shifting by the height brings it
		// back into view, with progress rising upward.
		canvas.translate(-this.getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!this.isEnabled()) {
			// When disabled, the event is left unhandled and no hook runs.
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				this.setPressed(true);
				this.onStartTrackingTouch();
				this.trackTouch(event);
				break;

			case MotionEvent.ACTION_MOVE:
				this.trackTouch(event);
				break;

			case MotionEvent.ACTION_UP:
				this.trackTouch(event);
				this.setPressed(false);
				this.onStopTrackingTouch();
				break;

			case MotionEvent.ACTION_CANCEL:
				this.setPressed(false);
				// Cancel ends tracking without reading a last position.
				this.onStopTrackingTouch();
				break;
		}
		return true;
	}

	private void trackTouch(MotionEvent event) {
		int available = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
		// Measures the distance up from the bottom padding as a share of the track. With height
		// 400 and no padding, y 200 gives 0.5, so progress 50 of max 100; a y beyond either end
		// clamps to 0 or to max.
		float scale = (this.getHeight() - this.getPaddingBottom() - event.getY()) / Math.max(1, available);
		float size = Math.max(0f, Math.min(1f, scale)) * this.getMax();
		this.setProgress(Math.round(size));
		this.onProgressChanged(size, true);
	}

	void onStartTrackingTouch() {
	}

	/**
	 * Moves the thumb to the progress just set.
	 */
	void onProgressChanged(float size, boolean fromUser) {
		this.onSizeChanged(this.getWidth(), this.getHeight(), 0, 0);
	}

	void onStopTrackingTouch() {
	}

}
