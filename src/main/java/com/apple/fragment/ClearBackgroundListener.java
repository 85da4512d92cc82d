package com.apple.fragment;

import android.content.DialogInterface;

/**
 * Cancel button of the background dialog. It calls setValue(null) on the background preference and
 * swallows any failure.
 */
final class ClearBackgroundListener implements DialogInterface.OnClickListener {

	final HandleSettingsViewFragment this$0;

	ClearBackgroundListener(final HandleSettingsViewFragment $this) {
		this.this$0 = $this;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			if (null != this.this$0.backgroundPreference) {
				this.this$0.backgroundPreference.setValue(null);
			}
		} catch (Throwable t) {
		}
	}

}

/* EOF */
