package com.zalroro.mywork;

import static com.eltevel.bigsamllchange.Start.APP_ID;
import static com.eltevel.bigsamllchange.Start.adView;
import static com.eltevel.bigsamllchange.Start.describe;
import static com.eltevel.bigsamllchange.Start.find;
import static com.eltevel.bigsamllchange.Start.findWebView;
import static com.eltevel.bigsamllchange.Start.received;
import static com.eltevel.bigsamllchange.Start.tap;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zalroro.mywork.adp.MyworkCustomEventPlatformEnum;
import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.itl.MyworkInterstitial;
import com.zalroro.mywork.itl.MyworkInterstitialListener;
import com.zalroro.mywork.splash.MyworkSplash;
import com.zalroro.mywork.splash.MyworkSplashListener;
import com.zalroro.mywork.util.MyworkSplashMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.AdServer;
import standin.Networks;

/**
 * The SDK example: under Robolectric, with the stand-in ad server up, does what an app that embeds the SDK does
 * with the slot named in -Dslot (interstitial), for a config with one ration of -Dtype, printing the listener
 * callbacks, what shows and what the stand-in received, and writing target/screens/&lt;slot&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyworkExample {
	static final String SLOT = System.getProperty("slot", "interstitial");

	static int type(int byDefault) {
		String type = System.getProperty("type", "");
		return type.isEmpty() ? byDefault : Integer.parseInt(type);
	}

	@Test
	public void example() throws Exception {
		AdServer server = AdServer.start().reset();
		server.put("cfg.", "/js/count.js", "application/javascript", "count();");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		switch (SLOT) {
		case "interstitial":
			server.putConfig(APP_ID, Networks.config(Networks.ration(type(35))));
			interstitial(activity);
			break;
		case "video":
			server.putConfig(APP_ID, Networks.config(Networks.ration(type(21))));
			video(activity);
			break;
		case "splash":
			server.putConfig(APP_ID, Networks.config(Networks.ration(type(21))));
			splash(activity);
			break;
		default:
			throw new IllegalArgumentException("no such slot: " + SLOT);
		}
		received(server);
	}

	/** An interstitial: ready, shown in its dialog, its ad tapped, then closed. */
	static void interstitial(Activity activity) throws Exception {
		MyworkInterstitial interstitial = new MyworkInterstitial(activity, APP_ID, false);
		PrintingInterstitialListener listener = new PrintingInterstitialListener();
		interstitial.setMyworkInterstitialListener(listener);
		interstitial.setMyworkInterstitialStateListener(isWait -> System.out.println("   onInterstitialStateChange " + isWait));
		waitFor(() -> listener.initialised, 20000);
		interstitial.interstitialShow(true);
		if (!waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000)) {
			System.out.println("   no interstitial showed");
			return;
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		View content = dialog.getWindow().getDecorView();
		WebView ad = findWebView(content);
		System.out.println("== the interstitial's dialog shows: " + (ad == null ? content : describe(ad)));
		write(content, "interstitial");
		if (ad != null) {
			tap(ad);
		}
		Intent page = shadowOf(activity).getNextStartedActivity();
		if (page != null && MyworkWebView.class.getName().equals(page.getComponent().getClassName())) {
			Activity browser = Robolectric.buildActivity(MyworkWebView.class, page).setup().get();
			System.out.println("   tapped the ad: MyworkWebView shows "
					+ shadowOf(findWebView(browser.getWindow().getDecorView())).getLastLoadedUrl());
		}
		waitFor(() -> false, 1000);
		Button close = find(content, Button.class);
		if (close != null && dialog.isShowing()) {
			close.performClick();
		}
		waitFor(() -> false, 1000);
	}

	/** A video interstitial in the app's view group: ready, played, paused and resumed, tapped, played to its end. */
	static void video(Activity activity) throws Exception {
		FrameLayout group = new FrameLayout(activity);
		activity.addContentView(group, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		MyworkInterstitial video = new MyworkInterstitial(activity, APP_ID, group, false);
		PrintingInterstitialListener listener = new PrintingInterstitialListener();
		video.setMyworkInterstitialListener(listener);
		waitFor(() -> listener.initialised, 20000);
		video.interstitialShow(true);
		if (!waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000)) {
			System.out.println("   no video showed");
			return;
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		View content = dialog.getWindow().getDecorView();
		View ad = adView(dialog.findViewById(android.R.id.content));
		System.out.println("== the video plays: " + describe(ad));
		write(content, "video");
		video.pauseVideoAD();
		video.resumeVideoAD();
		tap(ad);
		waitFor(() -> !dialog.isShowing(), 20000);
		System.out.println("   the video " + (dialog.isShowing() ? "is still playing" : "ended and its dialog closed"));
	}

	/** A splash over the whole activity: loaded, shown, tapped, played out and closed. */
	static void splash(Activity activity) throws Exception {
		boolean[] state = new boolean[2]; // shown, closed
		MyworkSplash splash = new MyworkSplash(activity, APP_ID, MyworkSplashMode.FULLSCREEN);
		splash.setMyworkSplashListener(new MyworkSplashListener() {
			public void onSplashSucceed() {
				System.out.println("   onSplashSucceed");
				state[0] = true;
			}

			public void onSplashClose() {
				System.out.println("   onSplashClose");
				state[1] = true;
				splash.hideSplash();
			}

			public void onSplashError(String msg) {
				System.out.println("   onSplashError " + msg);
			}

			public void onSplashClickAd(String name) {
				System.out.println("   onSplashClickAd " + name);
			}

			public void onSplashRealClickAd(String name) {
				System.out.println("   onSplashRealClickAd " + name);
			}
		});
		if (!waitFor(() -> state[0] || state[1], 20000) || !state[0]) {
			System.out.println("   no splash showed");
			return;
		}
		View root = activity.getWindow().getDecorView();
		View ad = lastLeaf(activity.findViewById(android.R.id.content));
		System.out.println("== the splash shows: " + describe(ad));
		write(root, "splash");
		tap(ad);
		waitFor(() -> state[1], 20000);
	}

	/** The view drawn on top of a group: its last child's last child, down to a leaf or a page. */
	static View lastLeaf(View view) {
		while (view instanceof ViewGroup && !(view instanceof WebView) && ((ViewGroup) view).getChildCount() > 0) {
			view = ((ViewGroup) view).getChildAt(((ViewGroup) view).getChildCount() - 1);
		}
		return view;
	}

	/** Writes a view as target/screens/&lt;name&gt;.png. */
	static void write(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   -> " + file);
	}

	/** An app's interstitial listener that prints each callback. */
	static class PrintingInterstitialListener implements MyworkInterstitialListener {
		volatile boolean initialised;

		@Override
		public void onInitFinish() {
			System.out.println("   onInitFinish");
			initialised = true;
		}

		@Override
		public void onShowInterstitialScreen(String adName) {
			System.out.println("   onShowInterstitialScreen " + adName);
		}

		@Override
		public void onInterstitialCloseAd(boolean isAutomaticClosing) {
			System.out.println("   onInterstitialCloseAd automatic=" + isAutomaticClosing);
		}

		@Override
		public void onInterstitialRealClickAd(String adName) {
			System.out.println("   onInterstitialRealClickAd " + adName);
		}

		@Override
		public void onInterstitialClickAd(String adName) {
			System.out.println("   onInterstitialClickAd " + adName);
		}

		@Override
		public boolean onInterstitialStaleDated(String adName) {
			System.out.println("   onInterstitialStaleDated " + adName);
			return false;
		}

		@Override
		public boolean onInterstitialClickCloseButton() {
			System.out.println("   onInterstitialClickCloseButton");
			return false;
		}

		@Override
		public View onInterstitialGetView() {
			return null;
		}

		@Override
		public Class<?> getCustomEvemtPlatformAdapterClass(MyworkCustomEventPlatformEnum platform) {
			return null;
		}
	}
}
