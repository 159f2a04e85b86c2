package com.zalroro.mywork.adp.adapters;

import static com.eltevel.bigsamllchange.Start.adView;
import static com.eltevel.bigsamllchange.Start.findWebView;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.eltevel.bigsamllchange.R;
import com.eltevel.bigsamllchange.Start;
import com.eltevel.bigsamllchange.activity.DuizhaoBiaoActivity;
import com.zalroro.mywork.av.MyworkWebView;

import org.robolectric.Robolectric;

import standin.AdServer;

/** The app's banner slot on the table screen, for the network tests: one config, the banner, a tap on it. */
final class BannerSlot {
	private BannerSlot() {
	}

	/** A fresh stand-in whose config lists these rations, on a phone. */
	static AdServer serve(String... rations) throws Exception {
		Start.phone();
		return AdapterSlots.serve(rations);
	}

	/** The table screen, once its slot shows a page. */
	static DuizhaoBiaoActivity table() throws Exception {
		return AdapterSlots.table();
	}

	static WebView banner(Activity activity) {
		return findWebView(activity.findViewById(R.id.adv_lay));
	}

	/** A tap on the banner, which must open the in-app browser on the landing link. */
	static Activity tap(Activity screen, String landing) throws Exception {
		Start.tap(adView(screen.findViewById(R.id.adv_lay)));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyworkWebView.class.getName(), next.getComponent().getClassName());
		Activity browser = Robolectric.buildActivity(MyworkWebView.class, next).setup().get();
		assertEquals(landing, shadowOf(findWebView(browser.getWindow().getDecorView())).getLastLoadedUrl());
		return browser;
	}

	/** The show count of a ration (imp.) and its click count (clk.), each exactly once. */
	static void countedOnce(AdServer server, String nid, int type) throws Exception {
		assertTrue(waitFor(() -> server.requests("clk.", "/clk/").size() == 1, 5000));
		assertTrue(server.requests("clk.", "/clk/").get(0).path.contains("/" + nid + "/" + type + "/"));
		// only this ration's show counts: a slot of an earlier test may still be counting
		assertEquals(1, server.requests("imp.", "/stat/").stream()
				.filter(r -> r.path.endsWith("/" + nid + "%7C" + type)).count());
	}
}
