/*
 * Drives network type 108 in the app's banner slot against the local ad server. The tests check
 * the linked picture and the landing page, then the parameters of the /s ad request. They then
 * check a chain where no ad, a key without PublishID and a failing picture each pass the slot on
 * to the next ration.
 */
package com.zalroro.mywork.adp.adapters;

import static com.eltevel.bigsamllchange.Start.describe;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static com.zalroro.mywork.adp.adapters.BannerSlot.banner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;
import standin.Networks;

/** Network 108 (AdsameApiAdapter) in the app's banner slot; then its key, picture and request rules. */
@RunWith(RobolectricTestRunner.class)
public class AdsameBannerTest {
	/**
	 * Builds a key with PublishID p108 and the given CID. For example, key("gone") gives
	 * {"PublishID":"p108","CID":"gone"}.
	 */
	static String key(String cid) {
		return "{\"PublishID\":\"p108\",\"CID\":\"" + cid + "\"}";
	}

	@Test
	public void bannerShowsThePictureOnceItLoadsAndATapOpensItsLandingPage() throws Exception {
		AdServer server = BannerSlot.serve(Networks.ration(108));
		Activity table = BannerSlot.table();
		// The banner is the picture wrapped in a link to the landing page.
		assertTrue(describe(banner(table)).contains("<a href='http://sammix.adsame.com/landing/c108'><img "));
		BannerSlot.tap(table, "http://sammix.adsame.com/landing/c108");
		BannerSlot.countedOnce(server, "n108", 108);
		// One request to /thr/c108 must also reach the ad host.
		assertTrue(waitFor(() -> server.requests("sammix.adsame.com", "/thr/c108").size() == 1, 5000));
	}

	@Test
	public void theRequestNamesTheAdSpaceSizeNetworkAndOperator() throws Exception {
		AdServer server = BannerSlot.serve(Networks.ration(108));
		BannerSlot.table();
		AdServer.Request request = server.requests("sammix.adsame.com", "/s").get(0);
		assertEquals("c108", request.param("c"));
		assertEquals("android", request.param("_pt"));
		assertEquals("3", request.param("_jr")); // 2G: Robolectric's mobile network is EDGE
		assertEquals("3", request.param("_gys")); // operator 46000
		// The x parameter must be 0.
		assertEquals("0", request.param("x"));
	}

	@Test
	public void noAdAKeyWithoutPublishIdOrAPictureThatFailsHandOverToTheNextRation() throws Exception {
		// Ration a gets no ad, b's key has no PublishID, c's picture fails with a 404, and d
		// shows.
		AdServer server = BannerSlot.serve(Networks.ration("a", 108, 1, 100, key("empty")),
				Networks.ration("b", 108, 2, 0, "{\"CID\":\"c108\"}"), Networks.ration("c", 108, 3, 0, key("gone")),
				Networks.ration("d", 108, 4, 0, key("c108")));
		server.route("sammix.adsame.com", "/img/gone", r -> new AdServer.Answer(404, "text/plain", new byte[0]));
		assertTrue(describe(banner(BannerSlot.table())).contains("landing/c108'>"));
		// Three ad requests, for a, c and d. Ration b is skipped before any request.
		assertEquals(3, server.requests("sammix.adsame.com", "/s").size());
		// The failing picture is fetched once and not retried.
		assertEquals(1, server.requests("sammix.adsame.com", "/img/gone").size());
	}
}
