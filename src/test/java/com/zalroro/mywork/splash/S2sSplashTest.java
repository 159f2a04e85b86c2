/*
 * Runs MyworkSplash with a config holding one ration of type 1001, whose key decides which ad the
 * server returns. On the first start nothing is cached, so the splash reports error then close,
 * while still fetching the ad and its image for later. A second splash in a new activity shows
 * that image in the app's own view, sends its impression counts, and on a tap opens MyworkWebView
 * and sends the click counts. The second test covers a key with no ad and an app id without a
 * config; each ends in error, then close.
 */
package com.zalroro.mywork.splash;

import static com.eltevel.bigsamllchange.Start.APP_ID;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalroro.mywork.av.MyworkLayout;
import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.util.MyworkSplashMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;
import standin.Networks;

/** S3 the splash slot with the SDK's own S2S splash: prefetch, show, count, tap, close; and without an ad. */
@RunWith(RobolectricTestRunner.class)
public class S2sSplashTest {
	AdServer server;
	/**
	 * Callbacks come from other threads, hence the copy-on-write list.
	 */
	final List<String> heard = new CopyOnWriteArrayList<>();

	@Before
	public void serve() throws Exception {
		MyworkLayout.clear(); // the configs this process keeps
		server = AdServer.start().reset();
	}

	private void config(String key) {
		// cycle_time 30 and an empty jsurl list are the only extra fields. The single ration has
		// priority 1 and weight 100.
		server.putConfig(APP_ID, "{\"extra\":{\"cycle_time\":30,\"jsurl\":[]},\"rations\":["
				+ Networks.ration("n1001", 1001, 1, 100, key) + "]}");
	}

	private MyworkSplash listen(MyworkSplash splash) {
		splash.setMyworkSplashListener(new MyworkSplashListener() {
			public void onSplashSucceed() { heard.add("succeed"); }
			public void onSplashError(String msg) { heard.add("error"); }
			public void onSplashClickAd(String name) { heard.add("click"); }
			public void onSplashRealClickAd(String name) { heard.add("real click"); }
			public void onSplashClose() { heard.add("close"); }
		});
		return splash;
	}

	@Test
	public void theS2sSplashFetchedAtOneStartShowsAtTheNextWithItsCounts() throws Exception {
		config("banner");
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		// Nothing is cached at this first start, so error then close is expected, yet the ad and
		// its image are still fetched.
		listen(new MyworkSplash(first, APP_ID, MyworkSplashMode.FULLSCREEN));
		assertTrue(waitFor(() -> heard.contains("close"), 10000));
		assertEquals("[error, close]", heard.toString());
		assertTrue(waitFor(() -> server.requests("api2.", "/img/sid-banner.png").size() == 1, 5000));
		// This start must send exactly one blank.ashx request.
		assertEquals(1, server.requests("blk.", "/blank.ashx").size());
		String form = server.requests("api2.", "/ad/328/" + APP_ID + "/1001").get(0).body;
		// The form is matched only on the P33 and P38 pairs, with the values 32 and 1.
		assertTrue(form, form.contains("&P33=32&") && form.contains("&P38=1"));
		// The pause lets the fetches settle before the second start.
		waitFor(() -> false, 500);

		heard.clear();
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		// A 320x400 FrameLayout serves as the app's view. The splash is built with it and the same
		// size, and draws into it.
		FrameLayout appView = new FrameLayout(next);
		next.addContentView(appView, new ViewGroup.LayoutParams(320, 400));
		listen(new MyworkSplash(next, APP_ID, appView, 320, 400, MyworkSplashMode.FULLSCREEN));
		assertTrue(waitFor(() -> heard.contains("succeed"), 10000));
		// The fetched image is shown as an ImageView, as the view's first child.
		assertTrue(appView.getChildAt(0) instanceof ImageView);
		assertTrue(waitFor(() -> server.requests("imp.", "/exmet.ashx").size() == 1, 5000));
		// The impression report names the ration's nid, n1001.
		assertEquals("n1001", server.requests("imp.", "/exmet.ashx").get(0).param("nid"));
		assertTrue(waitFor(() -> server.requests("api2.", "/tp/imp/sid-banner").size() == 1, 5000));

		// Clicking the image must start MyworkWebView with the banner landing link, and send
		// clicks to api2., to imp. and to /tp/clk.
		appView.getChildAt(0).performClick();
		Intent page = shadowOf(next).getNextStartedActivity();
		assertEquals(MyworkWebView.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("link").endsWith("/landing/banner"));
		assertTrue(waitFor(() -> server.requests("api2.", "/clk/328/" + APP_ID + "/sid-banner/1001").size() == 1, 5000));
		assertTrue(server.requests("imp.", "/clk/328/" + APP_ID + "/").get(0).path.contains("/n1001/1001/12/"));
		assertEquals(1, server.requests("api2.", "/tp/clk/sid-banner").size());
		// The tap ends the splash: real click, click, then close.
		assertEquals("[succeed, real click, click, close]", heard.toString());
	}

	@Test
	public void aSplashWithoutAnAdOrAConfigReportsTheErrorThenCloses() throws Exception {
		// Key empty gets no ad, so no exmet impression is sent, though the blank request still is.
		config("empty");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		listen(new MyworkSplash(activity, APP_ID, MyworkSplashMode.TOP));
		assertTrue(waitFor(() -> heard.contains("close"), 10000));
		// The pause makes sure no late succeed follows the close.
		waitFor(() -> false, 500);
		assertEquals("[error, close]", heard.toString());
		assertEquals(1, server.requests("blk.", "/blank.ashx").size());
		assertTrue(server.requests("imp.", "/exmet.ashx").isEmpty());

		heard.clear();
		// An app id that has no config on the server ends the same way.
		listen(new MyworkSplash(activity, "AN_APP_WITHOUT_CONFIG", MyworkSplashMode.BOTTOM));
		assertTrue(waitFor(() -> heard.contains("close"), 10000));
		assertEquals("[error, close]", heard.toString());
	}
}
