/*
 * WebViewClient for an AXdXuXuAdapter ad that posts tracking events and handles clicks according
 * to the ad data's click type. When the page finishes, it reports success and queues event "1".
 * Each intercepted navigation first queues event "2" and then acts on adData's clickcontent,
 * ignoring the URL the page asked for. Click types are "1" for MyworkWebView, "2" for a download
 * through UpdateService with an optional confirmation dialog, "3" for dialing and "4" for SMS.
 * Navigation is always blocked by returning true.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.controller.SendClickSingleton;
import com.zalroro.mywork.controller.service.UpdateService;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;

final class DialogWebViewClient extends WebViewClient {
    final AXdXuXuAdapter adapter;

    DialogWebViewClient(AXdXuXuAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // finishRequest is called only when ad data, a config interface and a scheduler all exist,
        // so without any of them this callback reports no result.
        if (this.adapter.adData != null && this.adapter.configInterface != null) {
            MyworkScheduledExecutorService scheduler = this.adapter.configInterface.getScheduler();
            if (scheduler != null) {
                this.adapter.finishRequest(true, view);
                scheduler.execute(new EventPostTask(this.adapter, "1"));
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        MyworkScheduledExecutorService scheduler = this.adapter.configInterface.getScheduler();
        if (scheduler != null) {
            // Event "2" is queued before any check, so it is sent even for clicks that then open
            // nothing.
            scheduler.execute(new EventPostTask(this.adapter, "2"));
        }
        if (this.adapter.adData != null) {
            String clickcontent = this.adapter.adData.getClickcontent();
            String clicktype = this.adapter.adData.getClicktype();
            // Missing type or content, or a missing activity, ends the click with nothing opened.
            // Unlisted types also reach the final return true.
            if (TextUtils.isEmpty(clicktype) || TextUtils.isEmpty(clickcontent)) {
                return true;
            }
            if (this.adapter.activity == null) {
                return true;
            }
            if (clicktype.equals("1")) {
                SendClickSingleton.getInstance();
                // Same hand-off as ClickWebViewClient: the adapter is stored under this client's
                // toString() key, and the key travels in the intent. reportClick is called here
                // only on the fallback path.
                String singletonKey = toString();
                try {
                    SendClickSingleton.getSharedMap().put(singletonKey, this.adapter);
                    Intent intent = new Intent(this.adapter.activity, MyworkWebView.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("link", clickcontent);
                    bundle.putString("sendClickSingleton", singletonKey);
                    intent.putExtras(bundle);
                    this.adapter.activity.startActivity(intent);
                } catch (Exception e) {
                    SendClickSingleton.getSharedMap().remove(singletonKey);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(clickcontent));
                    this.adapter.activity.startActivity(intent);
                    this.adapter.reportClick();
                }
            } else if (clicktype.equals("2")) {
                if (this.adapter.configInterface.getDownloadIsShowDialog()) {
                    String title;
                    String message;
                    String btnPosition_str;
                    String btnNegative_str;
                    // The dialog texts are Chinese when the config center's country code is "cn"
                    // in any letter case, and English otherwise.
                    if (this.adapter.configCenter.getCountryCode().equalsIgnoreCase("cn")) {
                        title = "提示";
                        message = "确定要下载吗?";
                        btnPosition_str = "确认";
                        btnNegative_str = "取消";
                    } else {
                        title = "Message";
                        message = "Are you sure you want to download?";
                        btnPosition_str = "OK";
                        btnNegative_str = "Cancel";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.activity);
                    // The positive button hands the URL to DownloadClickListener. The negative
                    // button only cancels the dialog.
                    builder.setMessage(message).setTitle(title).setPositiveButton(btnPosition_str, new DownloadClickListener(this, clickcontent)).setNegativeButton(btnNegative_str, new CancelClickListener());
                    builder.create().show();
                } else {
                    try {
                        Intent intent = new Intent(this.adapter.activity, UpdateService.class);
                        intent.putExtra("mogo_title", "APK");
                        intent.putExtra("mogo_link", clickcontent);
                        intent.putExtra("isAXdXuXu", true);
                        // The download intent carries keys[0] (the appid stored by KeyParseTask),
                        // the request id and the ad id. isAXdXuXu marks it as this adapter's
                        // download.
                        intent.putExtra("uuid", this.adapter.keys[0]);
                        intent.putExtra("reqid", this.adapter.adData.getReqid());
                        intent.putExtra("adid", this.adapter.adData.getAdid());
                        this.adapter.activity.startService(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(clickcontent));
                        this.adapter.activity.startActivity(intent);
                    }
                    // Unlike the dialog path, this reportClick runs whether the service or the
                    // VIEW fallback was started.
                    this.adapter.reportClick();
                }
            } else if (clicktype.equals("3")) {
                try {
                    // clickcontent is a bare number with "tel:" put in front, so "12345" dials
                    // "tel:12345".
                    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + clickcontent));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.adapter.activity.startActivity(intent);
                    this.adapter.reportClick();
                } catch (Exception e) {
                    L.e("adidasmege SDK", "Can't call");
                }
            } else if (clicktype.equals("4")) {
                try {
                    // Content has the form "number,body": "555,hi" sends to smsto:555 with body
                    // "hi". With no comma nothing happens. "555,hi,there" keeps only "hi", because
                    // the body ends at the next comma.
                    String[] clickdata = clickcontent.split(",");
                    if (clickdata.length >= 2) {
                        Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + clickdata[0]));
                        intent.putExtra("sms_body", clickdata[1]);
                        this.adapter.activity.startActivity(intent);
                        this.adapter.reportClick();
                    }
                } catch (Exception e) {
                    L.e("adidasmege SDK", "Cannot send a message");
                }
            }
        }
        return true;
    }
}
