package com.zalroro.mywork.av;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.controller.SendClickSingleton;
import com.zalroro.mywork.controller.service.UpdateService;
import com.zalroro.mywork.itl.InterstitialCache;
import com.zalroro.mywork.model.obj.AdResponse;
import com.zalroro.mywork.util.L;

/**
 * In-app browser for click landing pages. Extras: "link" (the page) and "sendClickSingleton" (key
 * of the clicking adapter in SendClickSingleton's map). The adapter counts the click in
 * onPageComplete, called once when the first page has loaded; the map entry is removed when the
 * browser closes. APK downloads go to UpdateService with "mogo_title" and "promptInstall".
 * With "isItl" it plays an interstitial's video instead: "s2s" (AdResponse) names the video, its click
 * link and whether it may be closed before its end; "adidasmegeInterstitialSendCount" is the key of the
 * adapter in InterstitialCache, which hears of the video's start (or failure), a tap, its end and the close.
 */
public class MyworkWebView extends Activity {
	private WebView webView;
	private String clickKey;
	private boolean pageCompleted = false;
	private VideoView videoView;
	private MyworkAdapter videoAdapter;
	private String videoKey;
	private boolean videoStarted = false;
	private boolean videoClosable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String link = null;
		if (extras != null) {
			link = extras.getString("link");
			clickKey = extras.getString("sendClickSingleton");
			if (extras.getBoolean("isItl")) {
				playVideo(extras);
				return;
			}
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

	/**
	 * The interstitial's video full screen, with a close button when it may be closed early.
	 */
	private void playVideo(Bundle extras) {
		videoKey = extras.getString("adidasmegeInterstitialSendCount");
		Object adapter = InterstitialCache.getSharedMap().get(videoKey);
		if (adapter instanceof MyworkAdapter) {
			videoAdapter = (MyworkAdapter) adapter;
		}
		AdResponse ad = (AdResponse) extras.getSerializable("s2s");
		if (ad == null || TextUtils.isEmpty(ad.getVideoUrl())) {
			L.e("adidasmege SDK", "MyworkWebView video url is empty");
			if (videoAdapter != null) {
				videoAdapter.onInterstitialVideoSendResult(false);
			}
			finish();
			return;
		}
		videoClosable = ad.getVideoClosable() == 1;
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		videoView = new VideoView(this);
		root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
		Button close = new Button(this);
		close.setText("×");
		close.setVisibility(videoClosable ? View.VISIBLE : View.GONE);
		root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.RIGHT));
		setContentView(root);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		videoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoAdapter != null) {
					videoAdapter.onInterstitialVideoSendClick();
				}
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videoStarted = true;
				videoView.start();
				if (videoAdapter != null) {
					videoAdapter.onInterstitialVideoSendResult(true);
				}
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				L.e("adidasmege SDK", "MyworkWebView video err:" + what + "," + extra);
				if (videoAdapter != null) {
					videoAdapter.onInterstitialVideoSendResult(false);
				}
				finish();
				return true;
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (videoAdapter != null) {
					videoAdapter.onInterstitialVideoEndSendResult();
				}
				finish();
			}
		});
		L.d("adidasmege SDK", "MyworkWebView video:" + ad.getVideoUrl());
		videoView.setVideoURI(Uri.parse(ad.getVideoUrl()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (videoView != null && videoStarted) {
			videoView.start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A video that may not be closed early keeps the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK && videoView != null && !videoClosable) {
			return true;
		}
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
		if (videoKey != null) {
			InterstitialCache.getSharedMap().remove(videoKey);
			if (videoAdapter != null) {
				videoAdapter.onInterstitialVideoSendCloseed();
			}
		}
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
