package com.apple.customui;

import android.content.Context;
import android.util.AttributeSet;


/**
 * Vertical seek bar that forwards the base class's tracking and progress callbacks to at most one
 * listener.
 */
public class VerticalSeekBar extends VerticalSeekBarBase {

	public VerticalSeekBar(final Context context) {
		this(context, null);
	}

	public VerticalSeekBar(final Context context, final AttributeSet attrs) {
		// Defaulting to the platform seekBarStyle attribute gives the standard seek bar look when
		// no style is set.
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public VerticalSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	final void onStartTrackingTouch() {
		// Each callback is skipped while no listener is set.
		if (listener != null)
			listener.onStartTrackingTouch(this);
	}

	@Override
	final void onProgressChanged(float size, boolean fromUser) {
		// The base class handles the change before the listener is told. The listener receives
		// getProgress() as an int rather than the raw float size.
		super.onProgressChanged(size, fromUser);
		if (listener != null)
			listener.onProgressChanged(this, getProgress(), fromUser);
	}

	@Override
	final void onStopTrackingTouch() {
		if (listener != null)
			listener.onStopTrackingTouch(this);
	}

	/**
	 * Only one listener is kept. A new call replaces the old one, and null stops all callbacks.
	 */
	public void setOnSeekBarChangeListener(final OnSeekBarChangeListener mListener) {
		listener = mListener;
	}

	/**
	 * A callback that notifies clients when the progress level has been
	 * changed and when touch tracking starts or stops.
	 */
	public interface OnSeekBarChangeListener {

		/**
		 * Notification that the progress level has changed.
		 *
		 * @param seekBar the SeekBar whose progress has changed
		 * @param progress the current progress level
		 * @param fromUser true if the progress change was initiated by the user.
		 */
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		/**
		 * Notification that touch tracking has started.
		 *
		 * @param seekBar The SeekBar in which the touch gesture began
		 */
		void onStartTrackingTouch(VerticalSeekBar seekBar);

		/**
		 * Notification that touch tracking has stopped.
		 *
		 * @param seekBar The SeekBar in which the touch gesture began
		 */
		void onStopTrackingTouch(VerticalSeekBar seekBar);

	}

	private OnSeekBarChangeListener listener;

}
