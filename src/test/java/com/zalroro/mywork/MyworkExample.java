package com.zalroro.mywork;

import static com.eltevel.bigsamllchange.Start.APP_ID;
import static com.eltevel.bigsamllchange.Start.describe;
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
import android.widget.VideoView;

import com.zalroro.mywork.adp.MyworkCustomEventPlatformEnum;
import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.itl.MyworkInterstitial;
import com.zalroro.mywork.itl.MyworkInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.AdServer;
import standin.Networks;

/**
 * The SDK example: under Robolectric, with the stand-in ad server up, does what an app that embeds the SDK does
 * with the slot named in -Dslot (interstitial, video), for a config with one ration of -Dtype, printing the listener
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
			server.putConfig(APP_ID, Networks.config(Networks.ration(type(1304))));
			video(activity);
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
		// The app asks for the ad once the SDK is ready (before that the call does nothing).
		waitFor(() -> listener.initFinished, 20000);
		interstitial.interstitialShow(true);
		if (!waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000)) {
			System.out.println("   no interstitial showed");
			return;
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		View content = dialog.getWindow().getDecorView();
		WebView ad = findWebView(content);
		System.out.println("== the interstitial's dialog shows: " + (ad == null ? texts(content) : describe(ad)));
		write(content, "interstitial");
		if (ad != null) {
			tap(ad);
		} else if (findButton(content) != null) {
			// A dialog of views (a pop ad): its first button is the ad's own.
			System.out.println("   tapping " + findButton(content).getText());
			findButton(content).performClick();
		}
		Intent page = shadowOf(activity).getNextStartedActivity();
		if (page != null && page.getComponent() == null) {
			System.out.println("   tapped the ad: " + page.getAction() + " " + page.getData());
		} else if (page != null && MyworkWebView.class.getName().equals(page.getComponent().getClassName())) {
			Activity browser = Robolectric.buildActivity(MyworkWebView.class, page).setup().get();
			System.out.println("   tapped the ad: MyworkWebView shows "
					+ shadowOf(findWebView(browser.getWindow().getDecorView())).getLastLoadedUrl());
		}
		waitFor(() -> false, 1000);
		Button close = findButton(content);
		if (close != null && dialog.isShowing()) {
			close.performClick();
		}
		waitFor(() -> false, 1000);
	}

	/**
	 * A video interstitial in a ViewGroup of the app: ready, shown, paused and resumed as the app's screen
	 * is left and come back to, then played to its end.
	 */
	static void video(Activity activity) throws Exception {
		FrameLayout slot = new FrameLayout(activity);
		activity.addContentView(slot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		MyworkInterstitial video = new MyworkInterstitial(activity, APP_ID, slot, false);
		PrintingInterstitialListener listener = new PrintingInterstitialListener();
		video.setMyworkInterstitialListener(listener);
		waitFor(() -> listener.initFinished, 20000);
		video.interstitialShow(true);
		if (!waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || slot.getChildCount() > 0
				|| ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000)) {
			System.out.println("   no video showed");
			return;
		}
		// The video plays in the SDK's MyworkWebView, in the app's ViewGroup or in a dialog, as the network does it.
		View screen = ShadowDialog.getLatestDialog() != null ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : slot;
		ActivityController<MyworkWebView> page = null;
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null && MyworkWebView.class.getName().equals(next.getComponent().getClassName())) {
			page = Robolectric.buildActivity(MyworkWebView.class, next).setup();
			screen = page.get().getWindow().getDecorView();
		}
		VideoView player = findVideo(screen);
		if (player != null) {
			System.out.println("== the video: " + (page != null ? "MyworkWebView" : "the slot") + " plays "
					+ shadowOf(player).getVideoURIString());
			// Robolectric decodes no video: the player says it is ready, as the device's player would.
			shadowOf(player).getOnPreparedListener().onPrepared(null);
			System.out.println("   playing: " + player.isPlaying());
		} else {
			System.out.println("== the video shows: " + describe(screen));
		}
		waitFor(() -> false, 500);
		write(screen, "video");
		video.pauseVideoAD();
		if (page != null) {
			page.pause();
		}
		System.out.println("   paused" + (player != null ? ", playing: " + player.isPlaying() : ""));
		if (page != null) {
			page.resume();
		}
		video.resumeVideoAD();
		System.out.println("   resumed" + (player != null ? ", playing: " + player.isPlaying() : ""));
		if (player != null) {
			System.out.println("   the video ends");
			shadowOf(player).getOnCompletionListener().onCompletion(null);
		}
		if (page != null && page.get().isFinishing()) {
			page.pause().stop().destroy();
		}
		waitFor(() -> false, 1000);
	}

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

	/** The texts a view shows, joined by " | ". */
	static String texts(View view) {
		if (view instanceof android.widget.TextView) {
			return ((android.widget.TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String t = texts(((ViewGroup) view).getChildAt(i));
				all.append(all.length() > 0 && !t.isEmpty() ? " | " : "").append(t);
			}
		}
		return all.toString();
	}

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
		volatile boolean initFinished;

		@Override
		public void onInitFinish() {
			System.out.println("   onInitFinish");
			initFinished = true;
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
