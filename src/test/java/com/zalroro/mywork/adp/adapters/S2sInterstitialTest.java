/*
 * Drives the SDK's own S2S interstitial end to end under Robolectric. Each test stores an ad
 * config on the AdServer and builds a MyworkInterstitial on a plain activity. It then waits for
 * the Heard listener to report init, asks for a show, and checks three things: the dialog or
 * MyworkWebView that opens, the listener's callbacks, and the requests the server recorded. The
 * server and activity are rebuilt before each test. Every interstitial built goes into made so the
 * @After step can halt it. The static helpers at the end search a view tree depth-first for a
 * video, a button, texts, or a button to click.
 */
package com.zalroro.mywork.adp.adapters;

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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.adp.MyworkCustomEventPlatformEnum;
import com.zalroro.mywork.av.AdWebView;
import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.itl.MyworkInterstitial;
import com.zalroro.mywork.itl.MyworkInterstitialListener;
import com.zalroro.mywork.mriad.view.MyworkRMWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

import standin.AdServer;
import standin.Browser;
import standin.Networks;

/** S2 the SDK's own S2S interstitial (MyworkItlAdapter): each creative kind through MyworkInterstitial, then its rules. */
@RunWith(RobolectricTestRunner.class)
public class S2sInterstitialTest {
	/**
	 * Started and reset before each test; tests read back from it the requests the SDK sent,
	 * filtered by host prefix and path.
	 */
	AdServer server;
	/**
	 * Host activity for the interstitials; activities they launch are taken off its shadow.
	 */
	Activity activity;
	/**
	 * Replaced halfway through the pop test, so the second interstitial's callbacks are checked
	 * apart from the first's.
	 */
	Heard heard = new Heard();

	/** An app's listener that notes each callback. */
	static class Heard extends ArrayList<String> implements MyworkInterstitialListener {
		/**
		 * Polled by waitFor in show() before interstitialShow is called; volatile so a write from
		 * another thread is seen by the polling one.
		 */
		volatile boolean initFinished;

		public void onInitFinish() { initFinished = true; add("init"); }
		public void onShowInterstitialScreen(String name) { add("show " + name); }
		public void onInterstitialCloseAd(boolean automatic) { add("close " + automatic); }
		/**
		 * Real clicks are not recorded, so no expected list in this file contains them.
		 */
		public void onInterstitialRealClickAd(String name) { }
		public void onInterstitialClickAd(String name) { add("click " + name); }
		public boolean onInterstitialStaleDated(String name) { return false; }
		public boolean onInterstitialClickCloseButton() { return false; }
		public View onInterstitialGetView() { return null; }
		public Class<?> getCustomEvemtPlatformAdapterClass(MyworkCustomEventPlatformEnum e) { return null; }
	}

	/**
	 * Every interstitial a test builds, kept so stop() can halt each one after the test.
	 */
	List<MyworkInterstitial> made = new ArrayList<>();

	/** Each interstitial stops rotating, so none asks for ads during a later test. */
	@After
	public void stop() {
		for (MyworkInterstitial interstitial : made) {
			interstitial.startCoreRequest(); // stops the core
			interstitial.clearThread();
		}
	}

	@Before
	public void serve() throws Exception {
		// A fresh server state per test keeps one test's config and recorded requests out of the
		// next.
		server = AdServer.start().reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Builds the config JSON the server returns: a fixed extra block and the given ration objects
	 * joined by commas; with no rations the array is empty.
	 */
	static String config(String... rations) {
		return "{\"extra\":{\"insc\":30,\"ib\":0,\"ach\":0,\"cycle_time\":30},\"rations\":[" + String.join(",", rations) + "]}";
	}

	/** An interstitial of one S2S ration with this key, asked to show once the SDK is ready. */
	private MyworkInterstitial show(String key) throws Exception {
		// One ration: nid "n1", network 1300, priority 1, weight 100, and the given key.
		server.putConfig(APP_ID, config(Networks.ration("n1", 1300, 1, 100, key)));
		return show(new MyworkInterstitial(activity, APP_ID, false));
	}

	private MyworkInterstitial show(MyworkInterstitial interstitial) throws Exception {
		made.add(interstitial);
		// The listener must be set before the wait, because initFinished only becomes true through
		// its onInitFinish.
		interstitial.setMyworkInterstitialListener(heard);
		// Waits up to 10000 ms for init, so a slow config load fails here rather than later at the
		// dialog check.
		assertTrue(waitFor(() -> heard.initFinished, 10000));
		interstitial.interstitialShow(true);
		return interstitial;
	}

	private Dialog dialog() throws Exception {
		// Polls up to 15000 ms until the newest dialog Robolectric knows of exists and is showing,
		// then returns it.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000));
		return ShadowDialog.getLatestDialog();
	}

	private Activity next(String expectedExtra) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
		// next launch.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyworkWebView.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getExtras().containsKey(expectedExtra));
		// Building and setting up the MyworkWebView activity makes it load its page, so its
		// WebView can be inspected.
		return Robolectric.buildActivity(MyworkWebView.class, intent).setup().get();
	}

	private List<AdServer.Request> counts(String path, int n) throws Exception {
		// Waits up to 5000 ms for n count requests on a host starting with "ins." under the given
		// path.
		return server.await("ins.", path, n, 5000);
	}

	@Test
	public void webAdShowsInTheFullScreenDialogAndItsTapOpensTheLandingPage() throws Exception {
		show("web");
		Dialog dialog = dialog();
		WebView ad = findWebView(dialog.getWindow().getDecorView());
		assertTrue(ad instanceof AdWebView);
		assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("S2S interstitial ad web"));
		// The ad request is a POST carrying an authkey header, and its path ends in the ration's
		// network number.
		AdServer.Request request = server.requests("api2.", "/ad/328/" + APP_ID + "/1300").get(0);
		assertEquals("POST", request.method);
		assertEquals("mogo_sdk", request.headers.get("authkey"));
		assertEquals(1, counts("/ins/req/328/" + APP_ID + "/6/", 1).size());
		assertTrue(counts("/ins/imp/328/" + APP_ID + "/6/", 1).get(0).path.endsWith("/4"));
		// Init comes first, then a show callback with the name "s2s web".
		assertEquals("[init, show s2s web]", heard.toString());

		// Tapping the ad's link opens MyworkWebView with a link extra, closes the dialog, and
		// sends two click counts.
		assertTrue(Browser.tapLink(ad));
		Activity page = next("link");
		assertTrue(shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl().endsWith("/landing/web"));
		assertFalse(dialog.isShowing());
		// The close callback may arrive after the tap returns, so it is polled instead of checked
		// at once.
		assertTrue(waitFor(() -> heard.contains("close false"), 2000));
		assertEquals(1, counts("/ins/clk/", 1).size());
		assertEquals(1, server.await("api2.", "/itl/clk/web", 1, 5000).size());
	}

	@Test
	public void pageCountedAdGetsItsScriptAndTheHandshakeAndTheSdkCountsNothingItself() throws Exception {
		show("web;js");
		WebView ad = findWebView(dialog().getWindow().getDecorView());
		assertEquals(1, server.requests("api2.", "/itl/count.js").size());
		// The SDK reports the show to the page by loading a javascript: URL guarded by
		// window.mogoCount&&, so the call does nothing if the script is absent.
		assertTrue(shadowOf(ad).getLastLoadedUrl().startsWith("javascript:window.mogoCount&&mogoCount.event('itlshow'"));
		// reduce((a, b) -> b) keeps the last MyworkItlAdapter in the static list; get() fails the
		// test if there is none.
		MyworkItlAdapter adapter = (MyworkItlAdapter) MyworkAdapter.mogoAdapterList.stream()
				.filter(a -> a instanceof MyworkItlAdapter).reduce((a, b) -> b).get(); // a banner left by another test may follow
		adapter.sendHandshake(); // as the page's start did: its script, then the handshake
		String handshake = shadowOf(ad).getLastLoadedUrl();
		assertTrue(handshake.startsWith("javascript:window.mogoCount&&mogoCount.handshake({"));
		// JSON escapes slashes as \/; undoing that lets the patterns below match plain URLs.
		String h = handshake.replace("\\/", "/");
		// The handshake carries URL templates whose {0} and {1} placeholders are still unfilled;
		// \w+ accepts any domain ending.
		assertTrue(h.matches(".*\"imp\":\"http://ins\\.adidasmege\\.\\w+/ins/imp/\\{0\\}/\\{1\\}.*"));
		assertTrue(h.matches(".*\"s2sclk\":\"http://api2\\.adidasmege\\.\\w+/clk/\\{0\\}.*"));
		assertTrue(h.matches(".*\"nids\":\"[^\"]*n1\\|1300.*"));
		// A condition that never holds makes waitFor a fixed 500 ms pause, giving any late count
		// request time to reach the server before the checks that none came.
		waitFor(() -> false, 500);
		assertTrue(server.requests("ins.", "/ins/req/").isEmpty());
		assertTrue(server.requests("ins.", "/ins/imp/").isEmpty());
	}

	@Test
	public void fullWindowAdIsScaledAndClosesItselfAfterAch() throws Exception {
		// This key gives the ration an adsize and an ach of 1, which the checks below tie to a
		// wider ad and a self-closing dialog.
		show("web;adsize=5;ach=1");
		Dialog dialog = dialog();
		WebView ad = findWebView(dialog.getWindow().getDecorView());
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		// The ad's layout width is at least the screen width in pixels.
		assertTrue(ad.getLayoutParams().width >= screenWidth);
		// No input is given, so a closed dialog and a close callback with true show that the ad
		// closed itself.
		assertTrue(waitFor(() -> !dialog.isShowing(), 3000));
		assertTrue(heard.contains("close true"));
	}

	@Test
	public void richMediaAdShowsInItsDialogWithTheBridgeScripts() throws Exception {
		show("rm");
		Dialog dialog = dialog();
		WebView ad = findWebView(dialog.getWindow().getDecorView());
		assertTrue(ad instanceof MyworkRMWebView);
		String page = shadowOf(ad).getLastLoadDataWithBaseURL().data;
		// The page loads the bridge script by its URL, and the creative text follows it.
		assertTrue(page.contains("http://my.adidasmege.com/SDK/IOS/rm/mogoRM/android_mraid.js"));
		assertTrue(page.contains("rich media ad rm"));
		// The show callback still uses the name "s2s web" for a rich media ad.
		assertTrue(heard.contains("show s2s web"));

		// findButton returns the first Button in depth-first order, which is taken here as the
		// dialog's close control; the dialog is gone right after the click.
		findButton(dialog.getWindow().getDecorView()).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(waitFor(() -> heard.contains("close false"), 2000));
	}

	@Test
	public void popConfirmOpensTheLinkWhileCancelOnlyCloses() throws Exception {
		show("pop");
		Dialog dialog = dialog();
		View content = dialog.getWindow().getDecorView();
		// texts() joins every TextView's text with newlines, so contains() can match the title and
		// the message separately.
		assertTrue(texts(content).contains("Pop ad pop"));
		assertTrue(texts(content).contains("An ad in a dialog, pop"));
		assertEquals(1, server.await("api2.", "/itl/logo/", 1, 5000).size());
		// "Later" closes the dialog without opening an activity or sending a click count, as the
		// next four checks confirm.
		click(content, "Later");
		assertFalse(dialog.isShowing());
		assertTrue(waitFor(() -> heard.contains("close false"), 2000));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(server.requests("ins.", "/ins/clk/").isEmpty());

		// A new Heard for the second round; the first interstitial stays in made and is halted
		// after the test.
		heard = new Heard();
		server.putConfig(APP_ID, config(Networks.ration("n2", 1300, 1, 100, "pop")));
		show(new MyworkInterstitial(activity, APP_ID, false));
		// The wait looks for a dialog other than the first one, so it cannot pass on the first
		// pop.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing(), 15000));
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Open");
		// "Open" starts MyworkWebView with the ad's landing link, sends a click callback, and then
		// closes the dialog.
		assertTrue(next("link").getIntent().getStringExtra("link").endsWith("/landing/pop"));
		assertTrue(heard.contains("click s2s web"));
		assertTrue(heard.contains("close false"));
		assertEquals(1, counts("/ins/clk/", 1).size());
	}

	@Test
	public void videoPlaysInMyworkWebViewAndItsEndClosesIt() throws Exception {
		// A video ration of network 1304; it opens in an activity rather than a dialog.
		server.putConfig(APP_ID, config(Networks.ration("v", 1304, 1, 100, "video")));
		FrameLayout slot = new FrameLayout(activity);
		// This constructor also takes a container view, here an empty FrameLayout.
		MyworkInterstitial interstitial = show(new MyworkInterstitial(activity, APP_ID, slot, false));
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
		// still take it.
		assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 15000));
		ActivityController<MyworkWebView> controller = Robolectric.buildActivity(MyworkWebView.class,
				shadowOf(activity).getNextStartedActivity()).setup();
		VideoView video = findVideo(controller.get().getWindow().getDecorView());
		ShadowVideoView player = shadowOf(video);
		assertTrue(player.getVideoURIString().endsWith("/itl/video/video.mp4"));
		// The test fires the prepared listener itself; the show callback and playback are checked
		// after it.
		player.getOnPreparedListener().onPrepared(null);
		assertTrue(heard.contains("show s2s video"));
		assertTrue(video.isPlaying());

		// Pausing pairs the SDK call with the activity's own pause, and resuming does the same in
		// reverse order.
		interstitial.pauseVideoAD();
		controller.pause();
		assertFalse(video.isPlaying());
		controller.resume();
		interstitial.resumeVideoAD();
		assertTrue(video.isPlaying());

		// A click on the video launches the landing link from the host activity.
		video.performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("link").endsWith("/landing/video"));
		// Completion finishes the MyworkWebView activity; the close callback is awaited only after
		// the activity is destroyed.
		player.getOnCompletionListener().onCompletion(null);
		assertTrue(controller.get().isFinishing());
		controller.destroy();
		assertTrue(waitFor(() -> heard.contains("close false"), 2000));
		// At least two count requests go to the path with segment 11 during the video's life.
		assertTrue(counts("/ins/imp/328/" + APP_ID + "/11/", 2).size() >= 2);
	}

	@Test
	public void aFailedLoadHandsOverToTheNextRation() throws Exception {
		// The first ration's key "none" gets no ad; the second is network 1301 at priority 2 with
		// weight 0.
		server.putConfig(APP_ID, config(Networks.ration("first", 1300, 1, 100, "none"),
				Networks.ration("second", 1301, 2, 0, "web")));
		show(new MyworkInterstitial(activity, APP_ID, false));
		dialog();
		List<AdServer.Request> asked = server.requests("api2.", "/ad/328/");
		// Exactly two ad requests, in priority order: 1300 first, then 1301.
		assertEquals(2, asked.size());
		assertTrue(asked.get(0).path.endsWith("/1300"));
		assertTrue(asked.get(1).path.endsWith("/1301"));
		// The show name "s2s web full" comes from the second ration's ad.
		assertTrue(heard.contains("show s2s web full"));
	}

	/**
	 * Returns the first VideoView in depth-first order, or null if the tree has none.
	 */
	static VideoView findVideo(View view) {
		if (view instanceof VideoView) {
			return (VideoView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				VideoView found = findVideo(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first Button in depth-first order, or null if there is none.
	 */
	static Button findButton(View view) {
		if (view instanceof Button) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = findButton(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Every text shown under a view. */
	static String texts(View view) {
		StringBuilder all = new StringBuilder();
		if (view instanceof TextView) {
			all.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	/**
	 * Clicks every Button whose label equals text exactly, case included; the search does not stop
	 * after the first match.
	 */
	static void click(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			view.performClick();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				click(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
