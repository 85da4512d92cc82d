/*
 * Robolectric tests that drive the custom views with raw MotionEvents instead of going through a
 * window. scaleAfter advances the main looper after each touch so the result of an animation can
 * be read back, and drag sends one down, move, up gesture. The seek bar test checks the order of
 * listener events and that a null listener stops them.
 */
package com.apple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.apple.activity.LightActivity;
import com.apple.customui.ImageViewClickAnimation;
import com.apple.customui.RelativeLayoutClickAnimation;
import com.apple.customui.VerticalSeekBar;
import com.controlcenter.assistivetouch.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The click-zoom views, the vertical seek bar and the blank screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Feeds one touch at (5, 5) straight to onTouchEvent, then lets the main looper run for 300 ms
	 * so any animation the touch started has time to act before the X scale is read.
	 */
	private static float scaleAfter(View view, int action) {
		view.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return view.getScaleX();
	}

	@Test
	public void viewsZoomWhilePressed() {
		Activity host = Robolectric.setupActivity(LightActivity.class);
		// Built with zoomScale 1.5, so a press must scale the layout to 1.5. The image gets no
		// attributes, and the later check expects 1.1 from it.
		View layout = new RelativeLayoutClickAnimation(host,
				Robolectric.buildAttributeSet().addAttribute(R.attr.zoomScale, "1.5").build());
		View image = new ImageViewClickAnimation(host, Robolectric.buildAttributeSet().build());
		host.setContentView(layout);
		host.addContentView(image, new ViewGroup.LayoutParams(10, 10));
		assertEquals(1.5f, scaleAfter(layout, MotionEvent.ACTION_DOWN), 0.001f);
		assertEquals(1f, scaleAfter(layout, MotionEvent.ACTION_UP), 0.001f);
		scaleAfter(layout, MotionEvent.ACTION_DOWN);
		// Cancel must undo the zoom just as a release does.
		assertEquals(1f, scaleAfter(layout, MotionEvent.ACTION_CANCEL), 0.001f);

		assertEquals(1.1f, scaleAfter(image, MotionEvent.ACTION_DOWN), 0.001f);
	}

	/**
	 * A full gesture at x 10: down at fromY, one move at the midpoint, up at toY.
	 */
	private static void drag(VerticalSeekBar bar, float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		bar.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
		bar.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void verticalSeekBarDragReportsToItsListener() {
		final List<String> events = new ArrayList<>();
		VerticalSeekBar bar = new VerticalSeekBar(this.context);
		// Laid out 40 by 400 with no padding, so the base trackTouch maps y 400 to progress 0, y
		// 200 to (400 - 200) / 400 = 0.5 of max 100, which is 50, and y 0 to 100.
		bar.layout(0, 0, 40, 400);
		bar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
				events.add("progress " + progress + " " + fromUser);
			}

			public void onStartTrackingTouch(VerticalSeekBar seekBar) {
				events.add("start");
			}

			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
				events.add("stop");
			}
		});
		drag(bar, 400, 0);
		assertEquals(100, bar.getProgress());
		assertEquals("start", events.get(0));
		// start must come before any progress report.
		assertEquals("progress 0 true", events.get(1));
		assertEquals("progress 50 true", events.get(2));
		// Checked from the end, which leaves open how many progress reports fall between 50 and
		// the final one.
		assertEquals("progress 100 true", events.get(events.size() - 2));
		assertEquals("stop", events.get(events.size() - 1));

		events.clear();
		// The cast selects the overload that takes this class's own listener type. With null, the
		// drag back down must still reset progress to 0 while recording nothing.
		bar.setOnSeekBarChangeListener((VerticalSeekBar.OnSeekBarChangeListener) null);
		drag(bar, 0, 400);
		assertEquals(0, bar.getProgress());
		assertTrue(events.isEmpty());
	}

	@Test
	public void lightActivityStarts() {
		assertFalse(Robolectric.setupActivity(LightActivity.class).isFinishing());
	}
}
