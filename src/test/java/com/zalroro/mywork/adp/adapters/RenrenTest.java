/*
 * Drives network 110 through the SDK's banner and interstitial slots against a local ad server. It
 * checks the form fields posted, that the interstitial takes the answered size, and that mediation
 * moves on in three cases. Those cases are no ad, an answer outside the envelope, and a failed
 * network ahead of it for the interstitial. renren builds network 110 rations with the zone in the
 * JSON key, and form pulls one field out of a posted body.
 */
package com.zalroro.mywork.adp.adapters;

import static com.zalroro.mywork.adp.adapters.AdapterSlots.bannerAd;
import static com.eltevel.bigsamllchange.Start.describe;
import static com.eltevel.bigsamllchange.Start.findWebView;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.zalroro.mywork.util.MyworkScreenCalc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.AdServer;
import standin.Networks;

/** Network 110: its banner and interstitial through the SDK's slots (the DES+Base64 envelope both ways), then the answers it turns down. */
@RunWith(RobolectricTestRunner.class)
public class RenrenTest {
	static final String LANDING = "http://mob.jebe.renren.com/landing/zone110";

	/**
	 * Only priority 1 gets weight 100. The zone is pasted into the JSON unescaped, and the key's
	 * publisher field name contains a space as written.
	 */
	static String renren(String nid, int priority, String zone) {
		return Networks.ration(nid, 110, priority, priority == 1 ? 100 : 0, "{\"publisher ID\":\"pub110\",\"adzoneid\":\"" + zone + "\"}");
	}

	static String form(AdServer.Request r, String name) {
		// The regex keeps the text between name= and the next '&', at the start or after an '&',
		// then URL-decodes it as UTF-8. For example, 'a=1&sid=100001&b=2' with 'sid' gives
		// '100001'. If the field is missing, the whole body comes back, and the name is read as a
		// regex.
		return java.net.URLDecoder.decode(r.body.replaceAll("(^|.*&)" + name + "=([^&]*).*", "$2"), java.nio.charset.StandardCharsets.UTF_8);
	}

	@Test
	public void bannerShowsAndOpensTheLandingPage() throws Exception {
		AdServer server = AdapterSlots.serve(Networks.ration(110));
		AdapterSlots.bannerJob(server, 110, "Renren ad zone110", LANDING);
		AdServer.Request asked = server.requests("mob.jebe.renren.com", "/prime/getBanner").get(0);
		// The banner request is a POST form, so sid is read from the body, not the query.
		assertEquals("POST", asked.method);
		assertEquals("YOUR_RENREN_SID", form(asked, "sid"));
	}

	@Test
	public void interstitialShowsInADialogOfTheAnsweredSize() throws Exception {
		AdServer server = AdapterSlots.serve(Networks.ration(110));
		Dialog dialog = AdapterSlots.interstitialJob(server, 110, "Renren ad zone110", LANDING);
		// The interstitial posts to its own path with a different sid from the banner.
		assertEquals("100001", form(server.requests("mob.jebe.renren.com", "/prime/getFull").get(0), "sid"));
		// the dialog takes the answered size: the stand-in gives three quarters of the screen the request names
		int[] screen = MyworkScreenCalc.getWidthAndHeight(dialog.getContext());
		// Integer division is used: a 480 by 800 screen must give a web view of 360 by 600.
		assertEquals(screen[0] * 3 / 4, findWebView(dialog.getWindow().getDecorView()).getLayoutParams().width);
		assertEquals(screen[1] * 3 / 4, findWebView(dialog.getWindow().getDecorView()).getLayoutParams().height);
	}

	@Test
	public void noAdHandsOverToTheNextRation() throws Exception {
		AdServer server = AdapterSlots.serve(renren("first", 1, "empty"), renren("second", 2, "z2"));
		assertTrue(describe(bannerAd(AdapterSlots.table())).contains("landing/z2"));
		// Two banner requests: 'empty' first, then 'z2', whose landing path the shown ad holds.
		assertEquals(2, server.requests("mob.jebe.renren.com", "/prime/getBanner").size());
	}

	@Test
	public void anAnswerOutsideTheEnvelopeHandsOverToTheNextRation() throws Exception {
		AdServer server = AdapterSlots.serve(renren("first", 1, "z1"),
				Networks.ration("second", 89, 2, 0, "{\"section_id\":\"s2\",\"secret_key\":\"k\"}"));
		// Answers the network's paths with JSON inside HTML instead of the envelope. A single
		// getBanner request then shows network 110 gave up after one try.
		server.put("mob.jebe.renren.com", "/prime/", "text/html", "<html>{\"result\":1,\"data\":\"ad\"}</html>");
		assertTrue(describe(bannerAd(AdapterSlots.table())).contains("landing/s2"));
		assertEquals(1, server.requests("mob.jebe.renren.com", "/prime/getBanner").size());
	}

	@Test
	public void aFailedInterstitialNetworkHandsOverToTheNextRation() throws Exception {
		// Network 46 goes first with all the weight and its empty unit, so network 110 at priority
		// 2 must take over the interstitial.
		AdServer server = AdapterSlots.serve(Networks.ration("first", 46, 1, 100, "empty"), renren("second", 2, "zone110"));
		AdapterSlots.interstitial(Robolectric.buildActivity(Activity.class).setup().get()).interstitialShow(true);
		// Fifteen seconds, because two networks are tried before the dialog shows.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000));
		assertTrue(describe(findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains("Renren ad zone110"));
		// A single network 46 query shows it was asked once before handing over.
		assertEquals(1, server.requests("adserving.immob.cn", "/squeryad").size());
	}
}
