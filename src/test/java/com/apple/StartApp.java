/*
 * Resolves the launcher activity from the manifest and starts it through Robolectric, as the
 * launcher would. It then prints the activity's class and title and the top-level preference
 * titles of every fragment it hosts. It asserts nothing, so it fails only if resolving, starting
 * or casting throws.
 */
package com.apple;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher would and prints the titles of the preferences on its main
 * screen. Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Picks this package's activity that declares MAIN and LAUNCHER. If none matches, info is
		// null and the next line throws.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		// The class is loaded by name, so the entry point comes from the manifest rather than
		// being fixed in code.
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Started " + launcher.getName() + " (" + activity.getTitle() + ")");
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			// Every attached fragment is assumed to be a preference fragment, and any other kind
			// fails this cast.
			PreferenceScreen screen = ((PreferenceFragmentCompat) fragment).getPreferenceScreen();
			// Only direct children of the screen are printed, so a category shows its own title
			// but not its contents.
			for (int i = 0; i < screen.getPreferenceCount(); i++) {
				System.out.println("  " + screen.getPreference(i).getTitle());
			}
		}
	}
}
