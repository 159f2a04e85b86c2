/*
 * Stand-in for the device's browser engine under Robolectric, whose WebView loads and runs no page: each
 * load still tells the page's WebViewClient that it started and finished, on the main looper, as a browser
 * would once the page is in, and then plays what a known ad page's own script does once its images are in
 * (registered by the stand-in networks with script()); a tapped link's onclick call on an object the page
 * was given is played on that object (tapLink). Registered for every test and the start in
 * src/test/resources/robolectric.properties.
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(WebView.class)
public class Browser extends ShadowWebView {
	/** A test that plays the page's own script first turns this off and finishes the page itself. */
	public static boolean finishPages = true;

	/** What an ad page's own script does once the page is in, by a text that the page carries. */
	private static final Map<String, BiConsumer<WebView, String>> scripts = new ConcurrentHashMap<>();

	@RealObject
	private WebView page;

	public static void script(String marker, BiConsumer<WebView, String> play) {
		scripts.put(marker, play);
	}

	/** A page's script sets window.location: the browser asks the page's client first. */
	public static boolean navigate(WebView view, String url) {
		Browser browser = Shadow.extract(view);
		return browser.getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	@Implementation
	@Override
	protected void loadUrl(String url, Map<String, String> headers) {
		super.loadUrl(url, headers);
		pageLoaded(url, "");
	}

	@Implementation
	@Override
	protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		pageLoaded(baseUrl == null ? "about:blank" : baseUrl, data);
	}

	@Implementation
	@Override
	protected void loadData(String data, String mimeType, String encoding) {
		super.loadData(data, mimeType, encoding);
		pageLoaded("about:blank", data);
	}

	private void pageLoaded(String url, String data) {
		if (!finishPages) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			WebViewClient client = getWebViewClient();
			if (client != null && !url.startsWith("javascript:")) { // a javascript: URL runs in the page shown: no new page
				client.onPageStarted(page, url, null);
				client.onPageFinished(page, url);
			}
			scripts.forEach((marker, play) -> {
				if (data != null && data.contains(marker)) {
					play.accept(page, data);
				}
			});
		});
	}

	/**
	 * A tap on the first link of the page a WebView shows: the browser asks its client first. A link whose
	 * onclick calls an object the page was given (addJavascriptInterface), with quoted texts or null, and
	 * returns false has that call played instead, and is not followed.
	 */
	public static boolean tapLink(WebView view) {
		Browser browser = Shadow.extract(view);
		LoadDataWithBaseURL data = browser.getLastLoadDataWithBaseURL();
		String html = data != null ? data.data : browser.getLastLoadData() != null ? browser.getLastLoadData().data : "";
		Matcher link = Pattern.compile("href=['\"]([^'\"]+)['\"]").matcher(html);
		if (!link.find()) {
			return false;
		}
		Matcher click = Pattern.compile("^[^>]*onclick=\"(\\w+)\\.(\\w+)\\(([^)]*)\\);\\s*return false")
				.matcher(html.substring(link.end()));
		Object bridge = click.find() ? browser.getJavascriptInterface(click.group(1)) : null;
		if (bridge == null) {
			return browser.getWebViewClient().shouldOverrideUrlLoading(view, link.group(1));
		}
		String[] args = click.group(3).split(",");
		for (int i = 0; i < args.length; i++) {
			args[i] = args[i].trim().equals("null") ? null : args[i].trim().replaceAll("^'|'$", "");
		}
		for (java.lang.reflect.Method method : bridge.getClass().getMethods()) {
			if (method.getName().equals(click.group(2)) && method.getParameterCount() == args.length) {
				try {
					method.invoke(bridge, (Object[]) args);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
				return true;
			}
		}
		return false;
	}
}
