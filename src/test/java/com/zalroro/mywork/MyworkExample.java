package com.zalroro.mywork;

import static com.eltevel.bigsamllchange.Start.APP_ID;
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
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.AdServer;
import standin.Networks;

/**
 * The SDK example: under Robolectric, with the stand-in ad server up, does what an app that embeds the SDK does
 * with the slot named in -Dslot (interstitial, video, splash), for a config with one ration of -Dtype, printing the listener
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
		case "splash":
			server.putConfig(APP_ID, Networks.config(Networks.ration(type(1001))));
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
		} else if (find(content, Button.class) != null) {
			// A dialog of views (a pop ad): its first button is the ad's own.
			System.out.println("   tapping " + find(content, Button.class).getText());
			find(content, Button.class).performClick();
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
		Button close = find(content, Button.class);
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
		VideoView player = find(screen, VideoView.class);
		if (player != null) {
			System.out.println("== the video: " + (page != null ? "MyworkWebView" : "the slot") + " plays "
					+ shadowOf(player).getVideoURIString());
			// Robolectric decodes no video: the player says it is ready, as the device's player would.
			shadowOf(player).getOnPreparedListener().onPrepared(null);
			System.out.println("   playing: " + player.isPlaying());
		} else {
			System.out.println("== the video shows: " + texts(screen));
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
		Dialog shown = ShadowDialog.getLatestDialog();
		if (player == null && shown != null) {
			waitFor(() -> !shown.isShowing(), 20000);
			System.out.println("   the video " + (shown.isShowing() ? "is still playing" : "ended and its dialog closed"));
		}
		waitFor(() -> false, 1000);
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

	/**
	 * A splash (-Dmode=full|top|bottom|custom) as an app shows it at each start: created in the start activity with
	 * a printing listener; one that shows nothing on the first start (the S2S splash shows the ad it fetched on the
	 * start before) is shown on a second start. What it shows is written and tapped; the app hides it on close.
	 */
	static void splash(Activity firstStart) throws Exception {
		String mode = System.getProperty("mode", "full");
		Activity activity = firstStart;
		for (int start = 1; start <= 2; start++) {
			System.out.println("== splash start " + start + ", mode " + mode);
			AtomicBoolean succeeded = new AtomicBoolean(), closed = new AtomicBoolean();
			ViewGroup custom = null;
			MyworkSplash splash;
			if (mode.equals("custom")) {
				// the app's own view for the splash: the upper four fifths of the screen, above its logo
				custom = new FrameLayout(activity);
				int height = activity.getResources().getDisplayMetrics().heightPixels * 4 / 5;
				activity.addContentView(custom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
				float density = activity.getResources().getDisplayMetrics().density;
				splash = new MyworkSplash(activity, APP_ID, custom,
						(int) (activity.getResources().getDisplayMetrics().widthPixels / density), (int) (height / density),
						MyworkSplashMode.FULLSCREEN);
			} else {
				splash = new MyworkSplash(activity, APP_ID, mode.equals("top") ? MyworkSplashMode.TOP
						: mode.equals("bottom") ? MyworkSplashMode.BOTTOM : MyworkSplashMode.FULLSCREEN);
			}
			MyworkSplash shown = splash;
			splash.setMyworkSplashListener(new MyworkSplashListener() {
				public void onSplashSucceed() {
					System.out.println("   onSplashSucceed");
					succeeded.set(true);
				}

				public void onSplashError(String msg) {
					System.out.println("   onSplashError " + msg);
				}

				public void onSplashClickAd(String rationName) {
					System.out.println("   onSplashClickAd " + rationName);
				}

				public void onSplashRealClickAd(String rationName) {
					System.out.println("   onSplashRealClickAd " + rationName);
				}

				public void onSplashClose() {
					System.out.println("   onSplashClose");
					closed.set(true);
					new Handler(Looper.getMainLooper()).post(shown::hideSplash);
				}
			});
			waitFor(() -> succeeded.get() || closed.get(), 20000);
			if (succeeded.get()) {
				View root = activity.getWindow().getDecorView();
				View ad = splashView(custom != null ? custom : root);
				if (ad == null || ad.getWidth() == 0) {
					// an outside SDK's splash: the view laid over the screen last
					ad = lastLeaf(activity.findViewById(android.R.id.content));
				}
				System.out.println("   the splash shows: " + (ad instanceof ImageView
						? "a picture " + ad.getWidth() + "x" + ad.getHeight() + " at y=" + ad.getTop() : describe(ad)));
				write(root, "splash");
				if (ad instanceof ImageView) {
					ad.performClick();
				} else {
					tap(ad);
				}
				Intent page = shadowOf(activity).getNextStartedActivity();
				if (page != null && page.getComponent() != null) {
					Activity browser = Robolectric.buildActivity(MyworkWebView.class, page).setup().get();
					System.out.println("   tapped the splash: MyworkWebView shows "
							+ shadowOf(findWebView(browser.getWindow().getDecorView())).getLastLoadedUrl());
				} else if (page != null) {
					System.out.println("   tapped the splash: " + page.getAction() + " " + page.getData());
				}
				waitFor(closed::get, 10000);
				waitFor(() -> false, 1000);
				return;
			}
			waitFor(() -> false, 2000);
			activity = Robolectric.buildActivity(Activity.class).setup().get();
		}
	}

	/** The view drawn on top of a group: its last child's last child, down to a leaf or a page. */
	static View lastLeaf(View view) {
		while (view instanceof ViewGroup && !(view instanceof WebView) && ((ViewGroup) view).getChildCount() > 0) {
			view = ((ViewGroup) view).getChildAt(((ViewGroup) view).getChildCount() - 1);
		}
		return view;
	}

	/** The view a splash shows: the first picture or page under the view. */
	static View splashView(View view) {
		if (view instanceof ImageView || view instanceof WebView) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = splashView(((ViewGroup) view).getChildAt(i));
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
