/*
 * Drives network type 33 in the app's banner slot against the local ad server. The tests check the
 * ad page and landing page, the show, click and charge beacons, and what the next ad request
 * reports about the previous ad. They also check that an answer without click beacons makes the
 * slot fall back to the next ration.
 */
package com.zalroro.mywork.adp.adapters;

import static com.eltevel.bigsamllchange.Start.describe;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static com.zalroro.mywork.adp.adapters.BannerSlot.banner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalroro.mywork.av.MyworkLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;
import standin.Networks;

/** Network 33 (AXdXwXoApiAdapter) in the app's banner slot; then its beacons and what the next request reports. */
@RunWith(RobolectricTestRunner.class)
public class AXdXwXoBannerTest {

	@Test
	public void bannerShowsTheAdPageAndATouchOpensItsLandingPage() throws Exception {
		AdServer server = BannerSlot.serve(Networks.ration(33));
		Activity table = BannerSlot.table();
		assertEquals("page http://a-ad.adwo.com:18080/page/pid33", describe(banner(table)));
		BannerSlot.tap(table, "http://a-ad.adwo.com:18080/landing/pid33");
		BannerSlot.countedOnce(server, "n33", 33);
		// The regex keeps only the pid field from the form body of the first /adserver request.
		assertEquals("pid33", server.requests("a-ad.adwo.com", "/adserver").get(0).body.replaceAll(".*pid=([^&]*).*", "$1"));
	}

	@Test
	public void showBeaconsOnThePageAndChargeAndClickBeaconsOnATouch() throws Exception {
		AdServer server = BannerSlot.serve(Networks.ration(33));
		Activity table = BannerSlot.table();
		// The show beacon must fire without any tap, while the click beacon must not.
		assertTrue(waitFor(() -> server.requests("a-ad.adwo.com", "/beacon/show/pid33").size() == 1, 5000));
		assertTrue(server.requests("a-ad.adwo.com", "/beacon/click/").isEmpty());
		BannerSlot.tap(table, "http://a-ad.adwo.com:18080/landing/pid33");
		assertTrue(waitFor(() -> server.requests("a-ad.adwo.com", "/beacon/click/pid33").size() == 1, 5000));
		// One tap fires both the click beacon and the charge URL.
		assertTrue(waitFor(() -> server.requests("a-ad.adwo.com", "/charge/pid33").size() == 1, 5000));
	}

	@Test
	public void noAdHandsOverAndTheNextRequestReportsTheLastAdShownAndClicked() throws Exception {
		// Ration a gets no ad, so b is the one shown.
		AdServer server = BannerSlot.serve(Networks.ration("a", 33, 1, 100, "empty"), Networks.ration("b", 33, 2, 0, "pid33"));
		Activity table = BannerSlot.table();
		assertEquals("page http://a-ad.adwo.com:18080/page/pid33", describe(banner(table)));
		// The second request reports an empty previous ad, || encoded, since nothing had been
		// shown yet.
		assertTrue(server.requests("a-ad.adwo.com", "/adserver").get(1).body.contains("ads=%7C%7C&"));
		BannerSlot.tap(table, "http://a-ad.adwo.com:18080/landing/pid33");
		// Clearing the layouts lets the next table screen start a new slot. Its first request then
		// reports on the ad from the previous slot.
		MyworkLayout.clear();
		BannerSlot.table(); // a new slot's first request
		// The report holds the ad id, then 1 and 1, after that ad was shown and clicked.
		assertTrue(server.requests("a-ad.adwo.com", "/adserver").get(2).body.contains("ads=ad-pid33%7C1%7C1&"));
	}

	@Test
	public void anAdWithoutItsClickBeaconsHandsOverToTheNextRation() throws Exception {
		AdServer server = BannerSlot.serve(Networks.ration("a", 33, 1, 100, "pid33"), Networks.ration("b", 91, 2, 0, "z91"));
		String base = "http://a-ad.adwo.com:18080";
		// Overrides the answer with an empty showbeaconurl list and no click beacon field.
		server.put("a-ad.adwo.com", "/adserver", "application/json", "{\"resultcode\":\"1\",\"ad\":{\"actiontype\":\"1\","
				+ "\"adclickinfo\":\"" + base + "/landing/pid33\",\"adid\":\"ad-pid33\",\"adtype\":\"1\",\"adurl\":\"" + base
				+ "/page/pid33\",\"chargeurl\":\"" + base + "/charge/pid33\",\"showbeaconurl\":[]}}");
		Activity table = BannerSlot.table();
		// The pid33 ad is refused, so the type-91 ration fills the slot.
		assertTrue(describe(banner(table)).endsWith("Mojiva ad z91</a>"));
		BannerSlot.tap(table, "http://ads.mojiva.com/landing/z91");
	}
}
