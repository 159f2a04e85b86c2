/*
 * Builds a banner ad from HTML stored in the ration's key. handle() checks that the config's ad
 * type is 2, arms a timer, sizes a 320 by 50 slot by screen density, captures a URL-encoded user
 * agent and hands a request task to the scheduler. The task parses the key as JSON, reads its
 * "bmsrc" field and posts to the UI thread, where loadHtmlAd() builds a WebView and
 * finishRequest() reports success with that view or failure. finishRequest() nulls the core
 * listener after reporting, so a later timeout cannot report a second result. The activity field
 * set in handle() is shared by the task and the UI runnable.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.controller.MyworkCore;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkScreenCalc;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

/**
 * AdfonicAdapter
 */
public class AXdXfXoXnXiXcAdapter extends MyworkAdapter {
         /**
          * Screen density from handle(), used to turn the 320 by 50 slot into pixel sizes.
          */
         private double density;
         private WebView probeView;
         private WebView webView;
         private int adWidth;
         private int adHeight;
         /**
          * URL-encoded default WebView user agent, filled in by handle().
          */
         String userAgent = "";
         /**
          * Set in handle() and checked by finishRequest() and both runnables, which return quietly
          * when it is null or finishing.
          */
         Activity activity;
         MyworkConfigInterface configInterface;
         private MyworkConfigCenter configCenter;

         /**
          * Constructs an AdfonicAdapter.
          * @param configInterface  adidasmege config interface.
          * @param ration  adidasmegeRation.
          */
         public AXdXfXoXnXiXcAdapter(MyworkConfigInterface configInterface,Ration ration) {

                   super(configInterface,ration);
                   L.v("adidasmege SDK","AdfonicAdapter API start");
         }

         /**
          * Tell core request succeed or failed.
          * @param succeed  true:Request succeed, false:Request failed.
          * @param view   If request succeed, this is the created ad view.
          */
         final void finishRequest(boolean succeed, ViewGroup view) {
        	 // Runs before the activity check, so shoutdownTimer() is called even when the result
        	 // is then dropped.
        	 shoutdownTimer();
                   if (activity == null || activity.isFinishing()) {
                             return;
                   }
                   // A null listener means a result was already reported or the cache was cleared,
                   // so nothing more is sent.
                   if(adidasmegeCoreListener==null) return; 
                   if (!succeed) {
                             adidasmegeCoreListener.requestAdFail(view);
                   } else {
                             adidasmegeCoreListener.requestAdSuccess(view, NETWORK_TYPE_ADFONIC, adWidth,adHeight);
                   }
                   // Nulling the listener makes a second call, such as a timeout after a success,
                   // return early without reporting again.
                   adidasmegeCoreListener = null;
         }

         /**
          * Falls back to the raw string if the UTF-8 encoding is reported unsupported, so non-null
          * input never yields null.
          */
         private static String urlEncode(String content) {
                   String result = content;
                   try {
                             result = URLEncoder.encode(content, "utf-8");
                   } catch (UnsupportedEncodingException e) {
                   }
                   return result;
         }

         /**
          * WebView client that claims every URL, so the ad view never navigates by itself.
          */
         private class ClickWebViewClient extends WebViewClient {

                   public ClickWebViewClient() {
                   }

                   @Override
                   public boolean shouldOverrideUrlLoading(WebView view, String url) {
                             return true;
                   }

         }

         /**
          * Let core count one click.
          */
         final void reportClick() {
                   // The core is held weakly; if it has been collected, the click is dropped.
                   MyworkCore core = adidasmegeCoreReference.get();
                   if (core != null) {
                             core.countClick(getRation());
                   }
         }

         final public void loadHtmlAd(String htmlAdContent) {
                   // Does nothing for null or empty markup or before handle() has set the
                   // activity, which leaves webView as it was, null on a first load.
                   if (!TextUtils.isEmpty(htmlAdContent) && activity != null) {
                             // The meta tag fixes the charset and the style rule zeroes all
                             // padding and margins so the markup sits flush in the view.
                             String html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />"
                                               + "<style type='text/css'>" + "*{padding:0px;margin:0px;}" + "</style>" + htmlAdContent;

                             webView = new WebView(activity);

                             // Color.alpha(0) yields 0, and a color value of 0 is fully
                             // transparent, so the page draws over no background.
                             webView.setBackgroundColor(Color.alpha(0));
                             webView.setWebViewClient(new com.zalroro.mywork.adp.adapters.ClickWebViewClient(this));
                             webView.getSettings().setJavaScriptEnabled(true);
                             // With a null base URL, relative links in the markup have no origin
                             // to resolve against.
                             webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                             webView.getSettings().setDefaultTextEncodingName("UTF-8");
                             webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                   }
         }

         @Override
         public void clearCache() {
                   if (webView != null) {
                             webView = null;
                   }
         }

         @Override
         public Ration click() {
                   // Returns null instead of the ration; clicks are counted through reportClick()
                   // instead.
                   return null;
         }

         @Override
         public void finish() {

         }

         @Override
         public void handle() {

        	configInterface = adidasmegeConfigInterfaceReference.get();
			if (configInterface==null) return;
			WeakReference<Activity> activityReference = configInterface.getActivityReference();
			if (activityReference==null) return;
			activity = activityReference.get();
			if (activity!=null) {
				MyworkScheduledExecutorService scheduler = configInterface.getScheduler();
				if (scheduler == null) return;
				configCenter = configInterface.getMyworkConfigCenter();
				if (configCenter == null) return;
				
            // Any type other than 2 fails the request right away, before a timer is started.
            if (configCenter.getAdType() != 2) {
                      L.e("adidasmege SDK", "nonsupport type");
                      finishRequest(false,null);
                      return;
            }
            startTimer(TIMEOUT_TIME+8000); // longer timeout for this network

            // A throwaway WebView is created only to read the default user agent and is dropped
            // right after.
            density = MyworkScreenCalc.getDensity(activity);
            probeView= new WebView(activity);
            userAgent = urlEncode(probeView.getSettings().getUserAgentString());
            probeView = null;
            // Both sizes are scaled by density and passed to the core with a successful result.
            adHeight = MyworkScreenCalc.convertToScreenPixels(50, density);
            adWidth = MyworkScreenCalc.convertToScreenPixels(320, density);
            // The task is scheduled with zero delay; a true return from schedule() is treated as
            // failure and ends the request.
            if (scheduler.schedule(new com.zalroro.mywork.adp.adapters.AdfonicRequestTask(this), 0L, TimeUnit.SECONDS)) {
                      finishRequest(false,null);
            }
			}
         }

         /**
          * Parses the ad markup from the ration key, then posts the WebView work to the UI thread
          * through runOnUiThread, since Android views are built on that thread.
          */
         private final class AdfonicRequestTask implements Runnable {

                   @Override
                   public void run() {

                             // Returns without reporting anything if the activity is gone or
                             // finishing.
                             if (activity == null || activity.isFinishing()) {
                                       return;
                             }
                             String html = null;
                             try {
                                       // The key must be a JSON object; for example
                                       // {"bmsrc":"<div>ad</div>"} yields the div markup, while a
                                       // non-JSON key or a missing bmsrc throws and leaves html
                                       // null.
                                       html = new JSONObject(getRation().key).getString("bmsrc");
                             } catch (JSONException e) {
                                       // a missing or malformed entry is reported below
                             }
                             if (html == null) {
                                       L.d("adidasmege SDK", "adidasmegeConfiguation item null");
                                       finishRequest(false,null);
                                       return;
                             }
                             // Copied into a final local so the anonymous runnable can capture it.
                             final String content = html;
                             activity.runOnUiThread(new Runnable() {

                                       @Override
                                       public void run() {
                                                 // Checked again because the activity may have
                                                 // finished between posting and running.
                                                 if (activity == null || activity.isFinishing()) {
                                                           return;
                                                 }
                                                 loadHtmlAd(content);
                                                 // webView stays null on a first load when
                                                 // loadHtmlAd() skipped its work, so that case
                                                 // reports failure.
                                                 if( webView == null){
                                                           finishRequest(false,null);
                                                 }else{
                                                           finishRequest(true,webView);
                                                 }
                                       }
                             });
                   }
         }

         @Override
         public void onPageComplete() {
                   // Each completed page is counted as one click through the core.
                   reportClick();
         }

         @Override
         public void requestTimeOut() {
                   L.e("adidasmege SDK", "adfonic time out");
                   // Passes the current webView, which may be null, with the failure; if a result
                   // was already reported, the call returns early.
                   finishRequest(false, webView);
         }
}
