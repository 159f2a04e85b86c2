package com.zalroro.mywork.adp.adapters;

import static com.eltevel.bigsamllchange.Start.APP_ID;
import static com.eltevel.bigsamllchange.Start.describe;
import static com.eltevel.bigsamllchange.Start.findWebView;
import static com.eltevel.bigsamllchange.Start.shown;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.eltevel.bigsamllchange.R;
import com.eltevel.bigsamllchange.activity.DuizhaoBiaoActivity;
import com.zalroro.mywork.adp.MyworkCustomEventPlatformEnum;
import com.zalroro.mywork.av.MyworkLayout;
import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.itl.MyworkInterstitial;
import com.zalroro.mywork.itl.MyworkInterstitialListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.AdServer;
import standin.Browser;
import standin.Networks;

/** The banner and interstitial slots as an app joins them, for the network tests of this package. */
final class AdapterSlots {
	private AdapterSlots() {
	}

	/** A fresh stand-in whose config for the app holds these rations. */
	static AdServer serve(String... rations) throws Exception {
		MyworkLayout.clear();
		MyworkInterstitial.clear();
		AdServer server = AdServer.start().reset().putConfig(APP_ID, Networks.config(rations));
		server.put("cfg.", "/js/count.js", "application/javascript", "count();");
		return server;
	}

	/** The table screen, once its banner slot shows an ad page. */
	static DuizhaoBiaoActivity table() throws Exception {
		DuizhaoBiaoActivity activity = Robolectric.buildActivity(DuizhaoBiaoActivity.class).setup().get();
		shown(activity);
		assertTrue(waitFor(() -> findWebView(activity.findViewById(R.id.adv_lay)) != null, 15000));
		waitFor(() -> findWebView(activity.findViewById(R.id.adv_lay)).getVisibility() == View.VISIBLE, 2000);
		return activity;
	}

	static WebView bannerAd(Activity screen) {
		return findWebView(screen.findViewById(R.id.adv_lay));
	}

	/** Taps an ad page's link; the in-app browser it opens, with the page it loads. */
	static String tap(Activity screen, WebView ad) {
		assertTrue(Browser.tapLink(ad));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyworkWebView.class.getName(), next.getComponent().getClassName());
		Activity browser = Robolectric.buildActivity(MyworkWebView.class, next).setup().get();
		return shadowOf(findWebView(browser.getWindow().getDecorView())).getLastLoadedUrl();
	}

	/** The banner job: the ad shows on the table screen with its show count, a tap opens the landing page and counts. */
	static void bannerJob(AdServer server, int type, String text, String landing) throws Exception {
		DuizhaoBiaoActivity activity = table();
		assertTrue(describe(bannerAd(activity)), describe(bannerAd(activity)).contains(text));
		assertTrue(bannerAd(activity).isShown());
		// only this ration's counts: a slot of an earlier test may still be counting
		assertTrue(waitFor(() -> server.requests("imp.", "/stat/328/" + APP_ID + "/").stream()
				.anyMatch(r -> r.path.endsWith("/n" + type + "%7C" + type)), 10000));
		assertEquals(landing, tap(activity, bannerAd(activity)));
		assertTrue(waitFor(() -> server.requests("clk.", "/clk/328/" + APP_ID + "/").stream()
				.anyMatch(r -> r.path.contains("/n" + type + "/" + type + "/1/")), 10000));
	}

	/** An app's interstitial, once its config is in. */
	static MyworkInterstitial interstitial(Activity activity) throws Exception {
		boolean[] init = { false };
		MyworkInterstitial interstitial = new MyworkInterstitial(activity, APP_ID, false);
		interstitial.setMyworkInterstitialListener(new MyworkInterstitialListener() {
			public void onInitFinish() { init[0] = true; }
			public void onShowInterstitialScreen(String name) { }
			public void onInterstitialCloseAd(boolean automatic) { }
			public void onInterstitialRealClickAd(String name) { }
			public void onInterstitialClickAd(String name) { }
			public boolean onInterstitialStaleDated(String name) { return false; }
			public boolean onInterstitialClickCloseButton() { return false; }
			public View onInterstitialGetView() { return null; }
			public Class<?> getCustomEvemtPlatformAdapterClass(MyworkCustomEventPlatformEnum p) { return null; }
		});
		assertTrue(waitFor(() -> init[0], 10000));
		return interstitial;
	}

	/** The interstitial job: shown in its dialog with its show count, a tap opens the landing page and counts. */
	static Dialog interstitialJob(AdServer server, int type, String text, String landing) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		interstitial(activity).interstitialShow(true);
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView ad = findWebView(dialog.getWindow().getDecorView());
		assertTrue(describe(ad), describe(ad).contains(text));
		assertTrue(waitFor(() -> server.requests("ins.", "/ins/imp/328/" + APP_ID + "/").size() == 1, 5000));
		assertTrue(server.requests("ins.", "/ins/imp/").get(0).query.endsWith("&nid=n" + type + "&type=" + type));
		assertEquals(landing, tap(activity, ad));
		assertTrue(waitFor(() -> server.requests("ins.", "/ins/clk/328/" + APP_ID + "/").size() == 1, 5000));
		return dialog;
	}
}
