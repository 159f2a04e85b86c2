/*
 * Drives network 46 through the SDK's banner and interstitial slots against a local ad server and
 * checks the query each slot sends. The first two tests read the first recorded query once the
 * slot job returns and compare its parameters. The third test sets up three rations and routes
 * each query by its ad unit. A status-204 answer and a status-200 answer of type 3 each move
 * mediation on, so a network 89 ad ends up shown.
 */
package com.zalroro.mywork.adp.adapters;

import static com.zalroro.mywork.adp.adapters.AdapterSlots.bannerAd;
import static com.eltevel.bigsamllchange.Start.describe;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;
import standin.Networks;

/** Network 46: its banner and its interstitial through the SDK's slots, then the answers it turns down. */
@RunWith(RobolectricTestRunner.class)
public class LmMobTest {
	/**
	 * Landing page that both jobs expect the ad to open; its last segment is the ad unit that the
	 * default network 46 ration sends as adunit.
	 */
	static final String LANDING = "http://adserving.immob.cn/landing/unit46";

	@Test
	public void bannerShowsSendsItsBeaconAndOpensTheLandingPage() throws Exception {
		AdServer server = AdapterSlots.serve(Networks.ration(46));
		AdapterSlots.bannerJob(server, 46, "LmMob ad unit46", LANDING);
		AdServer.Request asked = server.requests("adserving.immob.cn", "/squeryad").get(0);
		assertEquals("unit46", asked.param("adunit"));
		assertEquals("2", asked.param("adformat"));
		assertEquals("320", asked.param("width"));
		assertEquals("account@mediation.example", asked.param("accountId"));
		// Polls for up to five seconds because the beacon can arrive after the job returns, and it
		// needs exactly one beacon for this unit.
		assertTrue(waitFor(() -> server.requests("adserving.immob.cn", "/beacon/unit46").size() == 1, 5000));
	}

	@Test
	public void interstitialShowsInItsDialogAndOpensTheLandingPage() throws Exception {
		AdServer server = AdapterSlots.serve(Networks.ration(46));
		AdapterSlots.interstitialJob(server, 46, "LmMob ad unit46", LANDING);
		AdServer.Request asked = server.requests("adserving.immob.cn", "/squeryad").get(0);
		// The interstitial query differs from the banner's in its format code and account, and its
		// width is not checked.
		assertEquals("8", asked.param("adformat"));
		assertEquals("partner@admediator.example", asked.param("accountId"));
	}

	@Test
	public void noAdAndAnAnswerWithoutItsCampaignHandOverToTheNextRation() throws Exception {
		// The arguments are nid, network, priority, weight and key. 'first' holds all the weight
		// at priority 1, then 'second', then the network 89 ration 'third'.
		AdServer server = AdapterSlots.serve(Networks.ration("first", 46, 1, 100, "empty"),
				Networks.ration("second", 46, 2, 0, "broken"), Networks.ration("third", 89, 3, 0, "{\"section_id\":\"s3\",\"secret_key\":\"k\"}"));
		// Answers by ad unit: 'empty' gets status 204 and any other unit gets a 200 of type 3.
		// Both network 46 rations therefore fail before 'third' is tried.
		server.route("adserving.immob.cn", "/squeryad", r -> new AdServer.Answer("application/json",
				"empty".equals(r.param("adunit")) ? "{\"statuscode\":204}" : "{\"statuscode\":200,\"type\":3}"));
		assertTrue(describe(bannerAd(AdapterSlots.table())).contains("landing/s3"));
		List<AdServer.Request> asked = server.requests("adserving.immob.cn", "/squeryad");
		// Only two queries reach this path, in priority order, since the network 89 ration asks
		// its own host.
		assertEquals("[empty, broken]", asked.stream().map(r -> r.param("adunit")).toList().toString());
	}
}
