/*
 * Sends one tracking event for an AXdXuXuAdapter as a form POST to the adapter's requestUrl;
 * DialogWebViewClient runs it on the config interface's scheduler. The form fields come from
 * getEventParams for the event type. The reply is read only to check a JSON "result" field, and
 * nothing is passed back to the adapter whatever the outcome.
 */
package com.zalroro.mywork.adp.adapters;

import android.text.TextUtils;

import com.zalroro.mywork.util.L;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class EventPostTask implements Runnable {
    private AXdXuXuAdapter adapter;
    private String eventType;

    public EventPostTask(AXdXuXuAdapter adapter, String evtType) {
        this.adapter = adapter;
        this.eventType = evtType;
    }

    @Override
    public final void run() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, AXdXuXuAdapter.TIMEOUT_TIME);
        HttpConnectionParams.setSoTimeout(params, AXdXuXuAdapter.TIMEOUT_TIME);
        HttpClient client = new DefaultHttpClient(params);
        // An empty or null requestUrl ends the task before any request is made.
        if (TextUtils.isEmpty(this.adapter.requestUrl)) {
            L.w("adidasmege SDK", " request Fail at URl err:" + this.adapter.requestUrl);
            return;
        }
        HttpPost post = new HttpPost(this.adapter.requestUrl);
        ArrayList<BasicNameValuePair> pairs = this.adapter.getEventParams(this.eventType);
        try {
            // The pairs are form-encoded as UTF-8; for example a=1 and b="x y" become "a=1&b=x+y".
            post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            HttpResponse resp = client.execute(post);
            if (resp.getStatusLine().getStatusCode() == 200) {
                L.v("adidasmege SDK", "aXdXuXu send evttype：" + this.eventType + " ,StatusCode: 200");
                String returnmsg = EntityUtils.toString(resp.getEntity());
                if (TextUtils.isEmpty(returnmsg)) {
                    L.e("adidasmege SDK", "aXdXuXu send  evttype：" + this.eventType + ",return null");
                } else {
                    JSONObject jsonObj = new JSONObject(returnmsg);
                    // A result of "0" counts as accepted and any other string as refused. A reply
                    // without result, or with a JSON null there, is ignored. A reply that is not
                    // JSON throws and lands in the catch.
                    if (!jsonObj.isNull("result")) {
                        if (jsonObj.getString("result").equals("0")) {
                            L.v("adidasmege SDK", "aXdXuXu send  evttype：" + this.eventType + ", return ok");
                        } else {
                            L.e("adidasmege SDK", "aXdXuXu send  evttype：" + this.eventType + ", return no");
                        }
                    }
                }
            } else {
                L.e("adidasmege SDK", "aXdXuXu send  evttype：" + this.eventType + ", not 200");
            }
        } catch (Exception e) {
            // Any exception, including a timeout after TIMEOUT_TIME, is caught here, so a failed
            // event never propagates out of run.
            L.e("adidasmege SDK", "aXdXuXu send  evttype：" + this.eventType + ", err:" + e);
        }
    }
}
