/*
 * Requests a banner ad, and only when the configured ad type is 2. handle() reads the config
 * interface, activity, scheduler and config center in turn, starts a timeout timer, computes a 320
 * by 50 slot in screen pixels, encodes the WebView user agent and schedules a request task.
 * showAdHtml renders returned HTML in a WebView whose script can widen adWidth and adHeight
 * through MyJavaScriptInterface before success is reported. finishRequest stops the timer and
 * notifies the core listener, then clears it, so a later timeout or failure reports nothing.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.controller.MyworkCore;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

public class MojivaAdapter extends MyworkAdapter {
    /**
     * Query template with fourteen %s placeholders, in the order of the query keys it names.
     */
    String adUrlFormat = "http://ads.mojiva.com/ad?zone=%s&ip=%s&ua=%s&udid=%s&macaddress=%s&odin1=%s&androidid=%s&key=%s&type=%s&adstype=%s&size_x=%s&size_y=%s&size_required=%s&timeout=%s";
    WebView webView;
    MyworkConfigInterface configInterface;
    MyworkConfigCenter configCenter;
    Activity activity;
    String userAgent;
    /**
     * Set in handle(); the JavaScript interface reuses it to convert measured image sizes.
     */
    double density;
    /**
     * Start at the converted 320 by 50 size, may be replaced by the page script, and are reported
     * (truncated to int) on success.
     */
    double adHeight;
    double adWidth;

    public MojivaAdapter(MyworkConfigInterface adidasmegeConfigInterface, Ration ration) {
        super(adidasmegeConfigInterface, ration);
        L.i("adidasmege SDK", "start mojiva api");
    }

    /**
     * Form-encodes with UTF-8, so spaces become '+'; if encoding throws, the input is returned
     * unchanged.
     */
    private static String urlEncode(String str) {
        String res = str;
        try {
            res = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return res;
    }

    // Loads the ad HTML into a new WebView; the injected script reports the largest image size back
    static void showAdHtml(MojivaAdapter adapter, String html) {
        // Without an activity no WebView is created, nothing loads and nothing is reported from
        // here.
        if (adapter.activity != null) {
            adapter.webView = new WebView(adapter.activity);
            adapter.webView.getSettings().setJavaScriptEnabled(true);
            adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // Registered under the name the injected script calls, window.javaScriptInterface.
            adapter.webView.addJavascriptInterface(new MyJavaScriptInterface(adapter), "javaScriptInterface");
            adapter.webView.setHorizontalScrollBarEnabled(false);
            adapter.webView.setVerticalScrollBarEnabled(false);
            // The style zeroes all margins and padding, and getImageSize runs on window.onload,
            // keeping the last image whose width or height beats the current best.
            adapter.webView.loadDataWithBaseURL(null,
                    "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;}</style><script type='text/javascript'>function getImageSize(){var image_array = document.getElementsByTagName('img');var image_size;var width=0;var height=0;for(i=0;i<image_array.length;i++){if(image_array[i].width>width || image_array[i].height>height){width = image_array[i].width;height = image_array[i].height;}}window.javaScriptInterface.adidasmegeGetImageSize(width,height);}window.onload = getImageSize;</script>"
                            + html, "text/html", "UTF-8", null);
            adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            adapter.webView.setWebViewClient(new MojivaWebViewClient(adapter));
        }
    }

    @Override
    public void handle() {
        // Each dependency comes from a weak reference; if any is gone the method returns before
        // the timer starts, so no result is reported.
        this.configInterface = adidasmegeConfigInterfaceReference.get();
        if (configInterface == null) {
            return;
        }
        WeakReference<Activity> activityReference = configInterface.getActivityReference();
        if (activityReference == null) {
            return;
        }
        this.activity = activityReference.get();
        if (activity == null) {
            return;
        }
        MyworkScheduledExecutorService scheduler = configInterface.getScheduler();
        if (scheduler == null) {
            return;
        }
        this.configCenter = configInterface.getMyworkConfigCenter();
        if (configCenter == null) {
            return;
        }
        int type = configCenter.getAdType();
        // Any type other than 2 fails at once; finishRequest still calls shoutdownTimer even
        // though no timer was started.
        if (type != 2) {
            L.e("adidasmege SDK", "nonsupport type");
            finishRequest(false, null);
            return;
        }
        // Allows 8000 ms beyond the base TIMEOUT_TIME before requestTimeOut reports failure.
        this.startTimer(TIMEOUT_TIME + 8000);
        // A throwaway WebView is built only to read the default user agent string.
        this.userAgent = urlEncode(new WebView(this.activity).getSettings()
                .getUserAgentString());
        this.density = MyworkScreenCalc.getDensity(this.activity);
        this.adHeight = MyworkScreenCalc.convertToScreenPixels(50, density);
        this.adWidth = MyworkScreenCalc.convertToScreenPixels(320, density);
        // Runs the request task with no delay; a true return is treated as rejection and reported
        // as failure straight away.
        boolean isRejected = scheduler.schedule(new MojivaRequest(this), 0,
                TimeUnit.SECONDS);
        if (isRejected) {
            finishRequest(false, null);
        }
    }

    @Override
    public void requestTimeOut() {
        L.e("adidasmege SDK", "mojiva time out");
        // Passes the current WebView, which may still be null, as the failed slot.
        finishRequest(false, this.webView);

    }

    @Override
    public void onPageComplete() {
        this.reportClick();
    }

    final void finishRequest(boolean success, ViewGroup adSlot) {
        shoutdownTimer();
        // Reports only while the activity is alive and a listener is still attached; otherwise the
        // result is dropped.
        if (activity != null && !activity.isFinishing()
                && adidasmegeCoreListener != null) {
            if (!success) {
                adidasmegeCoreListener.requestAdFail(adSlot);
            } else {
                // Success reports the fixed type code 91 with the current size, truncated to whole
                // pixels.
                adidasmegeCoreListener.requestAdSuccess(adSlot, 91,
                        (int) adWidth, (int) adHeight);
            }
            // Clearing the listener makes any later call report nothing.
            adidasmegeCoreListener = null;

        }
    }

    @Override
    public void finish() {

    }

    @Override
    public Ration click() {
        return null;
    }

    /**
     * Counts a click for this ration with the core if it is still referenced; onPageComplete uses
     * it.
     */
    final void reportClick() {
        MyworkCore adidasmegeCore = this.adidasmegeCoreReference.get();
        if (adidasmegeCore != null) {
            adidasmegeCore.countClick(this.getRation());
        }
    }

    @Override
    public void clearCache() {
        // Only drops the reference; the WebView itself is not cleared or destroyed here.
        if (webView != null) {
            webView = null;
        }
    }

}
