package cn.brivanor.android.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.AdServer;
import standin.Browser;

/**
 * The example of the cn.brivanor fragment, run under Robolectric with the stand-in servers up: what an app
 * does with it, printing each job's result. B2: a splash placement (AdScene, AdView) loads its ad, which
 * AdFactory makes a SplashAdapter; B3: the kind AdFactory picks per resource type; B1: UrlFetcher.fetch
 * saves the picture an ad links to.
 */
@RunWith(RobolectricTestRunner.class)
public class BrivanorExample {

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void example() throws Exception {
		AdServer server = SplashAdapterTest.serveSplash();
		server.route("ad.service.example", "/f/", r -> new AdServer.Answer(200, "image/jpeg", new byte[2048]));
		Application app = RuntimeEnvironment.getApplication();

		System.out.println("== B2 splash: placement, load, page, asset");
		AdScene scene = new AdScene();
		scene.setContext(app);
		scene.setContainer(new FrameLayout(app));
		scene.setSceneId("home-splash");
		AdView splash = new AdView(scene, AdView.Type.SPLASH);
		splash.setAdListener(new AdView.AdListener() {
			@Override
			public void onReceivedFreshAd(AdView adView) {
				System.out.println("   listener: splash ready, on screen: " + adView.getChildAt(0).getClass().getSimpleName());
			}

			@Override
			public void onFailedToReceiveFreshAd(AdView adView) {
				System.out.println("   listener: no splash");
			}
		});
		// The example plays the page's own script below, so the stand-in browser leaves the page unfinished.
		Browser.finishPages = false;
		splash.loadAd();
		waitFor(() -> splash.adContext.ad != null);
		Browser.finishPages = true;
		System.out.println("   loaded from " + server.requests("ad.service.example", "/a").get(0));
		System.out.println("   ad kind: " + splash.adContext.ad.getClass().getSimpleName());
		SplashWebView page = (SplashWebView) splash.adContext.ad.adView;
		ShadowWebView shadow = shadowOf(page);
		System.out.println("   page: " + shadow.getLastLoadDataWithBaseURL().data);
		// Robolectric runs no page script: the example plays the page's addAsset call and the page's end.
		WebViewClient browser = shadow.getWebViewClient();
		browser.shouldOverrideUrlLoading(page, "brivanor://addAsset?url="
				+ Uri.encode("http://ad.service.example/img/logo.png") + "&alias=logo");
		browser.onPageFinished(page, shadow.getLastLoadDataWithBaseURL().baseUrl);
		waitFor(() -> splash.getChildCount() > 0);
		System.out.println("   page told: " + shadow.getLastEvaluatedJavascript());
		for (AdServer.Request report : server.await("api.service.example", "/d", 1, 5000)) {
			System.out.println("   report (HTTPS): " + report.body);
		}

		System.out.println("== B3 ad kind per resource type, banner view");
		AdScene bannerScene = new AdScene();
		bannerScene.setContext(app);
		AdView banner = new AdView(bannerScene, AdView.Type.BANNER);
		for (String type : new String[] { "", "html", "mraid", "video", "gif" }) {
			AdRecord record = new AdRecord();
			record.setAdType(type);
			Ad ad = new AdFactory().createAdInstance(app, banner.adContext, new AdRequest(record), 320, 50);
			System.out.println("   \"" + type + "\" -> " + (ad == null ? "none" : ad.getClass().getName()));
		}

		System.out.println("== B1 save the picture an ad links to");
		new UrlFetcher(app).fetch(Uri.parse("brivanor://fetch?name=poster.jpg&rt=0&url="
				+ Uri.encode("http://ad.service.example/f/poster.jpg")));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		System.out.println("   toast: " + ShadowToast.getTextOfLatestToast().replace('\n', ' '));
		File saved = new File(UrlFetcher.PICTURE_DIR, "poster.jpg");
		System.out.println("   file: " + saved.length() + " bytes, gallery scanned: "
				+ ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
	}
}
