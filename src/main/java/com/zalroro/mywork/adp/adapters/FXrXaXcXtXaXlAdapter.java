package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.controller.MyworkCore;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.FXtXaXd;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FXrXaXcXtXaXlAdapter extends MyworkAdapter
{
	Activity activity;
	MyworkConfigInterface configInterface;
	MyworkConfigCenter configCenter;
	String adTypes = "1,2,3";

	String clickTypes = "1,2,3,4";
	FXtXaXd ad = null;
	private WebView webView;

	private static WebView tempWebView;
	String userAgent = "";
	private int adWidth;
	private int adHeight;
	private double density;

	public FXrXaXcXtXaXlAdapter(MyworkConfigInterface mci, Ration ration)
	{
		super(mci, ration);

		L.i("adidasmege SDK", "Create FXrXaXcXtXaXlApiAdapter");
	}

	/**
	 * Reads only the first array element. If a key is missing or has the wrong type, parsing stops
	 * with a warning, but the partly filled object is still returned rather than null.
	 */
	private static FXtXaXd parseAd(JSONArray ar)
	{
		FXtXaXd ad = null;
		if ((ar == null) | (TextUtils.isEmpty(ar.toString())) | (ar.length() <= 0)) {
			return null;
		}

		try
		{
			ad = new FXtXaXd();
			JSONObject json = ar.getJSONObject(0);
			ad.setAdviewparam1(json.getString("adviewparam1"));
			ad.setAdviewparam2(json.getString("adviewparam2"));
			ad.setAdviewurl1(json.getString("adviewurl1"));
			ad.setAdviewurl2(json.getString("adviewurl2"));
			ad.setAdclicktype(json.getString("adclicktype"));
			ad.setAdclickslogan(json.getString("adclickslogan"));
			ad.setAdclickurl1(json.getString("adclickurl1"));
			ad.setAdclickurl2(json.getString("adclickurl2"));
			ad.setAdclickurl3(json.getString("adclickurl3"));
			ad.setAdviewtype(json.getInt("adviewtype"));
			ad.setAdtitle(json.getString("adtitle"));
			ad.setBeacon(json.getString("beacon"));
			ad.setAddesc(json.getString("addesc"));

		} catch (JSONException e) {
			L.w("adidasmege SDK", "FXrXaXcXtXaXl analysis ftad Fail :" + e);
		}

		return ad;
	}

	// Requests an ad from the ftad API and posts the rendered HTML to the UI thread.
	static void requestAd(FXrXaXcXtXaXlAdapter adapter, String pid)
	{
		// Each call builds its own client, and TIMEOUT_TIME bounds both connecting and each wait
		// for data.
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_TIME);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);

		if (TextUtils.isEmpty("http://www.admarket.mobi/ftad/apiadreq")) {
			L.w("adidasmege SDK", "FXrXaXcXtXaXl request Fail at URl err:http://www.admarket.mobi/ftad/apiadreq");
			adapter.notifyResult(false, null);
		} else {
			HttpPost httpPost = new HttpPost("http://www.admarket.mobi/ftad/apiadreq");
			ArrayList<BasicNameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("version", "2.0"));
			params.add(new BasicNameValuePair("pid", pid));
			params.add(new BasicNameValuePair("adtype", adapter.adTypes));
			params.add(new BasicNameValuePair("adclicktype", adapter.clickTypes));
			params.add(new BasicNameValuePair("devicename", Build.MODEL));
			params.add(new BasicNameValuePair("deviceos", "android" + Build.VERSION.RELEASE));
			// deviceua is sent only when handle() captured a non-empty user agent.
			if (!TextUtils.isEmpty(adapter.userAgent)) {
				params.add(new BasicNameValuePair("deviceua", adapter.userAgent));
			}
			// udid and mac are added only while an activity is held.
			if (adapter.activity != null) {
				params.add(new BasicNameValuePair("udid", adapter.configCenter.getAppid()));
				params.add(new BasicNameValuePair("mac", GetUserInfo.getIDByMAC(adapter.activity)));
			}
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse response = httpclient.execute(httpPost);
				// Any status other than 200 is reported as a failure without reading the body.
				if (response.getStatusLine().getStatusCode() == 200) {
					String json = EntityUtils.toString(response.getEntity());
					if (TextUtils.isEmpty(json)) {
						L.w("adidasmege SDK", "FXrXaXcXtXaXl request Fail at json is null");
						adapter.notifyResult(false, null);
					} else {
						try {
							// Expected shape is ftad -> adcontents -> adcontent (array). A missing
							// level throws JSONException and is reported as a failure.
							adapter.ad = parseAd(new JSONObject(json).getJSONObject("ftad").getJSONObject("adcontents")
									.getJSONArray("adcontent"));
						} catch (JSONException e) {
							L.w("adidasmege SDK", "FXrXaXcXtXaXl analysis json Fail :" + e);
							adapter.notifyResult(false, null);
						}
					}
					if (adapter.ad != null) {
						// Kept as-is for view types outside 1 to 3, so the page then has styling
						// but no content.
						String html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
						// 1: text, 2: icon with text, 3: image banner
						switch (adapter.ad.getAdviewtype()) {
							case 1:
								// Every layout is a fixed 320x50 CSS-pixel box, and response
								// values are HTML-escaped before insertion.
								html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
										+ String.format("<a href='www.baidui.com'><div style='width:%dpx;height:%dpx;'><p style='line-height:%dpx;text-align:center'>%s</p></div></a>",
										320, 50, 50, TextUtils.htmlEncode(adapter.ad.getAdtitle()));
								break;
							case 2:
								html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
										+ String.format("<a href='www.baidui.com'><div style='width:%dpx;height:%dpx;'><img style='width:%dpx;height:%dpx;float:left;padding:2px' src='%s'></img> <p style='line-height:%dpx;color:#000;'>%s</p></div></a>",
										320, 50, 45, 45, TextUtils.htmlEncode(adapter.ad.getAdviewurl2()), 50, TextUtils.htmlEncode(adapter.ad.getAdviewparam1()));
								break;
							case 3:
								html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
										+ String.format("<a href='www.baidui.com'><img width='%d' height='%d' src='%s'></img></a>",
										320, 50, TextUtils.htmlEncode(adapter.ad.getAdviewurl1()));
								break;
							default:
								break;
						}
						// View type 4 is never rendered. Nothing is posted when there is no config
						// interface or handler, and then this method reports no result.
						if (adapter.configInterface != null && adapter.ad.getAdviewtype() != 4) {
							Handler handler = adapter.configInterface.getHandler();
							if (handler != null) {
								// The WebView is built through the config interface's handler
								// instead of on the thread running this request.
								handler.post(new WebAdLoadTask(adapter, html));
							}
						}
					} else {
						L.w("adidasmege SDK", "FXrXaXcXtXaXl request Fail at ftadAD is null");
						adapter.notifyResult(false, null);
					}
				} else {
					L.w("adidasmege SDK",
							"FXrXaXcXtXaXl request Fail at StatusCode:" + response.getStatusLine().getStatusCode());
					adapter.notifyResult(false, null);
				}
			} catch (Exception e) {
				L.w("adidasmege SDK", "FXrXaXcXtXaXl request Fail :" + e);
				adapter.notifyResult(false, null);
			}
		}
	}

	/**
	 * The timer is stopped first, even when nothing is reported. The listener is cleared after its
	 * first callback, so later calls, including a timeout, reach no one.
	 */
	final void notifyResult(boolean result, ViewGroup handle) {
		shoutdownTimer();
		if ((this.activity != null) && (!this.activity.isFinishing())) {
			if (this.adidasmegeCoreListener != null) {
				if (!result)
					this.adidasmegeCoreListener.requestAdFail(handle);
				else {
					// The width and height are the pixel sizes set in handle(). They stay 0 if
					// handle() never reached that step.
					this.adidasmegeCoreListener.requestAdSuccess(handle, NETWORK_TYPE_FRACTAL, this.adWidth, this.adHeight);
				}
				this.adidasmegeCoreListener = null;
			}
		}
	}

	/**
	 * Blocks until the response arrives and discards it. Failures are only logged, so call this
	 * off the UI thread.
	 */
	public static void loadUrl(final String url)
	{
		BasicHttpParams httpParameters = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParameters,
				TIMEOUT_TIME);

		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_TIME);

		HttpClient httpclient = new DefaultHttpClient(httpParameters);

		HttpGet httpGet = new HttpGet(url);
		try {
			httpclient.execute(httpGet);

		}
		catch (Exception e) {
			L.e("adidasmege SDK", "FXrXaXcXtXaXl load URL err:" + e);
		}
		finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Clicks are counted only for ad type 2, the only type handle() accepts.
	 */
	public final void reportClick() {
		if ((this.configCenter != null) && (this.configCenter.getAdType() == 2)) {
			MyworkCore core = this.adidasmegeCoreReference.get();
			if (core != null)
				core.countClick(getRation());
		}
	}

	public final void showHtml(final String html)
	{
		if ((!TextUtils.isEmpty(html)) && (this.activity != null)) {
			this.webView = new WebView(this.activity);
			// Color.alpha(0) is 0, so the background is fully transparent.
			this.webView.setBackgroundColor(Color.alpha(0));
			this.webView.setWebViewClient(new WebAdWebViewClient(this));

			this.webView.getSettings().setJavaScriptEnabled(true);
			this.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

			this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
			this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		}
	}

	@Override
	public void clearCache()
	{
		if (this.webView != null) {
			this.webView.clearCache(true);
			this.webView.clearView();
			// Dropping the reference makes later calls do nothing until showHtml runs again.
			this.webView = null;
		}
	}

	@Override
	public Ration click()
	{
		return null;
	}

	@Override
	public void finish() {
		this.adidasmegeCoreListener = null;
	}

	@Override
	public void handle()
	{
		// Each missing piece (config interface, activity, scheduler, config center) ends handle()
		// silently, with no result and no timer started.
		this.configInterface = this.adidasmegeConfigInterfaceReference.get();
		if (this.configInterface != null) {
			WeakReference activityreference = this.configInterface.getActivityReference();
			if (activityreference != null) {
				this.activity = ((Activity)activityreference.get());

				if (this.activity != null) {
					MyworkScheduledExecutorService scheduledThreadPoolExecutor = this.configInterface.getScheduler();

					if (scheduledThreadPoolExecutor != null) {
						this.configCenter = this.configInterface.getMyworkConfigCenter();

						if (this.configCenter != null) {
							this.density = MyworkScreenCalc.getDensity(this.activity);
							// This WebView exists only to read the default user agent and is
							// released right away.
							tempWebView = new WebView(this.activity);
							this.userAgent = ((this.activity == null) ? "" : tempWebView.getSettings().getUserAgentString());
							tempWebView = null;

							int adType = this.configCenter.getAdType();
							boolean rejected;
							if (adType == 2) {
								// The overall timer runs 8000 ms longer than each HTTP timeout.
								startTimer(TIMEOUT_TIME+8000);

								this.adTypes = "1,2,3";
								this.clickTypes = "1,2,3,4";

								this.adHeight = MyworkScreenCalc.convertToScreenPixels(50, this.density);
								this.adWidth = MyworkScreenCalc.convertToScreenPixels(320, this.density);

								rejected = scheduledThreadPoolExecutor.schedule(new WebAdRequestTask(this, getRation()), 0L, TimeUnit.SECONDS);
								if (rejected)
									notifyResult(false, null);
							}
							else {
								L.e("adidasmege SDK", "nonsupport type");

								notifyResult(false, null);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onPageComplete()
	{
		reportClick();
	}

	@Override
	public void requestTimeOut()
	{
		L.e("adidasmege SDK", "FXrXaXcXtXaXl API time out");
		// The current WebView, which may be null, is passed along with the failure.
		notifyResult(false, this.webView);
	}
}
