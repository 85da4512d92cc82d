/*
 * Loads the donate_settings screen and sends its two entries to store pages. The lifecycle order
 * matters: onViewCreated looks up the two preferences, and onActivityCreated attaches this
 * fragment as their click listener and registers for preference changes. onDestroy removes that
 * registration.
 */
package com.apple.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apple.intro.ControlCenterSplashActivity;

import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;

/**
 * Settings screen whose "rate" and "app" entries open Play Store pages. A change to
 * "changeLanguage" finishes getActivity() and passes a splash screen intent to startActivity.
 */
public class DonateRemoveAdsSettingsFragment extends PreferenceFragmentCompat
		implements SharedPreferences.OnSharedPreferenceChangeListener
		, Preference.OnPreferenceClickListener {

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is set only here and is read later by both the click and change handlers.
		this.context = this.getContext();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		PreferenceManager preferenceManager = this.getPreferenceManager();
		// Both keys must exist in the XML. onActivityCreated uses these fields without a null
		// check and throws if either is missing.
		this.ratePreference = preferenceManager.findPreference("rate");
		this.appPreference = preferenceManager.findPreference("app");
	}

	private Context context;
	private Preference ratePreference;
	private Preference appPreference;

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		if (null != preference) {
			String key = preference.getKey();
			switch (key) {

				case "rate": {
					String myAppID = this.context.getPackageName();
					try {
						Intent intent = new Intent(//
								Intent.ACTION_VIEW, //
								Uri.parse("market://details?id=" + myAppID) //
						);
						// The store page opens in its own task instead of on this app's back
						// stack.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// This throws when nothing handles market: URIs, which sends control to
						// the https fallback below.
						this.startActivity(intent);
					} catch (Throwable t) {
						// Fall back to the web page when the Play Store cannot be opened
						Intent intent = new Intent(//
								Intent.ACTION_VIEW, //
								Uri.parse("https://play.google.com/store/apps/details?id=" + myAppID) //
						);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.startActivity(intent);
					}
					break;
				}

				case "app": {
					// This string is used unchanged as the dev id in both the market and https
					// URIs.
					String devName = "ExampleDeveloper.";
					try {
						Intent intent = new Intent(//
								Intent.ACTION_VIEW, //
								Uri.parse("market://dev?id=" + devName) //
						);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.startActivity(intent);
					} catch (Throwable t) {
						// Fall back to the web page when the Play Store cannot be opened
						Intent intent = new Intent(//
								Intent.ACTION_VIEW, //
								Uri.parse("https://play.google.com/store/apps/dev?id=" + devName) //
						);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.startActivity(intent);
					}
					break;
				}

			}
		}

		// Returning false tells the framework the click was not consumed, so default preference
		// handling still runs.
		return false;
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		this.addPreferencesFromResource(com.controlcenter.assistivetouch.R.xml.donate_settings);
	}

	@Override
	public final void onDestroy() {
		// This pairs with the registration in onActivityCreated, so a destroyed fragment gets no
		// more change callbacks.
		this.getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final SharedPreferences sharedPreferences = this.getPreferenceManager().getSharedPreferences();
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
		if (null != this.getView()) {
			// With nested scrolling off, the list no longer dispatches nested scroll events to an
			// enclosing scroll parent.
			RecyclerView recyclerView = (RecyclerView) this.getView().findViewById(com.controlcenter.assistivetouch.R.id.list);
			if (null != recyclerView) {
				recyclerView.setNestedScrollingEnabled(false);
			}
		}
		// Both fields were set in onViewCreated, which runs before this method.
		this.ratePreference.setOnPreferenceClickListener(this);
		this.appPreference.setOnPreferenceClickListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only "changeLanguage" is handled; nothing happens while context or getActivity() is null.
		if (null != key) {
			if (null != this.context) {
				switch (key) {

					case "changeLanguage":
						if (this.getActivity() != null) {
							// The current activity is finished and the splash activity is started,
							// so the screens are built again from the start.
							this.getActivity().finish();
							Intent intent = new Intent(this.context, ControlCenterSplashActivity.class);
							this.startActivity(intent);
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
