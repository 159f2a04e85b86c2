/*
 * Checks network type 66 in the banner slot, using the same BannerSlot helpers as the other banner
 * tests. The local AdServer answers the ad request on "/ad.mh" and records the "/Event.mh" show
 * and click events. The tests cover the text ad and its tap, handing over past an empty or
 * non-JSON answer, and the signed event requests, of which a click is reported once per ad.
 */
package com.zalroro.mywork.adp.adapters;

import static com.eltevel.bigsamllchange.Start.describe;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static com.zalroro.mywork.adp.adapters.BannerSlot.banner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalroro.mywork.util.MyworkUtilTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.AdServer;
import standin.Networks;

/** Network 66 (APIAdapter) in the app's banner slot; then its answer and count rules. */
@RunWith(RobolectricTestRunner.class)
public class ApiBannerTest {

	@Test
	public void bannerShowsTheTextAdAndATapOpensItsLandingPage() throws Exception {
		AdServer server = BannerSlot.serve(Networks.ration(66));
		Activity table = BannerSlot.table();
		// Exact equality here: the description holds the single anchor and nothing else.
		assertEquals("<a href='http://api.adnexo.example/landing/app66'>API ad app66</a>", describe(banner(table)));
		BannerSlot.tap(table, "http://api.adnexo.example/landing/app66");
		BannerSlot.countedOnce(server, "n66", 66);
		// The ration key becomes the appid parameter of the ad request.
		assertEquals("app66", server.requests("api.adnexo.example", "/ad.mh").get(0).param("appid"));
	}

	@Test
	public void noAdOrAnAnswerThatIsNoJsonHandsOverToTheNextRation() throws Exception {
		AdServer server = BannerSlot.serve(Networks.ration("a", 66, 1, 100, "empty"),
				Networks.ration("b", 66, 2, 0, "broken"), Networks.ration("c", 66, 3, 0, "app66"));
		// Each ration is answered by its appid: "empty" gets an empty body, "broken" gets
		// "<html>", and any other appid gets a JSON ad with the text "third". Only the third
		// ration can show.
		server.route("api.adnexo.example", "/ad.mh", r -> new AdServer.Answer("application/json",
				"empty".equals(r.param("appid")) ? "" : "broken".equals(r.param("appid")) ? "<html>" : "{\"sid\":\"s\","
						+ "\"ad_text\":\"third\",\"link_url\":\"http://api.adnexo.example/landing/c\",\"link_type\":1}"));
		assertTrue(describe(banner(BannerSlot.table())).contains(">third<"));
		// Exactly three requests means each bad answer moved the slot on by one ration, with no
		// retries.
		assertEquals(3, server.requests("api.adnexo.example", "/ad.mh").size());
	}

	@Test
	public void showAndClickEventsAreSignedAndTheClickIsReportedOncePerAd() throws Exception {
		AdServer server = BannerSlot.serve(Networks.ration(66));
		Activity table = BannerSlot.table();
		BannerSlot.tap(table, "http://api.adnexo.example/landing/app66");
		// A second tap on the same ad, so the event count below shows whether the click is
		// reported again.
		BannerSlot.tap(table, "http://api.adnexo.example/landing/app66");
		// Waits until two events have arrived.
		assertTrue(waitFor(() -> server.requests("api.adnexo.example", "/Event.mh").size() == 2, 5000));
		// The condition is never true, so this is a plain 300 ms pause that gives a late third
		// event time to arrive before counting.
		waitFor(() -> false, 300);
		List<AdServer.Request> events = server.requests("api.adnexo.example", "/Event.mh");
		assertEquals(2, events.size());
		// The show event (type=1) comes first, then one click (type=2) for the two taps.
		assertEquals("type=1&appid=app66&sessionid=sid-app66", events.get(0).query);
		assertEquals("type=2&appid=app66&sessionid=sid-app66", events.get(1).query);
		assertEquals("YOUR_API_AUTHKEY", events.get(1).headers.get("mogo_api_authkey"));
		// The signature header is the hex conversion of the exact query string followed by the
		// signature key, so any change in parameter order changes it.
		assertEquals(MyworkUtilTool.convertToHex(events.get(1).query + "YOUR_SIGNATURE_KEY"),
				events.get(1).headers.get("mogo_api_signature"));
	}
}
