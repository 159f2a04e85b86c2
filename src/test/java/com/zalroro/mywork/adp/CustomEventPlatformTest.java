/*
 * Runs the SDK's custom-event path, where the app supplies its own adapter class for ration types
 * 81 to 83, through both the banner layout and the interstitial against a local ad server. Each
 * test gets a fresh server config and a new activity from serve. The proxy listener records every
 * callback into calls and answers the adapter-class question. The tests then check three things:
 * the order of those recorded calls, which adapter's view or dialog appears, and the show and
 * click counts the server receives.
 */
package com.zalroro.mywork.adp;

import static com.eltevel.bigsamllchange.Start.APP_ID;
import static com.eltevel.bigsamllchange.Start.adView;
import static com.eltevel.bigsamllchange.Start.shown;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroro.mywork.ExampleCustomBanner;
import com.zalroro.mywork.ExampleCustomInterstitial;
import com.zalroro.mywork.av.MyworkLayout;
import com.zalroro.mywork.controller.listener.MyworkListener;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.itl.MyworkInterstitial;
import com.zalroro.mywork.itl.MyworkInterstitialListener;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.MyworkLayoutPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;
import standin.Networks;

/** S9 an app's own adapter classes for types 81-83 in the banner and the interstitial slot. */
@RunWith(RobolectricTestRunner.class)
public class CustomEventPlatformTest {
	/**
	 * Replaced on every test by serve. Tests that need a different config overwrite it with
	 * putConfig before creating any slot.
	 */
	AdServer server;
	Activity activity;
	/**
	 * Copy-on-write lets contains and indexOf iterate a snapshot while callbacks keep appending. A
	 * plain ArrayList could throw ConcurrentModificationException there.
	 */
	final List<String> calls = new CopyOnWriteArrayList<>();

	@Before
	public void serve() throws Exception {
		// Clearing both slot types first keeps layouts or interstitials left by an earlier test
		// from sending requests that would land in this test's counts.
		MyworkLayout.clear();
		MyworkInterstitial.clear();
		// The default config holds a single ration of type 81. Tests that need a fallback chain
		// replace it.
		server = AdServer.start().reset().putConfig(APP_ID, Networks.config(Networks.ration(81)));
		// Answers the script request on the cfg. host, so the slot does not get an error on that
		// request.
		server.put("cfg.", "/js/count.js", "application/javascript", "count();");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A listener of the type that records each call and hands over the app's class for slots 1 and 3 only. */
	<T> T listener(Class<T> type, Class<?> custom) {
		// A dynamic proxy implements every method of the interface, so one lambda serves both the
		// banner and the interstitial listener types.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> {
			String name = method.getName();
			// A call whose first argument is a view, or that has no arguments, is recorded by name
			// alone. Any other call gets its first argument appended. For example,
			// onReceiveAd(layout) records "onReceiveAd" and onClickAd("custom1") records
			// "onClickAd custom1".
			calls.add(args == null || args[0] instanceof View ? name : name + " " + args[0]);
			if (name.equals("getCustomEvemtPlatformAdapterClass")) {
				// Platform 2 gets no class, so a type-82 ration is skipped without a request.
				// Platforms 1 and 3 get the app's adapter.
				return args[0] == MyworkCustomEventPlatformEnum.MyworkCustomEventPlatform_2 ? null : custom;
			}
			// A proxy that returns null for a primitive boolean result throws
			// NullPointerException, so boolean methods answer false. Every other method, including
			// getActivityReference, answers null.
			return method.getReturnType() == boolean.class ? false : null;
		}));
	}

	private MyworkLayout banner() throws Exception {
		MyworkLayout layout = new MyworkLayout(activity, APP_ID, MyworkLayoutPosition.CENTER_BOTTOM, -1, false);
		layout.setMyworkListener(listener(MyworkListener.class, ExampleCustomBanner.class));
		shown(activity);
		// The example banner adapter puts a TextView into the layout. Waiting for that type, up to
		// 10 s, proves the custom ad is the one shown.
		assertTrue(waitFor(() -> adView(layout) instanceof TextView, 10000));
		return layout;
	}

	@Test
	public void theAppsBannerShowsInTheSlotWithItsShowAndClickCounted() throws Exception {
		MyworkLayout layout = banner();
		assertEquals("Own ad c81", ((TextView) adView(layout)).getText().toString());
		assertTrue(calls.contains("onReceiveAd"));
		// Waits up to 5 s until exactly one show count has reached the imp. host for this app.
		assertTrue(waitFor(() -> server.requests("imp.", "/stat/328/" + APP_ID + "/").size() == 1, 5000));
		// %7C is an encoded "|", so the path ends with the ration name and type joined: n81|81.
		assertTrue(server.requests("imp.", "/stat/").get(0).path.endsWith("/n81%7C81"));

		View ad = layout.getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// Only an ACTION_DOWN is dispatched, 5 px inside the ad view's top-left corner. That alone
		// must count as a click.
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, ad.getLeft() + 5, ad.getTop() + 5, 0));
		assertTrue(waitFor(() -> server.requests("clk.", "/clk/328/" + APP_ID + "/").size() == 1, 5000));
		// The click path carries the ration name and type as separate segments, /n81/81/.
		assertTrue(server.requests("clk.", "/clk/").get(0).path.contains("/n81/81/"));
		assertTrue(calls.contains("onClickAd custom1"));
	}

	@Test
	public void aFailedRequestOrNoClassFromTheAppGoesOnToTheNextRation() throws Exception {
		// n81's key lacks APPID-1, so its request fails. n82 maps to platform 2, for which the
		// listener returns no class. n83 is the one that shows.
		server.putConfig(APP_ID, Networks.config(Networks.ration("n81", 81, 1, 100, "{\"APPID-2\":\"only\"}"),
				Networks.ration("n82", 82, 2, 0, "{\"APPID-1\":\"c82\"}"),
				Networks.ration("n83", 83, 3, 0, "{\"APPID-1\":\"c83\"}")));
		MyworkLayout layout = banner();
		assertEquals("Own ad c83", ((TextView) adView(layout)).getText().toString());
		// The adapter class is looked up for the platforms in config order: 1 first, then 2.
		assertTrue(calls.indexOf("getCustomEvemtPlatformAdapterClass MyworkCustomEventPlatform_1")
				< calls.indexOf("getCustomEvemtPlatformAdapterClass MyworkCustomEventPlatform_2"));
		// Then platform 2 before platform 3, completing the config order.
		assertTrue(calls.indexOf("getCustomEvemtPlatformAdapterClass MyworkCustomEventPlatform_2")
				< calls.indexOf("getCustomEvemtPlatformAdapterClass MyworkCustomEventPlatform_3"));
		// One show count only, even though two rations were tried.
		assertTrue(waitFor(() -> server.requests("imp.", "/stat/").size() == 1, 5000));
		// The show count names the ration that failed and the one shown; the one with no class was never requested.
		assertTrue(server.requests("imp.", "/stat/").get(0).path.endsWith("/n81%7C81%2Cn83%7C83"));
	}

	@Test
	public void aBannerWhoseActivityIsGoneEndsItsRequestWithoutCrashing() throws Exception {
		// The ration is built by hand, so the adapter can be driven directly without any layout or
		// server config.
		Ration ration = new Ration();
		ration.name = "n81";
		ration.type = 81;
		ration.key = "{\"APPID-1\":\"c81\"}";
		// A host whose activity reference is already cleared.
		MyworkConfigInterface gone = listener(MyworkConfigInterface.class, null);
		ExampleCustomBanner banner = new ExampleCustomBanner(gone, ration);
		// handle and then requestTimeOut must both return without throwing while there is no
		// activity.
		banner.handle();
		banner.requestTimeOut();
		// Confirms the adapter did look up the activity, so the null path was actually exercised.
		assertTrue(calls.contains("getActivityReference"));
	}

	@Test
	public void theAppsInterstitialShowsAndReportsItsClickAndClose() throws Exception {
		MyworkInterstitial interstitial = new MyworkInterstitial(activity, APP_ID, false);
		interstitial.setMyworkInterstitialListener(listener(MyworkInterstitialListener.class,
				ExampleCustomInterstitial.class));
		// The interstitial cannot be shown before onInitFinish, which signals its config has
		// arrived.
		assertTrue(waitFor(() -> calls.contains("onInitFinish"), 10000));
		interstitial.interstitialShow(true);
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
		// The name passed to the show callback tells which platform's adapter was used: custom1
		// means platform 1.
		assertTrue(calls.contains("onShowInterstitialScreen custom1"));
		assertTrue(waitFor(() -> server.requests("ins.", "/ins/imp/328/" + APP_ID + "/").size() == 1, 5000));

		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's content view holds the adapter's TextView as its first child.
		TextView text = (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("App's own interstitial c81 (custom1)", text.getText().toString());
		text.performClick();
		assertTrue(waitFor(() -> server.requests("ins.", "/ins/clk/328/" + APP_ID + "/").size() == 1, 5000));
		assertTrue(calls.contains("onInterstitialClickAd custom1"));

		// A dismiss rather than a close-button tap, so the close callback must report false.
		dialog.dismiss();
		assertTrue(waitFor(() -> calls.contains("onInterstitialCloseAd false"), 5000));
		// Stops the interstitial's background work so it cannot run on into later tests.
		interstitial.clearThread();
	}

	@Test
	public void aFailedInterstitialRequestGoesOnToTheNextRation() throws Exception {
		// n81's key is empty, so its request fails and the interstitial falls back to n83.
		server.putConfig(APP_ID, Networks.config(Networks.ration("n81", 81, 1, 100, "{}"),
				Networks.ration("n83", 83, 2, 0, "{\"APPID-1\":\"c83\"}")));
		MyworkInterstitial interstitial = new MyworkInterstitial(activity, APP_ID, false);
		interstitial.setMyworkInterstitialListener(listener(MyworkInterstitialListener.class,
				ExampleCustomInterstitial.class));
		// The request count is sent once per load, not once per ration tried.
		assertTrue(waitFor(() -> server.requests("ins.", "/ins/req/").size() == 1, 10000));
		// The request count names the ration that failed and the one that got an ad.
		assertTrue(server.requests("ins.", "/ins/req/").get(0).path.endsWith("/n81_81,n83_83/1"));
		interstitial.interstitialShow(true);
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
		// custom3 shows that the dialog holds the adapter for platform 3, from ration n83.
		assertTrue(calls.contains("onShowInterstitialScreen custom3"));
		interstitial.clearThread();
	}
}
