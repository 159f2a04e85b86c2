/*
 * Checks the order in which MyworkRMWebView calls its listener. Loading a page that includes
 * mraid.js must report succeed exactly once and leave the view in STATE_DEFAULT. The JavaScript
 * bridge the view registered under BRIDGE_NAME is then called directly, as page script would call
 * it: it sets custom close, expands, closes twice and opens a link. Every callback lands in heard,
 * and the whole list is compared at the end.
 */
package com.zalroro.mywork.mriad.view;

import static com.eltevel.bigsamllchange.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rich-media view's rules: the ad is ready once, and the bridge's calls reach the host in order. */
@RunWith(RobolectricTestRunner.class)
public class MyworkRMWebViewTest {
	final List<String> heard = new ArrayList<>();

	/**
	 * Each callback appends its name. Those that return a boolean give true for default close and
	 * expand, and false for the others.
	 */
	final MyworkRMWebView.MyworkRmViewListener listener = new MyworkRMWebView.MyworkRmViewListener() {
		public void handleRequest(String request) { heard.add("request " + request); }
		public void onAdFailure() { heard.add("failure"); }
		public void onAdStart() { heard.add("start"); }
		public void onAdStop() { heard.add("stop"); }
		public void onAdSucceed() { heard.add("succeed"); }
		public boolean onDefaultClose() { heard.add("default close"); return true; }
		public boolean onExpand() { heard.add("expand"); return true; }
		public boolean onExpandClose() { heard.add("expand close"); return false; }
		public boolean onResize() { heard.add("resize"); return false; }
		public boolean onResizeClose() { heard.add("resize close"); return false; }
	};

	@Test
	public void theAdIsReadyOnceAndTheBridgeExpandsClosesAndOpens() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyworkRMWebView view = new MyworkRMWebView(activity, listener, true);
		// The page is loaded with a null base URL and holds only the mraid.js script tag.
		view.loadDataWithBaseURL(null, "<script src=\"mraid.js\"></script>", "text/html", "UTF-8", null);
		// The 100 ms pause lets the load callbacks run before the list is read.
		waitFor(() -> false, 100);
		assertEquals("[succeed]", heard.toString());
		assertEquals(MyworkRMWebView.STATE_DEFAULT, view.getState());

		MyworkRMWebView.RMBridge bridge = (MyworkRMWebView.RMBridge) shadowOf(view)
				.getJavascriptInterface(MyworkRMWebView.BRIDGE_NAME);
		bridge.useCustomClose(true);
		bridge.expand("");
		waitFor(() -> false, 100);
		assertEquals(MyworkRMWebView.STATE_EXPANDED, view.getState());
		// Two closes in a row. The first ends the expanded state, which is heard as expand close
		// then start; the second, from the default state, reaches onDefaultClose.
		bridge.close();
		bridge.close();
		bridge.open("http://ad.example/landing");
		waitFor(() -> false, 100);
		// The custom close set before the expand is still in force after both closes.
		assertTrue(view.getUseCustomClose());
		assertEquals("[succeed, stop, expand, expand close, start, default close, request http://ad.example/landing]",
				heard.toString());
		assertEquals(MyworkRMWebView.STATE_DEFAULT, view.getState());
		// Besides handleRequest, open starts an activity whose data is the given URL.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://ad.example/landing", opened.getDataString());
	}
}
