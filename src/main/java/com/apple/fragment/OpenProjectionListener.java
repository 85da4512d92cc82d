package com.apple.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.apple.activity.ProjectionActivity;

/**
 * OK button of the background dialog. It passes a ProjectionActivity intent, built with the
 * fragment's context, to the fragment's startActivity.
 */
final class OpenProjectionListener implements DialogInterface.OnClickListener {

	final HandleSettingsViewFragment this$0;

	OpenProjectionListener(final HandleSettingsViewFragment $this) {
		this.this$0 = $this;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(this.this$0.context, ProjectionActivity.class);
		this.this$0.startActivity(intent);
	}

}

/* EOF */
