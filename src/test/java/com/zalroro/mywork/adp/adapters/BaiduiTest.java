/*
 * Checks network type 44 as an interstitial. @Before empties the SDK's static layout, interstitial
 * and adapter lists and resets the local AdServer. shownAd then writes a config of type-44
 * rations, creates a MyworkInterstitial, waits for the first "/ad" request, shows it, and returns
 * the WebView from the dialog that opens. The tests cover the show count, a tap that opens the
 * landing page, a download ad passed to UpdateService, and handing over after an answer with no
 * ad.
 */
package com.zalroro.mywork.adp.adapters;

import static com.eltevel.bigsamllchange.Start.APP_ID;
import static com.eltevel.bigsamllchange.Start.findWebView;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.av.MyworkLayout;
import com.zalroro.mywork.controller.service.UpdateService;
import com.zalroro.mywork.itl.MyworkInterstitial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.AdServer;
import standin.Browser;
import standin.Networks;

/** Network 44's interstitial; then its download click and an answer without an ad. */
@RunWith(RobolectricTestRunner.class)
public class BaiduiTest {
	static final String HOST = "api.baidui.example";
	AdServer server;

	/**
	 * These are static lists the SDK keeps across tests. They are emptied first so that adapters
	 * or slots left over from an earlier test are not found by this one.
	 */
	@Before
	public void serve() throws Exception {
		MyworkLayout.clear();
		MyworkInterstitial.clear();
		MyworkAdapter.mogoAdapterList.clear();
		server = AdServer.start().reset();
		// The count script is served from the "cfg." host so that request gets a small JavaScript
		// answer.
		server.put("cfg.", "/js/count.js", "application/javascript", "count();");
	}

	/** The interstitial of a config with these rations of type 44, shown: its ad. */
	private WebView shownAd(Activity activity, String... keys) throws Exception {
		String[] rations = new String[keys.length];
		// Ration i is listed as "n"+i with order i+1. Only the first gets weight 100, so for
		// ("empty", "dl") it is n0 "empty" at weight 100, then n1 "dl" at weight 0.
		for (int i = 0; i < keys.length; i++) {
			rations[i] = Networks.ration("n" + i, 44, i + 1, i == 0 ? 100 : 0, keys[i]);
		}
		server.putConfig(APP_ID, Networks.config(rations));
		MyworkInterstitial interstitial = new MyworkInterstitial(activity, APP_ID, false);
		// Shows are heard once the interstitial has its config, when it starts asking the network.
		assertTrue(waitFor(() -> !server.requests(HOST, "/ad").isEmpty(), 10000));
		// The show is requested only after the network has been asked, per the comment above. The
		// dialog can still take a while to open, hence the long wait after it.
		interstitial.interstitialShow(true);
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));
		// The ad page sits somewhere inside the dialog window's decor view, so it is found by
		// searching the tree.
		return findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	@Test
	public void interstitialShowsCountsItsShowAndATapOpensItsPage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView ad = shownAd(activity, "bd1");
		assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("baidui ad bd1"));
		// The show is counted on the "ins." host, not the "imp." host that the banner tests check.
		assertTrue(waitFor(() -> !server.requests("ins.", "/ins/imp/").isEmpty(), 5000));

		assertTrue(Browser.tapLink(ad));
		// landing consumes the next started activity and requires it to be MyworkWebView with this
		// link.
		BeiJingMobileTest.landing(activity, "http://" + HOST + "/landing/bd1");
		assertTrue(waitFor(() -> !server.requests("ins.", "/ins/clk/").isEmpty(), 5000));
		// await waits for the network's own click log to be hit exactly once for bd1.
		assertEquals(1, server.await(HOST, "/clklog/bd1", 1, 5000).size());
	}

	@Test
	public void aDownloadAdHandsItsAppToTheDownloaderAndNoAdHandsOverToTheNextRation() throws Exception {
		// appid "empty" gets "{}", which has no ad; every other appid gets a download ad (act 2)
		// with an apk link, an app name and a click log URL.
		server.route(HOST, "/ad", r -> new AdServer.Answer("application/json", "empty".equals(r.param("appid")) ? "{}"
				: "{\"ad\":{\"act\":2,\"title\":\"app\",\"curl\":\"http://" + HOST + "/app.apk\",\"appname\":\"An app\","
						+ "\"clklogurl\":\"http://" + HOST + "/clklog/dl\"}}"));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView ad = shownAd(activity, "empty", "dl");
		// The second "/ad" request asked for "dl", so the empty answer handed over to the next
		// ration.
		assertEquals("dl", server.requests(HOST, "/ad").get(1).param("appid"));

		assertTrue(Browser.tapLink(ad));
		// A download ad starts a service, not an activity.
		Intent download = shadowOf(activity).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		// Both extras are joined with "|" so a single assertion checks the link and the title
		// together.
		assertEquals("http://" + HOST + "/app.apk|An app", download.getStringExtra("mogo_link") + "|" + download.getStringExtra("mogo_title"));
		assertTrue(waitFor(() -> !server.requests("ins.", "/ins/clk/").isEmpty(), 5000));
		assertEquals(1, server.await(HOST, "/clklog/dl", 1, 5000).size());
	}
}
