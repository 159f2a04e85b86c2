/*
 * Banner adapter over an HTTP interface, only for ad type 2. handle reads the config interface,
 * activity, scheduler and config center from references and returns silently if any is missing.
 * For other ad types it only logs. Otherwise it sets user agent, density and a 320 by 50 size in
 * screen pixels, starts the timer, reads two ids from the ration key's JSON and runs the request
 * on a new thread. finishRequest stops the timer, reports once, shows the WebView on success and
 * clears the listener so later calls report nothing.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalroro.mywork.controller.MyworkCore;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RenrenApiAdapter extends RenrenSuperAdapter { //HTTP 接口
    WebView webView;
    float adHeight;
    float adWidth;
    
    public RenrenApiAdapter(MyworkConfigInterface adidasmegeConfigInterface, Ration ration) {
        super(adidasmegeConfigInterface, ration);
    }
    
    /**
     * Counts a click for this ration when the core is still referenced; onPageComplete uses it.
     */
    final void reportClick() {
        MyworkCore adidasmegeCore = this.adidasmegeCoreReference.get();
        if (adidasmegeCore != null) {
            adidasmegeCore.countClick(this.getRation());
        }
    }
    
    void finishRequest(boolean success, ViewGroup adslot) {
        shoutdownTimer();
        // Reports only while the activity is alive and a listener is attached.
        if (activity != null && !activity.isFinishing() && adidasmegeCoreListener != null) {
            if (!success) {
                adidasmegeCoreListener.requestAdFail(adslot);
            } else {
                // Success reports the ration's own type and makes the WebView visible if one
                // exists.
                adidasmegeCoreListener.requestAdSuccess(adslot, getRation().type);
                if (webView != null)
                    webView.setVisibility(View.VISIBLE);
            }
            adidasmegeCoreListener = null;
        }
    }
    
    @Override
    public void clearCache() {
        // Clears the WebView cache, disk files included, before dropping the reference and letting
        // the superclass clear its own state.
        if (this.webView != null) {
            webView.clearCache(true);
            webView = null;
        }
        super.clearCache();
    }
    
    @Override
    public void finish() {
        
    }
    
    @Override
    public Ration click() {
        return null;
    }
    
    @Override
    public void handle() {
        L.i("adidasmege SDK", "renren banner API handle");
        this.configInterface = adidasmegeConfigInterfaceReference.get();
        if (this.configInterface == null)
            return;
        
        WeakReference<Activity> activityReference = configInterface.getActivityReference();
        if (activityReference == null)
            return;
        
        this.activity = activityReference.get();
        if (this.activity == null)
            return;

        MyworkScheduledExecutorService adidasmegeScheduledThreadPoolExecutor = this.configInterface.getScheduler();
        if (adidasmegeScheduledThreadPoolExecutor == null)
            return;
        
        this.configCenter = configInterface.getMyworkConfigCenter();
        if (this.configCenter == null)
            return;
        
        int type = this.configCenter.getAdType();
        // Unsupported types are logged only; no failure is reported and no timer is started.
        if (type != 2) {
            L.e("adidasmege SDK", "nonsupport type");
        } else {
            this.userAgent = this.getUserAgent(activity);
            this.density = MyworkScreenCalc.getDensity(activity);
            this.adWidth = MyworkScreenCalc.convertToScreenPixels(320, density);
            this.adHeight = MyworkScreenCalc.convertToScreenPixels(50, density);
            
            try {
                // Allows 8000 ms beyond TIMEOUT_TIME; the timer is already running if reading the
                // key fails, and finishRequest stops it.
                this.startTimer(TIMEOUT_TIME + 8000);
                
                // The ration key must be JSON with "publisher ID" (with the space) and "adzoneid";
                // a missing key or invalid JSON is reported as failure.
                JSONObject jsonObject = new JSONObject(getRation().key);
                String publisherId = jsonObject.getString("publisher ID");
                String adzoneid = jsonObject.getString("adzoneid");
                // The request runs on a plain new thread; the scheduler fetched above is only
                // checked for null.
                new Thread(new RenrenRequestRunnable(this, publisherId, adzoneid)).start();
            } catch (Exception e) {
                L.e("adidasmege SDK", "renren api get key err:" + e);
                finishRequest(false, null);
            }
        }
        
    }
    
    @Override
    public void requestTimeOut() {
        L.e("adidasmege SDK", "renren API time out");
        // Passes the current WebView, which may be null, as the failed slot.
        finishRequest(false, webView);
    }
    
    @Override
    public void onPageComplete() {
        this.reportClick();
    }

}
