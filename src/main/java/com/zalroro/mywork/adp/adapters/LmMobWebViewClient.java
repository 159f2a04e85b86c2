/*
 * WebView client for the LmMob interstitial: it reports the interstitial as loaded when a page
 * finishes, and it sends link taps to an activity started from the config's current Activity.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.controller.SendClickSingleton;

import java.lang.ref.WeakReference;

final class LmMobWebViewClient extends WebViewClient {

    private LXmXMXoXbInterstitialAPIAdapter adapter;

    LmMobWebViewClient(LXmXMXoXbInterstitialAPIAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 128 is the interstitial ad type
        if (adapter.configCenter.getAdType() == 128) {
            adapter.sendInterstitialRequestResult(true);
        }
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The Activity is looked up through the weak reference on every tap; once it has been
        // collected, taps open nothing but are still consumed.
        WeakReference<Activity> activityReference = adapter.configInterface
                .getActivityReference();
        if (null != activityReference) {
            Activity activity = activityReference.get();
            if (null != activity) {
                if (null != activity) {
                    SendClickSingleton.getInstance();
                    // The client's toString() is the key under which the adapter is stored in the
                    // shared click map, and it goes into the extras as "sendClickSingleton".
                    String key = toString();
                    try {
                        Intent intent = new Intent(activity, MyworkWebView.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("link", url);
                        SendClickSingleton.getSharedMap().put(key, adapter);
                        bundle.putString("sendClickSingleton", key);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        // On failure the stored adapter is removed, the URL opens with a generic
                        // VIEW intent and the click is reported here; the MyworkWebView path does
                        // not call reportClick in this method.
                        SendClickSingleton.getSharedMap().remove(key);
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                        adapter.reportClick();
                    }
                }
            }

        }
        // Always true, so the WebView never navigates to the tapped URL.
        return true;
    }
}
