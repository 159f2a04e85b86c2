/*
 * Runs network 90 through the app's banner slot against a local ad server and checks the
 * parameters it sends. It also checks how a browser click type turns into a view intent for the
 * click link plus a click count. The last test checks which answers pass the banner to the next
 * ration. The mobfox helper builds network 90 rations whose JSON key holds a publisher id and
 * request URL.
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
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;
import standin.Browser;
import standin.Networks;

/** Network 90: its banner through the app's slot, how its click type opens the click link, and the answers it turns down. */
@RunWith(RobolectricTestRunner.class)
public class MobFoxTest {
	/**
	 * Only priority 1 gets weight 100 and every other priority gets 0; for example,
	 * mobfox("second", 2, "error") gives weight 0 and publisher 'error'. The publisher is pasted
	 * into the JSON unescaped, so it must hold no quote or backslash.
	 */
	static String mobfox(String nid, int priority, String publisher) {
		return Networks.ration(nid, 90, priority, priority == 1 ? 100 : 0,
				"{\"publisherId\":\"" + publisher + "\",\"requestURL\":\"http://my.mobfox.com/request.php\"}");
	}

	@Test
	public void bannerShowsAndOpensTheLandingPage() throws Exception {
		AdServer server = AdapterSlots.serve(Networks.ration(90));
		AdapterSlots.bannerJob(server, 90, "MobFox ad p90", "http://my.mobfox.com/landing/p90");
		AdServer.Request asked = server.requests("my.mobfox.com", "/request.php").get(0);
		assertEquals("p90", asked.param("s"));
		assertEquals("live", asked.param("m"));
		assertEquals("320", asked.param("adspace.width"));
	}

	@Test
	public void aClickTypeOtherThanInAppOpensTheClickLinkOutsideAndCountsAtOnce() throws Exception {
		AdServer server = AdapterSlots.serve(Networks.ration(90));
		// The clickurl differs from the link inside the ad markup, so the intent's data shows
		// which of the two the click used.
		server.put("my.mobfox.com", "/request.php", "text/xml", "<request type=\"textAd\"><htmlString>&lt;a href='http://x/'&gt;ad&lt;/a&gt;"
				+ "</htmlString><clicktype>browser</clicktype><clickurl>http://my.mobfox.com/landing/out</clickurl></request>");
		Activity activity = AdapterSlots.table();
		// The tap must be handled, and then the shadow's record of the next started activity is
		// read.
		assertTrue(Browser.tapLink(bannerAd(activity)));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://my.mobfox.com/landing/out", opened.getDataString());
		// Polls because the click count can follow the intent; exactly one click request is
		// expected.
		assertTrue(waitFor(() -> server.requests("clk.", "/clk/328/" + APP_ID + "/").size() == 1, 5000));
	}

	@Test
	public void noAdAnErrorAndAKeyWithoutRequestUrlHandOverToTheNextRation() throws Exception {
		// Rations run by priority: 'empty' and 'error' fail on their answers, 'third' has a key
		// without requestURL, and 'fourth' fills.
		AdServer server = AdapterSlots.serve(mobfox("first", 1, "empty"), mobfox("second", 2, "error"),
				Networks.ration("third", 90, 3, 0, "{\"publisherId\":\"p3\"}"), mobfox("fourth", 4, "p4"));
		// Chooses the answer by publisher id: a noAd request, a bare error element, or else a text
		// ad that names the publisher.
		server.route("my.mobfox.com", "/request.php", r -> new AdServer.Answer("text/xml", switch (r.param("s")) {
		case "empty" -> "<request type=\"noAd\"></request>";
		case "error" -> "<error>unknown publisher</error>";
		default -> "<request type=\"textAd\"><htmlString>ad " + r.param("s") + "</htmlString></request>";
		}));
		assertTrue(describe(bannerAd(AdapterSlots.table())).contains("ad p4"));
		// 'third' is missing from the recorded order, so it sent no request at all and was skipped
		// straight to 'fourth'.
		assertEquals("[empty, error, p4]", server.requests("my.mobfox.com", "/request.php").stream()
				.map(r -> r.param("s")).toList().toString());
	}
}
