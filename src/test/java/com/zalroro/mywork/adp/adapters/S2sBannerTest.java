/*
 * Puts the SDK's own server-to-server network, type 1001, in the app's banner slot against a local
 * ad server. It checks the request, impression and click counts, the in-app browser a tap opens,
 * nested networks, the click-margin overlay, script-counted ads, rich media and event ads. Each
 * test calls banner with a key naming the ad variant; banner writes a config with only that
 * ration, builds the table screen and waits for a web view in the slot. browser builds the
 * activity that a tap started and returns the URL it loaded. touch sends one motion event at a
 * point.
 */
package com.zalroro.mywork.adp.adapters;

import static com.eltevel.bigsamllchange.Start.APP_ID;
import static com.eltevel.bigsamllchange.Start.findWebView;
import static com.eltevel.bigsamllchange.Start.shown;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;


import com.eltevel.bigsamllchange.R;
import com.eltevel.bigsamllchange.activity.DuizhaoBiaoActivity;
import com.zalroro.mywork.av.MyworkLayout;
import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.mriad.view.MyworkRMWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;
import standin.Browser;
import standin.Networks;

/** The SDK's own S2S network in the app's banner slot: the ad, its counts and clicks, nested networks, rich media. */
@RunWith(RobolectricTestRunner.class)
public class S2sBannerTest {
	AdServer server;

	@Before
	public void serve() throws Exception {
		MyworkLayout.clear();
		server = AdServer.start().reset();
	}

	/** The table screen with an S2S ration of this key; its ad view once shown. */
	private WebView banner(String key) throws Exception {
		// Written by hand rather than through Networks.config, so these extra settings go
		// alongside one ration n1001 of network 1001 at priority 1 with weight 100.
		server.putConfig(APP_ID, "{\"extra\":{\"cycle_time\":30,\"transition\":7,\"clo\":1,\"jsurl\":[]},\"rations\":["
				+ Networks.ration("n1001", 1001, 1, 100, key) + "]}");
		// banner sets the activity that slot and browser read, so it must run before either of
		// them.
		activity = Robolectric.buildActivity(DuizhaoBiaoActivity.class).setup().get();
		shown(activity);
		assertTrue(waitFor(() -> findWebView(slot()) != null, 10000));
		return findWebView(slot());
	}

	/**
	 * Stays null until banner runs.
	 */
	private Activity activity;

	private View slot() {
		return activity.findViewById(R.id.adv_lay);
	}

	/** The in-app browser that a tap started, once its page is in. */
	private String browser() {
		// Taking the next started intent consumes it, so each tap supports one call; the intent
		// must target the SDK's web view activity.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyworkWebView.class.getName(), next.getComponent().getClassName());
		// Building the activity from the intent makes its web view load the page named there, and
		// that URL is what gets compared.
		Activity browser = Robolectric.buildActivity(MyworkWebView.class, next).setup().get();
		return shadowOf(findWebView(browser.getWindow().getDecorView())).getLastLoadedUrl();
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time and event time are 0; dispatchTouchEvent runs the event at once, so its effect
		// is visible on return.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void s2sBannerIsRequestedShownCountedAndOpensItsLandingPage() throws Exception {
		WebView ad = banner("banner");
		// The S2S answer is loaded as data with a base URL, so the test checks its markup rather
		// than a URL.
		assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("S2S ad banner"));
		AdServer.Request request = server.requests("api2.", "/ad/328/" + APP_ID + "/1001").get(0);
		assertEquals("POST", request.method);
		// The posted form carries the key as P01 plus P33=2, and the auth key travels as a header.
		assertTrue(request.body.contains("P01=banner") && request.body.contains("P33=2"));
		assertEquals("your_auth_key", request.headers.get("authkey"));
		assertTrue(waitFor(() -> server.requests("imp.", "/stat/328/" + APP_ID + "/").stream()
				.anyMatch(r -> r.path.endsWith("/n1001%7C1001")), 10000));
		// A second impression goes to the network's own tp path under the ad's sid.
		assertTrue(waitFor(() -> server.requests("api2.", "/tp/imp/sid-banner").size() == 1, 5000));

		assertTrue(Browser.tapLink(ad));
		assertTrue(browser().endsWith("/landing/banner"));
		assertTrue(waitFor(() -> server.requests("api2.", "/clk/328/" + APP_ID + "/sid-banner/1001").size() == 1, 5000));
		// The SDK's click path ends with the nid, the network and 1/0/0.
		assertTrue(server.requests("clk.", "/clk/328/" + APP_ID + "/").get(0).path.contains("/n1001/1001/1/0/0"));
		assertEquals(1, server.requests("api2.", "/tp/clk/sid-banner").size());
	}

	@Test
	public void nestedNetworksRunInTurnAndTheShownOneIsReported() throws Exception {
		WebView ad = banner("networks:empty,s2");
		// Nested networks run in the key's order: 'empty' fails and 's2' fills.
		assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("landing/s2"));
		assertEquals("empty", server.requests("api.leadbolt.net", "/api/ad_feed").get(0).param("section_id"));
		assertEquals("s2", server.requests("api.leadbolt.net", "/api/ad_feed").get(1).param("section_id"));
		assertTrue(waitFor(() -> !server.requests("api2.", "/req/").isEmpty(), 5000));
		// The sid is 'sid-' plus the key with ':' and ',' dropped, so 'networks:empty,s2' gives
		// 'sid-networksemptys2'.
		assertEquals("/req/328/" + APP_ID + "/sid-networksemptys2/1/2089", server.requests("api2.", "/req/").get(0).path);
	}

	@Test
	public void whenEveryNestedNetworkFailsTheS2sAdIsShown() throws Exception {
		WebView ad = banner("networks:empty");
		// With every nested network failed, the S2S ad's own markup is shown, and the single feed
		// request shows there was no retry.
		assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("S2S ad networks:empty"));
		assertEquals(1, server.requests("api.leadbolt.net", "/api/ad_feed").size());
	}

	@Test
	public void aTapInsideTheClickMarginsOpensTheAdWithItsPosition() throws Exception {
		WebView ad = banner("cc");
		touch(ad, MotionEvent.ACTION_DOWN, 100, 25);
		// A down and up at (100, 25) fall inside the margins, so the link tap opens the landing
		// page directly.
		touch(ad, MotionEvent.ACTION_UP, 100, 25);
		assertTrue(Browser.tapLink(ad));
		assertTrue(browser().endsWith("/landing/cc"));
		assertTrue(waitFor(() -> !server.requests("clk.", "/clk/").isEmpty(), 5000));
		// The click query starts with the position of the tap.
		assertTrue(server.requests("clk.", "/clk/").get(0).query.startsWith("cp=100,25&uuid="));
		// The path ends in 0 here, but in 1 after a tap on the overlay.
		assertTrue(server.requests("clk.", "/clk/").get(0).path.endsWith("/n1001/1001/1/0/0/0"));
		// A tap inside the margins sends no pre-click count.
		assertTrue(server.requests("imp.", "/pclk/").isEmpty());
	}

	@Test
	public void aTapOutsideTheMarginsAsksToTapAgainAndCountsThePreClick() throws Exception {
		WebView ad = banner("cc");
		// A single up event at x=10, outside the margins, comes before the link tap.
		touch(ad, MotionEvent.ACTION_UP, 10, 25);
		assertTrue(Browser.tapLink(ad));
		// Nothing starts; the tap is held back and the overlay shows instead.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		ViewGroup wrapper = (ViewGroup) ad.getParent();
		// The overlay is the wrapper's second child, after the ad's web view.
		View overlay = wrapper.getChildAt(1);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertTrue(shadowOf(findWebView(overlay)).getLastLoadDataWithBaseURL().data.contains("data:image/jpeg;base64,R0lGOD"));
		assertTrue(waitFor(() -> server.requests("imp.", "/pclk/328/" + APP_ID + "/1001/n1001").size() == 1, 5000));
		// The pre-click count carries the first tap's position.
		assertEquals("cp=10,25", server.requests("imp.", "/pclk/").get(0).query);

		// A down on the overlay hides it and opens the landing page.
		touch(findWebView(overlay), MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(View.GONE, overlay.getVisibility());
		assertTrue(browser().endsWith("/landing/cc"));
		assertTrue(waitFor(() -> !server.requests("clk.", "/clk/").isEmpty(), 5000));
		assertTrue(server.requests("clk.", "/clk/").get(0).path.endsWith("/n1001/1001/1/0/0/1"));
	}

	@Test
	public void aJsCountedAdGetsItsCountScriptAndHandshakeInsteadOfCounts() throws Exception {
		WebView ad = banner("js");
		// Polls until a URL is loaded into the ad; the script call it makes replaces the counts.
		assertTrue(waitFor(() -> shadowOf(ad).getLastLoadedUrl() != null, 5000));
		assertTrue(shadowOf(ad).getLastLoadedUrl().startsWith("javascript:window.mogoCount&&mogoCount."));
		assertEquals(1, server.requests("api2.", "/js/count.js").size());
		// A fixed half-second pause, its result ignored, gives any stray impression time to arrive
		// before the test checks that none did.
		waitFor(() -> false, 500);
		assertTrue(server.requests("imp.", "/stat/").isEmpty());
	}

	@Test
	public void aRichMediaAdLoadsTheBridgeAndCountsATouchAsAClick() throws Exception {
		WebView ad = banner("rm");
		// A rich media ad gets the rich-media web view, and its page pulls in the bridge and mraid
		// scripts.
		assertTrue(ad instanceof MyworkRMWebView);
		String page = shadowOf(ad).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("src=\"http://my.adnetwork.example/SDK/IOS/rm/mogoRM/android_mogo_bridge.js\""));
		assertTrue(page.contains("src=\"http://my.adnetwork.example/SDK/IOS/rm/mogoRM/android_mraid.js\""));
		// A single down event is enough for a click to be counted; no link tap is needed.
		touch(ad, MotionEvent.ACTION_DOWN, 50, 20);
		assertTrue(waitFor(() -> server.requests("clk.", "/clk/328/" + APP_ID + "/").size() == 1, 5000));
	}

	@Test
	public void anSdkEventAdOpensWhatItsPageAsksFor() throws Exception {
		WebView ad = banner("event");
		assertTrue(Browser.tapLink(ad)); // the link's onclick: szEvent.onEvent('openInnerBrowser', <landing>, null, null)
		// A short pause lets the page's event start the browser before the next started intent is
		// read.
		waitFor(() -> false, 100);
		assertTrue(browser().endsWith("/landing/event"));
		assertTrue(waitFor(() -> server.requests("clk.", "/clk/").size() == 1, 5000));
		// The click is counted under network 1051 rather than 1001.
		assertTrue(server.requests("clk.", "/clk/").get(0).path.contains("/n1001/1051/"));
	}
}
