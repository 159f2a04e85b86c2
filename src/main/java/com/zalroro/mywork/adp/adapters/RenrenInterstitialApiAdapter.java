/*
 * Interstitial adapter that prepares device context on the calling thread, then hands the ad
 * request to a background RenrenAdRequestTask built from the ration's JSON key. handle() resolves
 * the activity, scheduler and config center from weak references and returns silently if any is
 * missing. It also sets userAgent, density and a full-screen dialog in fields shared with the base
 * class. A timer bounds the request, and requestTimeOut or a key-parsing failure reports a failed
 * interstitial result. showInterstitialAd later renders htmlContent, which this class reads but
 * never assigns, into webView.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.webkit.WebView;

import com.zalroro.mywork.av.ShowFullScreenDialog;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RenrenInterstitialApiAdapter extends RenrenSuperAdapter {

	public RenrenInterstitialApiAdapter(MyworkConfigInterface configInterface,
			Ration ration) {
		super(configInterface, ration);
	}

	protected int adWidth;
	protected int adHeight;

	WebView webView;

	ShowFullScreenDialog fullScreenDialog;

	@Override
	public void handle() {
		L.i("adidasmege SDK", "renren API handle");
		// configInterface is re-read from the weak reference on every call, so a collected config
		// ends handling without sending any result.
		configInterface = adidasmegeConfigInterfaceReference.get();
		if (configInterface != null) {
			WeakReference<Activity> activityReference = configInterface
					.getActivityReference();
			if (activityReference != null) {
				activity = activityReference.get();
				if (activity == null) {
					return;
				}
			} else {
				return;
			}
			MyworkScheduledExecutorService scheduler = configInterface
					.getScheduler();
			if (scheduler == null) {
				return;
			}
			configCenter = configInterface.getMyworkConfigCenter();
			if (configCenter == null) {
				return;
			}
			int supportType = configCenter.getAdType();
			// Only ad type 128 is served; any other type logs and returns without reporting a
			// result.
			if (supportType != 128) {
				L.e("adidasmege SDK", "nonsupport type");
				return;
			}
			// User agent and density are stored in shared fields here because getRequestParams
			// reads them directly when building the request.
			userAgent = getUserAgent(activity);
			density = MyworkScreenCalc.getDensity(activity);
			fullScreenDialog = new ShowFullScreenDialog(activity);
			fullScreenDialog.setMyworkAdapter(this);
			try {
				// The timer is armed before the key is parsed, giving requestTimeOut a chance to
				// fire if the background task never answers; it allows 15000 beyond TIMEOUT_TIME.
				startTimer(TIMEOUT_TIME+15000);
				// The ration key must be a JSON object holding "publisher ID" and "adzoneid"; bad
				// JSON or a missing field throws into the catch and fails the request.
				JSONObject key = new JSONObject(getRation().key);
				String publisherId = key.getString("publisher ID");
				String adzoneId = key.getString("adzoneid");
				new Thread(new RenrenAdRequestTask(this, publisherId,
						adzoneId)).start();
			} catch (Exception e) {
				L.e("adidasmege SDK", "renren api get key err:" + e);
				sendInterstitialRequestResult(false);
			}
		}
	}

	@Override
	public void requestTimeOut() {
		L.e("adidasmege SDK", "renren API time out");
		sendInterstitialRequestResult(false);
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void showInterstitialAd() {
		WeakReference<Activity> activityReference = configInterface
				.getActivityReference();
		if (activityReference != null) {
			Activity activity = activityReference.get();
			if (activity != null && !activity.isFinishing()) {
				// Super runs before loading, so base bookkeeping happens even when the markup is
				// absent; a finishing activity skips both.
				super.showInterstitialAd();
				if (webView != null && htmlContent != null) {
					webView.loadDataWithBaseURL(null, htmlContent, "text/html",
							"UTF-8", null);
				} else {
					sendInterstitialRequestResult(false);
				}
			}
		}
	}

	@Override
	public void onPageComplete() {
		// A completed page is counted as an interstitial click.
		sendInterstitialClickCount();
	}

	@Override
	public void finish() {
		L.d("adidasmege SDK", "Renren api finish");
		// Only the cache is cleared; the WebView reference itself is kept.
		if (webView != null)
			webView.clearCache(true);
	}

	@Override
	public void closeInterstitialAD() {
		super.closeInterstitialAD();
		L.d("adidasmege SDK", "Renren api closeInterstitialAD");
		if (fullScreenDialog != null) {
			fullScreenDialog.closeDialog();
		}
	}

}
