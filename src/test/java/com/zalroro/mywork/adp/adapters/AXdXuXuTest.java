/*
 * Drives network type 60 in the table screen's banner slot against the local ad server. Each test
 * builds its own config with tableWithBanner, then waits for the banner's WebView. It inspects the
 * form-encoded POSTs on /api: the ad request, then event reports. It also checks the SDK's show
 * and click counts. The second test chains rations whose keys or answers are refused and ends on a
 * download ad that goes to UpdateService.
 */
package com.zalroro.mywork.adp.adapters;

import static com.eltevel.bigsamllchange.Start.APP_ID;
import static com.eltevel.bigsamllchange.Start.findWebView;
import static com.eltevel.bigsamllchange.Start.shown;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eltevel.bigsamllchange.R;
import com.eltevel.bigsamllchange.activity.DuizhaoBiaoActivity;
import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.av.MyworkLayout;
import com.zalroro.mywork.controller.service.UpdateService;
import com.zalroro.mywork.encryption.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.AdServer;
import standin.Browser;
import standin.Networks;

/** Type 60's banner in the app's banner slot with its show and click events; then its download click and the keys and answers it turns down. */
@RunWith(RobolectricTestRunner.class)
public class AXdXuXuTest {
	/**
	 * Host of the ad API in this network's requests and ad answers. Every /api request, image URL
	 * and landing page in these tests sits on it.
	 */
	static final String HOST = "api.axdxuxu.example";
	AdServer server;

	/**
	 * No config is set here. Each test supplies its own through tableWithBanner.
	 */
	@Before
	public void serve() throws Exception {
		MyworkLayout.clear();
		// Empties the adapter list, so adapters from an earlier test are not reused.
		MyworkAdapter.mogoAdapterList.clear();
		server = AdServer.start().reset();
		server.put("cfg.", "/js/count.js", "application/javascript", "count();");
	}

	/**
	 * Reads one field from a form-encoded body and returns the URL-decoded value of the first pair
	 * with that name, or null if none matches. For example, on "appid=a1&ts=9", asking for ts
	 * gives "9".
	 */
	static String field(AdServer.Request r, String name) {
		for (String pair : r.body.split("&")) {
			if (pair.startsWith(name + "=")) {
				return java.net.URLDecoder.decode(pair.substring(name.length() + 1), java.nio.charset.StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** The table screen with a config of these rations of type 60, once its banner shows. */
	private DuizhaoBiaoActivity tableWithBanner(String... keys) throws Exception {
		String[] rations = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			// Rations are named n0, n1 and so on, in key order. The third argument is 1, 2, 3 and
			// the fourth is 100 for the first ration only. For example, three keys give n0, n1 and
			// n2.
			rations[i] = Networks.ration("n" + i, 60, i + 1, i == 0 ? 100 : 0, keys[i]);
		}
		server.putConfig(APP_ID, Networks.config(rations));
		DuizhaoBiaoActivity activity = Robolectric.buildActivity(DuizhaoBiaoActivity.class).setup().get();
		shown(activity);
		// Waits up to 15 s, since a chain of refused rations has to run before any WebView
		// appears.
		assertTrue(waitFor(() -> findWebView(activity.findViewById(R.id.adv_lay)) != null, 15000));
		return activity;
	}

	@Test
	public void bannerShowsPostsItsEventsAndATapOpensItsPage() throws Exception {
		DuizhaoBiaoActivity activity = tableWithBanner("{\"appid\":\"a1\",\"appsecret\":\"s1\"}");
		WebView ad = findWebView(activity.findViewById(R.id.adv_lay));
		assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("src='http://" + HOST + "/img/a1.png'"));
		AdServer.Request request = server.requests(HOST, "/api").get(0);
		assertEquals("POST a1", request.method + " " + field(request, "appid"));
		// The sign field must equal the MD5 of appid, then appsecret, then the request's ts field.
		assertEquals(MD5.MD5Encode("a1s1" + field(request, "ts")), field(request, "sign"));
		// The second /api POST is the show event, evttype 1. It echoes the reqid and adid from the
		// ad answer.
		List<AdServer.Request> shows = server.await(HOST, "/api", 2, 5000);
		assertEquals("1 req-a1 ad-a1", field(shows.get(1), "evttype") + " " + field(shows.get(1), "reqid") + " " + field(shows.get(1), "adid"));
		// Only a show count ending in type 60 matters, so counts from other slots do not match.
		assertTrue(waitFor(() -> server.requests("imp.", "/stat/328/" + APP_ID + "/").stream()
				.anyMatch(r -> r.path.endsWith("%7C60")), 10000));

		assertTrue(Browser.tapLink(ad));
		BeiJingMobileTest.landing(activity, "http://" + HOST + "/landing/a1");
		// A tap sends a third /api POST with evttype 2.
		assertEquals("2", field(server.await(HOST, "/api", 3, 5000).get(2), "evttype"));
		assertTrue(server.await("clk.", "/clk/328/" + APP_ID + "/", 1, 5000).get(0).path.contains("/n0/60/"));
	}

	@Test
	public void downloadAdAsksFirstThenHandsItsAppToTheDownloaderAfterBadKeysAndNoAd() throws Exception {
		// The appid "empty" gets result 1, meaning no ad. Any other appid gets a download ad:
		// clicktype 2, pointing at an apk.
		server.route(HOST, "/api", r -> new AdServer.Answer("application/json", "empty".equals(field(r, "appid"))
				? "{\"result\":\"1\"}" : "{\"result\":\"0\",\"reqid\":\"r9\",\"adid\":\"d9\",\"imgurl\":\"http://" + HOST
						+ "/i.png\",\"clicktype\":\"2\",\"clickcontent\":\"http://" + HOST + "/app.apk\"}"));
		// n0 has no appsecret and is never requested. That is why the first /api request already
		// carries appid "empty".
		DuizhaoBiaoActivity activity = tableWithBanner("{\"appid\":\"nosecret\"}", "{\"appid\":\"empty\",\"appsecret\":\"s\"}",
				"{\"appid\":\"dl\",\"appsecret\":\"s\"}");
		assertEquals("empty", field(server.requests(HOST, "/api").get(0), "appid"));
		assertEquals("dl", field(server.requests(HOST, "/api").get(1), "appid"));

		((MyworkLayout) ((ViewGroup) activity.findViewById(R.id.adv_lay)).getChildAt(0)).downloadIsShowDialog = true;
		assertTrue(Browser.tapLink(findWebView(activity.findViewById(R.id.adv_lay))));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main looper by the dialog click, so the service has been
		// started before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(activity).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		// The download intent carries the apk link, the network flag, and the appid as uuid. It
		// also carries reqid and adid from the answer.
		assertEquals("http://" + HOST + "/app.apk true dl r9 d9", download.getStringExtra("mogo_link") + " "
				+ download.getBooleanExtra("isAXdXuXu", false) + " " + download.getStringExtra("uuid") + " "
				+ download.getStringExtra("reqid") + " " + download.getStringExtra("adid"));
		// The click is counted for n2, the third ration, which served the download ad.
		assertTrue(server.await("clk.", "/clk/328/" + APP_ID + "/", 1, 5000).get(0).path.contains("/n2/60/"));
	}
}
