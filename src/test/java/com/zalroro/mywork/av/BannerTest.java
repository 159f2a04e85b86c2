/*
 * Tests the banner slot MyworkLayout, both inside DuizhaoBiaoActivity's adv_lay view and built
 * directly on a plain activity. Before each test the server holds one ration built by leadbolt()
 * with section s1. The network's ad feed answers with a link to a landing path per section, or
 * with an empty body for section "empty". Tests cover the shown ad and its counts, the landing
 * page with one click count per ad, rotation past an empty ration, and where config comes from
 * while the server is down. They also cover manual refresh, the listener's callbacks, and turning
 * the slot off and on.
 */
package com.zalroro.mywork.av;

import static com.eltevel.bigsamllchange.Start.APP_ID;
import static com.eltevel.bigsamllchange.Start.findWebView;
import static com.eltevel.bigsamllchange.Start.shown;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eltevel.bigsamllchange.R;
import com.eltevel.bigsamllchange.activity.DuizhaoBiaoActivity;
import com.zalroro.mywork.adp.MyworkCustomEventPlatformEnum;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigData;
import com.zalroro.mywork.controller.listener.MyworkListener;
import com.zalroro.mywork.util.MyworkLayoutPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.AdServer;
import standin.Browser;

/** S1 the banner slot as the app creates it and S5 its click in the in-app browser; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	AdServer server;

	/**
	 * Builds a type 89 ration whose key is itself a JSON string, escaped inside the outer JSON,
	 * holding section_id and secret_key "k1".
	 */
	static String leadbolt(String nid, int priority, int weight, String section) {
		return "{\"nid\":\"" + nid + "\",\"type\":89,\"nname\":\"leadbolt\",\"weight\":" + weight + ",\"priority\":"
				+ priority + ",\"key\":\"{\\\"section_id\\\":\\\"" + section + "\\\",\\\"secret_key\\\":\\\"k1\\\"}\"}";
	}

	/**
	 * Builds a config with the given cycle_time and a jsurl list; the script at that URL is later
	 * found stored under its URL in shared preferences.
	 */
	static String config(int cycleTime, String... rations) {
		return "{\"extra\":{\"cycle_time\":" + cycleTime + ",\"transition\":7,\"clo\":1,"
				+ "\"jsurl\":[\"http://cfg.adidasmege.com/js/count.js\"]},\"rations\":["
				+ String.join(",", rations) + "]}";
	}

	@Before
	public void serve() throws Exception {
		MyworkLayout.clear();
		server = AdServer.start().reset().putConfig(APP_ID, config(30, leadbolt("n89", 1, 100, "s1")));
		// A section named "empty" gets no ad.
		server.route("api.leadbolt.net", "/api/ad_feed", r -> new AdServer.Answer("text/html",
				"empty".equals(r.param("section_id")) ? ""
						: "<a href='http://api.leadbolt.net/landing/" + r.param("section_id") + "'>ad</a>"));
		// Landing pages answer for any path under /landing/.
		server.put("api.leadbolt.net", "/landing/", "text/html", "<p>landing</p>");
		server.put("cfg.", "/js/count.js", "application/javascript", "count();");
	}

	/**
	 * Waits up to 10000 ms for a WebView inside adv_lay before returning the screen.
	 */
	private DuizhaoBiaoActivity tableWithBanner() throws Exception {
		DuizhaoBiaoActivity activity = Robolectric.buildActivity(DuizhaoBiaoActivity.class).setup().get();
		shown(activity);
		assertTrue(waitFor(() -> findWebView(activity.findViewById(R.id.adv_lay)) != null, 10000));
		return activity;
	}

	/**
	 * Taps the banner's link, requires that the next launch is MyworkWebView, and builds that
	 * activity.
	 */
	private Activity tap(Activity screen) throws Exception {
		assertTrue(Browser.tapLink(findWebView(screen.findViewById(R.id.adv_lay))));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyworkWebView.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MyworkWebView.class, next).setup().get();
	}

	@Test
	public void tableScreenShowsABannerFromTheConfiguredNetwork() throws Exception {
		// The first child of adv_lay is the MyworkLayout, and its close button is shown.
		MyworkLayout layout = (MyworkLayout) ((ViewGroup) tableWithBanner().findViewById(R.id.adv_lay)).getChildAt(0);
		assertTrue(layout.closeButton.isShown());
		assertTrue(waitFor(() -> server.requests("imp.", "/stat/328/" + APP_ID + "/").stream()
				.anyMatch(r -> r.path.endsWith("/n89%7C89")), 10000));
		// Exactly one config request goes out under the path for APP_ID with segment 2.
		assertEquals(1, server.requests("cfg.", "/cf/" + APP_ID + "/2/").size());
		// secret_key comes from the ration's nested key JSON.
		assertEquals("k1", server.requests("api.leadbolt.net", "/api/ad_feed").get(0).param("secret_key"));
	}

	@Test
	public void bannerTapOpensTheLandingPageAndCountsTheClickOncePerAd() throws Exception {
		DuizhaoBiaoActivity activity = tableWithBanner();
		Activity browser = tap(activity);
		WebView page = findWebView(browser.getWindow().getDecorView());
		assertEquals("http://api.leadbolt.net/landing/s1", shadowOf(page).getLastLoadedUrl());
		assertTrue(waitFor(() -> server.requests("clk.", "/clk/328/" + APP_ID + "/").size() == 1, 5000));
		// The click path names nid n89 and type 89, and the request carries a non-empty "c"
		// header.
		assertTrue(server.requests("clk.", "/clk/").get(0).path.contains("/n89/89/1/"));
		assertFalse(server.requests("clk.", "/clk/").get(0).headers.get("c").isEmpty());

		// A second tap on the same ad opens the page again; after a fixed 500 ms pause the click
		// count is still 1.
		tap(activity);
		waitFor(() -> false, 500);
		assertEquals(1, server.requests("clk.", "/clk/").size());
	}

	@Test
	public void aFailedNetworkRotatesToTheNextRation() throws Exception {
		// The first ration, at priority 1 with weight 100, gets an empty answer, so the slot moves
		// to section s2.
		server.putConfig(APP_ID, config(30, leadbolt("first", 1, 100, "empty"), leadbolt("second", 2, 0, "s2")));
		DuizhaoBiaoActivity activity = tableWithBanner();
		// The loaded page ends with the second section's link, and the first feed request asked
		// for "empty".
		assertTrue(shadowOf(findWebView(activity.findViewById(R.id.adv_lay))).getLastLoadDataWithBaseURL().data
				.endsWith("<a href='http://api.leadbolt.net/landing/s2'>ad</a>"));
		assertEquals("empty", server.requests("api.leadbolt.net", "/api/ad_feed").get(0).param("section_id"));
	}

	/** The config of a new slot on a plain activity, once loaded. */
	private MyworkConfigData loadConfig(boolean manual) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyworkLayout layout = new MyworkLayout(activity, APP_ID, MyworkLayoutPosition.CENTER_BOTTOM, -1, manual);
		shown(activity);
		assertTrue(waitFor(() -> layout.configCenter != null
				&& layout.configCenter.adidasmegeConfigDataList.getCurConfigData() != null, 10000));
		return layout.configCenter.adidasmegeConfigDataList.getCurConfigData();
	}

	@Test
	public void configComesFromServerThenStoredCopiesThenTheBundledFile() throws Exception {
		assertEquals("n89", loadConfig(false).getItems().get(0).nid);
		// The jsurl script is stored in the "getinfomogojs" preferences under its own URL.
		assertTrue(waitFor(() -> "count();".equals(RuntimeEnvironment.getApplication()
				.getSharedPreferences("getinfomogojs", 0).getString("http://cfg.adidasmege.com/js/count.js", null)), 5000));

		// From here the server fails every request, so each load must use an earlier copy.
		server.setDown(true);
		MyworkLayout.clear();
		assertEquals("n89", loadConfig(false).getItems().get(0).nid); // from SharedPreferences
		RuntimeEnvironment.getApplication().getSharedPreferences(APP_ID, 0).edit().clear().commit();
		assertEquals("n89", loadConfig(false).getItems().get(0).nid); // from memory
		// Clearing MyworkLayout's state as well leaves only the bundled file, whose ration nid is
		// "offline89".
		MyworkLayout.clear();
		assertEquals("offline89", loadConfig(false).getItems().get(0).nid); // assets/<appid>.config
		// Each of the four loads still asks the server for config, even while it is down.
		assertTrue(waitFor(() -> server.requests("cfg.", "/cf/").size() == 4, 5000));
	}

	@Test
	public void manualRefreshLoadsAnAdOnlyWhenAsked() throws Exception {
		server.putConfig(APP_ID, config(30000, leadbolt("n89", 1, 100, "s1")));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The last constructor argument true makes the slot manual.
		MyworkLayout layout = new MyworkLayout(activity, APP_ID, MyworkLayoutPosition.CENTER_BOTTOM, -1, true);
		shown(activity);
		assertTrue(waitFor(() -> layout.configCenter != null
				&& layout.configCenter.adidasmegeConfigDataList.getCurConfigData() != null, 10000));
		// A fixed 500 ms pause gives an automatic load time to happen; none does.
		waitFor(() -> false, 500);
		assertTrue(server.requests("api.leadbolt.net", "/api/ad_feed").isEmpty());

		// refreshAd makes exactly one feed request and puts a WebView in the slot.
		layout.refreshAd();
		assertTrue(waitFor(() -> findWebView(layout) != null, 10000));
		assertEquals(1, server.requests("api.leadbolt.net", "/api/ad_feed").size());
	}

	@Test
	public void listenerHearsEachStepAndTheSlotCanBeSwitchedOff() throws Exception {
		List<String> heard = new ArrayList<>();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyworkLayout layout = new MyworkLayout(activity, APP_ID, MyworkLayoutPosition.CENTER_BOTTOM, -1, false);
		layout.setMyworkListener(new MyworkListener() {
			public void onInitFinish() { heard.add("init"); }
			public void onRequestAd(String name) { heard.add("request " + name); }
			public void onReceiveAd(ViewGroup view, String name) { heard.add("receive " + name); }
			public void onFailedReceiveAd() { heard.add("failed"); }
			public void onClickAd(String name) { heard.add("click " + name); }
			public void onRealClickAd() { heard.add("real click"); }
			public boolean onCloseAd() { return false; }
			public void onCloseMogoDialog() { }
			public Class<?> getCustomEvemtPlatformAdapterClass(MyworkCustomEventPlatformEnum e) { return null; }
		});
		shown(activity);
		assertTrue(waitFor(() -> heard.contains("receive leadbolt"), 10000));
		// The name in each callback is the ration's nname.
		assertEquals("[init, request leadbolt, receive leadbolt]", heard.toString());

		// Switching off hides the slot with GONE and stops its core at once.
		layout.setADEnable(false);
		assertEquals(View.GONE, layout.getVisibility());
		assertTrue(layout.core.stopped);
		layout.setADEnable(true);
		// Switching back on restarts the core, which is polled because it does not happen at once.
		assertTrue(waitFor(() -> !layout.core.stopped, 5000));
	}
}
