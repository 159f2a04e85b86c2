/*
 * Checks network 35's banner inside DuizhaoBiaoActivity's adv_lay slot when the config holds one
 * ration of that network. The banner's WebView must load a 320 by 50 creative. The network request
 * must carry the ration's ad space, a dimension, and a non-empty user agent. An impression must be
 * counted, and a tap must open MyworkWebView and send a click count naming the ration.
 */
package com.zalroro.mywork.adp.adapters;

import static com.eltevel.bigsamllchange.Start.APP_ID;
import static com.eltevel.bigsamllchange.Start.findWebView;
import static com.eltevel.bigsamllchange.Start.shown;
import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.eltevel.bigsamllchange.R;
import com.eltevel.bigsamllchange.activity.DuizhaoBiaoActivity;
import com.zalroro.mywork.av.MyworkLayout;
import com.zalroro.mywork.av.MyworkWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;
import standin.Browser;
import standin.Networks;

/** Network 35's banner in the app's banner slot. */
@RunWith(RobolectricTestRunner.class)
public class SmaatoTest {
	@Test
	public void bannerShowsIsCountedAndOpensItsLandingPage() throws Exception {
		// Clears MyworkLayout's static state before the server is set up, as the other slot tests
		// do.
		MyworkLayout.clear();
		AdServer server = AdServer.start().reset().putConfig(APP_ID, Networks.config(Networks.ration(35)));
		DuizhaoBiaoActivity activity = Robolectric.buildActivity(DuizhaoBiaoActivity.class).setup().get();
		shown(activity);
		assertTrue(waitFor(() -> findWebView(activity.findViewById(R.id.adv_lay)) != null, 10000));
		WebView ad = findWebView(activity.findViewById(R.id.adv_lay));
		assertTrue(shadowOf(ad).getLastLoadData().data.contains("width=\"320\" height=\"50\""));
		AdServer.Request asked = server.requests("soma.smaato.net", "/oapi/reqAd.jsp").get(0);
		// The ad space comes from the ration set up for network 35.
		assertEquals("space35", asked.param("adspace"));
		assertEquals("xxlarge", asked.param("dimension"));
		assertFalse(asked.headers.get("user-agent").isEmpty());
		// %7C is a URL-encoded "|", so the impression path ends with "n35|35".
		assertTrue(waitFor(() -> server.requests("imp.", "/stat/328/" + APP_ID + "/").stream()
				.anyMatch(r -> r.path.endsWith("/n35%7C35")), 10000));

		// The tap must launch MyworkWebView; that activity is then built, and the click count
		// awaited.
		assertTrue(Browser.tapLink(ad));
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyworkWebView.class.getName(), page.getComponent().getClassName());
		Robolectric.buildActivity(MyworkWebView.class, page).setup();
		assertTrue(waitFor(() -> server.requests("clk.", "/clk/328/" + APP_ID + "/").size() == 1, 5000));
		// The click path names the ration's nid and network number.
		assertTrue(server.requests("clk.", "/clk/").get(0).path.contains("/n35/35/"));
	}
}
