package com.apple.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.appsflyer.adx.R;

/**
 * Yes button of the notification listener dialog. It passes the system notification listener
 * settings intent to the fragment's startActivity, then applies its transition pair when activity
 * is set.
 */
final class OpenNotificationSettingsListener implements DialogInterface.OnClickListener {

	final MusicControlViewFragment this$0;

	OpenNotificationSettingsListener(final MusicControlViewFragment $this) {
		this.this$0 = $this;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.this$0.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
		if (null != this.this$0.activity)
			this.this$0.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
	}

}

/* EOF */
