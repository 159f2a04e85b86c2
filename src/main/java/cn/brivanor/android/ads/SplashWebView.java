package cn.brivanor.android.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.brivanor.android.ads.asset.AssetResource;
import cn.brivanor.android.cache.CachedResource;
import cn.brivanor.android.cache.ResourceDownloader;
import cn.brivanor.android.util.Logger;
import cn.brivanor.android.util.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A splash page: the page asks for its assets (addAsset), each is downloaded into the asset folder and
 * handed to the page's replaceAsset(alias, localUrl); once the page has loaded and every asset asked
 * for is in place, the listener hears onAllAssetsReplaced. A failed asset is reported instead.
 */
public class SplashWebView extends AdWebView {

	public interface WebViewListener {
		/** done of total assets asked for so far have come back, replaced or failed. */
		void onAssetProgress(int done, int total);

		void onAllAssetsReplaced(AssetResource resource);

		/** paramsMap holds the asset's "alias" and local "path". */
		void onAssetLoaded(HashMap paramsMap, String url, long size);

		/** resourceId is the asset's alias. */
		void onAssetLoadFailed(String resourceId);
	}

	private static final Logger LOG = new Logger(SplashWebView.class.getSimpleName());
	private static final String REPLACE_JS = "window.replaceAsset && replaceAsset(%s, %s)";

	private final WebViewListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final AssetResource assets = new AssetResource();
	private ResourceDownloader resources;
	private int asked;
	private int done;
	private boolean failed;
	private boolean pageFinished;
	private boolean destroyed;

	/** userAgentSuffix ("" for none) goes after the WebView's user agent; backgroundColor 0 is clear. */
	public SplashWebView(Context context, String userAgentSuffix, int backgroundColor, WebViewListener listener) {
		super(context);
		this.listener = listener;
		setBackgroundColor(backgroundColor);
		if (!StringUtils.isEmpty(userAgentSuffix)) {
			getSettings().setUserAgentString(getSettings().getUserAgentString() + " " + userAgentSuffix);
		}
	}

	/** Where assets are fetched through, set by the ad's AdContext. */
	void setResourceDownloader(ResourceDownloader resources) {
		this.resources = resources;
	}

	public void loadSplash(String baseUrl, String data, String mimeType) {
		pageFinished = false;
		loadDataWithBaseURL(baseUrl, data, mimeType, "UTF-8", null);
	}

	/** Downloads url into assetDir in the background, then replaces the page's asset named alias. */
	public void addAsset(final String url, final String alias, final String assetDir) {
		asked++;
		final ResourceDownloader downloader = resources;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final CachedResource resource = downloader == null ? null : downloader.fetch(assetDir, url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onAsset(url, alias, resource);
					}
				});
			}
		}, "brivanor-asset").start();
	}

	private void onAsset(String url, String alias, CachedResource resource) {
		if (destroyed) {
			return;
		}
		done++;
		if (resource == null) {
			LOG.e("asset " + alias + " failed: " + url);
			failed = true;
			listener.onAssetLoadFailed(alias);
		} else {
			String localUrl = Uri.fromFile(resource.file).toString();
			assets.put(alias, localUrl);
			evaluateJavascript(String.format(REPLACE_JS, JSONObject.quote(alias), JSONObject.quote(localUrl)), null);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("alias", alias);
			params.put("path", resource.file.getAbsolutePath());
			listener.onAssetLoaded(params, url, resource.size);
		}
		listener.onAssetProgress(done, asked);
		allReplaced();
	}

	@Override
	protected void onPageFinished(String url) {
		pageFinished = true;
		allReplaced();
	}

	private void allReplaced() {
		if (pageFinished && done == asked && !failed && !destroyed) {
			pageFinished = false;
			listener.onAllAssetsReplaced(assets);
		}
	}

	@Override
	public void destroy() {
		destroyed = true;
		super.destroy();
	}
}
