package com.apple.fragment;

import android.content.DialogInterface;

/**
 * No button of the notification listener dialog. It unchecks the expand switch, when
 * present, as the fragment does after showing the dialog.
 */
final class DisableExpandListener implements DialogInterface.OnClickListener {

	final MusicControlViewFragment this$0;

	DisableExpandListener(final MusicControlViewFragment $this) {
		this.this$0 = $this;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (null != this.this$0.expandPreference) {
			this.this$0.expandPreference.setChecked(false);
		}

	}
}

/* EOF */
