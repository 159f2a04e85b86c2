/*
 * Serves house ads as banners or splash screens. handle resolves the activity, config and handler,
 * starts the timeout and schedules PublicCustomFetchTask. onCustomLoaded then either runs
 * ImageLoadRunnable on the scheduler for a splash, where downloadBitmap saves the image before the
 * splash shows, or builds an HTML page that loadAdHtml puts into a WebView on the handler's
 * thread. notifyAdResult sends the result to the core once and stops the timer. Taps reach
 * handleClick through touch listeners, and click-confirm ads get a wrapper so handleInvalidClick
 * can lay a tap-again layer over them.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalroro.mywork.av.AdWebView;
import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.controller.MyworkCore;
import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.controller.SendClickSingleton;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.PXuXbXlXiXcXCustom;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.mriad.view.MyworkRMWebView;
import com.zalroro.mywork.splash.MyworkSplashCore;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkRequestDomain;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * 自有(house)广告：横幅与开屏 (types 9, 27, 45, 48, 54)。
 * 横幅：cus. 取广告 → 图片或 HTML 页面放进 AdWebView（rm 时 MyworkRMWebView），页面载入后交给 MyworkCore；
 * 点击由触摸监听处理（cc 时只有点击区域内有效，区域外弹出"再次点击"层并汇报无效点击）。
 * 开屏：广告图片先存到本地，再由 PublicCustomSplashView 放进开屏的容器。
 */
public class PublicCustomAdapter extends PublicCustomSuperAdapter {

	/**
	 * The parsed ad; onCustomLoaded and loadAdHtml read it without a null check.
	 */
	PXuXbXlXiXcXCustom custom;
	MyworkConfigCenter configCenter;
	/**
	 * Non-null only when the ad type is 32 (splash); its presence makes handle and requestTimeOut
	 * choose showFallback over a failure report.
	 */
	PublicCustomSplashView splashView;
	WebView webView;
	Activity activity;
	double density;
	/** the "tap again" layer over a click-confirm (cc) ad */
	RelativeLayout overlayLayout;

	private MyworkConfigInterface configInterface;
	/**
	 * Page loads, the success report and the splash show are all posted to this handler.
	 */
	private Handler handler;
	/** holds the ad and its overlay when the ad has a click area */
	private RelativeLayout wrapperLayout;
	/**
	 * Ensures only the first shown tap-again layer sends an invalid-click count for this adapter.
	 */
	private boolean invalidClickCounted = false;
	private int bannerWidth;
	private int bannerHeight;

	public PublicCustomAdapter(MyworkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
		L.i("adidasmege SDK", "start public custom, type:" + ration.type);
	}

	@Override
	public void handle() {
		configInterface = adidasmegeConfigInterfaceReference.get();
		if (configInterface == null) {
			return;
		}
		WeakReference<Activity> refActivity = configInterface.getActivityReference();
		// The assignment inside the condition stores the activity as it is checked.
		if (refActivity == null || (activity = refActivity.get()) == null) {
			return;
		}
		configCenter = configInterface.getMyworkConfigCenter();
		MyworkScheduledExecutorService scheduler = configInterface.getScheduler();
		// If either is missing, handle ends without reporting any result.
		if (configCenter == null || scheduler == null) {
			return;
		}
		handler = configInterface.getHandler();
		density = MyworkScreenCalc.getDensity(activity);
		if (configCenter.getAdType() == 32) {
			splashView = new PublicCustomSplashView(this);
		}
		// The timer starts before scheduling, so a fetch that never finishes still ends in
		// requestTimeOut.
		startTimer(TIMEOUT_TIME);
		// A true return from schedule is handled as failure: a splash falls back, a banner reports
		// no ad.
		if (scheduler.schedule(new PublicCustomFetchTask(this), 0L, TimeUnit.SECONDS)) {
			if (splashView != null) {
				splashView.showFallback();
			} else {
				notifyAdResult(false, null);
			}
		}
	}

	/**
	 * The ad is parsed (on the scheduler's thread): a splash saves its image first, a banner gets its page.
	 */
	static void onCustomLoaded(PublicCustomAdapter adapter) {
		// A splash never builds a page; its image is fetched by ImageLoadRunnable on the
		// scheduler.
		if (adapter.configCenter.getAdType() == 32) {
			adapter.configInterface.getScheduler().execute(new ImageLoadRunnable(adapter));
			return;
		}
		PXuXbXlXiXcXCustom custom = adapter.custom;
		// the ad's counting scripts count its show and click in the page
		adapter.configCenter.setIsJsCount(!custom.ad_js_list.isEmpty());
		// The leading meta and style set UTF-8 and remove all padding and margin, so the content
		// fills the banner edge to edge.
		StringBuilder html = new StringBuilder(
				"<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;}</style>");
		// An HTML ad fetches its page from imageLink right here, on the calling thread; an empty
		// answer fails the ad before any view exists.
		if (custom.type == CUSTOM_TYPE_HTML) {
			String page = new MyworkNetWorkHelper().getContentByGetType(custom.imageLink);
			if (TextUtils.isEmpty(page)) {
				adapter.notifyAdResult(false, null);
				return;
			}
			html.append(page);
		} else {
			// Every other type becomes an img stretched to the full WebView size.
			html.append("<img src='").append(custom.imageLink).append("' width='100%' height='100%' />");
		}
		// The counting scripts are appended after the content, in list order.
		for (String js : custom.ad_js_list) {
			html.append("<script type='text/javascript'>").append(js).append("</script>");
		}
		// The WebView is built on the handler's thread through PublicCustomLoadTask, not on the
		// fetch thread.
		adapter.handler.post(new PublicCustomLoadTask(adapter, html.toString()));
	}

	/** The invalid-click count: 328, appid, type, the ad's id, "x,y". */
	static String getClickUrlFormat() {
		return MyworkRequestDomain.firstImpDomain + MyworkRequestDomain.getSecondDomain()
				+ MyworkRequestDomain.getThirdDomain() + "/pclk/%s/%s/%s/%s?cp=%s";
	}

	/** Builds the banner's view on the main thread and loads the page. */
	void loadAdHtml(String html) {
		// A finishing activity gets no view and no report here; the timer is still running.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// A size of 0 or less falls back to 320 by 50 dp before conversion to pixels at the stored
		// density.
		bannerWidth = MyworkScreenCalc.convertToScreenPixels(custom.cW > 0 ? custom.cW : 320, density);
		bannerHeight = MyworkScreenCalc.convertToScreenPixels(custom.cH > 0 ? custom.cH : 50, density);
		// Rich media ads get MyworkRMWebView with its own listener and only the touch-down
		// listener; PageClient is not set on them here.
		if (custom.isRm) {
			webView = new MyworkRMWebView(activity, new RichMediaListener(this), true);
			webView.setOnTouchListener(new TouchDownListener(this));
		} else {
			webView = new AdWebView(activity, configCenter.getIsJsCount());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new PageClient(this));
			// Click-confirm ads use the click-area listener; all others use the touch tracker.
			if (custom.isCc) {
				webView.setOnTouchListener(new ClickAreaTouchListener(this));
			} else {
				webView.setOnTouchListener(new TouchTrackListener(this));
			}
		}
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// Only click-confirm ads get a wrapper. notifyAdResult then hands the wrapper, not the
		// bare WebView, to the core, and handleInvalidClick adds its layer to it.
		if (custom.isCc) {
			wrapperLayout = new RelativeLayout(activity);
			wrapperLayout.addView(webView, new RelativeLayout.LayoutParams(bannerWidth, bannerHeight));
		}
		// HTML ads use imageLink as the base URL so the page's relative references resolve against
		// it; image ads load with no base.
		webView.loadDataWithBaseURL(custom.type == CUSTOM_TYPE_HTML ? custom.imageLink : null, html, "text/html",
				"UTF-8", null);
	}

	/** The ad's result to the banner or splash core, once. */
	void notifyAdResult(boolean isResultOk, ViewGroup adView) {
		// The timer is stopped on every path, including the early return below.
		shoutdownTimer();
		// With a missing or finishing activity nothing is reported and the listener stays set.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (adidasmegeCoreListener != null) {
			if (!isResultOk) {
				adidasmegeCoreListener.requestAdFail(adView);
			} else {
				// without the page's counting scripts the core counts the show
				if (RIBAdcount != null && !configCenter.getIsJsCount()) {
					Ration ration = getRation();
					// Key and value are both nid|type, so for example nid 42 with type 9 gives
					// 42|9, and repeated shows of one ration share one entry.
					RIBAdcount.getNidAndType().put(ration.nid + "|" + ration.type, ration.nid + "|" + ration.type);
				}
				// A splash reports without a size; a banner reports its pixel width and height.
				if (configCenter.getAdType() == 32) {
					adidasmegeCoreListener.requestAdSuccess(adView, getRation().type);
				} else {
					adidasmegeCoreListener.requestAdSuccess(wrapperLayout != null ? wrapperLayout : adView,
							getRation().type, bannerWidth, bannerHeight);
				}
			}
			// Clearing the listener makes every later call a no-op, so only the first result
			// reaches the core.
			adidasmegeCoreListener = null;
		}
	}

	/** Saves the splash image under key in the app's files, then shows the splash. */
	void downloadBitmap(String url, String key) {
		boolean saved = false;
		try {
			HttpResponse response = new MyworkNetWorkHelper().executeGetType(new HttpGet(url));
			// Only a 200 answer is written; a null response or any other status leaves saved
			// false.
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				byte[] image = EntityUtils.toByteArray(response.getEntity());
				// try-with-resources closes the file even when the write throws.
				try (FileOutputStream out = new FileOutputStream(splashFile(key))) {
					out.write(image);
				}
				// An empty body still overwrites the file but is not treated as saved.
				saved = image.length > 0;
			}
		} catch (Exception e) {
			L.e("adidasmege SDK", "public custom image e:" + e.getMessage());
		}
		// Success posts the splash show to the handler; a failure falls back only when a splash
		// view exists.
		if (saved) {
			handler.post(new PublicCustomShowTask(this));
		} else if (splashView != null) {
			splashView.showFallback();
		}
	}

	File splashFile(String key) {
		// Files are named key.png in the app's private files directory; activity must already be
		// set.
		return new File(activity.getFilesDir(), key + ".png");
	}

	/** The click to the banner or splash core. */
	void sendCountClick() {
		// Splash clicks go to the splash core and all others to the banner core; a cleared
		// reference drops the count without a report.
		if (configCenter != null && configCenter.getAdType() == 32) {
			MyworkSplashCore core = adidasmegesplashCoreReference == null ? null : adidasmegesplashCoreReference.get();
			if (core != null) {
				core.countClick(getRation());
			}
		} else if (adidasmegeCoreReference != null) {
			MyworkCore core = adidasmegeCoreReference.get();
			if (core != null) {
				core.countClick(getRation());
			}
		}
	}

	/** The download of an advertised app: /act/328/appid/cn/nid/type/adtype/1/tag?uuid= on clk. */
	void sendDownloadCount(final int type) {
		// The count goes out on a new thread, and any exception there, such as missing current
		// config data, is only logged.
		new Thread() {
			@Override
			public void run() {
				try {
					Ration ration = getRation();
					String cn = String.valueOf(configCenter.adidasmegeConfigDataList.getCurConfigData().getCn());
					String url = MyworkRequestDomain.firstClkDomain + MyworkRequestDomain.getSecondDomain()
							+ MyworkRequestDomain.getThirdDomain()
							+ String.format(MyworkRequestDomain.urlAction, configCenter.getAppid(), cn, ration.nid,
									type, configCenter.getAdType(), "1",
									TextUtils.isEmpty(ration.tag) ? "0" : ration.tag, GetUserInfo.getDeviceID(activity));
					L.i("adidasmege SDK", "public custom download count:" + url + ", code-->"
							+ new MyworkNetWorkHelper().getStatusCodeByGetType(url));
				} catch (Exception e) {
					L.e("adidasmege SDK", "public custom download count e:" + e.getMessage());
				}
			}
		}.start();
	}

	/** A tap on the ad: an app ad downloads the app (asking first when the app wants), else the landing page opens. */
	void handleClick() {
		if (custom == null || activity == null) {
			return;
		}
		// linkType 2 is an app download. With the dialog setting on, the user confirms first;
		// otherwise InstallClickListener runs at once with a null dialog and a which of 0.
		if (custom.linkType == 2) {
			if (configInterface.getDownloadIsShowDialog()) {
				new AlertDialog.Builder(activity).setTitle(custom.appName).setMessage(custom.appDes)
						.setPositiveButton("下载", new InstallClickListener(this)).setNegativeButton("取消", null).show();
			} else {
				new InstallClickListener(this).onClick(null, 0);
			}
			return;
		}
		String key = toString();
		try {
			// The adapter is stored in the shared map under its toString key, and the same key
			// goes into the bundle so the opened MyworkWebView can look it up.
			SendClickSingleton.getSharedMap().put(key, this);
			Intent intent = new Intent(activity, MyworkWebView.class);
			Bundle bundle = new Bundle();
			bundle.putString("link", custom.link);
			bundle.putString("sendClickSingleton", key);
			bundle.putInt("promptInstall", custom.promptInstall);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		} catch (Exception e) {
			// If MyworkWebView cannot start, the entry is removed, the link opens in an external
			// viewer and the click is counted here instead.
			try {
				SendClickSingleton.getSharedMap().remove(key);
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(custom.link)));
				sendCountClick();
			} catch (Exception e1) {
				L.e("adidasmege SDK", "public custom open err:" + e1);
			}
		}
	}

	/**
	 * A tap outside the click area shows the "tap again" layer (the first one is counted as an invalid click);
	 * a tap while it shows hides it. The layer's button opens the ad.
	 */
	void handleInvalidClick(int x, int y) {
		// Only click-confirm ads have a wrapper, so taps on other ads are ignored here.
		if (wrapperLayout == null) {
			return;
		}
		// The layer is built once, starts hidden and covers the ad at the banner's size; later
		// calls only toggle it.
		if (overlayLayout == null) {
			overlayLayout = new RelativeLayout(activity);
			overlayLayout.setBackgroundColor(Color.parseColor("#80000000"));
			overlayLayout.setVisibility(View.GONE);
			Button again = new Button(activity);
			again.setText("再次点击打开");
			again.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					overlayLayout.setVisibility(View.GONE);
					getRation().cc = "/1?";
					handleClick();
				}
			});
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			overlayLayout.addView(again, buttonParams);
			wrapperLayout.addView(overlayLayout, new RelativeLayout.LayoutParams(bannerWidth, bannerHeight));
		}
		if (overlayLayout.getVisibility() == View.VISIBLE) {
			overlayLayout.setVisibility(View.GONE);
		} else {
			overlayLayout.setVisibility(View.VISIBLE);
			// The invalid click is sent at most once per adapter, and never when the page's
			// scripts do the counting.
			if (!invalidClickCounted && !configCenter.getIsJsCount()) {
				invalidClickCounted = true;
				new PublicCustomClickThread(this, x, y).start();
			}
		}
	}

	/** The splash's end: to the splash core's listener. */
	void closeSplash() {
		if (adidasmegeSplashListener != null) {
			adidasmegeSplashListener.onSplashClose();
		}
	}

	/** The splash shows: its exposure count. */
	void countSplashExposure() {
		MyworkSplashCore core = adidasmegesplashCoreReference == null ? null : adidasmegesplashCoreReference.get();
		if (core != null) {
			core.countExposure(activity, getRation());
		}
	}

	@Override
	public void onPageComplete() {
		// A completed landing page counts the click through sendCountClick.
		sendCountClick();
	}

	@Override
	public void requestTimeOut() {
		L.e("adidasmege SDK", "public custom time out");
		// A splash times out into its fallback; a banner reports failure with the current view,
		// which is null before loadAdHtml.
		if (splashView != null) {
			splashView.showFallback();
		} else {
			notifyAdResult(false, webView);
		}
	}

	@Override
	public void finish() {
		// Only stops the timer; the view and the ad are kept.
		shoutdownTimer();
	}

	@Override
	public void clearCache() {
		super.clearCache();
		webView = null;
	}

	@Override
	public AdWebView getAdSlot() {
		// Null whenever webView is not an AdWebView, including before loadAdHtml has run.
		return webView instanceof AdWebView ? (AdWebView) webView : null;
	}

	@Override
	public PXuXbXlXiXcXCustom getCustomAd() {
		return custom;
	}

	/** The banner page: loaded means shown; taps come from the touch listeners, not from links. */
	static final class PageClient extends WebViewClient {
		private final PublicCustomAdapter adapter;

		PageClient(PublicCustomAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Only AdWebView instances carry the tracker that is updated here.
			if (view instanceof AdWebView) {
				((AdWebView) view).tracker.trackPageStarted(view);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Success is posted rather than reported inline; with no handler the page loads but no
			// success is ever sent.
			if (adapter.handler != null) {
				adapter.handler.post(new PublicCustomSuccessTask(adapter));
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (view instanceof AdWebView) {
				((AdWebView) view).tracker.trackPageError(description);
			}
			// Any load error fails the ad; after a first result this call has no effect because
			// the listener has been cleared.
			adapter.notifyAdResult(false, adapter.webView);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true blocks all navigation inside the banner, so links never open in
			// place.
			return true;
		}
	}
}
