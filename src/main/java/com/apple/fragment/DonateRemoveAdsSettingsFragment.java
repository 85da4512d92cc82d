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

import unnamed.iq;
import unnamed.it;

/**
 * Settings screen whose "rate" and "app" entries open Play Store pages. A change to
 * "changeLanguage" finishes h() and passes a splash screen intent on.
 */
public class DonateRemoveAdsSettingsFragment extends iq
		implements SharedPreferences.OnSharedPreferenceChangeListener
		, Preference.d {

	@Override
	public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.a(inflater, container, savedInstanceState);
	}

	@Override
	public final void a(Context context) {
		super.a(context);
	}

	@Override
	public final void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		// The "rate" branch reads the package name from this context, and the language handler
		// does nothing while it is null.
		this.context = this.g();
	}

	@Override
	public final void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
		it preferenceManager = this.a_4;
		// Both keys must exist in the preference XML. c(Bundle) uses these fields without a null
		// check and throws if either is missing.
		this.ratePreference = preferenceManager.a("rate");
		this.appPreference = preferenceManager.a("app");
	}

	private Context context;
	private Preference ratePreference;
	private Preference appPreference;

	@Override
	public final boolean a(Preference preference) {
		if (null != preference) {
			String key = preference.p;
			switch (key) {

				case "rate": {
					// The store page is looked up by this app's own package name.
					String myAppID = this.context.getPackageName();
					try {
						Intent intent = new Intent(//
								Intent.ACTION_VIEW, //
								Uri.parse("market://details?id=" + myAppID) //
						);
						// The store opens in its own task rather than on top of this screen's back
						// stack.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.a(intent);
					} catch (Throwable t) {
						// Fall back to the web page when the Play Store cannot be opened
						Intent intent = new Intent(//
								Intent.ACTION_VIEW, //
								Uri.parse("https://play.google.com/store/apps/details?id=" + myAppID) //
						);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.a(intent);
					}
					break;
				}

				case "app": {
					// The developer page is looked up by this fixed id rather than by package
					// name.
					String devName = "ExampleDeveloper.";
					try {
						Intent intent = new Intent(//
								Intent.ACTION_VIEW, //
								Uri.parse("market://dev?id=" + devName) //
						);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.a(intent);
					} catch (Throwable t) {
						// Fall back to the web page when the Play Store cannot be opened
						Intent intent = new Intent(//
								Intent.ACTION_VIEW, //
								Uri.parse("https://play.google.com/store/apps/dev?id=" + devName) //
						);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.a(intent);
					}
					break;
				}

			}
		}

		return false;
	}

	@Override
	public final void b() {
		this.c(com.appsflyer.adx.R.integer.cancel_button_image_alpha);
	}

	@Override
	public final void c() {
		super.c();
	}

	@Override
	public final void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
		final SharedPreferences sharedPreferences = this.H().i();
		// Without this registration, onSharedPreferenceChanged never sees "changeLanguage".
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
		if (null != this.P) {
			RecyclerView recyclerView = (RecyclerView) this.P.findViewById(com.controlcenter.assistivetouch.R.id.list);
			if (null != recyclerView) {
				// The list takes no part in nested scrolling, so an enclosing scroll container
				// drives the scrolling.
				recyclerView.setNestedScrollingEnabled(false);
			}
		}
		this.ratePreference.m = this;
		this.appPreference.m = this;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only "changeLanguage" is handled, and nothing happens while context or h() is null.
		if (null != key) {
			if (null != this.context) {
				switch (key) {

					case "changeLanguage":
						if (this.h() != null) {
							this.h().finish();
							Intent intent = new Intent(this.context, ControlCenterSplashActivity.class);
							this.a(intent);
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
