/*
 * Base for every ad-network adapter. It keeps the Ration config, weak references to the banner,
 * interstitial and splash cores, and the listeners those cores hand in. Each instance joins the
 * static mogoAdapterList on construction and leaves it in clearCache. A single Timer per adapter
 * enforces the request timeout, and an optional stale timer marks a preloaded interstitial as
 * expired. The interstitial callbacks (request result, show, close, end) stop both timers, reset
 * requestSucceed and notify each one-shot listener at most once by nulling it after the call.
 */
package com.zalroro.mywork.adp;

import android.text.TextUtils;

import com.zalroro.mywork.controller.MyworkCore;
import com.zalroro.mywork.controller.count.AdsCount;
import com.zalroro.mywork.controller.listener.MyworkCoreListener;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.itl.MyworkInterstitialCloseedListener;
import com.zalroro.mywork.itl.MyworkInterstitialCore;
import com.zalroro.mywork.itl.MyworkInterstitialCount;
import com.zalroro.mywork.itl.MyworkInterstitialShowListener;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.splash.MyworkSplashCore;
import com.zalroro.mywork.splash.MyworkSplashListener;
import com.zalroro.mywork.util.L;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

public abstract class MyworkAdapter {

	/**
	 * Platform ids compared against Ration.type, for example NETWORK_TYPE_GUANGDIANTONG in
	 * sendInterstitialShowSucceed.
	 */
	public static final int NETWORK_TYPE_ADMOB = 1;
	public static final int NETWORK_TYPE_JUMPTAP = 2;
	public static final int NETWORK_TYPE_MEDIALETS = 4;
	public static final int NETWORK_TYPE_LIVERAIL = 5;
	public static final int NETWORK_TYPE_MILLENNIAL = 6;
	public static final int NETWORK_TYPE_GREYSTRIP = 7;
	public static final int NETWORK_TYPE_QUATTRO = 8;
	public static final int NETWORK_TYPE_ADMOGO = 10;
	public static final int NETWORK_TYPE_MOBCLIX = 11;
	public static final int NETWORK_TYPE_MDOTM = 12;
	public static final int NETWORK_TYPE_4THSCREEN = 13;
	public static final int NETWORK_TYPE_ADSENSE = 14;
	public static final int NETWORK_TYPE_DOUBLECLICK = 15;
	public static final int NETWORK_TYPE_GENERIC = 16;
	public static final int NETWORK_TYPE_OWBO = 23;
	public static final int NETWORK_TYPE_YOUMI = 24;
	public static final int NETWORK_TYPE_VPON = 30;
	public static final int NETWORK_TYPE_ADTOUCH = 28;
	public static final int NETWORK_TYPE_MOBISAGE = 31;
	public static final int NETWORK_TYPE_APPMEDIA = 36;
	public static final int NETWORK_TYPE_ALLYES = 59;
	public static final int NETWORK_TYPE_brivanor = 29;
	public static final int NETWORK_TYPE_PREMIUMAD = 48;

	public static final int NETWORK_TYPE_DYD = 166;
	public static final int NETWORK_TYPE_OTOMOD = 104;
	public static final int NETWORK_TYPE_RENREN = 110;
	public static final int NETWORK_TYPE_4399YUANCHUANG = 135;
	public static final int NETWORK_TYPE_BEIJINGMOBILE = 115;
	public static final int NETWORK_TYPE_GUOMENG = 75;
	public static final int NETWORK_TYPE_YJF = 77;
	public static final int NETWORK_TYPE_PUNCHBOX = 79;
	public static final int NETWORK_TYPE_PINGCOO = 80;
	public static final int NETWORK_TYPE_IISENSE = 106;
	public static final int NETWORK_TYPE_LEADBOLT = 89;
	public static final int NETWORK_TYPE_MOBFOX = 90;
	public static final int NETWORK_TYPE_MOJIVA = 91;
	public static final int NETWORK_TYPE_VUNGLE = 92;

	public static final int NETWORK_TYPE_ADUU = 60;
	public static final int NETWORK_TYPE_MOBGI = 168;
	public static final int NETWORK_TYPE_CHARBOOST = 74;
	public static final int NETWORK_TYPE_JUDIAN = 67;

	/**
	 * Static and shared by all adapters; each constructor with a nonzero ration.timeOut overwrites
	 * it, so the most recently built adapter decides the value.
	 */
	public static int TIMEOUT_TIME = 15000;// 超时时间

	/**
	 * In minutes, since startStaleDatedTimer multiplies it by 1000 * 60; the default -1 keeps the
	 * stale timer off until some ration with ate > 0 is constructed.
	 */
	protected static int STALE_DATED = -1;// 过期时间

	/** 自定义广告类型 **/
	public static final int CUSTOM_TYPE_BANNER = 1;
	public static final int CUSTOM_TYPE_ICON = 2;
	public static final int CUSTOM_TYPE_FULL = 3;
	public static final int CUSTOM_TYPE_HTML = 6;
	public static final int CUSTOM_TYPE_GIF = 7;
	/** 平台自有广告类型 **/
	public static final int MOGO_TYPE_BANNER = 1;
	public static final int MOGO_TYPE_ICON = 2;

	/** 自定义平台 **/
	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1 = 81;
	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_2 = 82;
	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_3 = 83;
	public static final int NETWORK_TYPE_CUSTOM = 9;
	public static final int NETWORK_TYPE_HAOBAI = 95;
	public static final int NETWORK_TYPE_S2S = 20000;
	public static final int NETWORK_TYPE_ADER = 57;
	public static final int NETWORK_TYPE_ADARRIVE = 99;
	public static final int NETWORK_TYPE_LOMARK = 85;
	public static final int NETWORK_TYPE_MIX = 88;
	public static final int NETWORK_TYPE_ADWALKER = 114;
	public static final int NETWORK_TYPE_ADSAME = 108;
	public static final int NETWORK_TYPE_ADCHINA = 21;
	public static final int NETWORK_TYPE_GUANGDIANTONG = 107;
	public static final int NETWORK_TYPE_ZESTADZ = 20;
	public static final int NETWORK_TYPE_FRACTAL = 50;
	public static final int NETWORK_TYPE_ADFONIC = 70;
	public static final int NETWORK_TYPE_API = 66;

	public static final int NETWORK_TYPE_Midi = 63;
	public static final int NETWORK_TYPE_ALIMAMA = 55;
	public static final int NETWORK_TYPE_ZHIDIAN = 47;
	public static final int NETWORK_TYPE_ZMEDIA = 145;
	public static final int NETWORK_TYPE_WEIQIAN = 56;
	public static final int NETWORK_TYPE_baidui = 44;
	public static final int NETWORK_TYPE_WWWUMENG = 62;
	/**
	 * These three defaults are static, so a value copied in from one ration's timeOut stays in
	 * effect for later adapters whose ration has timeOut 0.
	 */
	private static int fullTimeoutTime = 15000;
	private static int bannerTimeoutTime = 8000;
	private static int splashTimeoutTime = 3000;
	public static final int NETWORK_TYPE_WIYUN = 22;
	public static final int NETWORK_TYPE_LSENSE = 34;
	public static final int NETWORK_TYPE_EVENT = 17;
	public static final int NETWORK_TYPE_INMOBI = 18;
	public static final int NETWORK_TYPE_VIDEOEGG = 3;
	public static final int NETWORK_TYPE_WINSMEDIA = 52;
	public static final int NETWORK_TYPE_MOBWIN = 53;
	public static final int NETWORK_TYPE_RECOMMENDAD = 54;
	public static final int NETWORK_TYPE_AIRAD = 32;
	public static final int NETWORK_TYPE_ADMORE = 39;
	public static final int NETWORK_TYPE_EXCHANGE = 45;
	public static final int NETWORK_TYPE_ADWO = 33;
	public static final int NETWORK_TYPE_SMART = 26;
	public static final int NETWORK_TYPE_LMMOB = 46;
	public static final int NETWORK_TYPE_SMAATO = 35;
	public static final int NETWORK_TYPE_MOGO = 27;
	public static final int NETWORK_TYPE_MOMARK = 69;
	public static final int NETWORK_TYPE_IZP = 40;

	/**
	 * Raw static list of live adapters; entries are added in the constructor and removed only by
	 * clearCache.
	 */
	public static ArrayList mogoAdapterList = new ArrayList();

	protected AdsCount RIBAdcount;
	protected MyworkInterstitialCount RIBInterstitialCount;

	/**
	 * Guards sendInterstitialShowSucceed so the interstitial core hears about a show at most once
	 * until the flag is cleared again.
	 */
	private boolean interstitialEnded = false;

	private Timer timeoutTimer;
	private Timer staleDatedTimer;

	private Ration ration = null;

	public final WeakReference<MyworkConfigInterface> adidasmegeConfigInterfaceReference;

	protected MyworkCoreListener adidasmegeCoreListener;
	protected MyworkCoreListener adidasmegeCorePlayEndListener;

	public WeakReference<MyworkCore> adidasmegeCoreReference;

	protected MyworkInterstitialShowListener adidasmegeInterstitialShowListener;
	protected MyworkInterstitialCloseedListener adidasmegeInterstitialCloseedListener;
	protected MyworkSplashListener adidasmegeSplashListener;
	protected WeakReference<MyworkSplashCore> adidasmegesplashCoreReference;

	protected WeakReference<MyworkInterstitialCore> adidasmegeInterstitialCoreReference;

	/**
	 * Set by a successful interstitial request and cleared again by show, video start, close, end
	 * and failure.
	 */
	private boolean requestSucceed = false;// 标记广告请求是否成功

	/**
	 * Set only by onStaleDatedTimeOut; while it is set and requestSucceed is false,
	 * startStaleDatedTimer does nothing.
	 */
	private boolean staleDated = false;// 标记插屏是否过期

	private boolean s2s = false;

	/**
	 * When false, startStaleDatedTimer never arms the expiry timer.
	 */
	private boolean supportLoad = true;// 标记是否支持预加载 true 支持，false 不支持

	/**
	 * The ration must be non-null because its fields are read right away; the config is held
	 * weakly, so later lookups can find it gone.
	 */
	public MyworkAdapter(MyworkConfigInterface mogoCconfigInterface, Ration ration) {
		adidasmegeConfigInterfaceReference = new WeakReference(mogoCconfigInterface);
		this.ration = ration;
		if (mogoAdapterList != null) {
			mogoAdapterList.add(this);
		}
		if (ration.timeOut != 0) {
			TIMEOUT_TIME = ration.timeOut;
		}

		if (ration.ate > 0) {
			STALE_DATED = ration.ate;
		}
	}

	public void PauseVideo() {

	}

	public void ResumeVideo() {

	}

	/**
	 * 拉取广告
	 */
	public abstract void handle();

	/**
	 * 点击广告
	 */
	public abstract Ration click();

	/**
	 * 全屏弹出广告
	 */
	public void showInterstitialAd() {
		setRequestSucceed(false);
	}

	/**
	 * 启动超时定时器
	 */
	public void startTimer() {
		// Copies a nonzero ration timeout into the shared banner default, e.g. timeOut 5000 makes
		// later adapters with timeOut 0 also wait 5000 ms instead of 8000.
		if (getRation().timeOut != 0) {
			bannerTimeoutTime = getRation().timeOut;
		}
		startTimer(bannerTimeoutTime);
	}

	/**
	 * @param time
	 *            等待时间 开启一个定时器，每个定时器的触发时间可配置
	 */
	public void startTimer(int time) {
		L.i("adidasmege SDK", "startTimer time:" + time);
		// A negative delay is only logged, so no timeout is armed; a delay of 0 schedules the task
		// to run right away.
		if (time < 0) {
			L.e("adidasmege SDK", "startTimer time < 0");
			return;
		}
		// Cancelling the previous timer first leaves at most one pending timeout per adapter, so a
		// restart replaces the old deadline rather than adding a second one.
		if (null != timeoutTimer) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		timeoutTimer = new Timer();
		// A fresh Timer is needed each time because a cancelled Timer cannot schedule again.
		timeoutTimer.schedule(new TimeoutTask(this), time);
	}

	/**
	 * 启动全屏超时定时器
	 */
	public void startFullTimer() {
		// Same sharing as startTimer(): a nonzero ration timeout replaces the static full-screen
		// default (15000 ms) for later adapters too.
		if (getRation().timeOut != 0) {
			fullTimeoutTime = getRation().timeOut;
		}
		startTimer(fullTimeoutTime);
	}

	/**
	 * 开启开屏的定时器
	 * 
	 */
	public void startSplashTimer() {
		// Always 3000 ms here; splashTimeoutTime is never reassigned in this class.
		startTimer(splashTimeoutTime);
	}

	/**
	 * 请求超时
	 */
	public void requestTimeOut() {
	}

	/**
	 * 停止超时定时器
	 */
	public void shoutdownTimer() {
		L.i("adidasmege SDK", "shoutdownTimer");
		if (null != timeoutTimer) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}

	/**
	 * 给插屏广告广告发送弹出的成功的事件，
	 */
	public void sendInterstitialShowSucceed() {
		shoutdownTimer();

		shoutdownStaleDatedTimer();// 停止插屏过期的定时器

		setRequestSucceed(false);

		// Needs setMyworkInterstitialCore to have been called, since the reference is dereferenced
		// without a null check. Only the referent may be gone, in which case the core is skipped.
		if (!interstitialEnded) {
			interstitialEnded = true;
			MyworkInterstitialCore core = adidasmegeInterstitialCoreReference.get();
			if (core != null) {
				core.sendInterstitialShowSucceed(getRation());
			}
		}

		// Setting the flag again covers the path where the block above was skipped, so a second
		// show call stays silent.
		interstitialEnded = true;

		try {
			// For the Guangdiantong type the flag is cleared again, so every later show of that
			// adapter reports to the core again.
			if (getRation() != null && getRation().type == NETWORK_TYPE_GUANGDIANTONG)// 广点通平台
			{
				interstitialEnded = false;
				L.d("adidasmege SDK", "show type is gdt");
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 通知插屏广告结束
	 */
	public void coreSendInterstitialEnd() {
		interstitialEnded = true;

		setRequestSucceed(false);
		shoutdownTimer();

		shoutdownStaleDatedTimer();// 停止插屏过期的定时器

		// The closed listener is called once and dropped, so a later close or end event for this
		// adapter reaches nobody.
		if (adidasmegeInterstitialCloseedListener != null) {
			adidasmegeInterstitialCloseedListener.onInterstitialEnd();
		}
		adidasmegeInterstitialCloseedListener = null;
	}

	/**
	 * 通知插屏事件弹出失败
	 */
	public void coreSendInterstitialFailure() {
		sendInterstitialRequestResult(false);
	}

	/**
	 * 发送插屏事件关闭之后的回调
	 */
	public void sendInterstitialCloseed(boolean automaticClosing) {

		interstitialEnded = true;

		setRequestSucceed(false);

		shoutdownStaleDatedTimer();// 停止插屏过期的定时器

		shoutdownTimer();

		// automaticClosing picks the auto-close callback over the user-close one; either way the
		// listener is cleared afterwards.
		if (automaticClosing) {
			if (adidasmegeInterstitialCloseedListener != null) {
				adidasmegeInterstitialCloseedListener.onInterstitialAutomaticClosingCloseed();
			}
			adidasmegeInterstitialCloseedListener = null;
		} else {
			if (adidasmegeInterstitialCloseedListener != null) {
				adidasmegeInterstitialCloseedListener.onInterstitialCloseed();
			}
			adidasmegeInterstitialCloseedListener = null;
		}

	}

	/**
	 * 发送插屏广告请求回调
	 */
	public void sendInterstitialRequestResult(boolean success) {

		// Stores the outcome before anything else so callers checking isRequestSucceed see it even
		// though both timers are stopped next.
		setRequestSucceed(success);// success true 有广告

		shoutdownTimer();

		shoutdownStaleDatedTimer();

		// With a core listener present, the result goes to it once and the listener is nulled. On
		// success the stale timer starts, so a cached ad can expire.
		if (adidasmegeCoreListener != null) {
			if (!success) {
				interstitialEnded = true;
				adidasmegeCoreListener.requestAdFail(null);
				adidasmegeInterstitialCloseedListener = null;
			} else {
				adidasmegeCoreListener.requestAdSuccess(null, getRation().type);
				startStaleDatedTimer();// 开启过期定时器
			}
			adidasmegeCoreListener = null;
		} else {
			if (!success) {
				coreSendInterstitialEnd();
			}
		}
	}

	/**
	 * 给插屏广告广告发送点击事件
	 */
	public void sendInterstitialClickCount() {
		L.d("adidasmege SDK", "sendInterstitialClickCount");
		try {
			// The catch also absorbs the NullPointerException raised when no interstitial core
			// reference was ever set.
			MyworkInterstitialCore core = adidasmegeInterstitialCoreReference.get();
			if (core != null) {
				core.countClick(getRation());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendAdapterCancel() {

	}

	public void sendAdapterIswait(boolean nextRequest) {

	}

	public MyworkSplashListener getMyworkSplashListener() {
		return adidasmegeSplashListener;
	}

	public WeakReference getMyworkSplashCore() {
		return adidasmegesplashCoreReference;
	}

	/**
	 * 设置开屏广告核心
	 */
	public void setMyworkSplashCore(MyworkSplashCore mogoCore) {
		// A null argument keeps the previous reference rather than clearing it; the same holds for
		// setMyworkCore and setMyworkInterstitialCore.
		if (mogoCore != null) {
			adidasmegesplashCoreReference = new WeakReference(mogoCore);
		}
	}

	/**
	 * 设置开屏广告的监听器
	 * 
	 * @param Mogosplashlistener
	 */
	public void setMyworkSplashListener(MyworkSplashListener Mogosplashlistener) {
		this.adidasmegeSplashListener = Mogosplashlistener;
	}

	/**
	 * 设置插屏广告事件的弹出事件的监听器
	 */
	public void setMyworkInterstitialShowListener(MyworkInterstitialShowListener adidasmegeInterstitialShowListener) {
		this.adidasmegeInterstitialShowListener = adidasmegeInterstitialShowListener;
	}

	public MyworkInterstitialShowListener getMyworkInterstitialShowListener() {
		return adidasmegeInterstitialShowListener;
	}

	/**
	 * 设置插屏事件的关闭的监听器
	 * 
	 * @param adidasmegeInterstitialCloseedListener
	 */
	public void setMyworkInterstitialCloseedListener(MyworkInterstitialCloseedListener adidasmegeInterstitialCloseedListener) {
		this.adidasmegeInterstitialCloseedListener = adidasmegeInterstitialCloseedListener;
	}

	public MyworkInterstitialCloseedListener getMyworkInterstitialCloseedListener() {
		return adidasmegeInterstitialCloseedListener;
	}

	public WeakReference getMyworkCore() {
		return adidasmegeCoreReference;
	}

	/**
	 * 设置广告核心
	 */
	public void setMyworkCore(MyworkCore mogoCore) {
		if (mogoCore != null) {
			adidasmegeCoreReference = new WeakReference(mogoCore);
		}
	}

	/**
	 * 设置广告核心的监听器
	 * 
	 * @param adidasmegeCorelistener
	 */
	public void setMyworkCoreListener(MyworkCoreListener adidasmegeCorelistener) {
		this.adidasmegeCoreListener = adidasmegeCorelistener;
	}

	/**
	 * 获取插屏广告核心
	 */
	public WeakReference getMyworkInterstitialCore() {
		return adidasmegeInterstitialCoreReference;
	}

	/**
	 * 设置插屏广告核心
	 */
	public void setMyworkInterstitialCore(MyworkInterstitialCore mogoCore) {
		if (mogoCore != null) {
			adidasmegeInterstitialCoreReference = new WeakReference(mogoCore);
		}
	}

	public void setMyworkCorePlayEndListener(MyworkCoreListener listener) {
		this.adidasmegeCorePlayEndListener = listener;
	}

	public MyworkCoreListener getMyworkCorePlayEndListener() {
		return adidasmegeCorePlayEndListener;
	}

	public MyworkCoreListener getMyworkCoreListener() {
		return adidasmegeCoreListener;
	}

	/**
	 * 播放视频广告
	 */
	public void startVideo() {

		setRequestSucceed(false);
	}

	/**
	 * 视频播放完毕
	 */
	public void onInterstitialVideoEndSendResult() {

	}

	/**
	 * 
	 * 插屏视频回调 视频广告播放完毕
	 * 
	 */
	public void onInterstitialVideoSendResult(boolean success) {

	}

	/**
	 * 视频广告被关闭
	 */
	public void onInterstitialVideoSendCloseed() {

	}

	/**
	 * 同意处理视频广告被点击事件
	 * 
	 */
	public boolean onInterstitialVideoSendClick() {
		return false;
	}

	/**
	 * 结束广告
	 */
	public abstract void finish();

	/**
	 * roi跳转回掉事件
	 * 
	 */
	public void mogoBrowserJump() {

	}

	/**
	 * roi点击事件
	 * 
	 */
	public void mogoBrowserClose() {

	}

	/**
	 * roi网页加载完成的回掉事件
	 * 
	 */
	public void onPageComplete() {

	}

	/**
	 * roi广告点击事件
	 * 
	 */
	public void openMogoBrowser() {

	}

	/**
	 * roi关闭事件
	 * 
	 */
	public void mogoBrowserFinish() {

	}

	public void setSupportLoad(boolean supportLoad) {
		this.supportLoad = supportLoad;
	}

	/**
	 * 是否支持预缓存
	 */
	public boolean isSupportLoad() {
		return supportLoad;
	}

	/**
	 * 处理关闭按钮点击事件
	 */
	public boolean onClickCloseButton() {
		// Needs a prior setMyworkInterstitialCore; returns false once the core has been collected,
		// so the caller handles the close itself.
		MyworkInterstitialCore core = adidasmegeInterstitialCoreReference.get();
		if (core != null) {
			return core.handleCloseButtonClick();
		}
		return false;
	}

	/**
	 * 处理关闭 VideoAD
	 */
	public void closeInterstitialAD() {

	}

	public void setAdCount(AdsCount RIBAdcount) {
		this.RIBAdcount = RIBAdcount;
	}

	public AdsCount getRIBAdcount() {
		return RIBAdcount;
	}

	public void setRIBInterstitialCount(MyworkInterstitialCount RIBAdcount) {
		this.RIBInterstitialCount = RIBAdcount;
	}

	public MyworkInterstitialCount getRIBInterstitialCount() {
		return RIBInterstitialCount;
	}

	/**
	 * 获取配置数据
	 * 
	 * @return ration Ration类
	 */
	public Ration getRation() {
		return ration;
	}

	public void setRation(Ration ration) {
		this.ration = ration;
	}

	/**
	 * 从适配器列表中移除
	 */
	public void clearCache() {
		// Leaving the static list drops this adapter's strong reference from it; without this
		// every constructed adapter stays reachable there.
		if (mogoAdapterList != null) {
			mogoAdapterList.remove(this);
		}
	}

	@Override
	protected void finalize() {
		L.v("adidasmege SDK", "MyworkAdapter finalize," + "type:" + getRation().type);
	}

	@Override
	public Object clone() {
		MyworkAdapter o = null;
		try {
			o = (MyworkAdapter) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	public boolean isRequestSucceed() {
		return requestSucceed;
	}

	public void setRequestSucceed(boolean requestSucceed) {
		this.requestSucceed = requestSucceed;
	}

	public boolean isStaleDated() {
		return staleDated;
	}

	public void setStaleDated(boolean staleDated) {
		this.staleDated = staleDated;
	}

	protected void startStaleDatedTimer() {
		// A stale ad with no new successful request is not re-armed. After a fresh success
		// (requestSucceed true) the timer starts again.
		if (staleDated && !requestSucceed) {
			return;
		}
		// E.g. STALE_DATED 30 schedules expiry after 30 * 1000 * 60 = 1,800,000 ms. The product is
		// int arithmetic, so it stays exact only up to 35791 minutes.
		if (supportLoad && STALE_DATED > 0) {
			L.d("adidasmege SDK", "startStaleDatedTimer");

			shoutdownStaleDatedTimer();

			staleDatedTimer = new Timer();
			staleDatedTimer.schedule(new StaleDatedTask(this), STALE_DATED * 1000 * 60);
		}
	}

	protected void shoutdownStaleDatedTimer() {
		if (null != staleDatedTimer) {
			L.i("adidasmege SDK", "shoutdownStaleDatedTimer");
			staleDatedTimer.cancel();
			staleDatedTimer = null;
		}
	}

	/**
	 * Runs from the stale timer's task; it flags the ad as expired and tells the interstitial
	 * core, which must have been set, by platform name.
	 */
	protected void onStaleDatedTimeOut() {
		L.d("adidasmege SDK", "onStaleDatedTimeOut");
		setStaleDated(true);
		MyworkInterstitialCore core = adidasmegeInterstitialCoreReference.get();
		if (core != null) {
			// An empty or null ration name is replaced by a fixed fallback label, so the core
			// always receives a non-empty name.
			core.onInterstitialStaleDated(TextUtils.isEmpty(getRation().name) ? "补余" : getRation().name);
		}
	}

	public boolean isS2s() {
		return s2s;
	}

	public void setS2s(boolean s2s) {
		this.s2s = s2s;
	}

	public void changeCurrentActivity() {

	}
}
