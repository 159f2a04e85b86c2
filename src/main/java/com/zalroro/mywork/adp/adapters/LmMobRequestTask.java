/*
 * Requests an ad for LXmXMXoXbAPIAdapter and turns a successful reply into HTML. run() fills the
 * adapter's URL template from the ration key, package name, a UID, the ad format, a user agent and
 * the dp size. It then sends a GET through Apache HttpClient, using the adapter's timeout for both
 * connect and read. A reply whose JSON statuscode is 200 is parsed into adapter.ad, rendered by ad
 * type and posted to the adapter's Handler as an LmMobLoadTask. Failures report
 * notifyResult(false, null).
 */
package com.zalroro.mywork.adp.adapters;

import android.os.Handler;
import android.text.TextUtils;

import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class LmMobRequestTask implements Runnable {
	/**
	 * 私有配置信息适配器参考
	 */
	private LXmXMXoXbAPIAdapter adapter;
	
	/**
	 * 当前渠道配置信息
	 */
	private Ration ration;
	
	/**
	 * 构造函数
	 * @param adapter
	 * @param ration
	 */
	public LmMobRequestTask(LXmXMXoXbAPIAdapter adapter, Ration ration) {
		this.adapter = adapter;
		this.ration = ration;
	}
	
	/**
	 * 实现Runnable的方法，构造URL请求广告
	 */
	@Override
	public final void run() {
		// A null activity ends the task without calling notifyResult.
		if (adapter.activity == null) {
			L.e("adidasmege SDK", "Request LmMob activity=null");
			return;
		}
		String reUrl;
		try {
			String userAgent = LXmXMXoXbAPIAdapter.buildUserAgent();
			String uid = GetUserInfo.getLmMobUID(adapter.activity);
			String package_name = GetUserInfo.getPackageName(adapter.activity);
			double usScore = 0;
			// The arguments follow the template order: a fixed account string, ration key,
			// package, uid, score, ad format, user agent, then heightDp before widthDp.
			reUrl = String.format(LXmXMXoXbAPIAdapter.adUrlTemplate,
					"account@mediation.example",
					ration.key,
					package_name,
					uid,
					usScore,
					adapter.adFormat,
					userAgent,
					adapter.heightDp,
					adapter.widthDp
					);
		} catch (Exception e) {
			// A failed URL build reports false and leaves reUrl null. The empty check below then
			// skips the network step, so no second result is reported.
			L.e("adidasmege SDK", "LmMob parse JSON or Stringformat err :" + e);
			this.adapter.notifyResult(false, null);
			reUrl = null;
		}
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, LXmXMXoXbAPIAdapter.TIMEOUT_TIME);
			HttpConnectionParams.setSoTimeout(httpParameters, LXmXMXoXbAPIAdapter.TIMEOUT_TIME);
			HttpClient client = new DefaultHttpClient(httpParameters);
			// A null or empty URL skips the request entirely.
			if (!TextUtils.isEmpty(reUrl)) {
				HttpGet httpget = new HttpGet(reUrl);
				HttpResponse response = client.execute(httpget);
				// Two checks must pass: HTTP status 200, then the JSON statuscode field equal to
				// 200. A missing or non-integer statuscode throws and is reported as a failure.
				if (response.getStatusLine().getStatusCode() == 200) {
					String htmlStr = EntityUtils.toString(response.getEntity());
					JSONObject json2 = new JSONObject(htmlStr);
					int statusCode = json2.getInt("statuscode");
					if (statusCode == 200){
						LXmXMXoXbAPIAdapter.parseResponse(this.adapter, htmlStr);
						Handler handler = adapter.configInterface.getHandler();
						// If there is no Handler, or parsing left adapter.ad null, nothing is
						// posted and no result is reported here.
						if(handler != null && adapter.ad != null) {
							String html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
						    // Type 2 renders a 320x50 linked image, type 3 a 320x50 centred text
						    // link, and type 8 a linked image stretched to 100%. Any other type
						    // posts only the header, with no ad markup.
						    switch (adapter.ad.getType()) {
							case 2:
								html += String.format("<a href='%s'><img width='320' height='50' src='%s'></img></a>", encode(adapter.ad.getClickurl()), encode(adapter.ad.getImgurl()));
								break;
							case 3:
								html += String.format("<a href='%s'><div style='width:320px;height:50px;'><p style='line-height:50px;text-align:center'>%s</p></div></a>", encode(adapter.ad.getClickurl()), encode(adapter.ad.getTxt()));
								break;
							case 8:
								html += String.format("<a href='%s'><img width='%s' height='%s' src='%s'></img></a>", encode(adapter.ad.getClickurl()), "100%", "100%", encode(adapter.ad.getImgurl()));
								break;
							default:
								break;
						   }
						   handler.post(new LmMobLoadTask(this.adapter, html));
						}
					}else{
						L.e("adidasmege SDK", "LmMob request statuscode:" + statusCode);
						this.adapter.notifyResult(false, null);
					}
				} else {
					L.e("adidasmege SDK", "LmMob request StatusCode:" + response.getStatusLine().getStatusCode());
					this.adapter.notifyResult(false, null);
				}
			}
		} catch (Exception e) {
			this.adapter.notifyResult(false, null);
			L.e("adidasmege SDK", "LmMob request err:" + e);
		}
	}
	
	/**
	 * 对插入HTML的文本进行转义
	 */
	private static String encode(String s) {
		// Null is passed through instead of escaped, because htmlEncode would throw on null.
		// String.format then writes a null field as the text "null".
		return s == null ? null : TextUtils.htmlEncode(s);
	}
}
