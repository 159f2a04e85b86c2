/*
 * Tests network 50 through the AdapterSlots helpers. The banner case checks the POSTed ad request
 * and the beacon. Click type 3 must open its second URL with ACTION_VIEW, and click type 2 must
 * ask first and then start UpdateService with its first URL. Each click type is counted once. An
 * empty answer and a 500 from network 50 must hand the slot on to a third ration of network 91.
 */
package com.zalroro.mywork.adp.adapters;

import static com.zalroro.mywork.adp.adapters.AdapterSlots.bannerAd;
import static com.eltevel.bigsamllchange.Start.APP_ID;
import static com.eltevel.bigsamllchange.Start.describe;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.zalroro.mywork.controller.service.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.AdServer;
import standin.Browser;
import standin.Networks;

/** Network 50: its banner through the app's slot, its click types, and the answers it turns down. */
@RunWith(RobolectricTestRunner.class)
public class WebAdTest {
	/**
	 * Returns a one-ad JSON answer where only adclicktype varies; adclickurl1 and adclickurl2
	 * differ, so a test can tell which URL each click type uses.
	 */
	static String ad(String clickType) {
		return "{\"ftad\":{\"adcontents\":{\"adcontent\":[{\"adviewparam1\":\"\",\"adviewparam2\":\"\",\"adviewurl1\":\"\","
				+ "\"adviewurl2\":\"\",\"adclicktype\":\"" + clickType + "\",\"adclickslogan\":\"\",\"adclickurl1\":\"http://a/1\","
				+ "\"adclickurl2\":\"http://www.admarket.mobi/landing/2\",\"adclickurl3\":\"\",\"adviewtype\":1,"
				+ "\"adtitle\":\"ad\",\"beacon\":\"\",\"addesc\":\"\"}]}}}";
	}

	@Test
	public void bannerShowsSendsItsBeaconAndOpensTheLandingPage() throws Exception {
		AdServer server = AdapterSlots.serve(Networks.ration(50));
		AdapterSlots.bannerJob(server, 50, "WebAd ad pid50", "http://www.admarket.mobi/landing/pid50");
		AdServer.Request asked = server.requests("www.admarket.mobi", "/ftad/apiadreq").get(0);
		assertEquals("POST", asked.method);
		// The body is passed as the failure message so a mismatch prints it; "1%2C2%2C3" is the
		// URL-encoded "1,2,3".
		assertTrue(asked.body, asked.body.contains("version=2.0&pid=pid50&adtype=1%2C2%2C3"));
		assertTrue(asked.body, asked.body.contains("&udid=" + APP_ID + "&"));
		// The beacon is fetched exactly once after the banner shows.
		assertTrue(waitFor(() -> server.requests("www.admarket.mobi", "/beacon/pid50").size() == 1, 5000));
	}

	@Test
	public void clickTypeThreeOpensItsLinkOutsideAndCountsAtOnce() throws Exception {
		AdServer server = AdapterSlots.serve(Networks.ration(50));
		// Replaces this network's answer for this test only, before the slot is created.
		server.put("www.admarket.mobi", "/ftad/apiadreq", "application/json", ad("3"));
		Activity activity = AdapterSlots.table();
		assertTrue(Browser.tapLink(bannerAd(activity)));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// Type 3 opens adclickurl2 with ACTION_VIEW rather than in MyworkWebView.
		assertEquals("http://www.admarket.mobi/landing/2", opened.getDataString());
		assertTrue(waitFor(() -> server.requests("clk.", "/clk/328/" + APP_ID + "/").size() == 1, 5000));
	}

	@Test
	public void clickTypeTwoAsksFirstThenDownloadsItsLinkAndCounts() throws Exception {
		AdServer server = AdapterSlots.serve(Networks.ration(50));
		server.put("www.admarket.mobi", "/ftad/apiadreq", "application/json", ad("2"));
		Activity activity = AdapterSlots.table();
		assertTrue(Browser.tapLink(bannerAd(activity)));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to download?", shadowOf(ask).getMessage().toString());
		// No click is counted while the confirmation is still open.
		assertTrue(server.requests("clk.", "/clk/").isEmpty());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper's pending work lets the service start that the positive button
		// triggers be recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(activity).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		// Type 2 downloads adclickurl1, passed in the mogo_link extra.
		assertEquals("http://a/1", download.getStringExtra("mogo_link"));
		assertTrue(waitFor(() -> server.requests("clk.", "/clk/328/" + APP_ID + "/").size() == 1, 5000));
	}

	@Test
	public void noAdAndAServerErrorHandOverToTheNextRation() throws Exception {
		// Three rations by priority: "empty" and "down" of network 50, then "z3" of network 91.
		AdServer server = AdapterSlots.serve(Networks.ration("first", 50, 1, 100, "empty"),
				Networks.ration("second", 50, 2, 0, "down"), Networks.ration("third", 91, 3, 0, "z3"));
		// Answers 500 when the request body names pid "down", and otherwise an answer with an
		// empty adcontent list.
		server.route("www.admarket.mobi", "/ftad/apiadreq", r -> r.body.contains("pid=down") ? new AdServer.Answer(500, "text/plain", new byte[0])
				: new AdServer.Answer("application/json", "{\"ftad\":{\"adcontents\":{\"adcontent\":[]}}}"));
		assertTrue(describe(bannerAd(AdapterSlots.table())).contains("Mojiva ad z3"));
		// Exactly two requests reach network 50 before the third ration's ad is shown.
		assertEquals(2, server.requests("www.admarket.mobi", "/ftad/").size());
	}
}
