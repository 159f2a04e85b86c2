/*
 * Stand-in for the device's browser engine under Robolectric, whose WebView loads and runs no page: each
 * load still tells the page's WebViewClient that it started and finished, on the main looper, as a browser
 * would once the page is in. Registered for every test and the start in src/test/resources/robolectric.properties.
 */
package standin;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(WebView.class)
public class Browser extends ShadowWebView {
	/** A test that plays the page's own script first turns this off and finishes the page itself. */
	public static boolean finishPages = true;

	@RealObject
	private WebView page;

	@Implementation
	@Override
	protected void loadUrl(String url) {
		super.loadUrl(url);
		pageLoaded(url);
	}

	@Implementation
	@Override
	protected void loadUrl(String url, Map<String, String> headers) {
		super.loadUrl(url, headers);
		pageLoaded(url);
	}

	@Implementation
	@Override
	protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		pageLoaded(baseUrl == null ? "about:blank" : baseUrl);
	}

	@Implementation
	@Override
	protected void loadData(String data, String mimeType, String encoding) {
		super.loadData(data, mimeType, encoding);
		pageLoaded("about:blank");
	}

	private void pageLoaded(String url) {
		if (!finishPages) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			WebViewClient client = getWebViewClient();
			if (client != null && !url.startsWith("javascript:")) { // a javascript: URL runs in the page shown: no new page
				client.onPageStarted(page, url, null);
				client.onPageFinished(page, url);
			}
		});
	}

	/** A tap on the first link of the page a WebView shows: the browser asks its client first. */
	public static boolean tapLink(WebView view) {
		Browser browser = Shadow.extract(view);
		LoadDataWithBaseURL data = browser.getLastLoadDataWithBaseURL();
		String html = data != null ? data.data : "";
		Matcher link = Pattern.compile("href=['\"]([^'\"]+)['\"]").matcher(html);
		return link.find() && browser.getWebViewClient().shouldOverrideUrlLoading(view, link.group(1));
	}
}
