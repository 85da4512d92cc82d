/*
 * Scales the layout up while a finger is down and back to normal size on release or cancel, using
 * a factor read from layout attributes. Touch events drive ViewPropertyAnimator calls and are
 * still passed to RelativeLayout, so child and click handling keep working.
 */
package com.apple.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import unnamed.Attrs;

public class RelativeLayoutClickAnimation extends RelativeLayout {
	private String tag = "RelativeLayoutClickAnim";

	/**
	 * Scale used on press, where 1.1 means 10 percent larger. The one-argument constructor reads
	 * no attributes, so this default stays.
	 */
	private float zoomScale = 1.1f;

	public RelativeLayoutClickAnimation(Context context) {
		super(context);
	}

	public RelativeLayoutClickAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initAttributes(context, attrs);
	}

	public RelativeLayoutClickAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, Attrs.Styleable.ClickZoomAnimation);
		// Index 0 is the first attribute of the ClickZoomAnimation styleable, and 1.1 is used when
		// the layout leaves it unset.
		zoomScale = a.getFloat(0, 1.1f);
		// The TypedArray must not be read after recycle.
		a.recycle();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (null != event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The animator starts by itself on the next frame, so no start() call is
					// needed.
					this.animate().scaleX(zoomScale).scaleY(zoomScale).setDuration(150);
					break;

				case MotionEvent.ACTION_UP:
					this.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150);
					break;

				case MotionEvent.ACTION_CANCEL:
					this.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150);
					break;
			}
		}
		// Passing the event on keeps the layout's normal click handling.
		return super.onTouchEvent(event);
	}
}
