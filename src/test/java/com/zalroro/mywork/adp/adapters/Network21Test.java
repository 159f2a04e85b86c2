/*
 * Runs network 21 in each slot against a local ad server: the banner on the app's table screen, an
 * interstitial and a video interstitial in dialogs, and a full-screen splash. It checks the ad
 * shown, the count and click requests, and the listener callbacks. Before each test, serve clears
 * the banner and interstitial classes, resets the server with a single network 21 ration, and
 * builds a bare activity. Heard records callbacks as strings in arrival order so a test can
 * compare the whole sequence. The static helpers wait until a slot is ready and return its view or
 * dialog.
 */
package com.zalroro.mywork.adp.adapters;

import static com.eltevel.bigsamllchange.Start.APP_ID;
import static com.eltevel.bigsamllchange.Start.adView;
import static com.eltevel.bigsamllchange.Start.describe;
import static com.eltevel.bigsamllchange.Start.shown;
import static com.eltevel.bigsamllchange.Start.tap;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltevel.bigsamllchange.R;
import com.eltevel.bigsamllchange.activity.DuizhaoBiaoActivity;
import com.zalroro.mywork.adp.MyworkCustomEventPlatformEnum;
import com.zalroro.mywork.av.MyworkLayout;
import com.zalroro.mywork.itl.MyworkInterstitial;
import com.zalroro.mywork.itl.MyworkInterstitialListener;
import com.zalroro.mywork.splash.MyworkSplash;
import com.zalroro.mywork.splash.MyworkSplashListener;
import com.zalroro.mywork.util.MyworkSplashMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;
import standin.Networks;

/** Network 21 (its outside SDK's stand-in) in each slot: banner, interstitial, video interstitial, splash. */
@RunWith(RobolectricTestRunner.class)
public class Network21Test {
	AdServer server;
	Activity activity;
	/**
	 * JUnit builds a new instance for each test method, so each test starts with an empty record.
	 */
	final Heard heard = new Heard();

	/** An app's interstitial and splash listener that notes each callback. */
	public static class Heard extends CopyOnWriteArrayList<String> implements MyworkInterstitialListener,
			MyworkSplashListener {
		/**
		 * Being a CopyOnWriteArrayList, it can be read by waitFor polls while callbacks add to it,
		 * without a concurrent modification error.
		 */
		public void onInitFinish() { add("init"); }
		public void onShowInterstitialScreen(String name) { add("show " + name); }
		public void onInterstitialCloseAd(boolean automatic) { add("close " + automatic); }
		public void onInterstitialRealClickAd(String name) { add("real click " + name); }
		public void onInterstitialClickAd(String name) { add("click " + name); }
		/**
		 * The methods that return a value answer false or null and add nothing, so they never show
		 * in a recorded sequence.
		 */
		public boolean onInterstitialStaleDated(String name) { return false; }
		public boolean onInterstitialClickCloseButton() { return false; }
		public View onInterstitialGetView() { return null; }
		public Class<?> getCustomEvemtPlatformAdapterClass(MyworkCustomEventPlatformEnum e) { return null; }
		/**
		 * Splash clicks are noted with the same text as interstitial clicks, so a sequence alone
		 * does not tell the two slots apart.
		 */
		public void onSplashClickAd(String name) { add("click " + name); }
		public void onSplashClose() { add("close"); }
		/**
		 * Only 'error' is noted; the message is dropped.
		 */
		public void onSplashError(String msg) { add("error"); }
		public void onSplashRealClickAd(String name) { add("real click " + name); }
		public void onSplashSucceed() { add("succeed"); }
	}

	@Before
	public void serve() throws Exception {
		MyworkLayout.clear();
		MyworkInterstitial.clear();
		// Every test starts with the default network 21 ration. Tests that need other rations put
		// a new config before they build any slot.
		server = AdServer.start().reset().putConfig(APP_ID, Networks.config(Networks.ration(21)));
		server.put("cfg.", "/js/count.js", "application/javascript", "count();");
		// A plain activity hosts the interstitial and splash, while bannerSlot builds the table
		// screen itself.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The app's table screen, once its banner slot shows a placeholder ad. */
	public static View bannerSlot() throws Exception {
		DuizhaoBiaoActivity screen = Robolectric.buildActivity(DuizhaoBiaoActivity.class).setup().get();
		shown(screen);
		View slot = screen.findViewById(R.id.adv_lay);
		// The ad is checked as text, so the wait is for a TextView rather than for any view.
		assertTrue(waitFor(() -> adView(slot) instanceof TextView, 10000));
		return slot;
	}

	/** An interstitial once its config is in, asked to show as soon as its ad is ready; its dialog. */
	public static Dialog show(MyworkInterstitial interstitial, Heard heard) throws Exception {
		interstitial.setMyworkInterstitialListener(heard);
		// Showing is asked only after 'init' is noted, and the listener is set first so that
		// callback is not missed.
		assertTrue(waitFor(() -> heard.contains("init"), 10000));
		interstitial.interstitialShow(true);
		// The dialog appears later, so the latest shadow dialog is polled for up to ten seconds
		// until it exists and shows.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
		return ShadowDialog.getLatestDialog();
	}

	public static View ad(Dialog dialog) {
		return adView(dialog.findViewById(android.R.id.content));
	}

	/** A splash over the activity once it shows; the view laid on top. */
	public static View splash(Activity activity, Heard heard) throws Exception {
		// The wait also accepts 'close' because a splash without an ad closes without ever
		// succeeding.
		new MyworkSplash(activity, APP_ID, MyworkSplashMode.FULLSCREEN).setMyworkSplashListener(heard);
		assertTrue(waitFor(() -> heard.contains("succeed") || heard.contains("close"), 10000));
		View top = activity.findViewById(android.R.id.content);
		// Follows the last child down each level, which is the view drawn on top, until it reaches
		// a leaf or an empty group.
		while (top instanceof ViewGroup && ((ViewGroup) top).getChildCount() > 0) {
			top = ((ViewGroup) top).getChildAt(((ViewGroup) top).getChildCount() - 1);
		}
		return top;
	}

	/**
	 * Fixes the network at 21; the other arguments pass through in the order of Networks.ration.
	 */
	static String ration(String nid, int priority, int weight, String key) {
		return Networks.ration(nid, 21, priority, weight, key);
	}

	@Test
	public void bannerShowsInTheAppsSlotAndItsTapIsCounted() throws Exception {
		View slot = bannerSlot();
		assertEquals("ycm ad s21", describe(adView(slot)));
		// The impression path ends with the nid and the network joined by a URL-encoded bar.
		assertTrue(waitFor(() -> server.requests("imp.", "/stat/328/" + APP_ID + "/").stream()
				.anyMatch(r -> r.path.endsWith("/n21%7C21")), 10000));

		tap(adView(slot));
		assertTrue(waitFor(() -> server.requests("clk.", "/clk/328/" + APP_ID + "/").size() == 1, 5000));
		// The click path instead carries the nid and the network as separate segments.
		assertTrue(server.requests("clk.", "/clk/").get(0).path.contains("/n21/21/"));
	}

	@Test
	public void interstitialShowsItsAdCountsTheClickAndClosesByItsButton() throws Exception {
		Dialog dialog = show(new MyworkInterstitial(activity, APP_ID, false), heard);
		View ad = ad(dialog);
		assertEquals("ycm interstitial s21", describe(ad));
		// This interstitial's impression goes under segment 6, while the video's goes under 11.
		assertTrue(waitFor(() -> server.requests("ins.", "/ins/imp/328/" + APP_ID + "/6/").size() == 1, 5000));

		tap(ad);
		assertTrue(waitFor(() -> server.requests("ins.", "/ins/clk/").size() == 1, 5000));
		assertEquals("21", server.requests("ins.", "/ins/clk/").get(0).param("type"));
		// The close button is taken as the second child of the ad's parent, so a change to the
		// interstitial's layout would move it.
		Button close = (Button) ((ViewGroup) ad.getParent()).getChildAt(1);
		close.performClick();
		assertFalse(dialog.isShowing());
		// A tap yields 'real click' then 'click', and closing by the button reports automatic as
		// false.
		assertEquals("[init, show ycm, real click ycm, click ycm, close false]", heard.toString());
	}

	@Test
	public void videoPlaysAndItsEndClosesItThenTheNextIsLoaded() throws Exception {
		FrameLayout group = new FrameLayout(activity);
		// Passing a view group gives the video interstitial; its config is fetched once under
		// segment 8.
		Dialog dialog = show(new MyworkInterstitial(activity, APP_ID, group, false), heard);
		assertEquals(1, server.requests("cfg.", "/cf/" + APP_ID + "/8/").size());
		assertEquals("ycm video s21", describe(ad(dialog)));
		assertTrue(waitFor(() -> server.requests("ins.", "/ins/imp/328/" + APP_ID + "/11/").size() == 1, 5000));

		// Nothing is tapped here, so the dialog closing by itself is the video's end, heard as
		// close false.
		assertTrue(waitFor(() -> !dialog.isShowing(), 10000));
		assertEquals("[init, show ycm, close false]", heard.toString());
		// A second interstitial request shows that the next ad was asked for after the close.
		assertTrue(waitFor(() -> server.requests("ins.", "/ins/req/").size() == 2, 10000));
	}

	@Test
	public void splashCoversTheActivityCountsItsClickAndClosesWhenPlayedOut() throws Exception {
		View ad = splash(activity, heard);
		assertEquals("ycm splash s21", describe(ad));
		tap(ad);
		assertTrue(waitFor(() -> heard.contains("close"), 10000));
		assertEquals("[succeed, real click ycm, click ycm, close]", heard.toString());
		// Once closed, the splash's ad view has been taken out of the activity.
		assertNull(ad.getParent());
		assertTrue(waitFor(() -> server.requests("imp.", "/clk/328/" + APP_ID + "/").size() == 1, 5000));
		// Besides the click, the splash sends a metric naming the nid and a request report naming
		// the network type.
		assertEquals("n21", server.requests("imp.", "/exmet.ashx").get(0).param("nid"));
		assertEquals("21", server.requests("req.", "/exrequest.ashx").get(0).param("type"));
	}

	@Test
	public void anAdSpaceWithoutAdsHandsTheBannerAndTheInterstitialToTheNextRation() throws Exception {
		// 'first' holds all the weight with the key 'empty', so its failure must pass both the
		// banner and the interstitial to 'second'.
		server.putConfig(APP_ID, Networks.config(ration("first", 1, 100, "empty"), ration("second", 2, 0, "s2")));
		assertEquals("ycm ad s2", describe(adView(bannerSlot())));
		assertTrue(waitFor(() -> server.requests("imp.", "/stat/").size() == 1, 5000));
		// Exactly one impression is counted, and it names 'second', so the failed ration was not
		// counted as shown.
		assertTrue(server.requests("imp.", "/stat/").get(0).path.contains("second%7C21"));

		assertEquals("ycm interstitial s2", describe(ad(show(new MyworkInterstitial(activity, APP_ID, false), heard))));
	}

	@Test
	public void aSplashWithoutAnAdClosesAtOnceAndCountsABlank() throws Exception {
		server.putConfig(APP_ID, Networks.config(ration("first", 1, 100, "empty"), ration("second", 2, 0, "s2")));
		splash(activity, heard);
		// A splash with no ad is heard as 'close' alone, with neither succeed nor error.
		assertEquals("[close]", heard.toString());
		assertTrue(waitFor(() -> server.requests("blk.", "/blank.ashx").size() == 1, 5000));
		// The blank report names the ration that had no ad.
		assertEquals("first", server.requests("blk.", "/blank.ashx").get(0).param("nid"));
	}
}
