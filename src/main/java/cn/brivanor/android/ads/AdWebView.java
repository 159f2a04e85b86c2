package cn.brivanor.android.ads;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView ad pages run in: URLs of the JsBridge scheme are calls of the page, handed to the
 * intercept listener instead of being loaded.
 */
public class AdWebView extends WebView {

	public interface UrlInterceptListener {
		void onUrlIntercepted(AdWebView adView, String url);
	}

	private UrlInterceptListener urlInterceptListener;

	public AdWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		// Pages are based in their asset folder and load their assets from there.
		getSettings().setAllowFileAccess(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return intercept(url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				return intercept(request.getUrl().toString());
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				AdWebView.this.onPageFinished(url);
			}
		});
	}

	public void setUrlInterceptListener(UrlInterceptListener urlInterceptListener) {
		this.urlInterceptListener = urlInterceptListener;
	}

	private boolean intercept(String url) {
		if (url == null || !JsBridge.SCHEME.equals(Uri.parse(url).getScheme())) {
			return false;
		}
		if (urlInterceptListener != null) {
			urlInterceptListener.onUrlIntercepted(this, url);
		}
		return true;
	}

	/** The page has loaded. */
	protected void onPageFinished(String url) {
	}
}
