/*
 * Checks the SDK's house ads, which need no outside network: banners of types 9, 48 and 54 in the
 * table screen's slot, a type 45 splash, and type 27 and 9 interstitials (image, pop dialog and
 * video). Listener callbacks are written into the shared heard list as short strings, so each test
 * can assert the exact order it heard them in. The closing tests build a PublicCustomAdapter by
 * hand with a minimal MyworkConfigInterface and feed parseCustomAd JSON directly. They check which
 * keys it requires, which image it picks, and how an ad for an installed app is replaced.
 */
package com.zalroro.mywork.adp.adapters;

import static com.eltevel.bigsamllchange.Start.APP_ID;
import static com.eltevel.bigsamllchange.Start.find;
import static com.eltevel.bigsamllchange.Start.findWebView;
import static com.eltevel.bigsamllchange.Start.shown;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.eltevel.bigsamllchange.R;
import com.eltevel.bigsamllchange.activity.DuizhaoBiaoActivity;
import com.zalroro.mywork.adp.MyworkCustomEventPlatformEnum;
import com.zalroro.mywork.av.MyworkLayout;
import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.controller.service.UpdateService;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.itl.MyworkInterstitial;
import com.zalroro.mywork.itl.MyworkInterstitialListener;
import com.zalroro.mywork.model.obj.PXuXbXlXiXcXCustom;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.splash.MyworkSplash;
import com.zalroro.mywork.splash.MyworkSplashListener;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkSplashMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;
import standin.Browser;
import standin.Networks;

/** The SDK's house ads (types 9/27/45/48/54) in the banner, splash and interstitial slots; then their rules. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
	AdServer server;
	/**
	 * Callbacks add to this list while waitFor's lambdas read it, so a copy-on-write list keeps
	 * iteration from failing when an add happens mid-read.
	 */
	final List<String> heard = new CopyOnWriteArrayList<>();

	static String house(int type, String key) {
		// The lone ration has order 1 and weight 100. The server paths later show it as
		// "h<type>-<key>", e.g. "h9-image".
		return Networks.ration("h" + type, type, 1, 100, key);
	}

	@Before
	public void serve() throws Exception {
		MyworkLayout.clear();
		server = AdServer.start().reset();
	}

	private DuizhaoBiaoActivity bannerOf(int type, String key) throws Exception {
		server.putConfig(APP_ID, Networks.config(house(type, key)));
		DuizhaoBiaoActivity activity = Robolectric.buildActivity(DuizhaoBiaoActivity.class).setup().get();
		shown(activity);
		// The banner page is added asynchronously, so the helper returns only once the slot holds
		// a WebView.
		assertTrue(waitFor(() -> findWebView(activity.findViewById(R.id.adv_lay)) != null, 10000));
		return activity;
	}

	/** A touch on a page; Robolectric's WebView stays 0x0 in layout, so the page first gets its holder's size. */
	private static void touch(View view, float x, float y) {
		// The WebView is given its holder's width and height; otherwise a touch at (10,10) lands
		// outside a 0x0 view.
		View holder = (View) view.getParent();
		view.setRight(holder.getWidth());
		view.setBottom(holder.getHeight());
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// A DOWN and an UP at the same point, 50 ms apart, make one tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void bannerShowsTheHouseAdCountsItAndATapOpensItsLandingPage() throws Exception {
		DuizhaoBiaoActivity activity = bannerOf(9, "image");
		WebView ad = findWebView(activity.findViewById(R.id.adv_lay));
		// The banner page uses the 320x50 image.
		assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("/img/image_320x50.png"));
		// The house ad is fetched from "cus." with the type, the app and the nid and key in the
		// path.
		assertTrue(server.requests("cus.", "/ad/9/328/" + APP_ID + "/h9/image/").size() == 1);
		assertTrue(waitFor(() -> server.requests("imp.", "/stat/328/" + APP_ID + "/").stream()
				.anyMatch(r -> r.path.endsWith("/h9-image%7C9")), 10000));

		touch(ad, 10, 10);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyworkWebView.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("link").endsWith("/landing/image"));
		// The browser activity is set up before the click counts are awaited.
		Robolectric.buildActivity(MyworkWebView.class, page).setup();
		assertTrue(waitFor(() -> server.requests("clk.", "/clk/328/" + APP_ID + "/").size() == 1, 5000));
		assertTrue(server.requests("clk.", "/clk/").get(0).path.contains("/h9-image/9/"));
		// Besides the SDK's own click count, the house ad's third-party click URL on "cus." is hit
		// once.
		assertTrue(waitFor(() -> server.requests("cus.", "/tp/clk/image").size() == 1, 5000));
	}

	@Test
	public void anAppAdDownloadsTheAppThroughUpdateServiceWithItsCounts() throws Exception {
		DuizhaoBiaoActivity activity = bannerOf(48, "app");
		touch(findWebView(activity.findViewById(R.id.adv_lay)), 10, 10);
		// A type 48 app ad hands its apk to UpdateService instead of opening a page.
		Intent download = shadowOf(activity).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		assertTrue(download.getStringExtra("mogo_link").endsWith("/apk/app.apk"));
		assertTrue(waitFor(() -> server.requests("clk.", "/act/328/" + APP_ID + "/").size() == 1, 5000));
		// The download is also counted on the "/act/" path, with the nid and type followed by
		// further path segments.
		assertTrue(server.requests("clk.", "/act/").get(0).path.contains("/h48-app/48/2/1/3"));
		assertTrue(waitFor(() -> server.requests("clk.", "/clk/328/" + APP_ID + "/").size() == 1, 5000));
	}

	@Test
	public void splashShowsTheHouseImageForItsTimeAndATapOpensIt() throws Exception {
		server.putConfig(APP_ID, Networks.config(house(45, "image")));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyworkSplash splash = new MyworkSplash(activity, APP_ID, MyworkSplashMode.FULLSCREEN);
		splash.setMyworkSplashListener(new MyworkSplashListener() {
			public void onSplashClickAd(String name) { heard.add("click " + name); }
			public void onSplashClose() { heard.add("close"); }
			public void onSplashError(String msg) { heard.add("error"); }
			public void onSplashRealClickAd(String name) { }
			public void onSplashSucceed() { heard.add("succeed"); }
		});
		// Waits for the splash to report success before reading its request and view.
		assertTrue(waitFor(() -> heard.contains("succeed"), 20000));
		// The splash's house ad request carries adps=1 in its query.
		assertTrue(server.requests("cus.", "/ad/45/328/" + APP_ID + "/h45/image/").get(0).query.contains("adps=1"));
		ViewGroup container = splash.getMyworkConfigCenter().getView();
		// The splash image is the first child of the config center's view.
		ImageView image = (ImageView) container.getChildAt(0);
		assertTrue(waitFor(() -> server.requests("", "/exmet.ashx").size() == 1, 5000));

		image.performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertTrue(page.getStringExtra("link").endsWith("/landing/image"));
		Robolectric.buildActivity(MyworkWebView.class, page).setup();
		assertTrue(waitFor(() -> heard.contains("close"), 5000));
		// Order matters: success, then the click on the house ad, then close after the landing
		// page opens.
		assertEquals("[succeed, click house, close]", heard.toString());
		// Closing hides the splash container.
		assertEquals(View.GONE, container.getVisibility());
	}

	private MyworkInterstitial interstitialOf(int type, String key) throws Exception {
		server.putConfig(APP_ID, Networks.config(house(type, key)));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyworkInterstitial interstitial = new MyworkInterstitial(activity, APP_ID, false);
		// The listener must be set before init completes, because the helper waits for "init"
		// before showing.
		interstitial.setMyworkInterstitialListener(new Heard());
		assertTrue(waitFor(() -> heard.contains("init"), 20000));
		interstitial.interstitialShow(true);
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));
		return interstitial;
	}

	@Test
	public void interstitialShowsTheHouseAdAndATapOpensItsLandingPage() throws Exception {
		interstitialOf(27, "image");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Browser.tapLink(findWebView(dialog.getWindow().getDecorView())));
		// This interstitial starts the landing page from the application context, so the intent is
		// read from the application, not the activity.
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyworkWebView.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("link").endsWith("/landing/image"));
		assertTrue(waitFor(() -> server.requests("ins.", "/ins/clk/328/" + APP_ID + "/").size() == 1, 5000));
		assertTrue(server.requests("ins.", "/ins/imp/").get(0).query.contains("nid=h27-image&type=27"));
		// A click closes the dialog with automatic false.
		assertEquals("[init, show house, click house, close false]", heard.toString());
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void interstitialPopDialogConfirmOpensItsLink() throws Exception {
		interstitialOf(9, "pop");
		Dialog pop = ShadowDialog.getLatestDialog();
		find(pop.getWindow().getDecorView(), Button.class).performClick(); // the confirm button comes first
		// Confirming the pop dialog counts as a click and closes it with automatic false.
		assertTrue(waitFor(() -> heard.contains("close false"), 2000));
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(page.getStringExtra("link").endsWith("/landing/pop-pop"));
		assertEquals("[init, show house, click house, close false]", heard.toString());
	}

	@Test
	public void interstitialVideoPlaysWithItsProgressAndClosesWhenDone() throws Exception {
		interstitialOf(9, "video");
		Dialog video = ShadowDialog.getLatestDialog();
		VideoView player = find(video.getWindow().getDecorView(), VideoView.class);
		assertTrue(shadowOf(player).getVideoURIString().endsWith("/video/video.mp4"));
		// The progress label moves off "0s" within 3 s, so the progress updates while the video
		// plays.
		assertTrue(waitFor(() -> !"0s".equals(progressText(player)), 3000));
		// Completion closes the dialog by itself, heard as "close true", with no click.
		shadowOf(player).getOnCompletionListener().onCompletion(null);
		assertTrue(!video.isShowing());
		assertEquals("[init, show house, close true]", heard.toString());
	}

	private static String progressText(VideoView player) {
		// The progress label is the second child of the player's parent.
		return ((android.widget.TextView) ((ViewGroup) player.getParent()).getChildAt(1)).getText().toString();
	}

	@Test
	public void clickAreaOnlyTapsInsideItsMarginsOpenTheAdOutsideShowsTapAgainAndIsCounted() throws Exception {
		DuizhaoBiaoActivity activity = bannerOf(54, "cc");
		WebView ad = findWebView(activity.findViewById(R.id.adv_lay));
		RelativeLayout wrapper = (RelativeLayout) ad.getParent();
		// The wrapper must first be laid out wider than 64, so that x=5 falls inside the left
		// margin and the middle lies between the margins.
		assertTrue(waitFor(() -> wrapper.getWidth() > 64, 5000));

		// The touch coordinates are floats; here y is half the height, so a height of 50 gives y
		// 25.0.
		touch(ad, 5, wrapper.getHeight() / 2f); // left of the 32 dp margin
		View overlay = wrapper.getChildAt(1);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The outside tap is reported once on the "/pclk/" path.
		assertTrue(waitFor(() -> server.requests("imp.", "/pclk/328/" + APP_ID + "/54/h54-cc").size() == 1, 5000));
		// The reported point is "cp=x,y" as integers, so x=5 and height 50 give "cp=5,25".
		assertEquals("cp=5," + wrapper.getHeight() / 2, server.requests("imp.", "/pclk/").get(0).query);

		// While the "tap again" overlay shows, an inside tap only hides it and opens nothing.
		touch(ad, wrapper.getWidth() / 2f, wrapper.getHeight() / 2f); // inside, while "tap again" shows: hides it
		assertEquals(View.GONE, overlay.getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// With the overlay gone, the same inside tap opens the landing page.
		touch(ad, wrapper.getWidth() / 2f, wrapper.getHeight() / 2f);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertTrue(page.getStringExtra("link").endsWith("/landing/cc"));
		Robolectric.buildActivity(MyworkWebView.class, page).setup();
		assertTrue(waitFor(() -> server.requests("clk.", "/clk/328/" + APP_ID + "/").size() == 1, 5000));
		assertTrue(server.requests("clk.", "/clk/").get(0).path.endsWith("/h54-cc/54/1/0/0/0"));
		// The click carries its touch point: "cp=160,25" is the middle of a 320x50 wrapper.
		assertTrue(server.requests("clk.", "/clk/").get(0).query.startsWith("cp=160,25&uuid="));
		// Two more outside taps after the click send no further "/pclk/" report; the count stays
		// at one.
		touch(ad, 5, 5);
		touch(ad, 5, 5);
		waitFor(() -> false, 300);
		assertEquals(1, server.requests("imp.", "/pclk/").size());
	}

	/** A house-ad adapter of a banner slot, for the parser alone. */
	private PublicCustomAdapter parser(int pngSize) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyworkConfigCenter center = new MyworkConfigCenter();
		// The ad type is set to 2 and the png size comes from the caller, which decides which
		// image the parser picks (see parser(3) below).
		center.setAdType(2);
		center.setPngSize(pngSize);
		Ration ration = new Ration();
		ration.type = 9;
		return new PublicCustomAdapter(new MyworkConfigInterface() {
			public void isReadyLoadAd() { }
			public Handler getHandler() { return new Handler(); }
			public MyworkScheduledExecutorService getScheduler() { return null; }
			public WeakReference getActivityReference() { return new WeakReference<>(activity); }
			public boolean getDownloadIsShowDialog() { return false; }
			public MyworkConfigCenter getMyworkConfigCenter() { return center; }
			public boolean getIsOtherSizes() { return false; }
			public void addMogoView(ViewGroup v, RelativeLayout.LayoutParams p) { }
			public void setCloseButtonVisibility(int visibility) { }
			public void isSplashNotGetInfo() { }
			public boolean isGetinfoRefresh() { return false; }
		}, ration);
	}

	static String quote(String s) {
		// Only double quotes are escaped, which is enough to embed the JSON literals here, since
		// they hold no backslashes, as JSON string values.
		return "\"" + s.replace("\"", "\\\"") + "\"";
	}

	/**
	 * The ad's fields without braces, so each test can wrap them or append extra keys.
	 */
	static final String AD = "\"id\":\"a1\",\"img\":\"http://x/small.png\",\"img1\":\"http://x/large.png\",\"type\":1,"
			+ "\"size\":\"320x50\",\"lnt\":2,\"lnk\":\"http://x/a.apk\"";

	@Test
	public void parserNeedsItsKeysAndReplacesTheAdOfAnInstalledApp() throws Exception {
		PublicCustomAdapter adapter = parser(0);
		// Each of these six keys is renamed to "x"+key, and each renaming alone must make
		// parseCustomAd return null. The key is the assertion message. "lnk" is not in this list.
		for (String key : new String[] { "id", "img", "img1", "type", "size", "lnt" }) {
			assertNull(key, adapter.parseCustomAd("{" + AD.replace("\"" + key + "\":", "\"x" + key + "\":") + "}"));
		}
		// A complete ad parses, and the adapter's ration takes the ad's id as nid and gets the tag
		// "3".
		PXuXbXlXiXcXCustom ad = adapter.parseCustomAd("{" + AD + "}");
		assertEquals("http://x/small.png", ad.imageLink);
		assertEquals("a1", adapter.getRation().nid);
		assertEquals("3", adapter.getRation().tag);
		// With png size 3 the parser takes img1 instead of img.
		assertEquals("http://x/large.png", parser(3).parseCustomAd("{" + AD + "}").imageLink);

		// The apk block is itself a JSON string. Its "pn" names the package the parser checks for.
		String apk = ",\"apk\":" + quote("{\"cpa\":1,\"pn\":\"com.example.installed\",\"name\":\"n\",\"icon\":\"i\","
				+ "\"des\":\"d\",\"img\":[]}");
		String other = quote("{\"id\":\"b2\",\"img\":\"http://y/spare.png\",\"img1\":\"\",\"type\":1,"
				+ "\"size\":\"320x50\",\"lnt\":1,\"lnk\":\"http://y/page\"}");
		// opt 0 with a "spare" ad and opt 1 with an "adc" ad; both apply only while the apk's
		// package is installed.
		String spare = "{" + AD + apk + ",\"opt\":0,\"spare\":" + other + "}";
		String adc = "{" + AD + apk + ",\"opt\":1,\"adc\":" + other + "}";
		assertEquals("http://x/a.apk", adapter.parseCustomAd(spare).link); // not installed: the ad itself

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		// The package is installed through Robolectric's package manager shadow, so the parser now
		// sees it as installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		ad = adapter.parseCustomAd(spare);
		// With opt 0 the spare ad replaces the whole ad: its id, link and link type.
		assertEquals("b2 http://y/page 1", ad.cid + " " + ad.link + " " + ad.linkType);
		ad = adapter.parseCustomAd(adc);
		// With opt 1 the ad keeps its own id and size and takes only the other ad's link. The
		// installed package is recorded on the adapter.
		assertEquals("a1 http://y/page 320x50", ad.cid + " " + ad.link + " " + ad.ad_size);
		assertEquals("com.example.installed", adapter.installedPackage);
	}

	/** An app's interstitial listener: what it hears, in order. */
	class Heard implements MyworkInterstitialListener {
		/**
		 * Each callback becomes a short string: the ad name for show and click, and the automatic
		 * flag for close.
		 */
		public void onInitFinish() { heard.add("init"); }
		public void onShowInterstitialScreen(String name) { heard.add("show " + name); }
		public void onInterstitialCloseAd(boolean automatic) { heard.add("close " + automatic); }
		public void onInterstitialRealClickAd(String name) { }
		public void onInterstitialClickAd(String name) { heard.add("click " + name); }
		/**
		 * The stale-dated and close-button hooks both answer false, and the methods returning a
		 * view and an adapter class answer null.
		 */
		public boolean onInterstitialStaleDated(String name) { return false; }
		public boolean onInterstitialClickCloseButton() { return false; }
		public View onInterstitialGetView() { return null; }
		public Class<?> getCustomEvemtPlatformAdapterClass(MyworkCustomEventPlatformEnum e) { return null; }
	}
}
