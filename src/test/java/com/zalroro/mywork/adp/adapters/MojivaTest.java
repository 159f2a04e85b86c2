/*
 * Tests network 91 in the app's banner slot against a local ad server. It checks the zone and size
 * in the request, and that an empty answer and an invalid-params comment move mediation to the
 * next ration. It also checks how image sizes reported by the ad page's script set the banner's
 * layout. The last test turns off automatic page finishing, finds the newest network 91 adapter
 * holding a web view, and plays the script callback and the page finish by hand. It restores the
 * flag at the end.
 */
package com.zalroro.mywork.adp.adapters;

import static com.zalroro.mywork.adp.adapters.AdapterSlots.bannerAd;
import static com.eltevel.bigsamllchange.Start.describe;
import static com.eltevel.bigsamllchange.Start.shown;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.eltevel.bigsamllchange.activity.DuizhaoBiaoActivity;
import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.util.MyworkScreenCalc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;
import standin.Browser;
import standin.Networks;

/** Network 91: its banner through the app's slot, the answers it turns down, the size its page script reports. */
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
		// All three rations share one path, so the answer is chosen by zone: an empty body, a
		// comment naming invalid params, or a link ad for z3.
		server.route("ads.mojiva.com", "/ad", r -> new AdServer.Answer("text/html", switch (r.param("zone")) {
		case "empty" -> "";
		case "invalid" -> "<!-- invalid params -->";
		default -> "<a href='http://ads.mojiva.com/landing/z3'>ad z3</a>";
		}));
		assertTrue(describe(bannerAd(AdapterSlots.table())).contains("ad z3"));
		// Three requests on the one path show that both failing rations were asked before z3
		// filled.
		assertEquals(3, server.requests("ads.mojiva.com", "/ad").size());
	}

	@Test
	public void theImageSizeThePageReportsSizesTheBannerOnlyFrom200x40() throws Exception {
		AdapterSlots.serve(Networks.ration(91));
		Browser.finishPages = false; // the test plays the page's onload script, then finishes the page
		// The flag is static, so the finally block restores it even when an assertion fails;
		// otherwise later tests would stop getting finished pages.
		try {
			DuizhaoBiaoActivity activity = Robolectric.buildActivity(DuizhaoBiaoActivity.class).setup().get();
			shown(activity);
			// A one-element array lets the lambda store what it finds, since a lambda may only
			// capture effectively final locals.
			MojivaAdapter[] mojiva = { null };
			// Polls the static adapter list for up to ten seconds, and reduce((a, b) -> b) keeps
			// the last matching entry in list order.
			assertTrue(waitFor(() -> (mojiva[0] = (MojivaAdapter) MyworkAdapter.mogoAdapterList.stream()
					.filter(a -> a instanceof MojivaAdapter && ((MojivaAdapter) a).webView != null)
					.reduce((a, b) -> b).orElse(null)) != null, 10000));
			WebView page = mojiva[0].webView;
			MyJavaScriptInterface script = (MyJavaScriptInterface) shadowOf(page).getJavascriptInterface("javaScriptInterface");
			// 300 by 250 is at least 200 by 40, so it is the size that must end up on the banner.
			script.adidasmegeGetImageSize(300, 250);
			script.adidasmegeGetImageSize(150, 30); // too small: the size stays
			// Finishing the page by hand lets the slot take the web view; the test then waits
			// until it is the slot's ad.
			shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
			assertTrue(waitFor(() -> bannerAd(activity) == page, 5000));
			// The expected size is the reported 300 by 250 converted to pixels with this
			// activity's density, so the check holds at any density.
			double density = MyworkScreenCalc.getDensity(activity);
			ViewGroup.LayoutParams size = page.getLayoutParams();
			assertEquals(MyworkScreenCalc.convertToScreenPixels(300, density), size.width);
			assertEquals(MyworkScreenCalc.convertToScreenPixels(250, density), size.height);
		} finally {
			Browser.finishPages = true;
		}
	}
}
