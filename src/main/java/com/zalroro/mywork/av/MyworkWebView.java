package com.zalroro.mywork.av;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.controller.SendClickSingleton;
import com.zalroro.mywork.controller.service.UpdateService;
import com.zalroro.mywork.util.L;

/**
 * In-app browser for click landing pages. Extras: "link" (the page) and "sendClickSingleton" (key
 * of the clicking adapter in SendClickSingleton's map). The adapter counts the click in
 * onPageComplete, called once when the first page has loaded; the map entry is removed when the
 * browser closes. APK downloads go to UpdateService with "mogo_title" and "promptInstall".
 */
public class MyworkWebView extends Activity {
	private WebView webView;
	private String clickKey;
	private boolean pageCompleted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String link = null;
		if (extras != null) {
			link = extras.getString("link");
			clickKey = extras.getString("sendClickSingleton");
		}
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Pages stay here; other schemes (market:, tel:, ...) go to the app that handles them.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					return false;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					L.e("adidasmege SDK", "MyworkWebView open " + url + " e:" + e.getMessage());
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				onFirstPageFinished();
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				startDownload(url);
			}
		});
		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (TextUtils.isEmpty(link)) {
			L.e("adidasmege SDK", "MyworkWebView link is empty");
			finish();
			return;
		}
		L.d("adidasmege SDK", "MyworkWebView load:" + link);
		webView.loadUrl(link);
	}

	/**
	 * Redirects finish pages too, so only the first one reaches the adapter.
	 */
	private void onFirstPageFinished() {
		if (pageCompleted) {
			return;
		}
		pageCompleted = true;
		if (clickKey != null) {
			Object adapter = SendClickSingleton.getSharedMap().get(clickKey);
			if (adapter instanceof MyworkAdapter) {
				((MyworkAdapter) adapter).onPageComplete();
			}
		}
	}

	private void startDownload(String url) {
		Bundle extras = getIntent().getExtras();
		Intent intent = new Intent(this, UpdateService.class);
		intent.putExtra("mogo_link", url);
		if (extras != null) {
			intent.putExtra("mogo_title", extras.getString("mogo_title"));
			if (extras.containsKey("promptInstall")) {
				intent.putExtra("promptInstall", extras.getInt("promptInstall"));
			}
		}
		try {
			startService(intent);
		} catch (Exception e) {
			L.e("adidasmege SDK", "MyworkWebView download e:" + e.getMessage());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (clickKey != null) {
			SendClickSingleton.getSharedMap().remove(clickKey);
		}
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
