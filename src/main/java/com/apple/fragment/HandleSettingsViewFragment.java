/*
 * Loads the handle_settings screen, routes preference taps to other activities, and reacts to two
 * preference changes. It registers on the default SharedPreferences in onAttach and unregisters in
 * onDestroy. onViewCreated wires the click listeners and, from Lollipop on, switches the
 * background list to its blur entries. onActivityCreated stores the activity used for transitions,
 * the snackbar and the dialog. Choosing background value "3" shows a dialog whose buttons,
 * OpenProjectionListener and ClearBackgroundListener, reach back into context and
 * backgroundPreference.
 */
package com.apple.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apple.activity.ControlCenterActivity;
import com.apple.activity.FavoriteApplicationActivity;
import com.apple.activity.MusicControlActivity;
import com.apple.activity.MusicPlayerSettings;

import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;

/**
 * Settings
 */

public class HandleSettingsViewFragment extends PreferenceFragmentCompat
		implements SharedPreferences.OnSharedPreferenceChangeListener
		, Preference.OnPreferenceClickListener {

	/**
	 * Package-private so that OpenProjectionListener can build its intent from it.
	 */
	Context context;
	private SharedPreferences preferences;
	/**
	 * Package-private so that ClearBackgroundListener can reset its value from the dialog.
	 */
	ListPreference backgroundPreference;
	private Activity activity;
	/**
	 * The dialog is built on the first selection of "3" and reused after that.
	 */
	private AlertDialog dialog;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Registration happens on attach, so a change can arrive before activity is assigned in
		// onActivityCreated.
		this.preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A context from onAttach is kept. getContext() only fills it in when the field is null.
		if (this.context == null) {
			this.context = this.getContext();
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		PreferenceManager preferenceManager = this.getPreferenceManager();
		if (null != preferenceManager) {
			// findPreference gives null for an absent key. Each key dereferenced here must
			// therefore exist in handle_settings.
			preferenceManager.findPreference("preference_size").setOnPreferenceClickListener(this);
			preferenceManager.findPreference("preference_color").setOnPreferenceClickListener(this);
			preferenceManager.findPreference("preference_position").setOnPreferenceClickListener(this);
			this.backgroundPreference = (ListPreference) preferenceManager.findPreference("preference_background");
			// Blur backgrounds are offered from Lollipop on
			if ((null != this.backgroundPreference) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
				// Entries and entry values are replaced together, so each label stays at the same
				// position as its stored value.
				this.backgroundPreference.setEntries(this.backgroundPreference.getContext().getResources().getTextArray(com.controlcenter.assistivetouch.R.array.backgroundListEntryBlur));
				this.backgroundPreference.setEntryValues(this.backgroundPreference.getContext().getResources().getTextArray(com.controlcenter.assistivetouch.R.array.backgroundListValueBlur));
			}
			preferenceManager.findPreference("preference_favorite").setOnPreferenceClickListener(this);
			preferenceManager.findPreference("preference_music_control").setOnPreferenceClickListener(this);
		}
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		if (null != preference) {
			String key = preference.getKey();
			// Keys without their own case, such as "preference_size", "preference_color" and
			// "preference_position", fall to default and open ControlCenterActivity.
			switch (key) {

				case "preference_favorite": {
					Intent intent = new Intent(this.context, FavoriteApplicationActivity.class);
					this.startActivity(intent);
					break;
				}

				case "preference_music_control": {
					// Before Lollipop, MusicPlayerSettings opens directly in place of
					// MusicControlActivity.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						Intent intent = new Intent(this.context, MusicControlActivity.class);
						this.startActivity(intent);
					} else {
						Intent intent = new Intent(this.context, MusicPlayerSettings.class);
						this.startActivity(intent);
					}
					break;
				}

				default: {
					Intent intent = new Intent(this.context, ControlCenterActivity.class);
					this.startActivity(intent);
				}
				break;

			}
		}

		// activity is set only in onActivityCreated. Until then no transition override is applied.
		if (null != this.activity)
			this.activity.overridePendingTransition(com.appsflyer.adx.R.anim.slide_in_right, com.appsflyer.adx.R.anim.hold);

		// Returning false leaves the click unconsumed for the preference framework.
		return false;
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		this.addPreferencesFromResource(com.controlcenter.assistivetouch.R.xml.handle_settings);
	}

	@Override
	public final void onDestroy() {
		// This pairs with the registration in onAttach.
		this.preferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This field stays null until this point, and the handlers check it or catch failures
		// because of that.
		this.activity = this.getActivity();
		if (null != this.getView()) {
			RecyclerView recyclerView = (RecyclerView) this.getView().findViewById(com.controlcenter.assistivetouch.R.id.list);
			if (null != recyclerView) {
				recyclerView.setNestedScrollingEnabled(false);
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (null != key) {
			switch (key) {

				case "show_notification": {
					if (null != this.activity) {
						try {
							// The snackbar is anchored to the activity's content view, so it
							// appears over the whole screen content.
							Snackbar snackbar = Snackbar.make(this.activity.getWindow().getDecorView().findViewById(android.R.id.content), com.controlcenter.assistivetouch.R.string.show_notification_changed, Snackbar.LENGTH_LONG);
							View snackbarView = snackbar.getView();
							snackbarView.setBackgroundResource(com.controlcenter.assistivetouch.R.color.colorAccent);
							snackbar.show();
						} catch (Throwable t) {
						}
					}
					break;
				}
				case "preference_background": {
					// This runs only from Lollipop on, matching the blur entries installed in
					// onViewCreated.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						try {
							if (null != sharedPreferences) {
								// "2" is used when the key has no value. Only "3" shows the
								// dialog, so choosing "1" does nothing here.
								String value = sharedPreferences.getString(key, "2");
								if (value.equals("3")) {
									try {
										if (null == this.dialog) {
											View v = this.activity.getLayoutInflater().inflate(com.controlcenter.assistivetouch.R.layout.request_project_permission, null);
											this.dialog = new AlertDialog.Builder(this.activity)
													.setTitle(com.controlcenter.assistivetouch.R.string.request_project_permission_title)
													.setView(v)
													.setPositiveButton(android.R.string.ok, new OpenProjectionListener(this))
													.setNegativeButton(android.R.string.cancel, new ClearBackgroundListener(this))
													.create();
										}
										// The dialog is shown on every selection of "3", whether
										// it was just built or reused.
										this.dialog.show();
									} catch (Throwable t) {
									}
								}
							}
						} catch (Throwable t) {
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
	}

}
