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

import unnamed.hn;
import unnamed.iq;
import unnamed.it;

/**
 * Settings
 */

public class MusicControlViewFragment extends iq
		implements SharedPreferences.OnSharedPreferenceChangeListener
		, Preference.d {

	@Override
	public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.a(inflater, container, savedInstanceState);
	}

	@Override
	public final void a(Context context) {
		super.a(context);
		this.context = context;
		this.preferences = it.a(context);
		// Registering here lets "music_layout_expand" changes reach onSharedPreferenceChanged.
		this.preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		if (null == this.context) {
			this.context = this.g();
		}
	}

	private Context context;

	private Preference musicPlayerPreference;

	SwitchPreferenceCompat expandPreference;

	/**
	 * Returns the "app" field of the JSON stored under "music_player". For example
	 * {"app":"Player"} gives "Player". Nothing stored, malformed JSON or a missing field all give
	 * "".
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
	public final void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
		it preferenceManager = this.a_4;
		if (null != preferenceManager) {
			this.musicPlayerPreference = preferenceManager.a("choose_music_player");
			this.expandPreference = (SwitchPreferenceCompat) preferenceManager.a("music_layout_expand");
			// Both keys must exist. musicPlayerPreference is used here without a null check, while
			// expandPreference is null-checked wherever it is used.
			this.musicPlayerPreference.m = this;
			this.musicPlayerPreference.a(this.getMusicPlayerName());
		}
	}

	@Override
	public final boolean a(Preference preference) {
		if (null != preference) {
			String key = preference.p;
			switch (key) {

				case "choose_music_player": {
					Intent intent = new Intent(this.context, MusicPlayerSettings.class);
					this.a(intent);
					break;
				}

				// Any other key leads to the same MusicPlayerSettings intent as
				// "choose_music_player".
				default: {
					Intent intent = new Intent(this.context, MusicPlayerSettings.class);
					this.a(intent);
				}
				break;

			}
		}

		if (null != this.activity)
			this.activity.overridePendingTransition(com.appsflyer.adx.R.drawable.notify_panel_notification_icon_bg, com.appsflyer.adx.R.drawable.notification_bg);

		return false;
	}

	@Override
	public final void b() {
		this.c(com.appsflyer.adx.R.integer.status_bar_notification_info_maxnum);
	}

	@Override
	public final void c() {
		super.c();
	}

	Activity activity;

	@Override
	public final void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
		this.activity = this.h();
		if (null != this.P) {
			RecyclerView recyclerView = (RecyclerView) this.P.findViewById(com.controlcenter.assistivetouch.R.id.list);
			if (null != recyclerView) {
				recyclerView.setNestedScrollingEnabled(false);
			}
		}
	}

	private SharedPreferences preferences;
	private hn dialog;

	/**
	 * Reads the colon-separated component list in "enabled_notification_listeners" and returns
	 * true if any entry belongs to this package. With package a.b, "a.b/.S:c.d/.T" gives true. An
	 * empty setting or any exception gives false.
	 */
	private boolean isNotificationListenerEnabled() {
		try {
			String pkgName = context.getPackageName();
			final String flat = Settings.Secure.getString(this.context.getContentResolver(), "enabled_notification_listeners");
			if (!TextUtils.isEmpty(flat)) {
				final String[] names = flat.split(":");
				for (int i = 0; i < names.length; i++) {
					// Malformed entries unflatten to null and are skipped.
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
		return false;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ((null != key) && (null != sharedPreferences)) {
			switch (key) {

				case "music_layout_expand": {
					// Turning expand on without listener access shows the explanation dialog and
					// calls e(false) on the switch at once, without waiting for a button.
					if (sharedPreferences.getBoolean(key, false) && !this.isNotificationListenerEnabled()) {
						// The dialog is built once and reused, with Yes and No bound to this
						// fragment.
						if (null == this.dialog) {
							hn.a builder = new hn.a(this.activity);
							builder.a(com.controlcenter.assistivetouch.R.string.notification_listener_service);
							builder.b(com.controlcenter.assistivetouch.R.string.notification_listener_service_explanation);
							builder.a(android.R.string.yes, new OpenNotificationSettingsListener(this));
							builder.b(android.R.string.no, new DisableExpandListener(this));
							this.dialog = builder.a();
						}
						this.dialog.show();
						if (null != this.expandPreference) {
							// If this write calls the listener again, the false value fails the
							// getBoolean check, so the dialog is not reopened.
							this.expandPreference.e(false);
						}
					}
					break;
				}

			}
		}
	}

	@Override
	public final void p() {
		super.p();

		if (this.musicPlayerPreference != null) {
			// Rereading on every p() shows a "music_player" value that changed elsewhere.
			this.musicPlayerPreference.a(this.getMusicPlayerName());
		}

		// Access can be revoked in system settings at any time, so expandPreference gets e(false)
		// whenever access is missing.
		if (!this.isNotificationListenerEnabled()) {
			if (this.expandPreference != null) {
				this.expandPreference.e(false);
			}
		}
	}

}
