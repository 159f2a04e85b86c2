/*
 * Runs one ad SDK scenario under Robolectric, picked by -Dslot, against a local AdServer.
 * example() starts the server and, for the interstitial, video, splash and custom slots, puts a
 * one-ration config under APP_ID. It then builds a blank Activity as the host app's screen, sets
 * targeting and runs the slot's method. Each method makes the SDK objects an app would make,
 * attaches listeners that print every callback and set flags, and polls those flags or the dialogs
 * and views with waitFor before taking the next step. On a timeout a method prints a line and
 * returns instead of failing. Screens are drawn to PNG files, and afterwards the requests the
 * server received are printed.
 */
package com.zalroro.mywork;

import static com.eltevel.bigsamllchange.Start.APP_ID;
import static com.eltevel.bigsamllchange.Start.describe;
import static com.eltevel.bigsamllchange.Start.find;
import static com.eltevel.bigsamllchange.Start.findWebView;
import static com.eltevel.bigsamllchange.Start.received;
import static com.eltevel.bigsamllchange.Start.shown;
import static com.eltevel.bigsamllchange.Start.tap;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.eltevel.bigsamllchange.Start;
import com.zalroro.mywork.adp.MyworkCustomEventPlatformEnum;
import com.zalroro.mywork.av.MyworkLayout;
import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.controller.listener.MyworkListener;
import com.zalroro.mywork.controller.listener.MyworkUpdateListener;
import com.zalroro.mywork.controller.service.UpdateService;
import com.zalroro.mywork.informationflow.InformationFlow;
import com.zalroro.mywork.informationflow.MyworkInformationFlow;
import com.zalroro.mywork.informationflow.MyworkInformationFlowListener;
import com.zalroro.mywork.itl.MyworkInterstitial;
import com.zalroro.mywork.itl.MyworkInterstitialListener;
import com.zalroro.mywork.model.obj.UpdateInfo;
import com.zalroro.mywork.splash.MyworkSplash;
import com.zalroro.mywork.splash.MyworkSplashListener;
import com.zalroro.mywork.util.Gender;
import com.zalroro.mywork.util.MyworkAppUpdateRemind;
import com.zalroro.mywork.util.MyworkLayoutPosition;
import com.zalroro.mywork.util.MyworkSplashMode;
import com.zalroro.mywork.util.MyworkTargeting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.AdServer;
import standin.Networks;

/**
 * The SDK example: under Robolectric, with the stand-in ad server up, does what an app that embeds the SDK does
 * with the slot named in -Dslot (interstitial, video, splash), for a config with one ration of -Dtype, printing the listener
 * with the slot named in -Dslot (interstitial, flow, update, custom), for a config with one ration of -Dtype, printing the listener
 * callbacks, what shows and what the stand-in received, and writing target/screens/&lt;slot&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyworkExample {
	/**
	 * Read once, when the class loads.
	 */
	static final String SLOT = System.getProperty("slot", "interstitial");

	/**
	 * An absent or empty -Dtype gives the slot's default ration type; any other value must parse
	 * as an int or a NumberFormatException is thrown. For example, -Dslot=interstitial -Dtype=36
	 * uses 36 instead of 35.
	 */
	static int type(int byDefault) {
		String type = System.getProperty("type", "");
		return type.isEmpty() ? byDefault : Integer.parseInt(type);
	}

	@Test
	public void example() throws Exception {
		// The server is started and reset before this run puts anything on it.
		AdServer server = AdServer.start().reset();
		server.put("cfg.", "/js/count.js", "application/javascript", "count();");
		// A plain Activity stands for the host app's screen; setup() brings it to the resumed
		// state.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Targeting is set before any slot's SDK objects are created.
		targeting();
		switch (SLOT) {
		case "interstitial":
			// Default ration types are 35 for interstitial, 1304 for video, 1001 for splash and 81
			// for custom; the flow and update slots put no config.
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
		case "flow":
			flow(activity);
			break;
		case "update":
			update(activity);
			break;
		case "custom":
			server.putConfig(APP_ID, Networks.config(Networks.ration(type(81))));
			custom(activity);
			break;
		default:
			throw new IllegalArgumentException("no such slot: " + SLOT);
		}
		// The requests are printed after the slot's scenario has returned, so they include every
		// request made during it.
		received(server);
		// Reading the values back after resetData shows what the reset clears.
		MyworkTargeting.resetData();
		System.out.println("== targeting after resetData: age " + MyworkTargeting.getAge() + ", gender "
				+ MyworkTargeting.getGender() + ", keywords " + MyworkTargeting.getKeywords());
	}

	/** The targeting values an app sets before its requests, read back. */
	static void targeting() {
		MyworkTargeting.setAge(30);
		MyworkTargeting.setGender(Gender.FEMALE);
		// setKeywords sets a comma-separated list and addKeyword adds one more. The printout shows
		// both the getKeywords and getKeywordSet forms of the result.
		MyworkTargeting.setKeywords("理财,计算器");
		MyworkTargeting.addKeyword("大写金额");
		MyworkTargeting.setPostalCode("100000");
		MyworkTargeting.setAppName("大小写转换");
		System.out.println("== targeting: age " + MyworkTargeting.getAge() + ", gender " + MyworkTargeting.getGender()
				+ ", keywords " + MyworkTargeting.getKeywords() + " " + MyworkTargeting.getKeywordSet() + ", postal code "
				+ MyworkTargeting.getPostalCode() + ", app " + MyworkTargeting.getAppName());
	}

	/**
	 * Information flow: an ad list of ids only for position 1, then the text and the html ad at positions 2 and 3
	 * (their info fetched), shown in the app's own views; then a list with the ads filled in and a random ad.
	 */
	static void flow(Activity activity) throws Exception {
		// A copy-on-write list, so callbacks can add to it while it is read or iterated elsewhere.
		java.util.List<InformationFlow> ads = new java.util.concurrent.CopyOnWriteArrayList<>();
		// A one-element array, so the anonymous listener and the lambdas can change a count that a
		// plain local variable would not allow. It counts list-level answers, success or error
		// alike.
		int[] listed = { 0 };
		MyworkInformationFlowListener listener = new MyworkInformationFlowListener() {
			public void onSuccess() {
				System.out.println("   onSuccess");
				listed[0]++;
			}

			public void onError() {
				System.out.println("   onError");
				listed[0]++;
			}

			public void onADSuccess(InformationFlow ad) {
				System.out.println("   onADSuccess " + ad.getAdid() + " type " + ad.getAd_type() + ": "
						+ java.util.Arrays.asList(ad.getSrc(), ad.getText(), ad.getSnippet(), ad.getContent(), ad.getClickurl()));
				ads.add(ad);
			}

			public void onADError() {
				System.out.println("   onADError");
				// A failed ad still adds an entry, an InformationFlow with null, so the waits on
				// ads.size() move on instead of timing out.
				ads.add(new InformationFlow(activity, null));
			}
		};
		MyworkInformationFlow flow = new MyworkInformationFlow(activity, APP_ID, 1, 320, 50, 0, false);
		flow.setMyworkInformationFlowListener(listener);
		// Single ads are asked for only after the first flow has answered its list request.
		waitFor(() -> listed[0] == 1, 10000);
		// Each getAd waits for one more entry before the next request, so the ads arrive in
		// position order, 2 then 3.
		flow.getAd(2);
		waitFor(() -> ads.size() == 1, 10000);
		flow.getAd(3);
		waitFor(() -> ads.size() == 2, 10000);
		android.widget.LinearLayout feed = new android.widget.LinearLayout(activity);
		feed.setOrientation(android.widget.LinearLayout.VERTICAL);
		// An ad with text becomes a plain TextView; otherwise its HTML snippet is rendered with
		// Html.fromHtml. An entry with neither, such as the error placeholder, is skipped.
		for (InformationFlow ad : ads) {
			if (ad.getText() != null) {
				android.widget.TextView text = new android.widget.TextView(activity);
				text.setText(ad.getText());
				text.setPadding(24, 24, 24, 24);
				feed.addView(text);
			} else if (ad.getSnippet() != null) {
				android.widget.TextView html = new android.widget.TextView(activity);
				html.setText(android.text.Html.fromHtml(ad.getSnippet()));
				html.setPadding(24, 24, 24, 24);
				feed.addView(html);
			}
		}
		activity.setContentView(feed);
		// A condition that is never true makes waitFor run out its whole time, here as a 500 ms
		// pause before the screen is drawn.
		waitFor(() -> false, 500);
		write(activity.getWindow().getDecorView(), "flow");

		// The second flow shares the same listener and counters, so its list answer is awaited as
		// listed[0] == 2 and its ad as the third entry.
		MyworkInformationFlow full = new MyworkInformationFlow(activity, APP_ID, 4, 320, 50, 1, true);
		full.setMyworkInformationFlowListener(listener);
		waitFor(() -> listed[0] == 2, 10000);
		full.getAd();
		waitFor(() -> ads.size() == 3, 10000);
		waitFor(() -> false, 1000);
	}

	/** The app-update reminder: the check, its dialog, confirm, and the APK download to the installer. */
	static void update(Activity activity) throws Exception {
		MyworkAppUpdateRemind remind = new MyworkAppUpdateRemind(activity, "update", new MyworkUpdateListener() {
			public void onUpdateFound(UpdateInfo info) {
				System.out.println("   onUpdateFound " + info.version + " (" + info.versionCode + ") " + info.download_url);
			}

			public void onNoUpdate() {
				System.out.println("   onNoUpdate");
			}

			public void onUpdateConfirm(UpdateInfo info) {
				System.out.println("   onUpdateConfirm " + info.appName);
			}

			public void onUpdateCancel(UpdateInfo info) {
				System.out.println("   onUpdateCancel");
			}
		});
		// The check's answer is expected as an AlertDialog; if none shows within 10 s, nothing is
		// confirmed.
		remind.checkUpdate();
		if (!waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000)) {
			System.out.println("   no update dialog");
			return;
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shown = shadowOf(dialog);
		System.out.println("== the update dialog: " + shown.getTitle() + " / " + shown.getMessage());
		write(dialog.getWindow().getDecorView(), "update");
		// The positive button confirms the update and is expected to start the download service.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> false, 200);
		// A null here means confirming started no service, so the download part is skipped.
		Intent start = shadowOf(activity.getApplication()).getNextStartedService();
		if (start == null) {
			return;
		}
		System.out.println("   download: " + start.getComponent().getShortClassName() + " " + start.getStringExtra("mogo_link"));
		// Robolectric does not run started services by itself. The service is built with the
		// captured intent and given onCreate and then onStartCommand with flags 0 and startId 1.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
		// returns the installer intent.
		waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null, 15000);
		Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
		System.out.println("   installer: " + (install == null ? "none" : install.getAction() + " " + install.getData()));
	}

	/**
	 * The custom event platform: the example's own banner class in a banner slot, tapped; then its own
	 * interstitial class, shown, tapped and closed.
	 */
	static void custom(Activity activity) throws Exception {
		MyworkLayout layout = new MyworkLayout(activity, APP_ID, MyworkLayoutPosition.CENTER_BOTTOM, -1, false);
		layout.setMyworkListener(new PrintingBannerListener());
		shown(activity);
		// The wait ends once the view that Start.adView finds in the layout is a TextView, the
		// kind that ExampleCustomBanner puts in its ad.
		if (!waitFor(() -> Start.adView(layout) instanceof android.widget.TextView, 10000)) {
			System.out.println("   no custom banner showed");
		} else {
			View ad = layout.getChildAt(0);
			System.out.println("== the banner slot shows: " + describe(Start.adView(ad)));
			write(activity.getWindow().getDecorView(), "custom");
			long now = android.os.SystemClock.uptimeMillis();
			// A down and an up at the centre of the layout's first child, 50 ms apart, in the
			// layout's coordinates, as a tap on the banner.
			layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, ad.getLeft() + ad.getWidth() / 2f,
					ad.getTop() + ad.getHeight() / 2f, 0));
			layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, ad.getLeft() + ad.getWidth() / 2f,
					ad.getTop() + ad.getHeight() / 2f, 0));
			waitFor(() -> false, 1000);
		}
		layout.clearThread();
		// A one-element array, so the listener subclass can set it and the wait lambda can read
		// it.
		boolean[] ready = { false };
		MyworkInterstitial interstitial = new MyworkInterstitial(activity, APP_ID, false);
		interstitial.setMyworkInterstitialListener(new PrintingInterstitialListener() {
			@Override
			public void onInitFinish() {
				super.onInitFinish();
				ready[0] = true;
			}

			@Override
			public Class<?> getCustomEvemtPlatformAdapterClass(MyworkCustomEventPlatformEnum platform) {
				System.out.println("   getCustomEvemtPlatformAdapterClass " + platform);
				return ExampleCustomInterstitial.class;
			}
		});
		waitFor(() -> ready[0], 10000);
		interstitial.interstitialShow(true);
		// ExampleCustomInterstitial shows its ad in a Dialog, so the most recent dialog being
		// shown means the show happened.
		if (!waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000)) {
			System.out.println("   no custom interstitial showed");
			return;
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		View content = dialog.getWindow().getDecorView();
		android.widget.TextView text = findText(content);
		System.out.println("== the interstitial's dialog shows: " + describe(text));
		write(content, "custom_interstitial");
		// Clicking the ad's text runs the click listener that ExampleCustomInterstitial set, which
		// reports a click to the SDK.
		text.performClick();
		waitFor(() -> false, 500);
		// Dismissing runs the dialog's dismiss listener, which reports the close.
		dialog.dismiss();
		waitFor(() -> false, 1000);
		interstitial.clearThread();
	}

	/**
	 * Depth-first, in child order: returns the first TextView (a Button included) whose text is
	 * not empty, or null if there is none.
	 */
	static android.widget.TextView findText(View view) {
		if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
			return (android.widget.TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				android.widget.TextView found = findText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** An app's banner listener that prints each callback and hands over the example's own custom banner. */
	static class PrintingBannerListener implements MyworkListener {
		public void onInitFinish() {
			System.out.println("   onInitFinish");
		}

		public void onRequestAd(String name) {
			System.out.println("   onRequestAd " + name);
		}

		public void onReceiveAd(ViewGroup adView, String name) {
			System.out.println("   onReceiveAd " + name);
		}

		public void onFailedReceiveAd() {
			System.out.println("   onFailedReceiveAd");
		}

		public void onClickAd(String name) {
			System.out.println("   onClickAd " + name);
		}

		public void onRealClickAd() {
			System.out.println("   onRealClickAd");
		}

		public boolean onCloseAd() {
			System.out.println("   onCloseAd");
			return false;
		}

		public void onCloseMogoDialog() {
			System.out.println("   onCloseMogoDialog");
		}

		/**
		 * Any platform gets the example's own banner class.
		 */
		public Class<?> getCustomEvemtPlatformAdapterClass(MyworkCustomEventPlatformEnum platform) {
			System.out.println("   getCustomEvemtPlatformAdapterClass " + platform);
			return ExampleCustomBanner.class;
		}
	}

	/** An interstitial: ready, shown in its dialog, its ad tapped, then closed. */
	static void interstitial(Activity activity) throws Exception {
		MyworkInterstitial interstitial = new MyworkInterstitial(activity, APP_ID, false);
		PrintingInterstitialListener listener = new PrintingInterstitialListener();
		interstitial.setMyworkInterstitialListener(listener);
		// The state listener prints each change of isWait that the SDK reports.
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
		// Null when the dialog holds plain views instead of a page; the branches below handle both
		// kinds.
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
		// An intent with no component is an implicit one, such as ACTION_VIEW, and only its action
		// and data are printed. A MyworkWebView intent is built into that activity so the URL it
		// loaded can be read.
		Intent page = shadowOf(activity).getNextStartedActivity();
		if (page != null && page.getComponent() == null) {
			System.out.println("   tapped the ad: " + page.getAction() + " " + page.getData());
		} else if (page != null && MyworkWebView.class.getName().equals(page.getComponent().getClassName())) {
			Activity browser = Robolectric.buildActivity(MyworkWebView.class, page).setup().get();
			System.out.println("   tapped the ad: MyworkWebView shows "
					+ shadowOf(findWebView(browser.getWindow().getDecorView())).getLastLoadedUrl());
		}
		waitFor(() -> false, 1000);
		// If the dialog is still showing after the tap, its first Button is clicked to close it.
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
		// A full-screen FrameLayout that the app lends to the SDK through the four-argument
		// constructor.
		FrameLayout slot = new FrameLayout(activity);
		activity.addContentView(slot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		MyworkInterstitial video = new MyworkInterstitial(activity, APP_ID, slot, false);
		PrintingInterstitialListener listener = new PrintingInterstitialListener();
		video.setMyworkInterstitialListener(listener);
		waitFor(() -> listener.initFinished, 20000);
		video.interstitialShow(true);
		// Three signs that the video started: an activity launched, a child added to the slot, or
		// a dialog showing.
		if (!waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || slot.getChildCount() > 0
				|| ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000)) {
			System.out.println("   no video showed");
			return;
		}
		// The video plays in the SDK's MyworkWebView, in the app's ViewGroup or in a dialog, as the network does it.
		View screen = ShadowDialog.getLatestDialog() != null ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : slot;
		ActivityController<MyworkWebView> page = null;
		// Only a started MyworkWebView is built and searched; any other started intent is consumed
		// and left unused.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null && MyworkWebView.class.getName().equals(next.getComponent().getClassName())) {
			page = Robolectric.buildActivity(MyworkWebView.class, next).setup();
			screen = page.get().getWindow().getDecorView();
		}
		// Null when the network plays the video some other way; then only the screen's texts are
		// printed.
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
		// The order mirrors an app leaving its screen and coming back: the SDK is paused before
		// the page, and resumed after it.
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
			// Firing the completion listener by hand plays the part of the video reaching its end.
			shadowOf(player).getOnCompletionListener().onCompletion(null);
		}
		// If the page finished itself when the video ended, it is taken through pause, stop and
		// destroy, as the system would do.
		if (page != null && page.get().isFinishing()) {
			page.pause().stop().destroy();
		}
		Dialog shown = ShadowDialog.getLatestDialog();
		if (player == null && shown != null) {
			// Without a player, the video dialog is expected to close by itself, and it gets up to
			// 20 s to do so.
			waitFor(() -> !shown.isShowing(), 20000);
			System.out.println("   the video " + (shown.isShowing() ? "is still playing" : "ended and its dialog closed"));
		}
		waitFor(() -> false, 1000);
	}

	/** The texts a view shows, joined by " | ". */
	static String texts(View view) {
		// A TextView gives its own text, and a ViewGroup joins its children's non-empty texts. For
		// children "A", "" and "B" the result is "A | B"; any other view gives "".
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
		// Defaults to full. Any value other than top, bottom or custom also gives FULLSCREEN.
		String mode = System.getProperty("mode", "full");
		Activity activity = firstStart;
		// At most two starts: the method returns on the first start whose splash succeeds.
		for (int start = 1; start <= 2; start++) {
			System.out.println("== splash start " + start + ", mode " + mode);
			// Fresh flags for each start, so the second start does not see the first start's
			// result.
			AtomicBoolean succeeded = new AtomicBoolean(), closed = new AtomicBoolean();
			ViewGroup custom = null;
			MyworkSplash splash;
			if (mode.equals("custom")) {
				// the app's own view for the splash: the upper four fifths of the screen, above its logo
				custom = new FrameLayout(activity);
				// Integer math with the multiply first: 1920 px gives 1536. The size is passed in
				// dp; at density 3, a 1080 px width gives 360 and the 1536 px height gives 512.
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
			// An effectively final copy, so the listener's method reference can name this start's
			// splash.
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
					// hideSplash is posted to the main looper, so it runs after onSplashClose has
					// returned.
					new Handler(Looper.getMainLooper()).post(shown::hideSplash);
				}
			});
			// The wait ends on success or on close, whichever comes first; a close without success
			// moves on to the next start.
			waitFor(() -> succeeded.get() || closed.get(), 20000);
			if (succeeded.get()) {
				View root = activity.getWindow().getDecorView();
				// With a custom container, only that container is searched; otherwise the whole
				// window.
				View ad = splashView(custom != null ? custom : root);
				if (ad == null || ad.getWidth() == 0) {
					// an outside SDK's splash: the view laid over the screen last
					ad = lastLeaf(activity.findViewById(android.R.id.content));
				}
				System.out.println("   the splash shows: " + (ad instanceof ImageView
						? "a picture " + ad.getWidth() + "x" + ad.getHeight() + " at y=" + ad.getTop() : describe(ad)));
				write(root, "splash");
				// A picture is clicked directly; anything else gets Start.tap.
				if (ad instanceof ImageView) {
					ad.performClick();
				} else {
					tap(ad);
				}
				Intent page = shadowOf(activity).getNextStartedActivity();
				// A component means the SDK's MyworkWebView was started, so it is built to print
				// the URL it loaded; an implicit intent is only printed.
				if (page != null && page.getComponent() != null) {
					Activity browser = Robolectric.buildActivity(MyworkWebView.class, page).setup().get();
					System.out.println("   tapped the splash: MyworkWebView shows "
							+ shadowOf(findWebView(browser.getWindow().getDecorView())).getLastLoadedUrl());
				} else if (page != null) {
					System.out.println("   tapped the splash: " + page.getAction() + " " + page.getData());
				}
				// Waits for the splash to close, then returns, so no second start follows a splash
				// that showed.
				waitFor(closed::get, 10000);
				waitFor(() -> false, 1000);
				return;
			}
			// After a pause, a new Activity stands for the app's next start, and the loop makes a
			// new splash in it.
			waitFor(() -> false, 2000);
			activity = Robolectric.buildActivity(Activity.class).setup().get();
		}
	}

	/** The view drawn on top of a group: its last child's last child, down to a leaf or a page. */
	static View lastLeaf(View view) {
		// Stops at a WebView even though it is a ViewGroup. For content holding [A, B[C, D]], the
		// result is D.
		while (view instanceof ViewGroup && !(view instanceof WebView) && ((ViewGroup) view).getChildCount() > 0) {
			view = ((ViewGroup) view).getChildAt(((ViewGroup) view).getChildCount() - 1);
		}
		return view;
	}

	/** The view a splash shows: the first picture or page under the view. */
	static View splashView(View view) {
		// Depth-first, in child order: the first ImageView or WebView, with a WebView returned as
		// itself and not searched; null if there is none.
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
		// Bitmap.createBitmap rejects a zero width or height, so a view that was never laid out
		// still gives a 1x1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and mkdirs creates target/screens if it
		// is missing.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   -> " + file);
	}

	/** An app's interstitial listener that prints each callback. */
	static class PrintingInterstitialListener implements MyworkInterstitialListener {
		/**
		 * Volatile, so a write from the callback's thread is seen by the waitFor lambdas that poll
		 * it.
		 */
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
			// This listener gives no custom class; the listener in custom() overrides this method
			// with one.
			return null;
		}
	}
}
