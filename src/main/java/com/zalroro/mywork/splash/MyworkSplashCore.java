/*
 * Drives the splash ad rotation: it picks a ration from RationManager, builds an adapter for it,
 * and moves on to the next ration when an adapter fails. MyworkSplash creates it after the info
 * fetch and calls startRotate. rotate posts a RequestAdapterTask carrying the chosen ration to the
 * splash handler. A failed request calls requestAdFail, which runs RotateTimerTask on a fresh
 * Timer to rotate again. Adapter callbacks are relayed to the app listener. The report threads
 * share one AdsCount, whose aid, nid and type are set just before each thread starts.
 */
package com.zalroro.mywork.splash;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zalroro.mywork.adp.MyworkAdapterFactory;
import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.controller.count.AdsCount;
import com.zalroro.mywork.controller.listener.MyworkCoreListener;
import com.zalroro.mywork.controller.RationManager;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Timer;

/**
 *  开屏核心调度
 * 
 *
 */
public class MyworkSplashCore implements MyworkCoreListener, MyworkSplashListener{
	private MyworkSplashListener listener;	
	private RationManager rationManager;
	private Timer rotateTimer;
	private String succeedKey;	
	/**
	 * startRotate passes this value, so the first nextRation call gets true; RotateTimerTask
	 * passes 0, so every retry gets false.
	 */
	private int rotateMode = 1;
	/**
	 * A shared counter: each count method overwrites its fields and then starts a thread that
	 * clones it.
	 */
	AdsCount adsCount;
	/**
	 * Key of the adapter built most recently; requestAdSuccess copies it into succeedKey.
	 */
	String currentKey;
	/**
	 * Insertion order makes the last key the newest adapter. Keys are adapter.toString() and
	 * values are weak references, so get() may return null. Entries are never removed.
	 */
	LinkedHashMap adapterMap;
	/**
	 * Reset on every requestAdSuccess, so onSplashClickAd and the click report fire at most once
	 * for each successful ad.
	 */
	private boolean clickReported = false;
	MyworkSplash splash;
	public MyworkSplashCore (MyworkSplash splash, MyworkSplashListener listener) {
		this.splash = splash;
		this.listener = listener;
		// The config center and the activity reference must already exist when this runs;
		// isReadyLoadAd meets that by being called after the info fetch.
		rationManager = new RationManager(splash.getMyworkConfigCenter());
		adsCount = new AdsCount((Context) splash.getActivityReference().get());
		adapterMap = new LinkedHashMap();
	}
	
	/**
	 *  轮询
	 * @param startMode
	 */
	protected void rotate(int startMode) {
		if (rationManager == null) {
			L.e(TAG, "splash core rationManager is null");
			if (listener != null) {
				listener.onSplashError("Gets the configuration failed msg : rationManager is null");
				listener.onSplashClose(); 
			}
			return;
		}
		if (!rationManager.hasValidRations()) {
			L.e(TAG, "splash Sum of ration weights is 0 - no ads to be shown");
			if (listener != null) {
				listener.onSplashError("Gets the configuration failed msg : no ads");
				listener.onSplashClose();
			}
			return;
		}

		Ration ration = null;
		boolean bFirst = false;
		// Example: startRotate calls rotate(1), which equals rotateMode, so bFirst is true;
		// RotateTimerTask calls rotate(0), so bFirst is false.
		if (startMode == rotateMode) {
			bFirst = true;
		}
		try {
			ration = rationManager.nextRation(bFirst);
		} catch (Exception e) {
			L.e(TAG, "full core getNextRation err:" + e);
			ration = null;
		}
		L.i(TAG, "private void core ration -->" + ration);
		if (ration != null) {
			splash.handler.post(new RequestAdapterTask(this, ration));
		}else{
			L.e(TAG, "adidasmegesplashcore ration is null");
			if(splash != null){
				Context ctx = (Context) splash.getActivityReference().get();
				// Before any adapter has been built, currentKey is null and so is r, so no blank
				// report is sent.
				WeakReference r = (WeakReference) adapterMap.get(currentKey);
				MyworkAdapter last = r != null ? (MyworkAdapter) r.get() : null;
				if(last != null && last.getRation() != null && ctx != null){
					countBlank(ctx,last.getRation());
				}
			}
			// Rotation ends here: the timer of the last retry is let go, so its thread ends.
			if (rotateTimer != null) {
				rotateTimer.cancel();
			}
			if (listener != null) {
				listener.onSplashError("Gets the configuration failed msg : ration is null");
				listener.onSplashClose();
			}
		}
	}

	/**
	 *  创建适配器并请求广告，同时结束上一个适配器并上报请求
	 * @param ration
	 */
	void buildAndRequestAdapter(Ration ration) {
		L.d_developer(TAG, "bulidAndRequestAdapter:  " + ration.name + "  " + ration.type);
		// A null adapter goes to requestAdFail(null), which schedules another rotation instead of
		// stopping.
		MyworkAdapter adapter = MyworkAdapterFactory.createAdapter(splash, ration.clone(), false);
		if (adapter != null) {
			if (adsCount == null) {
				adsCount = new AdsCount((Context) splash.getActivityReference().get());
			}
			// This type set must match the one in requestAdSuccess; the S2S adapter also fills the counter.
			if (9 == ration.type || 27 == ration.type || 45 == ration.type
					|| 48 == ration.type || 54 == ration.type || ration.type == 2000 || adapter.isS2s()) {
				adapter.setAdCount(adsCount);
			}
			L.d_developer(TAG, String.format("request ad info: \nkey: %s\nnid: %s\ntype: %s\nname:%s",
					ration.key, ration.nid, ration.type, ration.name));
			// 结束最后加入的适配器
			if (adapterMap != null && adapterMap.size() > 0) {
				// The whole key set is walked to reach the last key, and that adapter is finished
				// before the new one is registered.
				Iterator iterator = adapterMap.keySet().iterator();
				String lastKey = null;
				while (iterator.hasNext()) {
					lastKey = (String) iterator.next();
				}
				if (!TextUtils.isEmpty(lastKey)) {
					// If the weak reference has been cleared, get() returns null and no adapter is
					// finished.
					MyworkAdapter lastAdapter = (MyworkAdapter) ((WeakReference) adapterMap.get(lastKey)).get();
					if (lastAdapter != null) {
						lastAdapter.finish();
					}
				}
			}
			// If toString repeats an existing key, put replaces that entry's reference and keeps
			// its original place in the order.
			currentKey = adapter.toString();
			WeakReference r = new WeakReference<MyworkAdapter>(adapter);
			adapterMap.put(currentKey, r);
			adapter.setMyworkCoreListener(this);
			adapter.setMyworkSplashListener(this);
			adapter.setMyworkSplashCore(this);
			// handle runs only after the three setters, so callbacks from the adapter reach this
			// core.
			adapter.handle();
			Context ctx = splash != null ? (Context) splash.getActivityReference().get() : null;
			if(ration == null){
				L.e(TAG, "Shlash send Exrequest ration is null ");
			}else{
				L.i(TAG, "Shlash send Exrequest type:" + ration.type);
				try{
					// The counter is filled right before the thread starts, because the thread
					// clones it when it runs.
					adsCount.setAid(splash.configCenter.getAppid());
					adsCount.setNid(ration.nid);
					adsCount.setType(""+ ration.type);
					new Thread(new CountExrequestTask(this, ctx)).start();
				}catch(Exception e){
					L.e(TAG, "Exception e:" + e.getMessage());
				}
			}
		} else {
			L.d_developer(TAG, "Request Adapter is null");
			requestAdFail(null);
		}
	}
	
	private  static final  String TAG = "adidasmege SDK";

	private void countBlank(Context ctx, Ration r) {
		if(r == null){
			L.e(TAG, "Shlash send countBlk ration is null ");
			return;
		}else{
			L.i(TAG, "Shlash send countBlk type:" + r.type);
		}
		try{
			adsCount.setAid(splash.configCenter.getAppid());
			adsCount.setNid(r.nid);
			adsCount.setType(""+ r.type);
			new Thread(new CountBlankTask(this, ctx)).start();
		}catch(Exception e){
			L.e(TAG, "Exception e:" + e.getMessage());
		}
	}
	
	@Override
	public void ErrorPlayEnd() {
		L.d(TAG, "ErrorPlayEnd");
		// Any failure here, such as a missing entry or a collected adapter, is caught, so
		// onSplashClose still fires.
		try{
			if(splash != null){
				Context ctx = (Context) splash.getActivityReference().get();
				WeakReference r = (WeakReference) adapterMap.get(currentKey);
				countBlank(ctx, ((MyworkAdapter)r.get()).getRation());
			}
		}catch(Exception e){
			L.d(TAG, "ErrorPlayEnd Exception :" + e.getMessage());
		}
		if (listener != null) {
			listener.onSplashClose();
		}
	}
	
	/**
	 *  轮询开始
	 */
	public final void startRotate() {
		L.d_developer(TAG, "core startRotate");
		try {
			rotate(rotateMode);
		} catch (Exception e) {
			L.e(TAG, "splash Core core err:" + e);
		}
	}
	
	public final void countExposure(Context ctx, Ration r) {
		if(r == null){
			L.e(TAG, "Shlash send Exmet ration is null ");
			return;
		}else{
			L.i(TAG, "Shlash send Exmet type:" + r.type);
		}
		try{
			adsCount.setAid(splash.configCenter.getAppid());
			adsCount.setNid(r.nid);
			adsCount.setType(""+ r.type);

			new Thread(new CountExposureTask(this, ctx)).start();
		}catch(Exception e){
			L.e(TAG, "Exception e:" + e.getMessage());
		}
	}
	
	public final void countClickAction(Ration r, Context ctx) {
		if(r == null){
			L.e(TAG, "Shlash send CountClick ration is null ");
			return;
		}
		try{
			adsCount.setAid(splash.configCenter.getAppid());
			adsCount.setNid(r.nid);
			adsCount.setType(""+ r.type);
			adsCount.setActionTag(r.tag);
			new Thread(new CountClickTask(this, ctx)).start();
		}catch(Exception e){
			L.e(TAG, "Exception e:" + e.getMessage());
		}
	}
	
	/**
	 * 设置listener
	 * @param listener
	 */
	public final void setListener(MyworkSplashListener listener){
		this.listener = listener;
	}
	
	/**
	 * 获得listener
	 */
	public final MyworkSplashListener getListener(){
		return listener;
	}

	public void countClick(Ration ration) {
		// onSplashRealClickAd fires on every click; the block below fires only on the first click
		// after each success.
		if(listener != null){
			listener.onSplashRealClickAd(ration.name);
		}
		if(!clickReported){
			clickReported = true;
			if(listener != null){
				listener.onSplashClickAd(ration.name);
			}
			if(splash != null){
				Context ctx = (Context) splash.getActivityReference().get();
				new Thread(new SplashClickTask(this, ration, ctx)).start();
			}
		}
	}
	@Override
	public void onSplashClickAd(String rationName) {
		if(listener != null){
			listener.onSplashClickAd(rationName);
		}
	}

	@Override
	public void onSplashClose() {
		if(listener != null){
			listener.onSplashClose();
		}
	}

	@Override
	public void onSplashError(String msg) {
		if(listener != null){
			listener.onSplashError(msg);
		}
	}

	@Override
	public void onSplashRealClickAd(String rationName) {
		if(listener != null){
			listener.onSplashRealClickAd(rationName);
		}
	}

	@Override
	public void onSplashSucceed() {
		// Before the first requestAdSuccess, succeedKey is null, so no exposure is counted but the
		// listener is still notified.
		if(succeedKey != null){
			WeakReference r = (WeakReference) adapterMap.get(succeedKey);
			Context ctx = null;
			if(splash != null){
				ctx = (Context) splash.getActivityReference().get();
			}
			if(r != null && r.get() != null){
				countExposure(ctx, ((MyworkAdapter)r.get()).getRation());
			}
		}
		if(listener != null){
			listener.onSplashSucceed();
		}
		
	}

	@Override
	public void playEnd() {
		if(listener != null){
			listener.onSplashClose();
		}
	}

	@Override
	public void requestAdFail(ViewGroup contentView) {
		// 继续轮询
		if (rotateTimer != null) {
			// The previous timer is cancelled before a new one is made, so at most one retry timer
			// is live; the zero delay makes the retry run at once on the timer's thread.
			rotateTimer.cancel();
		}
		rotateTimer = new Timer();
		rotateTimer.schedule(new RotateTimerTask(this), 0L);
	}

	@Override
	public void requestAdSuccess(ViewGroup contentView, int adType) {
		clickReported = false;
		succeedKey = currentKey;
		// For these types the listener is told directly and no exposure report is sent; for all
		// other types, onSplashSucceed sends the exposure report first.
		if (9 == adType || 27 == adType || 45 == adType
				|| 48 == adType || 54 == adType || adType == 2000) {
			L.e(TAG, "mogo");
			if (listener != null) {
				listener.onSplashSucceed();
			}
		} else {
			onSplashSucceed();
		}
	}

	@Override
	public void requestAdSuccess(ViewGroup contentView, int width, int height,
								 int adType) {

	}
}
