package com.zalroro.mywork.adp.adapters;

import static com.zalroro.mywork.adp.adapters.AdapterSlots.bannerAd;
import static com.eltevel.bigsamllchange.Start.describe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;
import standin.Networks;

/** Network 91: its banner through the app's slot, then the answers it turns down. */
@RunWith(RobolectricTestRunner.class)
public class MojivaTest {
	@Test
	public void bannerShowsAndOpensTheLandingPage() throws Exception {
		AdServer server = AdapterSlots.serve(Networks.ration(91));
		AdapterSlots.bannerJob(server, 91, "Mojiva ad z91", "http://ads.mojiva.com/landing/z91");
		AdServer.Request asked = server.requests("ads.mojiva.com", "/ad").get(0);
		assertEquals("z91", asked.param("zone"));
		assertEquals("320", asked.param("size_x"));
		assertEquals("50", asked.param("size_y"));
	}

	@Test
	public void anEmptyAnswerAndInvalidParamsHandOverToTheNextRation() throws Exception {
		AdServer server = AdapterSlots.serve(Networks.ration("first", 91, 1, 100, "empty"),
				Networks.ration("second", 91, 2, 0, "invalid"), Networks.ration("third", 91, 3, 0, "z3"));
		server.route("ads.mojiva.com", "/ad", r -> new AdServer.Answer("text/html", switch (r.param("zone")) {
		case "empty" -> "";
		case "invalid" -> "<!-- invalid params -->";
		default -> "<a href='http://ads.mojiva.com/landing/z3'>ad z3</a>";
		}));
		assertTrue(describe(bannerAd(AdapterSlots.table())).contains("ad z3"));
		assertEquals(3, server.requests("ads.mojiva.com", "/ad").size());
	}
}
