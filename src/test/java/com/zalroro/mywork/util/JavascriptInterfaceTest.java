/*
 * Registers a MyworkJavascriptInterface on a Robolectric WebView under the name "mogo" and checks
 * what its calls reach. Robolectric runs no page script, so the test takes the bridge back from
 * the WebView's shadow and calls log, error, notifyEventListener and sendCount itself. It then
 * expects exactly one GET at the count path on the AdServer, and expects the three log lines under
 * the "adidasmege SDK" tag.
 */
package com.zalroro.mywork.util;

import static com.eltevel.bigsamllchange.Start.APP_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zalroro.mywork.model.obj.AdResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.AdServer;

/** S8 the JS bridge as a caller puts it on a WebView; the page's calls are played by the test. */
@RunWith(RobolectricTestRunner.class)
public class JavascriptInterfaceTest {

	@Test
	public void thePagesLogErrorEventAndCountCallsReachTheSdk() throws Exception {
		AdServer server = AdServer.start().reset();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView page = new WebView(activity);
		page.getSettings().setJavaScriptEnabled(true);
		// "mogo" is the name the page's script uses, and also the key that
		// shadowOf(page).getJavascriptInterface looks the bridge up by below.
		page.addJavascriptInterface(new MyworkJavascriptInterface(activity, new AdResponse(),
				"http://imp.adidasmege.com/jsimp/" + APP_ID), "mogo");
		page.loadDataWithBaseURL("http://imp.adidasmege.com/", "<script>mogo.log('ready')</script>", "text/html",
				"utf-8", null);

		// What the page's script calls (Robolectric's WebView runs no script).
		MyworkJavascriptInterface bridge = (MyworkJavascriptInterface) shadowOf(page).getJavascriptInterface("mogo");
		// A WebView hides any bridge method without @JavascriptInterface from page script, so this
		// check keeps the four direct calls below true to what a real page can reach.
		for (String method : new String[] { "log", "error", "notifyEventListener", "sendCount" }) {
			assertTrue(method, MyworkJavascriptInterface.class.getMethod(method, String.class)
					.isAnnotationPresent(JavascriptInterface.class));
		}
		bridge.log("ready");
		bridge.error("no image");
		bridge.notifyEventListener("close");
		bridge.sendCount("http://imp.adidasmege.com/jscount/" + APP_ID + "/n1");

		// The count request is awaited rather than checked at once. The asserts that follow
		// require exactly one such request, and that it is a GET.
		List<AdServer.Request> counts = server.await("imp.", "/jscount/" + APP_ID + "/n1", 1, 5000);
		assertEquals(1, counts.size());
		assertEquals("GET", counts.get(0).method);
		List<String> logged = new ArrayList<>();
		// Messages are compared whole, including the Chinese prefixes and the spacing, so any
		// change to the bridge's log format breaks these asserts.
		ShadowLog.getLogsForTag("adidasmege SDK").forEach(log -> logged.add(log.msg));
		assertTrue(logged.toString(), logged.contains("JS返回  log:  ready"));
		assertTrue(logged.contains("JS返回 error:  no image"));
		assertTrue(logged.contains("JS返回事件监听   close"));
	}
}
