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

import unnamed.am;
import unnamed.hn;
import unnamed.iq;
import unnamed.it;
import unnamed.y;

/**
 * Settings
 */

public class HandleSettingsViewFragment extends iq
		implements SharedPreferences.OnSharedPreferenceChangeListener
		, Preference.d {

	Context context;
	private SharedPreferences preferences;
	ListPreference backgroundPreference;
	private Activity activity;
	private hn dialog;

	@Override
	public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.a(inflater, container, savedInstanceState);
	}

	@Override
	public final void a(Context context) {
		super.a(context);
		this.context = context;
		// Registering here lets "show_notification" and "preference_background" changes reach
		// onSharedPreferenceChanged.
		this.preferences = it.a(context);
		this.preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		// A context from a(Context) is kept. g() only fills it in when the field is still null.
		if (this.context == null) {
			this.context = this.g();
		}
	}

	@Override
	public final void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
		it preferenceManager = this.a_4;
		if (null != preferenceManager) {
			// These keys must exist in the preference XML, since a missing one throws here. Only
			// "preference_background" is null-checked.
			preferenceManager.a("preference_size").m = this;
			preferenceManager.a("preference_color").m = this;
			preferenceManager.a("preference_position").m = this;
			this.backgroundPreference = (ListPreference) preferenceManager.a("preference_background");
			// Blur backgrounds are offered from Lollipop on
			if ((null != this.backgroundPreference) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
				// Before Lollipop the list keeps its XML entries and values. The two blur arrays
				// replace both and must match in length and order.
				this.backgroundPreference.a(this.backgroundPreference.j.getResources().getTextArray(com.controlcenter.assistivetouch.R.array.backgroundListEntryBlur));
				this.backgroundPreference.h = this.backgroundPreference.j.getResources().getTextArray(com.controlcenter.assistivetouch.R.array.backgroundListValueBlur);
			}
			preferenceManager.a("preference_favorite").m = this;
			preferenceManager.a("preference_music_control").m = this;
		}
	}

	@Override
	public final boolean a(Preference preference) {
		if (null != preference) {
			String key = preference.p;
			switch (key) {

				case "preference_favorite": {
					Intent intent = new Intent(this.context, FavoriteApplicationActivity.class);
					this.a(intent);
					break;
				}

				case "preference_music_control": {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						Intent intent = new Intent(this.context, MusicControlActivity.class);
						this.a(intent);
					} else {
						Intent intent = new Intent(this.context, MusicPlayerSettings.class);
						this.a(intent);
					}
					break;
				}

				// Every other clicked key with this listener (size, color, position) leads to
				// ControlCenterActivity.
				default: {
					Intent intent = new Intent(this.context, ControlCenterActivity.class);
					this.a(intent);
				}
				break;

			}
		}

		// activity is set only in c(Bundle). Until then no transition override is applied.
		if (null != this.activity)
			this.activity.overridePendingTransition(com.appsflyer.adx.R.drawable.notify_panel_notification_icon_bg, com.appsflyer.adx.R.drawable.notification_bg);

		return false;
	}

	@Override
	public final void b() {
		this.c(com.appsflyer.adx.R.integer.google_play_services_version);
	}

	@Override
	public final void c() {
		super.c();
	}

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

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (null != key) {
			switch (key) {

				case "show_notification": {
					if (null != this.activity) {
						try {
							// The snackbar is anchored on the window's content view. Any failure
							// in this block is swallowed, and no snackbar appears.
							y snackbar = Snackbar.a(this.activity.getWindow().getDecorView().findViewById(android.R.id.content));
							View snackbarView = snackbar.c;
							snackbarView.setBackgroundResource(com.controlcenter.assistivetouch.R.color.colorAccent);
							// Hand the snackbar to the snackbar manager to be shown
							am manager = am.a();
							int duration = snackbar.d;
							am.a callback = snackbar.e;
							// All reads and writes of the manager's c and d fields happen while
							// holding the lock on manager.a.
							synchronized (manager.a) {
								if (manager.d(callback)) {
									manager.c.b = duration;
									manager.b.removeCallbacksAndMessages(manager.c);
									manager.a(manager.c);
								} else {
									if (manager.e(callback)) {
										manager.d.b = duration;
									} else {
										manager.d = new am.b(duration, callback);
									}
									if (manager.c == null || !manager.a(manager.c, 4)) {
										manager.c = null;
										manager.b();
									}
								}
							}
						} catch (Throwable t) {
						}
					}
					break;
				}
				case "preference_background": {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						try {
							if (null != sharedPreferences) {
								// "2" is the fallback when nothing is stored. Only the value "3"
								// shows the request_project_permission dialog.
								String value = sharedPreferences.getString(key, "2");
								if (value.equals("3")) {
									try {
										// The dialog is built once and then reused. OK leads to
										// OpenProjectionListener and Cancel to
										// ClearBackgroundListener, both bound to this fragment.
										if (null == this.dialog) {
											View v = this.activity.getLayoutInflater().inflate(com.controlcenter.assistivetouch.R.layout.request_project_permission, null);
											this.dialog = new hn.a(this.activity)
													.a(com.controlcenter.assistivetouch.R.string.request_project_permission_title)
													.a(v)
													.a(android.R.string.ok, new OpenProjectionListener(this))
													.b(android.R.string.cancel, new ClearBackgroundListener(this))
													.a();
										}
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
	public final void p() {
		super.p();
	}

}
