/*
 * Runs the shared interstitial flow for custom-event ad platforms, where each subclass supplies
 * the platform calls through startRequestInterstitialAd, startShowInterstitialAd and
 * onFinishClearCache. handle calls startFullTimer and then asks the subclass to request an ad. The
 * subclass reports outcomes back through the notify methods, which forward them to the base class
 * send methods. A successful show starts a one-shot 90-second Timer kept in closeTimer, and a
 * reported close cancels it. App IDs for the subclass are read from the ration's key string,
 * parsed as JSON.
 */
package com.zalroro.mywork.adp;

import android.app.Activity;

import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;

import java.lang.ref.WeakReference;
import java.util.Timer;

import org.json.JSONObject;

public abstract class MyworkInterstitialCustomEventPlatformAdapter extends MyworkAdapter {
    /**
     * Pending close timer, or null when none is scheduled; cancelCloseTimer always leaves it null,
     * so a new Timer can be created on the next show.
     */
    private Timer closeTimer = null;

    /**
     * @param adidasmegeConfigInterface
     * @param ration
     * @see MyworkAdapter#MyworkAdapter(MyworkConfigInterface,
     *      Ration)
     */
    public MyworkInterstitialCustomEventPlatformAdapter(MyworkConfigInterface adidasmegeConfigInterface, Ration ration) {
        super(adidasmegeConfigInterface, ration);
        L.d("adnexo SDK", "MyworkInterstitialCustomEventPlatform start," + "name:" + ration.name);
    }

    /**
     * 获取具体key值
     *
     * @param key
     * @return String
     */
    private String getAppIdByKey(String key) {
        L.d("adnexo SDK", "MyworkInterstitialCustomEventPlatform getAPPID");
        String app_id = "";
        try {
            // Any failure here, such as a key that is not JSON, a missing field or a null key, is
            // logged and yields an empty string rather than an exception; e.g. key
            // {"APPID-1":"a1"} gives "a1" for getAPPID_1 and "" for getAPPID_2.
            JSONObject keyjson = new JSONObject(getRation().key);
            app_id = keyjson.getString(key);
        } catch (Exception e) {
            L.e("adnexo SDK", "CustomEventPlatform getAPPID error:" + e.getMessage());
        }

        return app_id;
    }

    /**
     * 取消关闭计时器
     */
    final void cancelCloseTimer() {
        L.d("adnexo SDK", "MyworkInterstitialCustomEventPlatform shoutdownColseedTimer");
        // Timer.cancel discards any task still scheduled, and clearing the field makes a second
        // call a no-op.
        if (null != closeTimer) {
            closeTimer.cancel();
            closeTimer = null;
        }
    }

    /**
     * 关闭计时器到时，按广告已关闭处理
     */
    void closeTimeOut() {
        L.d("adnexo SDK", "MyworkInterstitialCustomEventPlatform colseedTimeOut");
        // Cancelling first stops the Timer thread before the close is reported, so this ends the
        // same way as notifyadidasmegeAdCloseed: close sent with false.
        cancelCloseTimer();
        this.sendInterstitialCloseed(false);
    }

    /**
     * @see MyworkAdapter#clearCache()
     */
    @Override
    public void clearCache() {
        L.d("adnexo SDK", "MyworkInterstitialCustomEventPlatform onFinishClearCache");
        // The base class clears its cache before the subclass hook runs, so the subclass sees the
        // base state already cleared.
        super.clearCache();
        onFinishClearCache();

    }

    public abstract void onFinishClearCache();

    /**
     * @see MyworkAdapter#click()
     */
    @Override
    public Ration click() {
        // Clicks are not counted through this method; subclasses report them through
        // notifyadidasmegeAdClicked instead.
        return null;
    }

    /**
     * @see MyworkAdapter#finish()
     */
    @Override
    public void finish() {
    }

    /**
     * 获取APPID_1
     *
     * @return String
     */
    public String getAPPID_1() {
        L.d("adnexo SDK", "MyworkInterstitialCustomEventPlatform getAPPID_1");
        return getAppIdByKey("APPID-1");
    }

    /**
     * 获取APPID_2
     *
     * @return String
     */
    public String getAPPID_2() {
        L.d("adnexo SDK", "MyworkInterstitialCustomEventPlatform getAPPID_2");
        return getAppIdByKey("APPID-2");
    }

    /**
     * 获取广告平台名称
     *
     * @return String
     */
    protected String getAdsPlatformName() {
        String name = "";
        // With no ration the name falls back to an empty string, which keeps the timeout log line
        // from throwing.
        if (this.getRation() != null) {
            name = this.getRation().name;
        }
        L.d("adnexo SDK", "MyworkInterstitialCustomEventPlatform getAdsPlatformName:" + name);
        return name;
    }

    /**
     * 获取当前的Acticity
     *
     * @return Activity
     */
    protected Activity getCurrActivity() {
        L.d("adnexo SDK", "MyworkInterstitialCustomEventPlatform getMyworkActivity");
        // Follows the config interface's weak reference and then its activity weak reference; if
        // either has been collected, or the reference is missing, it returns null, so callers must
        // check for null.
        MyworkConfigInterface adidasmegeConfigInterface = adidasmegeConfigInterfaceReference.get();
        if (adidasmegeConfigInterface == null) {
            return null;
        }

        WeakReference<Activity> activityReference = adidasmegeConfigInterface.getActivityReference();
        if (activityReference == null) {
            return null;
        }

        Activity activity = activityReference.get();
        if (activity == null) {
            return null;
        }

        return activity;
    }

    /**
     * @see MyworkAdapter#handle()
     */
    @Override
    public void handle() {
        // The timer is started before the request so that a platform which never answers still
        // reaches requestTimeOut.
        startFullTimer();
        // 请求广告
        L.d("adnexo SDK", "MyworkInterstitialCustomEventPlatform startRequestInterstitialAd");
        startRequestInterstitialAd();
    }

    public abstract void startRequestInterstitialAd();

    protected void notifyadidasmegeAdClicked() {
        L.d("adnexo SDK", "MyworkInterstitialCustomEventPlatform notifyadidasmegeAdClicked");
        this.sendInterstitialClickCount();
    }

    protected void notifyadidasmegeAdCloseed() {
        L.d("adnexo SDK", "MyworkInterstitialCustomEventPlatform notifyadidasmegeAdCloseed");
        // Cancelling the close timer here keeps it from firing later and reporting a second close
        // for the same ad.
        cancelCloseTimer();
        this.sendInterstitialCloseed(false);
    }

    protected void notifyadidasmegeAdRequestAdFail() {
        L.d("adnexo SDK", "MyworkInterstitialCustomEventPlatform notifyadidasmegeAdRequestAdFail");
        this.sendInterstitialRequestResult(false);
    }

    protected void notifyadidasmegeAdRequestAdSuccess() {
        L.d("adnexo SDK", "MyworkInterstitialCustomEventPlatform notifyadidasmegeAdRequestAdSuccess");
        this.sendInterstitialRequestResult(true);
    }

    protected void notifyadidasmegeAdShowSuccess() {
        this.sendInterstitialShowSucceed();

        L.d("adnexo SDK", "MyworkInterstitialCustomEventPlatform startColseedTimer");
        // Any earlier timer is cancelled first, so at most one close timer is pending, and a
        // repeated show success restarts the 90000 ms (90 s) window.
        cancelCloseTimer();
        closeTimer = new Timer();
        closeTimer.schedule(new CloseTimerTask(this), 90000L);

    }

    /**
     * @see MyworkAdapter#requestTimeOut()
     */
    @Override
    public void requestTimeOut() {
        super.requestTimeOut();

        L.e("adnexo SDK", "ad : " + getAdsPlatformName() + " time out");

        // A timeout is reported to the core as a failed request, the same result as
        // notifyadidasmegeAdRequestAdFail.
        this.sendInterstitialRequestResult(false);

    }

    /**
     * @see MyworkAdapter#showInterstitialAd()
     */
    @Override
    public void showInterstitialAd() {
        // 显示插屏广告
        L.d("adnexo SDK", "MyworkInterstitialCustomEventPlatform startShowInterstitialAd");
        // The base class runs its show handling before the subclass is asked to display the ad.
        super.showInterstitialAd();
        startShowInterstitialAd();
    }

    /**
     * 显示插屏广告
     */
    public abstract void startShowInterstitialAd();

}
