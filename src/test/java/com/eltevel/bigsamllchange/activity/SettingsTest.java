/*
 * Robolectric tests for the three rows of SetingActivity. item1 must start LoadViewActivity, which
 * shows a title and loads a bundled asset page. item2 and item3 must start an ACTION_VIEW intent
 * for the market URI when an activity resolves it, and otherwise show a toast and start nothing.
 * The two store tests turn on checkActivities, so an intent that nothing resolves is not silently
 * recorded as started.
 */
package com.eltevel.bigsamllchange.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.eltevel.bigsamllchange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A5: the settings screen's three rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Each test builds its own resumed SetingActivity.
	 */
	private SetingActivity open() {
		return Robolectric.buildActivity(SetingActivity.class).setup().get();
	}

	@Test
	public void aboutOpensTheBundledPageWithItsTitle() {
		SetingActivity settings = open();
		settings.findViewById(R.id.item1).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so the assertion reads
		// the intent that the click itself started.
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoadViewActivity.class.getName(), next.getComponent().getClassName());

		// LoadViewActivity is built with the started intent, so it reads the same extras it would
		// get on a device.
		LoadViewActivity page = Robolectric.buildActivity(LoadViewActivity.class, next).setup().get();
		assertEquals("关于软件", ((TextView) page.findViewById(R.id.header_title)).getText().toString());
		assertEquals("file:///android_asset/aboutus.html",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		page.findViewById(R.id.back_btn).performClick();
		assertEquals(true, page.isFinishing());
	}

	@Test
	public void updateAndRateOpenTheStorePageWhenAStoreAnswers() {
		// The market URI that the rows must build: the later assertions compare each started
		// intent's data with this one.
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.eltevel.bigsamllchange"));
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "store.app";
		info.activityInfo.name = "StoreActivity";
		// Registers an activity for exactly this intent, so package manager lookups for it find a
		// store.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, info);
		// With checkActivities(true), starting an intent that no activity resolves throws
		// ActivityNotFoundException, as it would on a device.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		SetingActivity settings = open();
		// item2 and item3 must start the same store intent.
		for (int id : new int[] { R.id.item2, R.id.item3 }) {
			settings.findViewById(id).performClick();
			Intent next = shadowOf(settings).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, next.getAction());
			assertEquals(store.getData(), next.getData());
		}
		// When the store resolves, neither row falls back to a toast.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void updateAndRateFallBackToToastsWithoutAStore() {
		// No resolve info is registered here, so the market intent finds no activity and both rows
		// must take their toast path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		SetingActivity settings = open();
		settings.findViewById(R.id.item2).performClick();
		assertEquals("当前是最新版本", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.item3).performClick();
		assertEquals("爱我，就去应用商店给我评分吧", ShadowToast.getTextOfLatestToast());
		// The fallback path starts nothing.
		assertNull(shadowOf(settings).getNextStartedActivity());
	}
}
