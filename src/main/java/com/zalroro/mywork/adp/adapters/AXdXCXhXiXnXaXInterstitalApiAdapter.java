/*
 * Adapts an interstitial ad SDK to the mediation framework. handle() resolves the activity and
 * config center from weak references, sets the SDK's global AdManager options, and for ad type 128
 * arms a timer and starts loading an AdInterstitial keyed by the ration's key. The
 * AdInterstitialListener callbacks turn the SDK's receive, display, click, close and failure
 * events into the base class's interstitial reports. showInterstitialAd() later displays the
 * loaded ad and finish() stops it, and both rely on handle() having set the fields they read.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.ycm.android.ads.api.AdInterstitial;
import com.zalroro.mywork.ycm.android.ads.api.AdInterstitialListener;
import com.zalroro.mywork.ycm.android.ads.common.AdManager;

import java.lang.ref.WeakReference;

public class AXdXCXhXiXnXaXInterstitalApiAdapter extends MyworkAdapter  implements  AdInterstitialListener{
	private AdInterstitial interstitial;
	private MyworkConfigCenter configCenter;
	private MyworkConfigInterface configInterface;
	private boolean defaultResult=true;

	public AXdXCXhXiXnXaXInterstitalApiAdapter(MyworkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}
	
	@Override
	public Ration click() {
		return getRation();
	}

	@Override
	public void clearCache() {
		super.clearCache();
		L.d("adidasmege SDK", "ycmInterstital clearCache");
		adidasmegeCoreListener = null;
	}

	@Override
	public void finish() {
		L.d("adidasmege SDK", "ycmInterstital finish");
		if (interstitial != null) {
			interstitial.stop();

		}

	}

	@Override
	public void handle() {
		L.i("adidasmege SDK", "ycmInterstital api  handle");
		// Each lookup below returns quietly if its target is gone; no failure is reported in those
		// cases.
		configInterface = adidasmegeConfigInterfaceReference.get();
		if (configInterface==null) return;
		WeakReference<Activity> activityReference = configInterface.getActivityReference();
		if (activityReference==null) return;
		Activity activity = activityReference.get();
		if (activity!=null) {
			configCenter = configInterface.getMyworkConfigCenter();
			if (configCenter == null) return;
			
			// AdManager is configured through static calls; any exception here fails the request
			// before any ad object is created.
			try{
				AdManager.setAnimation(false); // whether to use animation
				AdManager.setLocationManager((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)); // set location
				AdManager.setDebugMode(false); // set debug mode
				AdManager.setLogMode(true);
				
			}catch (Exception e) {
				L.e("adidasmege SDK", "adhcina err :"+e);
				sendInterstitialRequestResult(false);
				return;
				
			}
			
			try{

			int adType = configCenter.getAdType();
					
			// Only type 128 is handled; for example type 8 falls to default and fails the request
			// at once.
			switch (adType) {
				 
			case 128:
		// If the full timer cannot be started, the plain startTimer() is used so a timeout is
		// still armed.
		try{
				startFullTimer();
			}catch (Exception e) {
				startTimer();
			}

					// The listener is attached before start() so the receive and failure callbacks
					// reach this adapter.
					interstitial = new AdInterstitial(activity, getRation().key);
					interstitial.setAdInterstitialListener(this);
					interstitial.start();

				break;
			default:
				L.e("adidasmege SDK", "nonsupport type");
				sendInterstitialRequestResult(false);

				break;
			}
			}
			catch (IllegalArgumentException e) {
				sendInterstitialRequestResult(false);
				L.e("adidasmege SDK", "ycmInterstital err :"+e);	 
			}
		}
	}

	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		L.e("adidasmege SDK", "ycmInterstital Time out");
		sendInterstitialRequestResult(false);
	}

	@Override
	public void showInterstitialAd() {
		  L.d("adidasmege SDK","ycmInterstital FullScreenAd success");
			// Uses the configInterface field set in handle(); if the activity is gone or
			// finishing, nothing is shown and nothing is reported.
			WeakReference<Activity> activityReference = configInterface.getActivityReference();
			if (activityReference == null) return;
			Activity activity = activityReference.get();
			if (activity == null||activity.isFinishing()) return;
			
		super.showInterstitialAd();
			// If handle() never created the interstitial, the show attempt is reported as a failed
			// request instead.
			if (interstitial!=null)
			interstitial.showItst();
			else
				sendInterstitialRequestResult(false);
		
		
	}

	@Override
	public void onClickItst() {
		 sendInterstitialClickCount();
		
	}

	@Override
	public void onCloseItst() {
		 L.d("adidasmege SDK", "ycmInterstital FullScreenAd onCloseItst");
		 
		 sendInterstitialCloseed(false);
	}

	@Override
	public void onDisplayItst() {
		 L.d_developer("adidasmege SDK", "ycmInterstital onDisplayItst");
		 // Display, not receipt, is what counts as a successful show.
		 sendInterstitialShowSucceed();
		
	}

	@Override
	public void onFailedToReceiveItstAd() {
		 L.d("adidasmege SDK", "ycmInterstital onFailedToReceiveItstAd");
		 sendInterstitialRequestResult(false);
		
	}

	@Override
	public void onReceivedItstAd() {
		L.d("adidasmege SDK", "ycmInterstital onReceivedItstAd");
		 // Receipt reports a successful request; showing happens only when showInterstitialAd() is
		 // called afterwards.
		 sendInterstitialRequestResult(true);
		
	}

}
