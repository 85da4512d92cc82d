/*
 * Drives the splash activity under Robolectric and checks what each preference on its two settings
 * fragments does when it is used. Before each test a fresh activity is set up and both fragments
 * are found by their container ids, so every test starts from a newly created screen. Clicks are
 * judged by the next intent that the shadow recorded, which one helper reduces to a class name or
 * a data string. Dialog buttons are clicked and the main looper is idled so that posted work has
 * run before results are checked.
 */
package com.apple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.widget.TextView;

import com.apple.activity.ControlCenterActivity;
import com.apple.activity.FavoriteApplicationActivity;
import com.apple.activity.MusicControlActivity;
import com.apple.activity.ProjectionActivity;
import com.apple.intro.ControlCenterSplashActivity;
import com.controlcenter.assistivetouch.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PreferenceHelper;

/** The main screen as the launcher starts it: both settings fragments and their entries. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private ControlCenterSplashActivity activity;
	/**
	 * Fragment for the handle entries: size, color, position, background, favorite, music control
	 * and notification.
	 */
	private PreferenceFragmentCompat handle;
	/**
	 * Fragment for the rate and language entries.
	 */
	private PreferenceFragmentCompat donate;

	@Before
	public void start() {
		// setupActivity runs create, start and resume, so both fragments are attached and their
		// preferences inflated before the lookups below.
		this.activity = Robolectric.setupActivity(ControlCenterSplashActivity.class);
		this.handle = (PreferenceFragmentCompat) this.activity.getSupportFragmentManager().findFragmentById(R.id.handle_settings);
		this.donate = (PreferenceFragmentCompat) this.activity.getSupportFragmentManager().findFragmentById(R.id.donate_settings);
	}

	/**
	 * Clicks the preference with the given key and reports where it led. The result is the started
	 * component's class name when the intent names one, otherwise its data URI as text. If the
	 * click started nothing, getNextStartedActivity returns null and this throws.
	 */
	private String click(PreferenceFragmentCompat fragment, String key) {
		fragment.findPreference(key).performClick();
		// Each call takes the intent off the shadow's queue, so consecutive clicks are checked in
		// the order they happened.
		Intent started = shadowOf(this.activity).getNextStartedActivity();
		// An explicit intent yields a class name such as ControlCenterActivity's, while an
		// implicit view intent such as the market link yields its URI.
		return started.getComponent() != null ? started.getComponent().getClassName() : started.getDataString();
	}

	@Test
	public void splashHostsBothSettingsFragments() {
		// One key from each fragment shows that both containers hold an inflated preference
		// fragment.
		assertNotNull(this.handle.findPreference("preference_size"));
		assertNotNull(this.donate.findPreference("rate"));
	}

	@Test
	public void eachItemOpensItsScreen() {
		// Size, color and position all open the same screen, while favorite and music control each
		// have their own.
		assertEquals(ControlCenterActivity.class.getName(), this.click(this.handle, "preference_size"));
		assertEquals(ControlCenterActivity.class.getName(), this.click(this.handle, "preference_color"));
		assertEquals(ControlCenterActivity.class.getName(), this.click(this.handle, "preference_position"));
		assertEquals(FavoriteApplicationActivity.class.getName(), this.click(this.handle, "preference_favorite"));
		assertEquals(MusicControlActivity.class.getName(), this.click(this.handle, "preference_music_control"));
	}

	@Test
	public void blurBackgroundAsksForCaptureConsent() {
		ListPreference background = (ListPreference) this.handle.findPreference("preference_background");
		// The rest of the test relies on "3" being one of the offered values.
		assertTrue(Arrays.asList(background.getEntryValues()).contains("3"));
		// Any other value, here "1", is accepted without a dialog appearing.
		background.setValue("1");
		assertNull(ShadowDialog.getLatestDialog());

		background.setValue("3");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Button handling is posted to the main looper, and idling runs it before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		// After declining, the preference store holds no background key at all.
		assertFalse(PreferenceHelper.getPreferences(this.activity).contains("preference_background"));

		// The second attempt reuses the dialog reference from the first one.
		background.setValue("3");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ProjectionActivity.class.getName(), shadowOf(this.activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showNotificationShowsSnackbar() {
		((SwitchPreferenceCompat) this.handle.findPreference("show_notification")).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		TextView text = this.activity.findViewById(R.id.snackbar_text);
		assertEquals(this.activity.getString(R.string.show_notification_changed), text.getText().toString());
	}

	@Test
	public void rateOpensStoreOrFallsBackToWebPage() {
		String id = this.activity.getPackageName();
		// By default the shadow application does not check whether any activity handles an intent,
		// so the market link counts as started.
		assertEquals("market://details?id=" + id, this.click(this.donate, "rate"));

		// From here on, starting an intent that nothing resolves throws, so the market link fails
		// and the fallback web page has to be taken.
		shadowOf(this.activity.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Main";
		// A browser registered for the web URI alone makes it the only intent that can start.
		shadowOf(this.activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		assertEquals(web.getDataString(), this.click(this.donate, "rate"));
	}

	@Test
	public void languageChangeRestartsInThatLocale() {
		((ListPreference) this.donate.findPreference("changeLanguage")).setValue("fr");
		// Picking a language finishes the current screen and starts the splash activity again.
		assertTrue(this.activity.isFinishing());
		Intent next = shadowOf(this.activity).getNextStartedActivity();
		assertEquals(ControlCenterSplashActivity.class.getName(), next.getComponent().getClassName());
		// The new activity is built from the recorded intent, which shows that the locale is
		// applied when the screen is recreated and not just stored.
		ControlCenterSplashActivity restarted = Robolectric.buildActivity(ControlCenterSplashActivity.class, next).setup().get();
		assertEquals("fr", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
	}
}
