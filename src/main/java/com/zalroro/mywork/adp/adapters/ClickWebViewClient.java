/*
 * WebViewClient for an AXdXfXoXnXiXcAdapter's HTML ad. Any link the ad follows opens in
 * MyworkWebView, and the adapter is parked in SendClickSingleton's shared map under this client's
 * toString() key so that screen can look it up. If that fails, a system VIEW intent is used
 * instead, followed by reportClick. When the page finishes, success is reported with the WebView
 * through finishRequest.
 */
package com.zalroro.mywork.adp.adapters;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.controller.SendClickSingleton;
import com.zalroro.mywork.util.L;

final class ClickWebViewClient extends WebViewClient {
    private AXdXfXoXnXiXcAdapter adapter;

    ClickWebViewClient(AXdXfXoXnXiXcAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (this.adapter.activity == null) {
            L.d("adidasmege SDK", "adfonic click error context is null");
        } else {
            // getInstance is called before getSharedMap, and its result is unused. The key is this
            // client's identity string, so each later click overwrites the earlier map entry.
            SendClickSingleton.getInstance();
            String singletonKey = toString();
            try {
                SendClickSingleton.getSharedMap().put(singletonKey, this.adapter);
                Intent intent = new Intent(this.adapter.activity, MyworkWebView.class);
                Bundle bundle = new Bundle();
                bundle.putString("link", url);
                bundle.putString("sendClickSingleton", singletonKey);
                intent.putExtras(bundle);
                this.adapter.activity.startActivity(intent);
            } catch (Exception e) {
                // On failure the entry is removed, so no adapter stays parked for a screen that
                // never opened. reportClick is then called here directly.
                SendClickSingleton.getSharedMap().remove(singletonKey);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                this.adapter.activity.startActivity(intent);
                this.adapter.reportClick();
            }
        }
        return true;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        this.adapter.finishRequest(true, webView);
    }
}
