/*
 * Controls the music settings screen. It shows the chosen player's name as a summary and keeps the
 * "music_layout_expand" switch off unless this package holds notification listener access. It
 * registers on the default SharedPreferences in onAttach and unregisters in onDestroy.
 * onViewCreated finds both preferences, onActivityCreated saves the activity for the dialog and
 * transitions, and onResume refreshes the summary and rechecks access. The dialog's buttons,
 * OpenNotificationSettingsListener and DisableExpandListener, reach back into activity and
 * expandPreference.
 */
package com.apple.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.preference.Preference;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apple.activity.MusicPlayerSettings;

import org.json.JSONObject;

import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;

/**
 * Settings
 */

public class MusicControlViewFragment extends PreferenceFragmentCompat
		implements SharedPreferences.OnSharedPreferenceChangeListener
		, Preference.OnPreferenceClickListener {

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A context from onAttach is kept, and getContext() only fills the field when it is still
		// null.
		if (null == this.context) {
			this.context = this.getContext();
		}
	}

	private Context context;

	private Preference musicPlayerPreference;

	/**
	 * Package-private so that DisableExpandListener can uncheck it from the dialog.
	 */
	SwitchPreferenceCompat expandPreference;

	/**
	 * Parses "music_player" as JSON and returns its "app" field, so {"app":"Player"} gives
	 * "Player". An empty value, a missing field or malformed JSON all give "".
	 */
	private String getMusicPlayerName() {
		try {
			String JSON = this.preferences.getString("music_player", "");
			if (!"".equals(JSON)) {
				JSONObject jsonObj = new JSONObject(JSON);
				return jsonObj.getString("app");
			}
		} catch (Throwable t) {
		}
		return "";
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		PreferenceManager preferenceManager = this.getPreferenceManager();
		if (null != preferenceManager) {
			this.musicPlayerPreference = preferenceManager.findPreference("choose_music_player");
			this.expandPreference = (SwitchPreferenceCompat) preferenceManager.findPreference("music_layout_expand");
			// The "choose_music_player" key must exist in music_control_settings, because a null
			// result throws here.
			this.musicPlayerPreference.setOnPreferenceClickListener(this);
			this.musicPlayerPreference.setSummary(this.getMusicPlayerName());
		}
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		if (null != preference) {
			String key = preference.getKey();
			// Both branches open MusicPlayerSettings, so every key leads to the same screen.
			switch (key) {

				case "choose_music_player": {
					Intent intent = new Intent(this.context, MusicPlayerSettings.class);
					this.startActivity(intent);
					break;
				}

				default: {
					Intent intent = new Intent(this.context, MusicPlayerSettings.class);
					this.startActivity(intent);
				}
				break;

			}
		}

		// The transition is applied only after onActivityCreated has set activity.
		if (null != this.activity)
			this.activity.overridePendingTransition(com.appsflyer.adx.R.anim.slide_in_right, com.appsflyer.adx.R.anim.hold);

		return false;
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		this.addPreferencesFromResource(com.controlcenter.assistivetouch.R.xml.music_control_settings);
	}

	@Override
	public final void onDestroy() {
		this.preferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Package-private so that OpenNotificationSettingsListener can apply its transition.
	 */
	Activity activity;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.activity = this.getActivity();
		if (null != this.getView()) {
			RecyclerView recyclerView = (RecyclerView) this.getView().findViewById(com.controlcenter.assistivetouch.R.id.list);
			if (null != recyclerView) {
				recyclerView.setNestedScrollingEnabled(false);
			}
		}
	}

	private SharedPreferences preferences;
	private AlertDialog dialog;

	/**
	 * Returns true when any enabled listener component belongs to this app's package.
	 */
	private boolean isNotificationListenerEnabled() {
		try {
			String pkgName = context.getPackageName();
			// The setting holds flattened component names joined by ":", so "p.a/.S:p.b/.T" splits
			// into two names.
			final String flat = Settings.Secure.getString(this.context.getContentResolver(), "enabled_notification_listeners");
			if (!TextUtils.isEmpty(flat)) {
				final String[] names = flat.split(":");
				for (int i = 0; i < names.length; i++) {
					// Malformed entries give null and are skipped.
					final ComponentName cn = ComponentName.unflattenFromString(names[i]);
					if (cn != null) {
						if (TextUtils.equals(pkgName, cn.getPackageName())) {
							return true;
						}
					}
				}
			}
		} catch (Throwable t) {
		}
		// Also reached when the setting is empty or when the lookup throws.
		return false;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Both the key and the preferences must be non-null before any case is checked.
		if ((null != key) && (null != sharedPreferences)) {
			switch (key) {

				case "music_layout_expand": {
					// Turning expand on without listener access shows the explanation dialog and
					// calls setChecked(false) on the switch at once, without waiting for a button.
					if (sharedPreferences.getBoolean(key, false) && !this.isNotificationListenerEnabled()) {
						// The dialog is built once and reused on later attempts.
						if (null == this.dialog) {
							AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
							builder.setTitle(com.controlcenter.assistivetouch.R.string.notification_listener_service);
							builder.setMessage(com.controlcenter.assistivetouch.R.string.notification_listener_service_explanation);
							builder.setPositiveButton(android.R.string.yes, new OpenNotificationSettingsListener(this));
							builder.setNegativeButton(android.R.string.no, new DisableExpandListener(this));
							this.dialog = builder.create();
						}
						this.dialog.show();
						if (null != this.expandPreference) {
							this.expandPreference.setChecked(false);
						}
					}
					break;
				}

			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		if (this.musicPlayerPreference != null) {
			// Rereading on every onResume shows a "music_player" value that changed elsewhere.
			this.musicPlayerPreference.setSummary(this.getMusicPlayerName());
		}

		// Access can be revoked in system settings at any time, so expandPreference is unchecked
		// whenever access is missing.
		if (!this.isNotificationListenerEnabled()) {
			if (this.expandPreference != null) {
				this.expandPreference.setChecked(false);
			}
		}
	}

}
