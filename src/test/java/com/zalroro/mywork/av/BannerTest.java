package com.zalroro.mywork.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eltevel.bigsamllchange.R;
import com.eltevel.bigsamllchange.Start;
import com.eltevel.bigsamllchange.activity.DuizhaoBiaoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.AdServer;

/** S1: the banner slot as the app creates it, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	static final String APP_ID = "YOUR_MYWORK_APP_ID";
	static final String LEADBOLT = "{\"nid\":\"n89\",\"type\":89,\"nname\":\"leadbolt\",\"weight\":100,\"priority\":1,"
			+ "\"key\":\"{\\\"section_id\\\":\\\"s1\\\",\\\"secret_key\\\":\\\"k1\\\"}\"}";

	AdServer server;

	static String config(String... rations) {
		return "{\"extra\":{\"cycle_time\":30,\"transition\":7,\"ts\":\"1\"},\"rations\":["
				+ String.join(",", rations) + "]}";
	}

	@Before
	public void serve() throws Exception {
		server = AdServer.start().reset().putConfig(APP_ID, config(LEADBOLT));
		server.route("api.leadbolt.net", "/api/ad_feed", r -> new AdServer.Answer("text/html",
				"<a href='http://api.leadbolt.net/click/" + r.param("section_id") + "'>ad</a>"));
	}

	/** Runs the main looper, with real time for the SDK's threads, until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}

	static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void tableScreenShowsABannerFromTheConfiguredNetwork() throws Exception {
		DuizhaoBiaoActivity activity = Robolectric.buildActivity(DuizhaoBiaoActivity.class).setup().get();
		ViewGroup slot = (ViewGroup) activity.findViewById(R.id.adv_lay);
		Start.shown(activity);
		waitFor(() -> findWebView(slot) != null);
		waitFor(() -> server.requests("imp.", "/stat/328/" + APP_ID + "/").size() == 1);
		assertEquals(1, server.requests("cfg.", "/cf/" + APP_ID + "/2/").size());
		assertEquals("k1", server.requests("api.leadbolt.net", "/api/ad_feed").get(0).param("secret_key"));
		assertTrue(server.requests("imp.", "/stat/").get(0).path.contains("n89%7C89"));
	}
}
