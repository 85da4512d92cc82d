/*
 * Robolectric tests of the handle settings screen and the preview service, which are linked
 * through shared preferences and started-service intents. serviceActions drains the application's
 * started-service queue so each assertion sees only new starts. The service tests read the shadow
 * window manager's view list to see what updateHandle added, moved, recoloured or removed.
 */
package com.apple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.apple.activity.ControlCenterActivity;
import com.apple.activity.ProjectionActivity;
import com.apple.customui.ColorSeekBar;
import com.apple.service.ControlCenterService;
import com.controlcenter.assistivetouch.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import unnamed.PreferenceHelper;

/** The handle settings screen, its colour bar, the preview service and the capture consent. */
@RunWith(RobolectricTestRunner.class)
public class HandleSettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = PreferenceHelper.getPreferences(this.app);

	/**
	 * Returns the actions of all services started since the last drain, in start order.
	 */
	private List<String> serviceActions() {
		List<String> actions = new ArrayList<>();
		Intent intent;
		while ((intent = shadowOf(this.app).getNextStartedService()) != null) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	@Test
	public void restoresAndStoresHandleSettings() {
		// Stored values the screen must restore when it opens.
		this.preferences.edit().putInt("position", 0).putInt("action_view_size", 50)
				.putInt("action_view_color_position", 200).putInt("action_view_alpha_position", 100).commit();
		Activity activity = Robolectric.setupActivity(ControlCenterActivity.class);
		ColorSeekBar colorBar = activity.findViewById(R.id.seekBar_color);
		assertTrue(((RadioButton) activity.findViewById(R.id.radio_left)).isChecked());
		assertEquals(50, ((SeekBar) activity.findViewById(R.id.seekbar_action_view_size)).getProgress());
		assertEquals(200, colorBar.getColorBarPosition());
		assertEquals(100, colorBar.getAlphaBarPosition());
		// No colour was stored beforehand, so an alpha of 100 shows that opening the screen wrote
		// a colour built from the restored alpha position.
		assertEquals(100, Color.alpha(this.preferences.getInt("action_view_color_choice", 0)));

		((RadioButton) activity.findViewById(R.id.radio_right)).performClick();
		// Each radio button writes its own index under "position".
		assertEquals(1, this.preferences.getInt("position", -1));
		((RadioButton) activity.findViewById(R.id.radio_bottom)).performClick();
		assertEquals(2, this.preferences.getInt("position", -1));
		((SeekBar) activity.findViewById(R.id.seekbar_action_view_size)).setProgress(80);
		assertEquals(80, this.preferences.getInt("action_view_size", -1));
	}

	@Test
	public void storedPositionOutOfRangeChecksNoRadio() {
		// 5 matches no radio button, so none may be checked; the service would treat the same
		// value as bottom.
		this.preferences.edit().putInt("position", 5).commit();
		Activity activity = Robolectric.setupActivity(ControlCenterActivity.class);
		assertFalse(((RadioButton) activity.findViewById(R.id.radio_left)).isChecked());
		assertFalse(((RadioButton) activity.findViewById(R.id.radio_right)).isChecked());
		assertFalse(((RadioButton) activity.findViewById(R.id.radio_bottom)).isChecked());
	}

	@Test
	public void overlayWithoutPermissionAsksAndStoresTheOutcome() {
		// Without overlay permission, switching on must open the system permission screen for this
		// package and store nothing yet.
		ShadowSettings.setCanDrawOverlays(false);
		ControlCenterActivity activity = Robolectric.setupActivity(ControlCenterActivity.class);
		SwitchCompat overlay = activity.findViewById(R.id.switch_overlay);
		overlay.setChecked(true);
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
		assertEquals("package:" + activity.getPackageName(), asked.getDataString());
		assertFalse(this.preferences.contains("overlay"));

		// The result code is cancelled both times; what gets stored depends only on
		// canDrawOverlays, false here and true below.
		shadowOf(activity).callOnActivityResult(888, Activity.RESULT_CANCELED, null);
		assertFalse(this.preferences.getBoolean("overlay", true));
		assertFalse(overlay.isChecked());

		ShadowSettings.setCanDrawOverlays(true);
		shadowOf(activity).callOnActivityResult(888, Activity.RESULT_CANCELED, null);
		assertTrue(this.preferences.getBoolean("overlay", false));
	}

	@Test
	public void serviceFollowsTheScreenAndColourBar() {
		ActivityController<ControlCenterActivity> controller = Robolectric.buildActivity(ControlCenterActivity.class).setup();
		ColorSeekBar colorBar = controller.get().findViewById(R.id.seekBar_color);
		// A width of 256 maps x 30 to round(255 * 30 / 256) = 30, and y 10 lies in the upper half
		// of 40, which is the colour bar.
		colorBar.layout(0, 0, 256, 40);
		int before = this.preferences.getInt("action_view_color_choice", 0);
		// Opening the screen must start the preview service with ACTION_DO_SETTINGS.
		assertTrue(this.serviceActions().contains("ACTION_DO_SETTINGS"));

		colorBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 30, 10, 0));
		assertEquals(30, colorBar.getColorBarPosition());
		assertNotEquals(before, this.preferences.getInt("action_view_color_choice", 0));
		// A colour change sends exactly one ACTION_FORCE_UPDATE_COLOR.
		assertEquals(List.of("ACTION_FORCE_UPDATE_COLOR"), this.serviceActions());

		colorBar.setAlphaBarPosition(60);
		// Drains the update caused by the alpha change so the next check sees only what pausing
		// sends.
		this.serviceActions();
		controller.pause();
		// Pausing must cancel the preview and store both bar positions.
		assertEquals(List.of("ACTION_CANCEL_SETTINGS"), this.serviceActions());
		assertEquals(30, this.preferences.getInt("action_view_color_position", -1));
		assertEquals(60, this.preferences.getInt("action_view_alpha_position", -1));
	}

	private ServiceController<ControlCenterService> startService(String action) {
		// Creates the service and delivers one start with the given action, so onStartCommand runs
		// once.
		return Robolectric.buildService(ControlCenterService.class, new Intent(action)).create().startCommand(0, 1);
	}

	@Test
	public void servicePreviewsTheHandleFromStoredSettings() {
		ShadowSettings.setCanDrawOverlays(true);
		this.preferences.edit().putBoolean("overlay", true).putInt("action_view_size", 80)
				.putInt("position", 0).putInt("action_view_color_choice", Color.RED).commit();
		ShadowWindowManagerImpl windows = Shadow.extract(this.app.getSystemService(Context.WINDOW_SERVICE));
		ServiceController<ControlCenterService> service = this.startService("ACTION_DO_SETTINGS");
		// One overlay view must exist, 80 px wide, at the left and red, all taken from stored
		// settings.
		assertEquals(1, windows.getViews().size());
		View handle = windows.getViews().get(0);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) handle.getLayoutParams();
		assertEquals(80, params.width);
		assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, params.gravity);
		assertEquals(Color.RED, ((ColorDrawable) handle.getBackground()).getColor());

		// The commit reaches the listener registered by ACTION_DO_SETTINGS, which moves the same
		// view without another start.
		this.preferences.edit().putInt("position", 2).commit();
		params = (WindowManager.LayoutParams) handle.getLayoutParams();
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);

		this.preferences.edit().putInt("action_view_color_choice", Color.BLUE).apply();
		// Sent directly to the running service, ACTION_FORCE_UPDATE_COLOR must leave the handle
		// blue.
		service.get().onStartCommand(new Intent("ACTION_FORCE_UPDATE_COLOR"), 0, 3);
		assertEquals(Color.BLUE, ((ColorDrawable) handle.getBackground()).getColor());

		service.get().onStartCommand(new Intent("ACTION_CANCEL_SETTINGS"), 0, 4);
		// Cancelling must remove the overlay view.
		assertTrue(windows.getViews().isEmpty());
	}

	@Test
	public void serviceShowsNoHandleWithoutPermission() {
		ShadowSettings.setCanDrawOverlays(false);
		this.preferences.edit().putBoolean("overlay", true).commit();
		ShadowWindowManagerImpl windows = Shadow.extract(this.app.getSystemService(Context.WINDOW_SERVICE));
		this.startService("ACTION_DO_SETTINGS");
		// Overlay is on but permission is denied, so updateHandle's permission check removes the
		// view instead of adding it.
		assertTrue(windows.getViews().isEmpty());
	}

	@Test
	public void projectionForwardsOnlyAGrantedConsent() {
		Activity granted = Robolectric.setupActivity(ProjectionActivity.class);
		// ProjectionActivity must ask for consent with request code 111 as soon as it starts.
		assertEquals(111, shadowOf(granted).getNextStartedActivityForResult().requestCode);
		// A granted result is forwarded to the service with resultCode added and the result's own
		// extras kept (here token 7), and the activity finishes.
		shadowOf(granted).callOnActivityResult(111, Activity.RESULT_OK, new Intent().putExtra("token", 7));
		Intent forwarded = shadowOf(this.app).getNextStartedService();
		assertEquals("ACTION_SETUP_PROJECT", forwarded.getAction());
		assertEquals(Activity.RESULT_OK, forwarded.getIntExtra("resultCode", 0));
		assertEquals(7, forwarded.getIntExtra("token", 0));
		assertTrue(granted.isFinishing());

		Activity refused = Robolectric.setupActivity(ProjectionActivity.class);
		shadowOf(refused).callOnActivityResult(111, Activity.RESULT_CANCELED, null);
		// A refusal starts no service, but the activity still finishes.
		assertNull(shadowOf(this.app).getNextStartedService());
		assertTrue(refused.isFinishing());
	}
}
