/*
 * Fetches a house interstitial ad and shows it as a pop dialog, a full-screen video or a web view
 * in a full-screen dialog. handle() starts the timer and fetches the ad on the scheduler, then
 * posts loadAd to the main thread. loadAd reports whether the ad is ready for the chosen form.
 * showInterstitialAd builds the form that loadAd chose. handleClick opens or downloads the target,
 * counts the click and closes whatever is up. The custom field, written by the fetch, is the state
 * that every later step reads.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalroro.mywork.av.AdWebView;
import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.av.ShowFullScreenDialog;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.InterstitialDialogListener;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.itl.PopDialogHelper;
import com.zalroro.mywork.model.obj.PXuXbXlXiXcXCustom;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkScreenCalc;
import com.zalroro.mywork.util.MyworkUtilTool;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * 自有(house)插屏广告 (types 9, 27, 45, 48, 54)，按解析出的广告：
 * ad_pop → PopDialogHelper 的对话框；ad_res type 8 → 全屏播放视频并显示进度；否则图片或 HTML 页面放进
 * AdWebView，在 ShowFullScreenDialog 中展示（ach 秒后自动关闭）。点击打开落地页（应用广告则下载）并关闭广告。
 */
public class PublicCustomInterstitialAdapter extends PublicCustomSuperAdapter {

	PXuXbXlXiXcXCustom custom;
	MyworkConfigCenter configCenter;
	WebView webView;
	VideoView videoView;
	/**
	 * Set by showVideo and cleared by closeVideo and finish; PauseVideo and ResumeVideo act only
	 * while it is true.
	 */
	volatile boolean videoStarted = false;
	volatile boolean videoPaused = false;
	/** message 1: a second of the video has played */
	Handler mainHandler;

	private Activity activity;
	private MyworkConfigInterface configInterface;
	private ShowFullScreenDialog fullScreenDialog;
	private Dialog videoDialog;
	private TextView progressText;
	/**
	 * Counts progress ticks; showProgress increments it on every call and it is never reset.
	 */
	private int playedSeconds = 0;
	/**
	 * Makes sendRequestSuccess report success at most once; failures and timeouts report through
	 * sendInterstitialRequestResult directly and ignore it.
	 */
	private boolean resultSent = false;

	public PublicCustomInterstitialAdapter(MyworkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
		L.i("adidasmege SDK", "start public custom interstitial, type:" + ration.type);
	}

	@Override
	public void handle() {
		// If the weak reference, the activity or a service is gone, handle returns before any
		// timer starts and reports nothing.
		configInterface = adidasmegeConfigInterfaceReference.get();
		if (configInterface == null) {
			return;
		}
		WeakReference<Activity> refActivity = configInterface.getActivityReference();
		if (refActivity == null || (activity = refActivity.get()) == null) {
			return;
		}
		configCenter = configInterface.getMyworkConfigCenter();
		MyworkScheduledExecutorService scheduler = configInterface.getScheduler();
		if (configCenter == null || scheduler == null) {
			return;
		}
		// Bound to the main looper so message 1 from the progress thread updates the TextView on
		// the UI thread.
		mainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					showProgress();
				}
			}
		};
		// Started before the fetch is scheduled, so requestTimeOut can still fire if the fetch
		// never returns.
		startFullTimer();
		boolean failed = scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				// The fetch runs on the scheduler's thread; loadAd is posted so that it reads
				// custom and builds views on the main thread.
				custom = requestCustomAd(getRation().nid, getRation().type);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						loadAd();
					}
				});
			}
		}, 0L, TimeUnit.SECONDS);
		// A true return from schedule is treated as the task not being queued, so the failure is
		// reported at once.
		if (failed) {
			sendInterstitialRequestResult(false);
		}
	}

	/** On the main thread, with the parsed ad (null: none). */
	private void loadAd() {
		if (custom == null) {
			L.w("adidasmege SDK", "public custom interstitial: no ad");
			sendInterstitialRequestResult(false);
			return;
		}
		// the ad's counting scripts count its show and click in the page
		configCenter.setIsJsCount(!custom.ad_js_list.isEmpty());
		// Dialog and video ads need no web view; their views are built in showInterstitialAd, so
		// they are ready as soon as they are parsed.
		if (custom.isDialog || custom.ad_res_type == 8) {
			sendRequestSuccess();
			return;
		}
		// AdWebView reads the js-count flag that was just set, so setIsJsCount has to come first.
		webView = new AdWebView(activity, configCenter.getIsJsCount());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setWebViewClient(new PublicWebViewClient(this));
		if (custom.type == CUSTOM_TYPE_HTML) {
			// the page's load tells the result (PublicWebViewClient)
			webView.loadUrl(custom.imageLink);
		} else {
			// The image is wrapped in a link to custom.link, so a tap navigates in the page. The
			// ad is reported ready as soon as loading starts, without waiting for the image.
			webView.loadDataWithBaseURL(null,
					"<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;}</style>"
							+ "<a href='" + custom.link + "'><img src='" + custom.imageLink
							+ "' width='100%' height='100%' /></a>", "text/html", "UTF-8", null);
			sendRequestSuccess();
		}
	}

	/** The ad is ready, once. */
	void sendRequestSuccess() {
		if (!resultSent) {
			resultSent = true;
			sendInterstitialRequestResult(true);
		}
	}

	/** Runs the ad's counting scripts in the page. */
	void sendHandshake() {
		// Dialog and video ads have no web view, so there is nothing to run the scripts in.
		if (webView == null || custom == null) {
			return;
		}
		for (String js : custom.ad_js_list) {
			webView.evaluateJavascript(js, null);
		}
	}

	@Override
	public void showInterstitialAd() {
		super.showInterstitialAd();
		// super.showInterstitialAd has already run, so the base bookkeeping happens even when the
		// show fails here.
		if (activity == null || activity.isFinishing() || custom == null) {
			coreSendInterstitialFailure();
			return;
		}
		if (custom.isDialog) {
			PopDialogHelper helper = PopDialogHelper.getInstance();
			helper.setListener(new PopListener(this));
			helper.show(activity, custom.title, custom.logo_h, custom.logo_l, custom.desc, custom.confirm,
					custom.cancel);
		} else if (custom.ad_res_type == 8) {
			showVideo();
		} else {
			double density = MyworkScreenCalc.getDensity(activity);
			// The ad is 300x250 unless ad_size parses. For example, "320x480" gives 320 and 480.
			// For "320", the width becomes 320 and then size[1] throws, so the height stays 250. A
			// null ad_size keeps both defaults.
			int width = 300;
			int height = 250;
			try {
				String[] size = custom.ad_size.split("x");
				width = Integer.parseInt(size[0]);
				height = Integer.parseInt(size[1]);
			} catch (Exception e) {
			}
			// ach is in seconds and is passed as milliseconds, so ach 5 becomes 5000.
			fullScreenDialog = new ShowFullScreenDialog(activity, false, custom.ach * 1000, 0);
			fullScreenDialog.setMyworkAdapter(this);
			fullScreenDialog.showFullAdDialog(webView, true, MyworkScreenCalc.convertToScreenPixels(width, density),
					MyworkScreenCalc.convertToScreenPixels(height, density), true);
			fullScreenDialog.startThread();
			sendInterstitialShowSucceed();
		}
	}

	/** The video full screen, the seconds played in a corner, a close button when it may be closed. */
	private void showVideo() {
		RelativeLayout root = new RelativeLayout(activity);
		root.setBackgroundColor(Color.BLACK);
		videoView = new VideoView(activity);
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(videoView, videoParams);
		progressText = new TextView(activity);
		progressText.setTextColor(Color.WHITE);
		root.addView(progressText, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The same flag decides whether back can cancel the dialog, so a non-closable video can
		// only end by completing or by a tap.
		if (custom.ad_res_closable == 1) {
			Button close = new Button(activity);
			close.setText("×");
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeVideo(false);
				}
			});
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			root.addView(close, closeParams);
		}
		// Returning true consumes every touch. Only ACTION_DOWN counts as a click, so one tap
		// gives one click.
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					handleClick();
				}
				return true;
			}
		});
		// The end is reported before closeVideo(true), which reports the close as automatic.
		videoView.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				onInterstitialVideoEndSendResult();
				closeVideo(true);
			}
		});
		videoDialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		videoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		videoDialog.setContentView(root);
		videoDialog.setCancelable(custom.ad_res_closable == 1);
		videoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				closeVideo(false);
			}
		});
		videoDialog.show();
		videoView.setVideoURI(Uri.parse(custom.ad_res_url));
		videoView.start();
		videoStarted = true;
		// Per mainHandler's comment, this thread sends message 1 for each second played.
		new ProgressPollThread(this).start();
		// The first tick is shown at once so the corner text is never blank; playedSeconds becomes
		// 1.
		showProgress();
		sendInterstitialShowSucceed();
	}

	/** A progress tick (ProgressPollThread), on the main thread. */
	private void showProgress() {
		if (progressText == null || videoView == null) {
			return;
		}
		// Integer division gives whole seconds, and an unprepared player gives 0. For example, a
		// 15000 ms video after 3 ticks shows 12s; with no duration, it counts up instead.
		int duration = videoView.getDuration() / 1000;
		progressText.setText(duration > 0 ? Math.max(0, duration - playedSeconds) + "s" : playedSeconds + "s");
		playedSeconds++;
	}

	/**
	 * Repeat calls are harmless. The close is reported only while the dialog is showing, and the
	 * dialog is then nulled, so a cancel followed by handleClick reports one close.
	 */
	private void closeVideo(boolean automatic) {
		videoStarted = false;
		if (videoView != null) {
			videoView.stopPlayback();
		}
		if (videoDialog != null && videoDialog.isShowing()) {
			videoDialog.dismiss();
			sendInterstitialCloseed(automatic);
		}
		videoDialog = null;
	}

	@Override
	public void PauseVideo() {
		if (videoView != null && videoStarted) {
			videoPaused = true;
			videoView.pause();
		}
	}

	@Override
	public void ResumeVideo() {
		if (videoView != null && videoStarted) {
			videoPaused = false;
			videoView.start();
		}
	}

	/**
	 * A tap on the ad: the video's click link, the pop dialog's clk or the ad's link opens (an app ad
	 * downloads), the click is counted and the ad closes.
	 */
	void handleClick() {
		if (custom == null || activity == null) {
			return;
		}
		// The video's click URL wins for video ads and the pop dialog's clk for dialog ads;
		// otherwise link is used, even when it is empty.
		String url = custom.link;
		if (custom.ad_res_type == 8 && !TextUtils.isEmpty(custom.ad_res_clkUrl)) {
			url = custom.ad_res_clkUrl;
		} else if (custom.isDialog && !TextUtils.isEmpty(custom.clk)) {
			url = custom.clk;
		}
		if (custom.linkType == 2) {
			MyworkUtilTool.startDownload(custom.promptInstall, url, custom.appName, activity, custom.cpapkg,
					custom.cpaiurl, custom.cparurl, custom.cpadurl);
		} else {
			// If MyworkWebView cannot start, the URL goes to any ACTION_VIEW handler, and a
			// failure there is only logged.
			try {
				Intent intent = new Intent(activity, MyworkWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("link", url);
				bundle.putInt("promptInstall", custom.promptInstall);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			} catch (Exception e) {
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e1) {
					L.e("adidasmege SDK", "public custom interstitial open err:" + e1);
				}
			}
		}
		// The click is counted even if nothing could be opened.
		sendInterstitialClickCount();
		// Only the web-view form is closed here. closeVideo covers the video form, and for pop
		// dialogs PopListener reports the close itself.
		if (fullScreenDialog != null) {
			fullScreenDialog.closeDialog();
			sendInterstitialCloseed(false);
		}
		closeVideo(false);
	}

	@Override
	public void requestTimeOut() {
		L.e("adidasmege SDK", "public custom interstitial time out");
		sendInterstitialRequestResult(false);
	}

	@Override
	public void finish() {
		// Stops the timer and closes the web dialog; the video dialog is not dismissed and no
		// close is reported.
		shoutdownTimer();
		videoStarted = false;
		if (fullScreenDialog != null) {
			fullScreenDialog.closeDialog();
		}
	}

	@Override
	public AdWebView getAdSlot() {
		return webView instanceof AdWebView ? (AdWebView) webView : null;
	}

	@Override
	public PXuXbXlXiXcXCustom getCustomAd() {
		return custom;
	}

	/** The pop dialog: confirm opens the ad, cancel closes it. */
	static final class PopListener implements InterstitialDialogListener {
		private final PublicCustomInterstitialAdapter adapter;

		PopListener(PublicCustomInterstitialAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onAdClick() {
			// handleClick reports no close for pop dialogs, since neither fullScreenDialog nor
			// videoDialog exists, so it is reported here.
			adapter.handleClick();
			adapter.sendInterstitialCloseed(false);
		}

		@Override
		public void onAdClose() {
			adapter.sendInterstitialCloseed(false);
		}

		@Override
		public void onShow(DialogInterface dialog) {
			adapter.sendInterstitialShowSucceed();
		}
	}
}
