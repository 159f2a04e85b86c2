/*
 * Fetches an HTML ad for an AXdXfXoXnXiXcAdapter on whatever thread runs this task. It builds a
 * GET URL from the ration key, device ID, IP address, user agent and test flag, and sends it with
 * a new HttpClient. A 200 body has its HTML comments stripped and is then posted as an
 * HtmlLoadTask to the handler from the adapter's configInterface. A non-200 status, an empty body
 * or an exception each report finishRequest(false, null); a non-empty body does not call
 * finishRequest here.
 */
package com.zalroro.mywork.adp.adapters;

import android.os.Handler;
import android.text.TextUtils;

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

final class AdfonicRequestTask implements Runnable {
    private AXdXfXoXnXiXcAdapter adapter;

    AdfonicRequestTask(AXdXfXoXnXiXcAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        // With no activity the task does nothing at all, not even finishRequest.
        if (this.adapter.activity != null) {
            String url = null;
            try {
                String did = GetUserInfo.getDeviceID(this.adapter.activity);
                String ip = GetUserInfo.getIpAddress();
                String testmodel;
                // The ration's testmodel flag becomes the s.test query value: true gives "1",
                // false gives "0".
                if (this.adapter.getRation().testmodel) {
                    testmodel = "1";
                } else {
                    testmodel = "0";
                }
                // String.format substitutes the values as they are, without URL encoding.
                url = String.format("http://adfonic.net/ad/%s?r.id=%s&r.ip=%s&h.user-agent=%s&s.test=%s&t.format=html", this.adapter.getRation().key, did, ip, this.adapter.userAgent, testmodel);
            } catch (Exception e) {
                L.e("adidasmege SDK", "adfonic err" + e);
                this.adapter.finishRequest(false, null);
            }
            // Connect and read timeouts both use the adapter's TIMEOUT_TIME, which
            // HttpConnectionParams takes in milliseconds.
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, AXdXfXoXnXiXcAdapter.TIMEOUT_TIME);
            HttpConnectionParams.setSoTimeout(params, AXdXfXoXnXiXcAdapter.TIMEOUT_TIME);
            HttpClient client = new DefaultHttpClient(params);
            try {
                // If building the URL threw, url is still null and the request is skipped;
                // finishRequest was already called in that catch.
                if (!TextUtils.isEmpty(url)) {
                    HttpGet get = new HttpGet(url);
                    HttpResponse resp = client.execute(get);
                    if (resp.getStatusLine().getStatusCode() == 200) {
                        // The regex is greedy and works within one line, so "a<!--x-->b<!--y-->c"
                        // becomes "ac". The emptiness check runs after stripping, so a body made
                        // only of comments counts as empty.
                        String returnmsg = EntityUtils.toString(resp.getEntity()).replaceAll("<!--.*-->", "");
                        if (TextUtils.isEmpty(returnmsg)) {
                            L.e("adidasmege SDK", "adfonic return is null");
                            this.adapter.finishRequest(false, null);
                        } else {
                            // HtmlLoadTask runs loadHtmlAd on the handler's thread. If there is no
                            // handler, the body is dropped and finishRequest is not called.
                            Handler handler = this.adapter.configInterface.getHandler();
                            if (handler != null) {
                                handler.post(new HtmlLoadTask(this.adapter, returnmsg));
                            }
                        }
                    } else {
                        L.e("adidasmege SDK", "adfonic StatusCode is" + resp.getStatusLine().getStatusCode());
                        this.adapter.finishRequest(false, null);
                    }
                }
            } catch (Exception e) {
                this.adapter.finishRequest(false, null);
                L.e("adidasmege SDK", "Adfonic request err:" + e);
            } finally {
                // The connection manager is shut down on every path once the client exists, which
                // releases its connections.
                client.getConnectionManager().shutdown();
            }
        }
    }
}
