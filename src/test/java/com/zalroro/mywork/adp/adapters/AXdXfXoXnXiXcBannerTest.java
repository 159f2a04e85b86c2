/*
 * Drives network type 70 through the app's banner slot against the local ad server. The first test
 * checks the HTML page, the tap, the counts and the request parameters. The second checks that an
 * empty answer or an error status passes the slot on to the next ration.
 */
package com.zalroro.mywork.adp.adapters;

import static com.eltevel.bigsamllchange.Start.describe;
import static com.zalroro.mywork.adp.adapters.BannerSlot.banner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;
import standin.Networks;

/** Network 70 (AXdXfXoXnXiXcAdapter) in the app's banner slot; then the answers it refuses. */
@RunWith(RobolectricTestRunner.class)
public class AXdXfXoXnXiXcBannerTest {

	@Test
	public void bannerShowsTheHtmlAdWithoutCommentsAndATapOpensItsLandingPage() throws Exception {
		AdServer server = BannerSlot.serve(Networks.ration(70));
		Activity table = BannerSlot.table();
		String page = describe(banner(table));
		assertTrue(page.endsWith("<a href='http://adfonic.net/landing/slot70'>HTML ad slot70</a>"));
		// Any HTML comment in the served ad must be stripped before the page is shown.
		assertFalse(page.contains("<!--"));
		BannerSlot.tap(table, "http://adfonic.net/landing/slot70");
		BannerSlot.countedOnce(server, "n70", 70);
		AdServer.Request request = server.requests("adfonic.net", "/ad/slot70").get(0);
		// The request must carry s.test=0 and ask for the html format.
		assertEquals("0", request.param("s.test"));
		assertEquals("html", request.param("t.format"));
	}

	@Test
	public void anEmptyAnswerOrAnErrorStatusHandsOverToTheNextRation() throws Exception {
		// Three rations of type 70 with keys empty, gone and slot70. Only the last one yields an
		// ad.
		AdServer server = BannerSlot.serve(Networks.ration("a", 70, 1, 100, "empty"),
				Networks.ration("b", 70, 2, 0, "gone"), Networks.ration("c", 70, 3, 0, "slot70"));
		// The 500 answer carries a body that looks like an ad, so only the status can be what
		// makes the adapter reject it.
		server.route("adfonic.net", "/ad/gone", r -> new AdServer.Answer(500, "text/html", "<a href='x'>no</a>".getBytes()));
		assertTrue(describe(banner(BannerSlot.table())).endsWith("HTML ad slot70</a>"));
		// One request per ration: a and b fail, then c succeeds.
		assertEquals(3, server.requests("adfonic.net", "/ad/").size());
	}
}
