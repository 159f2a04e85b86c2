/*
 * Runs network 107 in the banner, interstitial and splash slots using Network21Test's shared
 * helpers and its Heard listener. Each test starts from cleared MyworkLayout and
 * MyworkInterstitial state and a config of one ration of network 107. It then checks the ad's
 * text, the listener's callback list, and the counted requests. failingFirst swaps in three
 * rations to show how each slot moves past a bad key and past a position without ads.
 */
package com.zalroro.mywork.adp.sdk;

import static com.eltevel.bigsamllchange.Start.APP_ID;
import static com.eltevel.bigsamllchange.Start.adView;
import static com.eltevel.bigsamllchange.Start.describe;
import static com.eltevel.bigsamllchange.Start.tap;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static com.zalroro.mywork.adp.adapters.Network21Test.ad;
import static com.zalroro.mywork.adp.adapters.Network21Test.bannerSlot;
import static com.zalroro.mywork.adp.adapters.Network21Test.show;
import static com.zalroro.mywork.adp.adapters.Network21Test.splash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.zalroro.mywork.adp.adapters.Network21Test.Heard;
import com.zalroro.mywork.av.MyworkLayout;
import com.zalroro.mywork.itl.MyworkInterstitial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;
import standin.Networks;

/** Network 107 (adp/sdk on its outside SDK's stand-in) in each slot: banner, interstitial, splash. */
@RunWith(RobolectricTestRunner.class)
public class Network107Test {
	AdServer server;
	Activity activity;
	/**
	 * JUnit makes a new test instance per test, so each test gets a new listener.
	 */
	final Heard heard = new Heard();

	@Before
	public void serve() throws Exception {
		MyworkLayout.clear();
		MyworkInterstitial.clear();
		server = AdServer.start().reset().putConfig(APP_ID, Networks.config(Networks.ration(107)));
		// Serves the counting script under the cfg. host.
		server.put("cfg.", "/js/count.js", "application/javascript", "count();");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Builds a network 107 ration; only the nid, priority, weight and key vary.
	 */
	static String ration(String nid, int priority, int weight, String key) {
		return Networks.ration(nid, 107, priority, weight, key);
	}

	/** Three rations: an unreadable key, a position without ads, and a good one. */
	private void failingFirst() {
		// Priorities 1, 2 and 3; only the first has weight, and the other two are reached only
		// when it fails.
		server.putConfig(APP_ID, Networks.config(ration("bad", 1, 100, "p107"),
				ration("none", 2, 0, "{\"appid\":\"a\",\"pid\":\"empty\"}"),
				ration("good", 3, 0, "{\"appid\":\"a\",\"pid\":\"p3\"}")));
	}

	@Test
	public void bannerShowsInTheAppsSlotAndItsTapIsCounted() throws Exception {
		View slot = bannerSlot();
		// The banner's view describes itself with the ration's key.
		assertEquals("pp ad p107", describe(adView(slot)));
		assertTrue(waitFor(() -> server.requests("imp.", "/stat/328/" + APP_ID + "/").stream()
				.anyMatch(r -> r.path.endsWith("/n107%7C107")), 10000));

		tap(adView(slot));
		assertTrue(waitFor(() -> server.requests("clk.", "/clk/328/" + APP_ID + "/").size() == 1, 5000));
		assertTrue(server.requests("clk.", "/clk/").get(0).path.contains("/n107/107/"));
	}

	@Test
	public void interstitialCountsEveryClickAndClosesByItsButton() throws Exception {
		Dialog dialog = show(new MyworkInterstitial(activity, APP_ID, false), heard);
		View ad = ad(dialog);
		assertEquals("pp interstitial p107", describe(ad));
		assertTrue(waitFor(() -> server.requests("ins.", "/ins/imp/328/" + APP_ID + "/6/").size() == 1, 5000));

		tap(ad);
		tap(ad);
		// Each of the two taps sends its own click count.
		assertTrue(waitFor(() -> server.requests("ins.", "/ins/clk/").size() == 2, 5000));
		((ViewGroup) ad.getParent()).getChildAt(1).performClick();
		assertFalse(dialog.isShowing());
		// Each tap reports a real click and then a click, and the button closes with automatic
		// false.
		assertEquals("[init, show ppe, real click ppe, click ppe, real click ppe, click ppe, close false]",
				heard.toString());
	}

	@Test
	public void splashShowsInTheSplashContainerAndClosesWhenDismissed() throws Exception {
		View ad = splash(activity, heard);
		assertEquals("pp splash p107", describe(ad));
		// The splash closes on its own within 10000 ms; succeed comes before close.
		assertTrue(waitFor(() -> heard.contains("close"), 10000));
		assertEquals("[succeed, close]", heard.toString());
		// After closing, the splash view has been removed from its parent.
		assertNull(ad.getParent());
		assertEquals("n107", server.requests("imp.", "/exmet.ashx").get(0).param("nid"));
	}

	@Test
	public void anUnreadableKeyOrNoAdHandsTheBannerAndTheInterstitialToTheNextRation() throws Exception {
		failingFirst();
		// The banner passes both failing rations and shows the third one's ad.
		assertEquals("pp ad p3", describe(adView(bannerSlot())));
		assertTrue(waitFor(() -> server.requests("imp.", "/stat/").size() == 1, 5000));
		// Only one impression is counted, and it names the good ration.
		assertTrue(server.requests("imp.", "/stat/").get(0).path.contains("good%7C107"));

		assertEquals("pp interstitial p3", describe(ad(show(new MyworkInterstitial(activity, APP_ID, false), heard))));
	}

	@Test
	public void aSplashWithAnUnreadableKeyTriesTheNextRationButOneWithoutAnAdCloses() throws Exception {
		failingFirst();
		splash(activity, heard);
		// The splash reports only close, with no succeed callback.
		assertEquals("[close]", heard.toString());
		assertTrue(waitFor(() -> server.requests("req.", "/exrequest.ashx").size() == 2, 5000));
		assertTrue(waitFor(() -> server.requests("blk.", "/blank.ashx").size() == 1, 5000));
		// The blank report names "none", so the splash stops at the ration without an ad instead
		// of reaching "good".
		assertEquals("none", server.requests("blk.", "/blank.ashx").get(0).param("nid"));
	}
}
