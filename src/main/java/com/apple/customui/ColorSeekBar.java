/*
 * Maps a colour position from 0 to 255 onto an eight-stop gradient by linear blending, and joins
 * it with the alpha position into one ARGB int. Touches in the upper half move the colour position
 * and touches in the lower half move the alpha position. Both paths go through the clamping
 * setters, which report to the listener and redraw. onDraw calls getColor again, so the alpha bar
 * always fades the current colour.
 */
package com.apple.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two bars, a colour bar above an alpha bar, each with a position from 0 to 255. The colour
 * position picks a colour along a fixed gradient and the alpha position is that colour's alpha.
 * Every change of a position, by touch or by a setter, hands the resulting ARGB colour to the
 * listener's saveColorChoice and then calls its forceUpdateColor.
 */
public class ColorSeekBar extends View {

	private static final int[] GRADIENT = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int colorBarPosition;
	/**
	 * Starts fully opaque, while the colour position starts at 0, which is black.
	 */
	private int alphaBarPosition = 255;
	private OnColorChangeListener listener;

	public ColorSeekBar(Context context) {
		super(context);
	}

	public ColorSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnColorChangeListener(OnColorChangeListener listener) {
		this.listener = listener;
	}

	public int getColorBarPosition() {
		return this.colorBarPosition;
	}

	public int getAlphaBarPosition() {
		return this.alphaBarPosition;
	}

	public void setColorBarPosition(int position) {
		this.colorBarPosition = Math.max(0, Math.min(255, position));
		this.onPositionChanged();
	}

	public void setAlphaBarPosition(int position) {
		this.alphaBarPosition = Math.max(0, Math.min(255, position));
		this.onPositionChanged();
	}

	/**
	 * The colour at the colour position, blended between the two nearest gradient stops, with the
	 * alpha position as its alpha.
	 */
	private int getColor() {
		// Spreads 0..255 over the seven segments between stops. For 51 this gives 51 * 7 / 255 =
		// 1.4, so stop 1 (red) is blended 0.4 of the way to yellow: red 255, green round(255 *
		// 0.4) = 102, blue 0.
		float place = this.colorBarPosition * (GRADIENT.length - 1) / 255f;
		// At 255, place is 7. Capping stop at 6 keeps stop + 1 inside the array and leaves f = 1,
		// which is pure white.
		int stop = Math.min((int) place, GRADIENT.length - 2);
		float f = place - stop;
		int from = GRADIENT[stop];
		int to = GRADIENT[stop + 1];
		return Color.argb(this.alphaBarPosition,
				Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f),
				Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f),
				Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
	}

	private void onPositionChanged() {
		if (this.listener != null) {
			// The colour is handed over before forceUpdateColor, which gets no colour of its own.
			this.listener.saveColorChoice(this.getColor());
			this.listener.forceUpdateColor();
		}
		this.invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
			return super.onTouchEvent(event);
		}
		// Stops a scrolling parent from taking over the drag.
		this.getParent().requestDisallowInterceptTouchEvent(true);
		// With width 256, x 30 gives round(29.88) = 30; an x past either end is clamped by the
		// setter. max(1, width) avoids dividing by zero before layout.
		int position = Math.round(255 * event.getX() / Math.max(1, this.getWidth()));
		if (event.getY() < this.getHeight() / 2f) {
			this.setColorBarPosition(position);
		} else {
			this.setAlphaBarPosition(position);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = this.getWidth();
		float half = this.getHeight() / 2f;
		int color = this.getColor();
		this.paint.setShader(new LinearGradient(0, 0, width, 0, GRADIENT, null, Shader.TileMode.CLAMP));
		canvas.drawRect(0, half * 0.2f, width, half * 0.8f, this.paint);
		// The alpha bar runs from the current colour fully transparent to the same colour fully
		// opaque.
		this.paint.setShader(new LinearGradient(0, 0, width, 0, color & 0x00FFFFFF, color | 0xFF000000, Shader.TileMode.CLAMP));
		canvas.drawRect(0, half * 1.2f, width, half * 1.8f, this.paint);
		// Cleared so the thumbs draw in solid dark grey rather than through the last gradient.
		this.paint.setShader(null);
		this.paint.setColor(Color.DKGRAY);
		// Each thumb sits at its position's share of the width, centred vertically in its half.
		canvas.drawCircle(width * this.colorBarPosition / 255f, half / 2f, half * 0.4f, this.paint);
		canvas.drawCircle(width * this.alphaBarPosition / 255f, half * 1.5f, half * 0.4f, this.paint);
	}

	/**
	 * Told of every colour change.
	 */
	public interface OnColorChangeListener {

		void forceUpdateColor();

		void saveColorChoice(int color);

	}

}
