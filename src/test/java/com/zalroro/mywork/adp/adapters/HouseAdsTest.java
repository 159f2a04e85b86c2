package com.zalroro.mywork.adp.adapters;

import static com.eltevel.bigsamllchange.Start.APP_ID;
import static com.eltevel.bigsamllchange.Start.findWebView;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.zalroro.mywork.av.MyworkLayout;
import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.adp.MyworkCustomEventPlatformEnum;
import com.zalroro.mywork.itl.MyworkInterstitial;
import com.zalroro.mywork.itl.MyworkInterstitialListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;
import standin.Browser;
import standin.Networks;

/** The SDK's house ads (types 9/27/45/48/54) in the banner, splash and interstitial slots; then their rules. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
	AdServer server;
	final List<String> heard = new CopyOnWriteArrayList<>();

	static String house(int type, String key) {
		return Networks.ration("h" + type, type, 1, 100, key);
	}

	@Before
	public void serve() throws Exception {
		ShadowLog.stream = System.out;
		MyworkLayout.clear();
		server = AdServer.start().reset();
	}

	@Test
	public void interstitialShowsTheHouseAdAndATapOpensItsLandingPage() throws Exception {
		server.putConfig(APP_ID, Networks.config(house(27, "image")));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyworkInterstitial interstitial = new MyworkInterstitial(activity, APP_ID, false);
		interstitial.setMyworkInterstitialListener(new Heard());
		assertTrue(waitFor(() -> heard.contains("init"), 20000));
		interstitial.interstitialShow(true);
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView ad = findWebView(dialog.getWindow().getDecorView());
		assertTrue(Browser.tapLink(ad));
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyworkWebView.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("link").endsWith("/landing/image"));
	}

	/** An app's interstitial listener: what it hears, in order. */
	class Heard implements MyworkInterstitialListener {
		public void onInitFinish() { heard.add("init"); }
		public void onShowInterstitialScreen(String name) { heard.add("show " + name); }
		public void onInterstitialCloseAd(boolean automatic) { heard.add("close " + automatic); }
		public void onInterstitialRealClickAd(String name) { }
		public void onInterstitialClickAd(String name) { heard.add("click " + name); }
		public boolean onInterstitialStaleDated(String name) { return false; }
		public boolean onInterstitialClickCloseButton() { return false; }
		public android.view.View onInterstitialGetView() { return null; }
		public Class<?> getCustomEvemtPlatformAdapterClass(MyworkCustomEventPlatformEnum e) { return null; }
	}
}
