/*
 * Exercises MyworkInterstitial end to end against AdServer, with configs of type 35 rations built
 * by a helper. The interstitial helper creates one, records its listener calls in heard, and waits
 * for init. Each test then asks for a show, finds the shown Dialog through ShadowDialog, and
 * checks what the ad network's /oapi/ endpoint and the /ins/ count endpoints received. Further
 * tests cover handing over to the next ration after a failed request, a manual mode that requests
 * only on refreshAd, and a show cancelled while its ad is still loading.
 */
package com.zalroro.mywork.itl;

import static com.eltevel.bigsamllchange.Start.APP_ID;
import static com.eltevel.bigsamllchange.Start.findWebView;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalroro.mywork.adp.MyworkCustomEventPlatformEnum;
import com.zalroro.mywork.av.MyworkWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;
import standin.Browser;
import standin.Networks;

/** S2 the plain interstitial as an app uses it, with network 35; then the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
	AdServer server;
	Activity activity;
	/**
	 * Listener calls come from other threads, hence the copy-on-write list. Its order is checked
	 * as a string.
	 */
	final List<String> heard = new CopyOnWriteArrayList<>();

	/**
	 * Builds a type 35 ration with the argument order nid, type, priority, weight, key. The
	 * AdSpaceId in the key comes back as the adspace parameter of the ad request, as the first
	 * test checks.
	 */
	static String smaato(String nid, int priority, int weight, String space) {
		return Networks.ration(nid, 35, priority, weight, "{\"AdSpaceId\":\"" + space + "\",\"PublisherId\":\"p1\"}");
	}

	@Before
	public void serve() throws Exception {
		MyworkInterstitial.clear();
		// Tests that need a different config put theirs over this default before calling
		// interstitial(), since the config is read when the interstitial is created.
		server = AdServer.start().reset().putConfig(APP_ID, Networks.config(smaato("n35", 1, 100, "s1")));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * manual goes to the constructor. With true, no ad is requested until refreshAd, as
	 * manualRefreshRequestsOnlyWhenAsked checks.
	 */
	private MyworkInterstitial interstitial(boolean manual) throws Exception {
		MyworkInterstitial interstitial = new MyworkInterstitial(activity, APP_ID, manual);
		interstitial.setMyworkInterstitialListener(new MyworkInterstitialListener() {
			public void onInitFinish() { heard.add("init"); }
			public void onShowInterstitialScreen(String name) { heard.add("show " + name); }
			public void onInterstitialCloseAd(boolean automatic) { heard.add("close " + automatic); }
			public void onInterstitialRealClickAd(String name) { heard.add("real click " + name); }
			public void onInterstitialClickAd(String name) { heard.add("click " + name); }
			public boolean onInterstitialStaleDated(String name) { return false; }
			public boolean onInterstitialClickCloseButton() { return false; }
			public View onInterstitialGetView() { return null; }
			public Class<?> getCustomEvemtPlatformAdapterClass(MyworkCustomEventPlatformEnum p) { return null; }
		});
		assertTrue(waitFor(() -> heard.contains("init"), 10000));
		return interstitial;
	}

	/**
	 * Only the latest dialog is checked, so a dialog that was shown and then closed counts as not
	 * showing.
	 */
	private static boolean showing() {
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
	}

	/**
	 * The count requests differ only in the kind segment of the path: req, chnc, imp or clk.
	 */
	private List<AdServer.Request> counts(String kind) {
		return server.requests("ins.", "/ins/" + kind + "/328/" + APP_ID + "/");
	}

	@Test
	public void anInterstitialShowsIsTappedAndClosesWithItsCounts() throws Exception {
		MyworkInterstitial interstitial = interstitial(false);
		interstitial.interstitialShow(true);
		assertTrue(waitFor(InterstitialTest::showing, 10000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView ad = findWebView(dialog.getWindow().getDecorView());
		// The loaded HTML holds the landing link that the server answered for space s1. The
		// request asked for that space at the size full_320x480.
		assertTrue(shadowOf(ad).getLastLoadData().data.contains("landing/s1"));
		assertEquals("s1", server.requests("soma.smaato.net", "/oapi/").get(0).param("adspace"));
		assertEquals("full_320x480", server.requests("soma.smaato.net", "/oapi/").get(0).param("dimension"));

		// tapLink reports whether a link was tapped. The tap must start MyworkWebView, which is
		// then built from that intent so the test can see the landing URL it loads.
		assertTrue(Browser.tapLink(ad));
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyworkWebView.class.getName(), page.getComponent().getClassName());
		Activity browser = Robolectric.buildActivity(MyworkWebView.class, page).setup().get();
		assertEquals("http://soma.smaato.net/landing/s1",
				shadowOf(findWebView(browser.getWindow().getDecorView())).getLastLoadedUrl());

		// Child 0 of the content frame is the interstitial's own layout, and that layout's child 1
		// is clicked next.
		ViewGroup shown = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		shown.getChildAt(1).performClick(); // the close button beside the ad
		assertFalse(dialog.isShowing());
		assertTrue(waitFor(() -> heard.contains("close false"), 5000));
		// close false means the close came from the button, not an automatic one. real click is
		// heard before click.
		assertEquals("[init, show smaato, real click smaato, click smaato, close false]", heard.toString());
		// Each kind must reach exactly one request. Waiting per kind lets them arrive in any
		// order.
		for (String kind : new String[] { "req", "chnc", "imp", "clk" }) {
			assertTrue(kind, waitFor(() -> counts(kind).size() == 1, 5000));
		}
		// The impression query ends with the ration's nid and its type.
		assertTrue(counts("imp").get(0).query.endsWith("&nid=n35&type=35"));
		// after the close, the next ad is requested
		assertTrue(waitFor(() -> server.requests("soma.smaato.net", "/oapi/").size() == 2, 10000));
	}

	@Test
	public void aFailedNetworkHandsOverToTheNextRation() throws Exception {
		// first has weight 100, so it is asked first, with space empty. The show still succeeds
		// because second, with priority 2 and weight 0, is asked next, as the two logged adspace
		// values show.
		server.putConfig(APP_ID, Networks.config(smaato("first", 1, 100, "empty"), smaato("second", 2, 0, "s2")));
		interstitial(false).interstitialShow(true);
		assertTrue(waitFor(InterstitialTest::showing, 10000));
		List<AdServer.Request> asked = server.requests("soma.smaato.net", "/oapi/");
		assertEquals("empty", asked.get(0).param("adspace"));
		assertEquals("s2", asked.get(1).param("adspace"));
	}

	@Test
	public void manualRefreshRequestsOnlyWhenAsked() throws Exception {
		// The config text is edited so that insc reads 30000 instead of 30. replace changes
		// nothing if that exact substring is absent.
		server.putConfig(APP_ID, Networks.config(smaato("n35", 1, 100, "s1")).replace("\"insc\":30,", "\"insc\":30000,"));
		MyworkInterstitial interstitial = interstitial(true);
		// A condition that is never true makes this a 500 ms pause, leaving time for any automatic
		// request to show up before the check that none was made.
		waitFor(() -> false, 500);
		assertTrue(server.requests("soma.smaato.net", "/oapi/").isEmpty());

		// refreshAd makes the single request, and the show that follows uses it, so the count
		// stays at 1.
		interstitial.refreshAd();
		interstitial.interstitialShow(true);
		assertTrue(waitFor(InterstitialTest::showing, 10000));
		assertEquals(1, server.requests("soma.smaato.net", "/oapi/").size());
	}

	@Test
	public void aCancelledShowWaitsForTheNextShowCall() throws Exception {
		CountDownLatch answer = new CountDownLatch(1); // the ad is still on its way when the show is cancelled
		// The route holds its answer until the latch opens, so the cancel lands while the request
		// is still in flight.
		server.route("soma.smaato.net", "/oapi/", r -> {
			try {
				answer.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return new AdServer.Answer("text/html", "<a href='/landing/s1'><img width=\"320\" height=\"480\"/></a>");
		});
		MyworkInterstitial interstitial = interstitial(false);
		interstitial.interstitialShow(true);
		// The cancel comes right after the show and before the latch opens.
		interstitial.interstitialCancel();
		answer.countDown();
		// The req count still arrives, yet after the pause no dialog exists. Only the next show
		// call puts one up, within 5000 ms.
		assertTrue(waitFor(() -> counts("req").size() == 1, 10000));
		waitFor(() -> false, 500);
		assertNull(ShadowDialog.getLatestDialog());

		interstitial.interstitialShow(true);
		assertTrue(waitFor(InterstitialTest::showing, 5000));
	}
}
