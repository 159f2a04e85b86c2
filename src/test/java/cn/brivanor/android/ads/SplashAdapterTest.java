/*
 * Runs one splash load end to end. The served ad JSON carries PAGE, and the view loads it into a
 * SplashWebView. The test then plays the page's addAsset link and its end. After that the listener
 * hears success once, the page becomes the view's child, the asset is fetched once and swapped in
 * through JavaScript, and a download report reaches api.service.example. serveSplash is shared
 * with BrivanorExample.
 */
package cn.brivanor.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import standin.AdServer;
import standin.Browser;
import standin.HttpsStandIn;

/** B2: a splash view loads its ad, shows the page in a SplashWebView and handles the page's addAsset call. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdapterTest {

	/**
	 * The img id matches the alias that the test's addAsset link gives.
	 */
	static final String PAGE = "<html><body><img id=\"logo\"></body></html>";

	static AdServer serveSplash() throws Exception {
		AdServer server = HttpsStandIn.start().reset();
		// The answer echoes the request's sid, and PAGE's quotes are escaped because the page sits
		// inside a JSON string.
		server.route("ad.service.example", "/a", r -> new AdServer.Answer("application/json", "{\"sid\":\""
				+ r.param("sid") + "\",\"id\":\"sp1\",\"type\":\"html\",\"expire\":600,\"content\":\"" + PAGE.replace("\"", "\\\"")
				+ "\",\"click\":\"http://ad.service.example/c/sp1\"}"));
		// This is a prefix route: any path under /img/ answers with the same few image bytes.
		server.route("ad.service.example", "/img/", r -> new AdServer.Answer(200, "image/png", new byte[] { (byte) 0x89, 'P', 'N', 'G' }));
		server.put("api.service.example", "/d", "text/plain", "ok");
		return server;
	}

	@Test
	public void splashPageIsLoadedAndItsAssetAddedBeforeItShows() throws Exception {
		AdServer server = serveSplash();
		Application app = RuntimeEnvironment.getApplication();
		AdScene scene = new AdScene();
		scene.setContext(app);
		scene.setContainer(new FrameLayout(app));
		scene.setSceneId("home-splash");
		AdView view = new AdView(scene, AdView.Type.SPLASH);
		List<String> heard = new ArrayList<>();
		view.setAdListener(new AdView.AdListener() {
			@Override
			public void onReceivedFreshAd(AdView adView) {
				heard.add("received");
			}

			@Override
			public void onFailedToReceiveFreshAd(AdView adView) {
				heard.add("failed");
			}
		});

		// With pages left unfinished, nothing shows until onPageFinished is called below; the
		// finally restores the flag for other tests even if loading fails.
		Browser.finishPages = false;
		try {
			view.loadAd();
			UrlFetcherTest.await(() -> view.adContext.ad != null);
		} finally {
			Browser.finishPages = true;
		}
		assertEquals("home-splash", server.requests("ad.service.example", "/a").get(0).param("sid"));
		SplashWebView page = (SplashWebView) view.adContext.ad.adView;
		ShadowWebView shadow = shadowOf(page);
		assertEquals(PAGE, shadow.getLastLoadDataWithBaseURL().data);
		assertTrue(shadow.getLastLoadDataWithBaseURL().baseUrl.startsWith("file:"));

		// Robolectric runs no page script: the test plays the browser, as the page's addAsset call and its end.
		WebViewClient browser = shadow.getWebViewClient();
		String asset = "http://ad.service.example/img/logo.png";
		// A true result means the client handled the brivanor link itself instead of letting the
		// WebView navigate.
		assertTrue(browser.shouldOverrideUrlLoading(page, "brivanor://addAsset?url=" + Uri.encode(asset) + "&alias=logo"));
		browser.onPageFinished(page, shadow.getLastLoadDataWithBaseURL().baseUrl);
		UrlFetcherTest.await(() -> !heard.isEmpty());
		assertEquals("[received]", heard.toString());
		assertSame(page, view.getChildAt(0));
		// The alias logo is handed a local file: URL for the downloaded image.
		assertTrue(shadow.getLastEvaluatedJavascript().startsWith("window.replaceAsset && replaceAsset(\"logo\", \"file:"));
		assertEquals(1, server.requests("ad.service.example", "/img/logo.png").size());
		// The asset download is reported to the report server (ResoDownloadListener, PostClient).
		assertTrue(server.await("api.service.example", "/d", 1, 5000).get(0).body.contains("\"event\":\"reso_dl_succ\""));
	}
}
