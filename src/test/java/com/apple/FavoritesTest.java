/*
 * Robolectric tests of the favourites flow: a slot button starts ChooseCustomActionSettings with
 * its slot number, and a pick made there is read back by the favourites screen. install fakes
 * launchable packages with icons, row forces a layout so list rows exist, and slotIcon pulls out
 * the icon layer shown for a slot.
 */
package com.apple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.apple.activity.ChooseCustomActionSettings;
import com.apple.activity.FavoriteApplicationActivity;
import com.controlcenter.assistivetouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import unnamed.PreferenceHelper;

/** The four favourite slots and the app chooser behind them. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	private final SharedPreferences preferences = PreferenceHelper.getPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void slotOpensChooserWithItsNumber() {
		Activity favorites = Robolectric.setupActivity(FavoriteApplicationActivity.class);
		favorites.findViewById(R.id.choose_custom_3).performClick();
		Intent started = shadowOf(favorites).getNextStartedActivity();
		assertEquals(ChooseCustomActionSettings.class.getName(), started.getComponent().getClassName());
		assertEquals(3, started.getIntExtra("extra_custom_action", 0));
	}

	/**
	 * Registers a package, its icon and an entry for the same launcher intent that
	 * ChooseCustomActionSettings queries. loadLabel returns the nonLocalizedLabel set here.
	 */
	private static void install(ShadowPackageManager packages, String packageName, String label, Drawable icon) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		packages.installPackage(info);
		packages.setApplicationIcon(packageName, icon);
		ResolveInfo launcher = new ResolveInfo();
		launcher.nonLocalizedLabel = label;
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = packageName;
		launcher.activityInfo.name = packageName + ".Main";
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
	}

	/**
	 * Measures and lays out the list at 480 by 800 so that rows are bound before a holder is
	 * looked up; a position that is not laid out gives a null holder.
	 */
	private static CheckedTextView row(RecyclerView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return (CheckedTextView) list.findViewHolderForAdapterPosition(position).itemView;
	}

	/**
	 * Reads the layer with id none_action_item from the slot's image, where either the app icon or
	 * the add icon appears.
	 */
	private static Drawable slotIcon(Activity favorites, int id) {
		return ((LayerDrawable) ((ImageView) favorites.findViewById(id)).getDrawable()).findDrawableByLayerId(R.id.none_action_item);
	}

	@Test
	public void pickedAppShowsInItsSlot() {
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		Drawable zetaIcon = new ColorDrawable(0xFF00FF00);
		// Lowercase zeta is installed before Alpha, so Alpha appearing first shows that the list
		// is sorted and not kept in install order.
		install(packages, "org.example.zeta", "zeta", zetaIcon);
		install(packages, "org.example.alpha", "Alpha", new ColorDrawable(0xFFFF0000));
		// Slot 1 holds a package that is not installed, which must leave its add icon in place.
		this.preferences.edit().putString("custom_action_1", "org.example.gone").commit();

		// Slot 3 comes in the extra; because it is above 0, the click is stored under
		// custom_action_3.
		Intent choose = new Intent(RuntimeEnvironment.getApplication(), ChooseCustomActionSettings.class).putExtra("extra_custom_action", 3);
		Activity chooser = Robolectric.buildActivity(ChooseCustomActionSettings.class, choose).setup().get();
		RecyclerView list = chooser.findViewById(R.id.list_player);
		assertEquals("Alpha", row(list, 0).getText().toString());
		// Taking the last row keeps the check independent of how many other launcher entries
		// exist.
		CheckedTextView zeta = row(list, list.getAdapter().getItemCount() - 1);
		assertEquals("zeta", zeta.getText().toString());
		zeta.performClick();
		assertEquals("org.example.zeta", this.preferences.getString("custom_action_3", ""));

		Activity favorites = Robolectric.setupActivity(FavoriteApplicationActivity.class);
		// assertSame requires the very drawable registered for zeta, not just an equal one.
		assertSame(zetaIcon, slotIcon(favorites, R.id.choose_custom_3));
		assertEquals(R.drawable.ic_add_white, shadowOf(slotIcon(favorites, R.id.choose_custom_1)).getCreatedFromResId());
	}
}
