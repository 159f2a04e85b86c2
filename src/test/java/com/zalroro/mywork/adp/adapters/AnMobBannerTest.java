/*
 * Checks network type 39 end to end in the app's banner slot: BannerSlot.serve puts a config on
 * the local AdServer, BannerSlot.table opens the screen, and each test then reads back the
 * requests the server recorded. The ad comes in two requests, GET and GET plus "body". field pulls
 * one form field out of a recorded request body, so each step's pcheck and icheck signatures can
 * be recomputed with SHA1 and MD5. Other tests cover handing over from a failed or test ration,
 * and the page's JavaScript bridge asking for a call.
 */
package com.zalroro.mywork.adp.adapters;

import static com.eltevel.bigsamllchange.Start.describe;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static com.zalroro.mywork.adp.adapters.BannerSlot.banner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.admore.mobile.lite.SZEventListener;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalroro.mywork.encryption.MD5;
import com.zalroro.mywork.encryption.SHA1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;
import standin.Networks;

/** Network 39 (AnMobAPIAdapter) in the app's banner slot; then its two signed steps and the page's own actions. */
@RunWith(RobolectricTestRunner.class)
public class AnMobBannerTest {
	/**
	 * The body step posts to this same path with "body" appended, and both the requests() lookups
	 * and the landing URL rewrite below depend on that.
	 */
	static final String GET = "/libra-node-ads-frontend/union/webapi/get";

	static String field(AdServer.Request r, String name) {
		// The greedy (^|.*&) prefix and the [^&]* capture reduce the whole body to the value of
		// name, e.g. "appkey=key39&uuid=u%2B1" with "uuid" gives "u%2B1". If name is absent
		// nothing matches, and the whole body comes back unchanged.
		String value = r.body.replaceAll("(^|.*&)" + name + "=([^&]*).*", "$2");
		// Decoding turns %XX escapes and '+' back into text, so "u%2B1" becomes "u+1". The values
		// must be compared decoded, because the hashes below are taken over the decoded fields.
		return java.net.URLDecoder.decode(value, java.nio.charset.StandardCharsets.UTF_8);
	}

	@Test
	public void bannerShowsTheAdBodyAndATapOpensItsLandingPage() throws Exception {
		AdServer server = BannerSlot.serve(Networks.ration(39));
		Activity table = BannerSlot.table();
		assertTrue(describe(banner(table)).contains("/landing/ad-key39'>HTML ad ad-key39</a>"));
		String landing = shadowOf(banner(table)).getLastLoadDataWithBaseURL().baseUrl.replace(GET + "body", "/landing/ad-key39");
		BannerSlot.tap(table, landing);
		// Ration 39 is listed under nid "n39", and this needs one click count and exactly one show
		// count for it.
		BannerSlot.countedOnce(server, "n39", 39);
	}

	@Test
	public void bothStepsAreSignedWithTheAppSecret() throws Exception {
		AdServer server = BannerSlot.serve(Networks.ration(39));
		BannerSlot.table();
		AdServer.Request get = server.requests("sapi.", GET).get(0), body = server.requests("sapi.", GET + "body").get(0);
		// The field order and the three literal pieces must match the adapter's order exactly;
		// swapping any two inputs changes the SHA1 and fails the pcheck comparison.
		String pcheck = SHA1.SHA(field(get, "appkey") + field(get, "uuid") + "android" + field(get, "ip")
				+ field(get, "os_ver") + field(get, "density") + "32050" + field(get, "pw") + field(get, "ph")
				+ "MONGO_1.5.4" + field(get, "net"));
		assertEquals("key39", field(get, "appkey"));
		assertEquals(pcheck, field(get, "pcheck"));
		// icheck is the MD5 of pcheck followed by the app secret string, so it changes whenever
		// pcheck changes.
		assertEquals(MD5.MD5Encode(pcheck + "YOUR_APP_SECRET"), field(get, "icheck"));
		assertEquals("46000", field(get, "operator"));
		// The body step is signed over a fixed string that uses none of the device fields, so its
		// hash can be asserted without reading the get request.
		String bodyCheck = SHA1.SHA("ad-key39sid-key391");
		assertEquals(bodyCheck, field(body, "pcheck"));
		assertEquals(MD5.MD5Encode(bodyCheck + "YOUR_APP_SECRET"), field(body, "icheck"));
	}

	@Test
	public void aFailedStatusOrATestRationHandsOverAndATestRationAsksTheSandbox() throws Exception {
		// The test ration comes second with weight 0 and gets "testmodel":1 spliced in. replace
		// swaps every "}", so this needs the ration string to hold exactly one closing brace.
		String test = Networks.ration("b", 39, 2, 0, "key39").replace("}", ",\"testmodel\":1}");
		// Ration "a" has weight 100 and key "empty", so it is asked first; only when its status
		// fails does the slot move on to "b".
		AdServer server = BannerSlot.serve(Networks.ration("a", 39, 1, 100, "empty"), test);
		Activity table = BannerSlot.table();
		// The shown page points at the sandbox host, so the test flag sent the body step there
		// instead of to "sapi.".
		assertTrue(describe(banner(table)).contains("http://sandbox.sapi."));
		assertEquals("empty", field(server.requests("sapi.", GET).get(0), "appkey"));
		assertEquals(1, server.requests("sandbox.sapi.", GET + "body").size());
	}

	@Test
	public void thePageAsksForACallThroughTheEventBridge() throws Exception {
		AdServer server = BannerSlot.serve(Networks.ration(39));
		Activity table = BannerSlot.table();
		// The page reaches Java through the interface the adapter registered under
		// SZEventListener.BRIDGE; calling onEvent directly plays the page's part.
		SZEventListener bridge = (SZEventListener) shadowOf(banner(table)).getJavascriptInterface(SZEventListener.BRIDGE);
		bridge.onEvent("makeCall", "10086", null, null);
		// The dial intent is started from work posted to the main looper, so the looper must be
		// idled before the started activity can be read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(table).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:10086", call.getDataString());
		// A click count follows the call request. It arrives on another thread, hence the wait.
		assertTrue(waitFor(() -> server.requests("clk.", "/clk/").size() == 1, 5000));
	}
}
