/*
 * Checks under Robolectric which ad class AdFactory builds from the view type and the record's
 * resource type, and that a banner's load cycle builds that class, loads again after 30 s of
 * main-looper time, and reports a failed fetch to both of its listeners.
 */
package cn.brivanor.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.brivanor.android.ads.impl.HtmlAd;
import cn.brivanor.android.ads.mraid.MraidAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.AdServer;

/** B3: the ad kind per view type and resource type, and the load cycle that builds it. */
@RunWith(RobolectricTestRunner.class)
public class AdFactoryTest {

	/**
	 * Each view gets its own scene on the test application; the banner test passes the scene id
	 * that its server reply carries.
	 */
	private static AdView view(AdView.Type type, String sceneId) {
		AdScene scene = new AdScene();
		scene.setContext(RuntimeEnvironment.getApplication());
		scene.setSceneId(sceneId);
		return new AdView(scene, type);
	}

	/**
	 * Asks the factory for a 320 by 50 ad from a record of this resource type and gives its class,
	 * or null when the factory builds none.
	 */
	private static Class<?> kind(AdView view, String resType) {
		AdRecord record = new AdRecord();
		record.setAdType(resType);
		Ad ad = new AdFactory().createAdInstance(RuntimeEnvironment.getApplication(), view.adContext,
				new AdRequest(record), 320, 50);
		return ad == null ? null : ad.getClass();
	}

	@Test
	public void splashViewTypesComeFirstThenTheResourceType() {
		assertEquals(SplashAdapter.class, kind(view(AdView.Type.SPLASH, "s"), "video"));
		assertEquals(RtSplashAd.class, kind(view(AdView.Type.RT_SPLASH, "s"), "mraid"));
		AdView banner = view(AdView.Type.BANNER, "b");
		assertEquals(HtmlAd.class, kind(banner, ""));
		assertEquals(HtmlAd.class, kind(banner, JsBridge.DEFAULT_TYPE));
		assertEquals(MraidAd.class, kind(banner, "mraid"));
		assertEquals(VideoAd.class, kind(banner, "video"));
		assertNull(kind(banner, "gif"));
	}

	@Test
	public void bannerLoadBuildsItsKindReloadsEvery30sAndReportsFailures() throws Exception {
		AdServer server = AdServer.start().reset();
		server.put("ad.service.example", "/a", "application/json",
				"{\"sid\":\"feed-top\",\"id\":\"v1\",\"type\":\"video\",\"content\":\"http://ad.service.example/v/1.mp4\",\"expire\":600}");
		AdView banner = view(AdView.Type.BANNER, "feed-top");
		List<String> heard = new ArrayList<>();
		banner.setAdListener(new AdView.AdListener() {
			@Override
			public void onReceivedFreshAd(AdView adView) {
			}

			@Override
			public void onFailedToReceiveFreshAd(AdView adView) {
				heard.add("failed");
			}
		});
		banner.setAppEventListener((adView, errorCode) -> heard.add(errorCode.name()));

		banner.loadAd();
		UrlFetcherTest.await(() -> banner.adContext.ad instanceof VideoAd);
		Ad first = banner.adContext.ad;
		assertEquals("0", server.requests("ad.service.example", "/a").get(0).param("type"));

		// Idling the main looper 30 s fires the reload; waiting for a different ad instance shows
		// a new one was built, from a second request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		UrlFetcherTest.await(() -> banner.adContext.ad != first);
		assertTrue(banner.adContext.ad instanceof VideoAd);
		assertEquals(2, server.requests("ad.service.example", "/a").size());

		// With the server down the next reload fails, and the ad listener hears it before the app
		// event listener gets NETWORK_ERROR.
		server.setDown(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		UrlFetcherTest.await(() -> heard.size() == 2);
		assertEquals("[failed, NETWORK_ERROR]", heard.toString());
	}
}
