/*
 * Public entry point that loads ads for one placement and hands them out one at a time. The
 * constructor starts background uploads and schedules an AdListFetcher, which fills adList through
 * postRequest and parseAdList. getAd then picks an entry at random or by position. If that entry
 * is not loaded yet, an AdInfoFetcher fetches and replaces it and then reports success. A loaded
 * entry goes straight to onADSuccess, and a reporter thread is started for its adid. Every network
 * call goes through postRequest and must run off the main thread.
 */
package com.zalroro.mywork.informationflow;

import android.app.Activity;
import android.text.TextUtils;

import com.zalroro.mywork.informationflow.util.L;
import com.zalroro.mywork.informationflow.util.DeviceInfo;
import com.zalroro.mywork.informationflow.util.OfflineDataSender;
import com.zalroro.mywork.informationflow.util.ScheduledTaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyworkInformationFlow {
	/**
	 * Worker threads read this when each request ends, and a null listener just skips the
	 * callback, so set it right after construction to receive the first list result.
	 */
	protected MyworkInformationFlowListener listener = null;
	private final ScheduledTaskExecutor executor = new ScheduledTaskExecutor();
	Activity activity = null;
	/**
	 * volatile because AdListFetcher writes it on the executor thread while getAd reads it on the
	 * caller's thread; entries start unloaded when details were not requested.
	 */
	volatile AdList adList = null;// 广告列表
	/** APP Id */
	String appId = null;
	/** 连接与读取超时（毫秒） */
	private static int timeoutMillis = 15000;

	/**
	 * 拼接请求返回类，分离json
	 */
	final InformationFlow parseInformationFlow(String json) {
		// Any missing required key (adid, ad_type, clk_url, w, h, or the object for the ad's type)
		// throws into the outer catch and makes the whole result null, which AdInfoFetcher treats
		// as an error.
		InformationFlow informationFlow = new InformationFlow(activity, appId);
		try {
			JSONObject jsonObject = new JSONObject(json);

			informationFlow.setAdid(jsonObject.getString("adid"));

			// Marking the ad loaded lets getAd show it without another fetch.
			informationFlow.setIsgetAd(true);
			int ad_type = jsonObject.getInt("ad_type");
			informationFlow.setAd_type(ad_type);
			informationFlow.setClickurl(jsonObject.getString("clk_url"));
			informationFlow.setWidth(jsonObject.getInt("w"));
			informationFlow.setHeight(jsonObject.getInt("h"));

			// Each typed payload is read as a string and parsed again, so it must hold JSON object
			// text; types 1 and 7 share src and hdsrc, and any type other than 1, 2, 6, 7 and 9
			// keeps no payload fields.
			if (ad_type == 1) { // image
				JSONObject jsonObject2 = new JSONObject(jsonObject
						.getString("img"));
				informationFlow.setSrc(jsonObject2.getString("src"));
				informationFlow.setHdsrc(jsonObject2.getString("hdsrc"));
			} else if (ad_type == 7) {// gif
				JSONObject jsonObject2 = new JSONObject(jsonObject
						.getString("gif"));
				informationFlow.setSrc(jsonObject2.getString("src"));
				informationFlow.setHdsrc(jsonObject2.getString("hdsrc"));
			} else if (ad_type == 2) { // text
				JSONObject jsonObject2 = new JSONObject(jsonObject
						.getString("txt"));
				informationFlow.setText(jsonObject2.getString("text"));
				informationFlow.setIcon(jsonObject2.getString("icon"));
			} else if (ad_type == 6) { // html
				JSONObject jsonObject2 = new JSONObject(jsonObject
						.getString("html"));
				informationFlow.setSnippet(jsonObject2.getString("snippet"));
			} else if (ad_type == 9) { // custom
				JSONObject jsonObject2 = new JSONObject(jsonObject
						.getString("custom"));
				informationFlow.setContent(jsonObject2.getString("content"));
			}

			// The tracking lists are optional: a missing or malformed array sets null, and the ad
			// is still returned.
			try {
				JSONArray imps = jsonObject.getJSONArray("imp_track");
				ArrayList lst = new ArrayList();
				for (int j = 0; j < imps.length(); j++) {
					lst.add(imps.getString(j));
				}
				informationFlow.setImp_track(lst);

			} catch (Exception e) {
				e.printStackTrace();
				informationFlow.setImp_track(null);
			}

			try {
				JSONArray clks = jsonObject.getJSONArray("clk_track");
				ArrayList list = new ArrayList();
				for (int j = 0; j < clks.length(); j++) {
					list.add(clks.getString(j));
				}
				informationFlow.setClk_track(list);

			} catch (Exception e) {
				e.printStackTrace();
				informationFlow.setClk_track(null);
			}

		} catch (Exception e) {
			L.e("adidasmege SDK", "parseInformationFlowJsonString Exception or not have ads "
					+ e.getMessage());
			e.printStackTrace();
			informationFlow = null;
		}

		return informationFlow;
	}

	/**
	 * 拼接请求返回类，分离json
	 */
	final AdList parseAdList(String json, boolean isgetAd) {
		AdList list = new AdList();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The top-level ad_count is copied into every item rather than counted from the ads
			// array.
			int ad_count = jsonObject.getInt("ad_count");// 广告列表的个数
			JSONArray jsonArray = jsonObject.getJSONArray("ads");
			for (int i = 0; i < jsonArray.length(); i++) {
				InformationFlow informationFlow = new InformationFlow(activity,
						appId);
				JSONObject jobject = (JSONObject) jsonArray.get(i);

				informationFlow.setAdid(jobject.getString("adid"));
				informationFlow.setAd_count(ad_count);

				// Without details an item keeps only adid and ad_count and stays marked unloaded,
				// so getAd fetches it through AdInfoFetcher later.
				if (!(isgetAd)) {
					informationFlow.setIsgetAd(false);
					list.add(informationFlow);
					continue;
				} else {
					informationFlow.setIsgetAd(true);
				}

				int ad_type = jobject.getInt("ad_type");
				informationFlow.setAd_type(ad_type);
				informationFlow.setClickurl(jobject.getString("clk_url"));
				informationFlow.setWidth(jobject.getInt("w"));
				informationFlow.setHeight(jobject.getInt("h"));

				if (ad_type == 1) { // image
					JSONObject jsonObject2 = new JSONObject(jobject
							.getString("img"));
					informationFlow.setSrc(jsonObject2.getString("src"));
					informationFlow.setHdsrc(jsonObject2.getString("hdsrc"));
				} else if (ad_type == 7) {// gif
					JSONObject jsonObject2 = new JSONObject(jobject
							.getString("gif"));
					informationFlow.setSrc(jsonObject2.getString("src"));
					informationFlow.setHdsrc(jsonObject2.getString("hdsrc"));
				} else if (ad_type == 2) { // text
					JSONObject jsonObject2 = new JSONObject(jobject
							.getString("txt"));
					informationFlow.setText(jsonObject2.getString("text"));
					informationFlow.setIcon(jsonObject2.getString("icon"));
				}else if (ad_type == 6) { // html
					JSONObject jsonObject2 = new JSONObject(jobject
							.getString("html"));
					informationFlow.setSnippet(jsonObject2.getString("snippet"));
				}else if (ad_type == 9) { // custom
					JSONObject jsonObject2 = new JSONObject(jobject
							.getString("custom"));
					informationFlow.setContent(jsonObject2.getString("content"));
				}

			

				try {
					JSONArray imps = jobject.getJSONArray("imp_track");
					ArrayList lst = new ArrayList();
					for (int j = 0; j < imps.length(); j++) {
						lst.add(imps.getString(j));
					}
					informationFlow.setImp_track(lst);
				} catch (Exception e) {
					e.printStackTrace();
					informationFlow.setImp_track(null);
				}

				try {
					JSONArray clks = jobject.getJSONArray("clk_track");
					ArrayList list1 = new ArrayList();
					for (int j = 0; j < clks.length(); j++) {
						list1.add(clks.getString(j));
					}
					informationFlow.setClk_track(list1);

				} catch (Exception e) {
					e.printStackTrace();
					informationFlow.setClk_track(null);
				}

				list.add(informationFlow);
			}
		} catch (Exception e) {
			L.e("adidasmege SDK", "parseListJsonString Exception or not have ads "
					+ e.getMessage());
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * @param activity
	 * @param appId
	 */
	public MyworkInformationFlow(Activity activity, String appId, int ad_position, int ad_w, int ad_h, int confirm, boolean isgetAd) {
		 this.activity = activity;
		this.appId = appId;

		// Network work starts inside the constructor, so the listener can only be attached
		// afterward.
		initialize(activity, appId, ad_position, ad_w, ad_h, confirm, isgetAd);
	}

	/**
	 * InformationFlow初始化
	 * 
	 * @param activity
	 * @param appId
	 */
	private void initialize(Activity activity, String appId, int ad_position, int ad_w, int ad_h, int confirm, boolean isgetAd)
			 {
		try {
			// 向上查找最顶层的父Activity
			Activity baseContext = activity;
			while (true) {
				if (baseContext.isChild()) {
					baseContext = baseContext.getParent();
				} else {
					break;
				}
			}
		} catch (Exception e1) {
		}

		L.d("adidasmege SDK", "Welcome to use MogoInformationFlow SDK "
				+ "\nYour appId is " + appId);

		// The offline sender and app-info uploader run on plain threads, while the list fetch runs
		// on the executor with zero delay; all three start together and their order is not fixed.
		new Thread(new OfflineDataSender(this.activity, appId)).start();
		new Thread(new AppInfoUploader(activity,appId)).start();
		executor.schedule(new AdListFetcher(this, activity, appId, ad_position, ad_w, ad_h,
				confirm, isgetAd), 0L, TimeUnit.SECONDS);
	}

	/**
	 * activity 发送请求
	 * 
	 * @param url
	 * @return
	 */
	final String postRequest(String url) {
		// Blocks for up to the 15000 ms connect and read timeouts. Each call builds a new client
		// and shuts down its connection manager in finally.
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutMillis);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutMillis);
		// Set the default socket timeout (SO_TIMEOUT) // in milliseconds which
		// is the timeout for waiting for data.

		HttpClient client = new DefaultHttpClient(httpParameters);
		// HttpPost调用httpPost的构造方法，传递一个url
		HttpPost httpPost = new HttpPost(url);
		String htmlStr = null;
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		String uuid = DeviceInfo.getImei(activity);
		String mac = DeviceInfo.getMacAddress(activity);
		// Colons are stripped from the MAC, so AA:BB:CC:DD:EE:FF is sent as AABBCCDDEEFF; the
		// device id and MAC are the only form fields.
		if (!TextUtils.isEmpty(mac))
			mac = mac.replaceAll(":", "");
		nvps.add(new BasicNameValuePair("UUID", uuid));
		nvps.add(new BasicNameValuePair("MAC", mac));
		try {

			httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			// Only a 200 status returns the body; any other status or an exception returns null,
			// which callers test with TextUtils.isEmpty.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				// Retrieve the data entity of this response

				htmlStr = EntityUtils.toString(response.getEntity());
			} else {
				L.e("adidasmege SDK",
						"informationFlow StatusCode :"
								+ response.getStatusLine().getStatusCode());
			}

		} catch (Exception e) {

			L.e("adidasmege SDK", "httpRequesGetHtml err:" + e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return htmlStr;
	}

	/**
	 * 设置Listener
	 * 
	 * @param listener
	 */
	public void setMyworkInformationFlowListener(MyworkInformationFlowListener listener) {
		this.listener = listener;
	}

	/**
	 * 广告显示逻辑，用于展示在UI栏中
	 */
	public void getAd() {
		// A list that failed or is still loading makes getAd report onADError at once rather than
		// wait.
		if (adList == null || adList.size() == 0) {
			L.e("adidasmege SDK", "mogo_Adlist is null or mogo_Adlist.size == 0");
			if (listener != null) {
				listener.onADError();
			}
			return;
		}
		Random random = new Random();
		// nextInt(size) returns 0 to size-1, e.g. 0, 1 or 2 for three ads.
		int index = random.nextInt(adList.size());
		InformationFlow informationFlow = adList.getFlow(index);

		if (!(informationFlow.isIsgetAd())) {// 如果isgetAd=false，则向服务器请求广告信息
			// The fetcher gets the index so it can replace this entry in place; onADSuccess then
			// comes from its worker thread.
			new Thread(new AdInfoFetcher(this, informationFlow,
					index)).start();
		} else {// 如果isgetAd=true，则直接进行广告展示
			// A loaded ad is delivered synchronously on the caller's thread before the report
			// thread starts.
			if (listener != null) {
				listener.onADSuccess(informationFlow);

			}
			String adid = informationFlow.getAdid();// 广告的ID
			new Thread(new AdInfoReporter(this, adid)).start(); 
		}
	}

	/**
	 * Works like getAd() but uses the caller's position, and a loaded ad is reported through
	 * IndexedAdInfoReporter instead of AdInfoReporter.
	 */
	public void getAd(int position) {
		if (adList == null || adList.size() == 0) {
			L.e("adidasmege SDK", "mogo_Adlist is null or mogo_Adlist.size == 0");
			if (listener != null) {
				listener.onADError();
			}
			return;
		}
		InformationFlow informationFlow = adList.getFlow(position);
		if (!(informationFlow.isIsgetAd())) {// 如果isgetAd=false，则向服务器请求广告信息
			new Thread(new AdInfoFetcher(this, informationFlow,
					position)).start();
		} else {// 如果isgetAd=true，则直接进行广告展示
			if (listener != null) {
				listener.onADSuccess(informationFlow);

			}

			String adid = informationFlow.getAdid();// 广告的ID
			new Thread(new IndexedAdInfoReporter(this, adid)).start();
		}

	}

}
