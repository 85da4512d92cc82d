/*
 * Checks the screen that lists media button receivers as music players, along with the music
 * control settings that use the chosen player. Players are registered with the shadow package
 * manager under the media button action. The list is then opened and laid out so its rows exist,
 * and a tap is checked against the JSON stored under music_player and the summary the control
 * screen shows. Any AsyncTask runs inline, so lists are ready once the main looper is idled. The
 * expand switch is checked both with and without notification listener access granted through
 * secure settings.
 */
package com.apple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;

import com.apple.activity.MusicControlActivity;
import com.apple.activity.MusicPlayerSettings;
import com.apple.service.NotificationListener;
import com.controlcenter.assistivetouch.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import unnamed.PreferenceHelper;

/** The music player chooser and the music control screen. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

	/**
	 * JUnit creates a new instance for each test, so this store is fetched anew each time. It is
	 * the store the screens read and write.
	 */
	private final SharedPreferences preferences = PreferenceHelper.getPreferences(RuntimeEnvironment.getApplication());

	@Before
	public void loadListsAtOnce() {
		// Any AsyncTask runs on the calling thread instead of a background executor, so lists are
		// loaded synchronously during setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Registers a fake receiver for ACTION_MEDIA_BUTTON. The label is non-localized so it shows
	 * exactly as given, and the receiver name is the package plus ".Receiver", e.g.
	 * "org.example.amp" becomes "org.example.amp.Receiver".
	 */
	private static void addPlayer(String packageName, String label) {
		ResolveInfo receiver = new ResolveInfo();
		receiver.nonLocalizedLabel = label;
		receiver.activityInfo = new ActivityInfo();
		receiver.activityInfo.packageName = packageName;
		receiver.activityInfo.name = packageName + ".Receiver";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MEDIA_BUTTON), receiver);
	}

	/**
	 * Opens the chooser, runs posted work, then measures and lays out the list at exactly 480 by
	 * 800 pixels. A RecyclerView binds no view holders until it has been laid out.
	 */
	private static RecyclerView openPlayers() {
		MusicPlayerSettings activity = Robolectric.setupActivity(MusicPlayerSettings.class);
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView list = activity.findViewById(R.id.list_player);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	private static CheckedTextView row(RecyclerView list, int position) {
		// Only rows inside the laid-out area have holders. For any other position
		// findViewHolderForAdapterPosition gives null and this line throws.
		return (CheckedTextView) list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static PreferenceFragmentCompat musicControl() {
		// Each call builds a new control activity, so its summary reflects whatever is stored at
		// that moment.
		MusicControlActivity activity = Robolectric.setupActivity(MusicControlActivity.class);
		return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.music_control_settings);
	}

	@Test
	public void pickedPlayerIsStoredAndShown() throws Exception {
		addPlayer("org.example.beat", "Beat");
		addPlayer("org.example.amp", "amp");
		// Only the receiver name is stored, which shows that the name alone is enough to mark a
		// row as checked.
		this.preferences.edit().putString("music_player", "{\"name\":\"org.example.beat.Receiver\"}").commit();
		RecyclerView list = openPlayers();
		assertEquals(2, list.getAdapter().getItemCount());
		// Rows are sorted ignoring case: "amp" comes before "Beat", although Beat was registered
		// first and 'B' (66) sorts before 'a' (97) in plain character order.
		assertEquals("amp", row(list, 0).getText().toString());
		assertEquals("Beat", row(list, 1).getText().toString());
		assertFalse(row(list, 0).isChecked());
		assertTrue(row(list, 1).isChecked());

		// A tap replaces the stored value with the app label, the package and the receiver name.
		row(list, 0).performClick();
		JSONObject stored = new JSONObject(this.preferences.getString("music_player", ""));
		assertEquals("amp", stored.getString("app"));
		assertEquals("org.example.amp", stored.getString("pkg"));
		assertEquals("org.example.amp.Receiver", stored.getString("name"));
		// The chooser summary on the control screen shows the label of the picked app.
		assertEquals("amp", musicControl().findPreference("choose_music_player").getSummary().toString());
	}

	@Test
	public void malformedStoredPlayerMarksNone() {
		addPlayer("org.example.amp", "amp");
		// Unparseable JSON must not break the list, and it leaves no row checked.
		this.preferences.edit().putString("music_player", "{not json").commit();
		assertFalse(row(openPlayers(), 0).isChecked());
	}

	@Test
	public void noPlayersShowsToast() {
		// With no receivers registered the list is empty, and a toast reports that no application
		// was found.
		openPlayers();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.application_not_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void expandWithoutNotificationAccessAsksForIt() {
		PreferenceFragmentCompat fragment = musicControl();
		SwitchPreferenceCompat expand = (SwitchPreferenceCompat) fragment.findPreference("music_layout_expand");
		expand.setChecked(true);
		// Without listener access the switch turns itself back off and a dialog asks for access.
		assertFalse(expand.isChecked());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The positive answer opens the system settings for notification listeners.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(fragment.getActivity()).getNextStartedActivity().getAction());
	}

	@Test
	public void expandStaysOnWithNotificationAccess() {
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		Intent listener = new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(packageName);
		// Checks that the manifest declares NotificationListener as the listener service, because
		// access is granted to that exact component name.
		ResolveInfo declared = RuntimeEnvironment.getApplication().getPackageManager().resolveService(listener, 0);
		assertEquals(NotificationListener.class.getName(), declared.serviceInfo.name);
		// This secure setting holds component names flattened as package/class, and listing ours
		// there grants access.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
				packageName + "/" + NotificationListener.class.getName());
		SwitchPreferenceCompat expand = (SwitchPreferenceCompat) musicControl().findPreference("music_layout_expand");
		expand.setChecked(true);
		assertTrue(expand.isChecked());
	}
}
