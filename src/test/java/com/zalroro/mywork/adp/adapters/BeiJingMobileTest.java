/*
 * Checks network type 115 both as a banner in the table screen's slot and as an interstitial,
 * against the local AdServer. rations builds a config where only the first ration has weight 100.
 * touch feeds one ACTION_DOWN straight to the ad's touch listener, landing checks that the in-app
 * browser opened the expected link, and bannerOf waits for the slot's WebView. waitForAdapter
 * scans the SDK's static adapter list for an adapter of a given class. The tests also check an
 * image ad that appears only after its image reports loaded, and answers the adapter rejects
 * before moving to the next ration.
 */
package com.zalroro.mywork.adp.adapters;

import static com.eltevel.bigsamllchange.Start.APP_ID;
import static com.eltevel.bigsamllchange.Start.findWebView;
import static com.eltevel.bigsamllchange.Start.shown;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.eltevel.bigsamllchange.R;
import com.eltevel.bigsamllchange.activity.DuizhaoBiaoActivity;
import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.av.MyworkLayout;
import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.itl.MyworkInterstitial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.AdServer;
import standin.Browser;
import standin.Networks;

/** Network 115: its banner in the app's banner slot and its interstitial; then the answers its request turns down. */
@RunWith(RobolectricTestRunner.class)
public class BeiJingMobileTest {
	static final String HOST = "api.beijingmobile.example";
	AdServer server;

	@Before
	public void serve() throws Exception {
		MyworkLayout.clear();
		MyworkInterstitial.clear();
		MyworkAdapter.mogoAdapterList.clear();
		server = AdServer.start().reset();
		server.put("cfg.", "/js/count.js", "application/javascript", "count();");
	}

	/**
	 * Same layout as the interstitial tests: nid "n"+i, order i+1, weight 100 only for i == 0.
	 */
	static String rations(String... keys) {
		String[] rations = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			rations[i] = Networks.ration("n" + i, 115, i + 1, i == 0 ? 100 : 0, keys[i]);
		}
		return Networks.config(rations);
	}

	/** A touch on the ad: what its touch listener hears first. */
	static void touch(View view) {
		// The listener is called directly instead of through dispatchTouchEvent, so the view's
		// size and hit testing play no part.
		shadowOf(view).getOnTouchListener().onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}

	/**
	 * Each call consumes one started activity, so it must follow the touch that started it. The
	 * returned browser activity has already been set up.
	 */
	static Activity landing(Activity from, String link) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(MyworkWebView.class.getName(), next.getComponent().getClassName());
		assertEquals(link, next.getStringExtra("link"));
		return Robolectric.buildActivity(MyworkWebView.class, next).setup().get();
	}

	private WebView bannerOf(DuizhaoBiaoActivity activity) throws Exception {
		// The banner is added to the slot asynchronously. The lambda cannot hand the view out, so
		// it is looked up again once it exists.
		assertTrue(waitFor(() -> findWebView(activity.findViewById(R.id.adv_lay)) != null, 15000));
		return findWebView(activity.findViewById(R.id.adv_lay));
	}

	@Test
	public void bannerShowsInTheAppSlotCountsItsShowAndATouchOpensItsPage() throws Exception {
		server.putConfig(APP_ID, rations("bj1"));
		DuizhaoBiaoActivity activity = Robolectric.buildActivity(DuizhaoBiaoActivity.class).setup().get();
		shown(activity);
		WebView ad = bannerOf(activity);
		assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("BeiJingMobile ad bj1"));
		AdServer.Request request = server.requests(HOST, "/ad").get(0);
		// The request parameters key, plat, appid, adspacetype, aw and ah are joined into one
		// string and compared in a single assertion.
		assertEquals("YOUR_PARTNER_KEY|3|bj1|1|320|50", request.param("key") + "|" + request.param("plat") + "|"
				+ request.param("appid") + "|" + request.param("adspacetype") + "|" + request.param("aw") + "|" + request.param("ah"));
		assertEquals(1, server.await(HOST, "/show/bj1", 1, 5000).size());
		// "%7C" is the URL-encoded "|", so the show count path ends in "|115".
		assertTrue(waitFor(() -> server.requests("imp.", "/stat/328/" + APP_ID + "/").stream()
				.anyMatch(r -> r.path.endsWith("%7C115")), 10000));

		touch(ad);
		landing(activity, "http://" + HOST + "/landing/bj1");
		// The click count path names the ration as "/n0/115/": nid, then network type.
		assertTrue(server.await("clk.", "/clk/328/" + APP_ID + "/", 1, 5000).get(0).path.contains("/n0/115/"));
	}

	@Test
	public void imageBannerShowsOnceItsImageLoadsAndItsLinkIsTheClick() throws Exception {
		server.putConfig(APP_ID, rations("img"));
		// An image ad (ad_type 1) whose answer gives its landing url and an img to load.
		server.route(HOST, "/ad", r -> new AdServer.Answer("application/json", "{\"status\":\"100\",\"ad_type\":1,"
				+ "\"url\":\"http://" + HOST + "/landing/img\",\"img\":\"http://" + HOST + "/a.png\"}"));
		DuizhaoBiaoActivity activity = Robolectric.buildActivity(DuizhaoBiaoActivity.class).setup().get();
		shown(activity);
		BeiJingMobileApiAdapter adapter = (BeiJingMobileApiAdapter) waitForAdapter(BeiJingMobileApiAdapter.class);
		// The condition is never true, so this is a 500 ms pause. After it the slot must still be
		// empty, because the banner waits for the image to load.
		waitFor(() -> false, 500);
		assertEquals(null, findWebView(activity.findViewById(R.id.adv_lay)));
		// The page's image calls back once it has loaded.
		((BeiJingMobileApiAdapter.ImageJavaScriptInterface) shadowOf(adapter.webView)
				.getJavascriptInterface("javaScriptInterface")).adidasmegeImageOnload();
		// After the onload callback the banner reaches the slot, and its link opens the landing
		// page.
		WebView ad = bannerOf(activity);
		assertTrue(Browser.tapLink(ad));
		landing(activity, "http://" + HOST + "/landing/img");
	}

	/** The adapter of this class that has loaded a page, once there is one. */
	static MyworkAdapter waitForAdapter(Class<?> type) throws Exception {
		// A one-element array lets the lambda store the adapter it finds.
		MyworkAdapter[] found = new MyworkAdapter[1];
		assertTrue(waitFor(() -> {
			// toArray iterates over a copy, so adapters added during the scan do not disturb the
			// loop.
			for (Object a : MyworkAdapter.mogoAdapterList.toArray()) {
				// A BeiJingMobileApiAdapter counts only once its webView is set; any other
				// matching type counts on sight. When several match, the last one in the list
				// wins.
				if (type.isInstance(a) && (!(a instanceof BeiJingMobileApiAdapter) || ((BeiJingMobileApiAdapter) a).webView != null)) {
					found[0] = (MyworkAdapter) a;
				}
			}
			return found[0] != null;
		}, 15000));
		return found[0];
	}

	@Test
	public void answersWithoutAShowableAdHandOverToTheNextRation() throws Exception {
		// Five rations are asked in order, and only the last, "ok", can show.
		server.putConfig(APP_ID, rations("empty", "noimg", "notype", "notext", "ok"));
		server.route(HOST, "/ad", r -> {
			String appid = r.param("appid");
			// "empty" gets status 101. "noimg" is an image ad without img. "notype" has an unknown
			// ad_type. "notext" is ad_type 2 with only an icon. Anything else gets a rich ad
			// (ad_type 3) whose body is the page.
			String answer = "empty".equals(appid) ? "{\"status\":\"101\"}"
					: "noimg".equals(appid) ? "{\"status\":\"100\",\"ad_type\":1,\"url\":\"http://" + HOST + "/landing/x\"}"
					: "notype".equals(appid) ? "{\"status\":\"100\",\"ad_type\":9}"
					: "notext".equals(appid) ? "{\"status\":\"100\",\"ad_type\":2,\"iconurl\":\"http://" + HOST + "/i.png\"}"
					: "{\"status\":\"100\",\"ad_type\":3,\"body\":\"<p>rich " + appid + "</p>\"}";
			return new AdServer.Answer("application/json", answer);
		});
		DuizhaoBiaoActivity activity = Robolectric.buildActivity(DuizhaoBiaoActivity.class).setup().get();
		shown(activity);
		// The rich ad's body is loaded as the page data unchanged.
		assertEquals("<p>rich ok</p>", shadowOf(bannerOf(activity)).getLastLoadDataWithBaseURL().data);
		List<AdServer.Request> asked = server.requests(HOST, "/ad");
		// One request per ration, in config order: each rejected answer moved the slot on exactly
		// once.
		assertEquals(5, asked.size());
		assertEquals("empty", asked.get(0).param("appid"));
		assertEquals("notext", asked.get(3).param("appid"));
	}

	private MyworkInterstitial interstitial(Activity activity) throws Exception {
		MyworkInterstitial interstitial = new MyworkInterstitial(activity, APP_ID, false);
		// Shows are heard once the interstitial has its config, when it starts asking the network.
		assertTrue(waitFor(() -> !server.requests(HOST, "/ad").isEmpty(), 10000));
		interstitial.interstitialShow(true);
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));
		return interstitial;
	}

	/**
	 * The default answer for "empty" does not show, so the interstitial shown comes from the
	 * second ration, "bj2".
	 */
	@Test
	public void interstitialShowsInItsDialogCountsItsShowAndATouchOpensItsPage() throws Exception {
		server.putConfig(APP_ID, rations("empty", "bj2"));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		interstitial(activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView ad = findWebView(dialog.getWindow().getDecorView());
		assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("BeiJingMobile ad bj2"));
		AdServer.Request request = server.requests(HOST, "/ad").get(1);
		// The interstitial's request carries different key and adspacetype values from the
		// banner's request checked above.
		assertEquals("mogo|2", request.param("key") + "|" + request.param("adspacetype"));
		assertNotNull(server.await(HOST, "/show/bj2", 1, 5000).get(0));
		// The interstitial's show and click are counted on the "ins." host.
		assertTrue(waitFor(() -> !server.requests("ins.", "/ins/imp/").isEmpty(), 5000));

		touch(ad);
		landing(activity, "http://" + HOST + "/landing/bj2");
		assertTrue(waitFor(() -> !server.requests("ins.", "/ins/clk/").isEmpty(), 5000));
	}
}
