/*
 * Banner version of the ad request. run reads AdSpaceId and PublisherId from the ration key and
 * fills the request URL with them, the user agent and the IMEI. It then sends a GET with the
 * adapter's timeout. A 200 body that contains an img tag passes through the scheduler to
 * SmaatoLoadPostTask and then to the Handler for nextAdapter. Each failed step calls
 * finishRequest(false, null) on previousAdapter and stops. Unlike the interstitial task, it sends
 * no size and sets no dialog size.
 */
package com.zalroro.mywork.adp.adapters;

import android.text.TextUtils;

import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;

import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class SmaatoRequestTask implements Runnable {

	/**
	 * Supplies the activity, user agent, scheduler and Handler, and receives any failure result.
	 */
	private SXmXaXaXtXoAdapter previousAdapter;
	/**
	 * Only passed along to the load tasks, which render the HTML on it.
	 */
	private SXmXaXaXtXoAdapter nextAdapter;
	private Ration ration;

	public SmaatoRequestTask(SXmXaXaXtXoAdapter previousAdapter,
			SXmXaXaXtXoAdapter nextAdapter, Ration ration) {

		this.previousAdapter = previousAdapter;
		this.nextAdapter = nextAdapter;
		this.ration = ration;

	}

	public final void run() {
		String AdSpaceId = null;
		String PublisherId = null;
		String smaatoUrl = "";
		HttpClient httpclient = null;
		HttpResponse httpResponse = null;
		HttpGet httpget = null;
		// Without an activity the task returns at once and calls no finishRequest.
		if (previousAdapter.activity == null) {
			return;
		}
		try {
			// A key that is not JSON, or that lacks either field, throws and ends in the catch
			// below as a failed request.
			JSONObject json = new JSONObject(ration.key);
			AdSpaceId = json.getString("AdSpaceId");
			PublisherId = json.getString("PublisherId");
			if (TextUtils.isEmpty(AdSpaceId)
					|| TextUtils.isEmpty(PublisherId)) {
				previousAdapter.finishRequest(false, null);
				L.e("adidasmege SDK","Smaato key is null");
				return;
			}
			// There are four arguments, in the placeholder order of requestUrlFormat: space id,
			// publisher id, user agent, IMEI.
			Object acObj[] = new Object[4];
			acObj[0] = AdSpaceId;
			acObj[1] = PublisherId;
			String userAgent = previousAdapter.userAgent;
			acObj[2] = userAgent;
			String imei = GetUserInfo.getImei(previousAdapter.activity);
			acObj[3] = imei;
			smaatoUrl = String.format(SXmXaXaXtXoAdapter.requestUrlFormat, acObj);
		} catch (Exception e1) {
			previousAdapter.finishRequest(false, null);
			L.e("adidasmege SDK",(new StringBuilder())
					.append("Smaato parse JSON or Stringformat err :")
					.append(e1).toString());
			return;
		}

		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			// TIMEOUT_TIME limits both the connection and the socket read.
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					SXmXaXaXtXoAdapter.TIMEOUT_TIME);
			HttpConnectionParams.setSoTimeout(httpParameters,
					SXmXaXaXtXoAdapter.TIMEOUT_TIME);
			httpclient = new DefaultHttpClient(httpParameters);
			// The client already exists at this point, so the finally block can shut it down after
			// this early return.
			if(TextUtils.isEmpty(smaatoUrl)){
				previousAdapter.finishRequest(false, null);
				L.e("adidasmege SDK","Smaato url isnull");
				return;
			}
			httpget = new HttpGet(smaatoUrl);
			// The same user agent that was placed in the URL is sent as the header.
			httpget.addHeader("User-Agent", previousAdapter.userAgent);
			httpResponse = httpclient.execute(httpget);
			int statuscode = httpResponse.getStatusLine().getStatusCode();
			if (statuscode != 200) {
				previousAdapter.finishRequest(false, null);
				L.e("adidasmege SDK","smaato StatusCode is"+statuscode);
				return;
			}
			String html = EntityUtils.toString(httpResponse.getEntity());
			L.v("adidasmege SDK",(new StringBuilder()).append(">>>html>")
					.append(html).toString());
			// A response with no img tag counts as no ad.
			if (!html.contains("<img")) {
				previousAdapter.finishRequest(false, null);
				return;
			}
			MyworkScheduledExecutorService myworkScheduledExecutorService = previousAdapter.configInterface
					.getScheduler();
			// The 0-second delay only moves the HTML onto the scheduler, and from there
			// SmaatoLoadPostTask passes it to the Handler.
			if (myworkScheduledExecutorService != null) {
				myworkScheduledExecutorService.schedule(new SmaatoLoadPostTask(
						previousAdapter, nextAdapter, html), 0,
						TimeUnit.SECONDS);
			}
		} catch (Exception e) {
			previousAdapter.finishRequest(false, null);
			L.e("adidasmege SDK",(new StringBuilder())
					.append("Smaato request err:").append(e).toString());
			return;
		} finally {
			// Runs on each exit from this try block and releases the client's connections.
			httpclient.getConnectionManager().shutdown();
		}
	}
}
