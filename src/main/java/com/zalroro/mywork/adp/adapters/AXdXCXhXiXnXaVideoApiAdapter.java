/*
 * Adapts a video ad SDK to the mediation framework. handle() resolves the activity and config
 * center from weak references, sets the SDK's global AdManager options, and for ad type 8 arms a
 * timer and starts loading an AdVideo keyed by the ration's key. The SDK then calls back through
 * the AdVideoListener methods, which turn load, play, click, finish and failure events into the
 * base class's interstitial reporting calls. startVideo() later shows the loaded video and
 * finish() stops it, and both rely on handle() having run first.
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
import com.zalroro.mywork.ycm.android.ads.api.AdVideo;
import com.zalroro.mywork.ycm.android.ads.api.AdVideoListener;
import com.zalroro.mywork.ycm.android.ads.common.AdManager;

import java.lang.ref.WeakReference;

public class AXdXCXhXiXnXaVideoApiAdapter extends MyworkAdapter  implements  AdVideoListener{
	private AdVideo video;
	private MyworkConfigCenter configCenter;
	private MyworkConfigInterface configInterface;
	private boolean defaultResult=true;

	public AXdXCXhXiXnXaVideoApiAdapter(MyworkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}
	
	@Override
	public Ration click() {
		return getRation();
	}

	@Override
	public void clearCache() {
		super.clearCache();
		L.d("adidasmege SDK", "AdChina clearCache");
		adidasmegeCoreListener = null;
	}

	@Override
	public void finish() {
		L.d("adidasmege SDK", "AdChina api video finish");
		if (video != null) {
			video.stop();
		}

	}

	@Override
	public void handle() {
		L.i("adidasmege SDK", "adchina api video handle");
		// The config interface is held weakly, so each check below returns quietly if something is
		// gone, and no failure is reported in those cases.
		configInterface = adidasmegeConfigInterfaceReference.get();
		if (configInterface==null) return;
		WeakReference<Activity> activityReference = configInterface.getActivityReference();
		if (activityReference==null) return;
		Activity activity = activityReference.get();
		if (activity!=null) {
			configCenter = configInterface.getMyworkConfigCenter();
			if (configCenter == null) return;

			// AdManager is configured through static calls; any exception here is reported as a
			// failed request and no load is attempted.
			try{
			AdManager.setAnimation(false); // whether to use animation
			AdManager.setLocationManager((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)); // set location
			AdManager.setDebugMode(false); 
			AdManager.setLogMode(true);
			}catch (Exception e) {
				L.e("adidasmege SDK", "adhcina err :"+e);
				sendInterstitialRequestResult(false);
				return;
				
			}
			try{

			int adType = configCenter.getAdType();
			// Only type 8 is loaded here; a config reporting, say, type 128 falls to default and
			// fails at once.
			switch (adType) {
			case 8:
		// If starting the full timer throws, the plain startTimer() is used instead so a timeout
		// is still armed before loading begins.
		try{
				startFullTimer();
			}catch(Exception  e){
				startTimer();
			}

				// Kept in a field so startVideo() and finish() can reach it; the listener is
				// attached before start() so load callbacks reach this adapter.
				video = new AdVideo(activity, getRation().key);
				video.setAdVideoListener(this);
				video.start();

				break;
			default:
				L.e("adidasmege SDK", "nonsupport type");
				sendInterstitialRequestResult(false);

				break;
			}

			}
			catch (IllegalArgumentException e) {
				sendInterstitialRequestResult(false);
				L.e("adidasmege SDK", "adchina err :"+e);	
			}
		}
	}

	@Override
	public void requestTimeOut() {
		// The base timeout handling runs first, then the timeout is reported as a failed request.
		super.requestTimeOut();
		L.e("adidasmege SDK", "AdChina Time out");
		sendInterstitialRequestResult(false);
	}

	@Override
	public void startVideo() {
		L.d("adidasmege SDK", "AdChina Video startVideo");
		// Reads the configInterface field stored by handle(), so this must not run before
		// handle().
		WeakReference<Activity> activityReference = configInterface.getActivityReference();
		if (activityReference == null) return;
		Activity activity = activityReference.get();
		// Nothing is shown if the activity is gone or finishing or if handle() never created the
		// video, and no failure is reported then.
		if (activity == null||activity.isFinishing()||video==null) return;
		
		super.startVideo();
		video.showVideo();
	}

	@Override
	public void onClickVideo() {
		L.d("adidasmege SDK", "AdChina video onClickVideo");
		sendInterstitialClickCount();
		
	}

	@Override
	public void onFinishVideo() {
		L.d("adidasmege SDK", "AdChina video finished");
		   sendInterstitialCloseed(false);
	}

	@Override
	public void onFailedToPlayVideoAd() {
		L.d("adidasmege SDK", "AdChina onFailedToPlayVideoAd");
		 // A playback failure is reported the same way as a load failure.
		 sendInterstitialRequestResult(false);	
		
	}

	@Override
	public void onFailedToReceiveVideoAd() {
		L.d("adidasmege SDK", "AdChina onFailedToReceiveVideoAd");
		 sendInterstitialRequestResult(false);		 
	}

	@Override
	public void onPlayVideoAd() {
		L.i("adidasmege SDK", "adchina onPlayVideoAd");
		sendInterstitialShowSucceed();
	}

	@Override
	public void onReceiveVideoAd() {
		L.d("adidasmege SDK", "AdChina VideoScreenAd onReceiveVideoAd");
		 // Only a finished load reports true; a successful display is reported separately in
		 // onPlayVideoAd().
		 sendInterstitialRequestResult(true);
		
	}

	/**
	 * This override does nothing; the video is shown through startVideo().
	 */
	@Override
	public void showInterstitialAd() {


	}

}
