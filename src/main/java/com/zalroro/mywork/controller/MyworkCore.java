/*
 * Drives banner ad rotation for a MyworkLayout by taking the next Ration from a RationManager,
 * building an adapter for it through MyworkAdapterFactory, and reacting to the adapter's success
 * or failure callbacks. Adapters sit in adapterMap under their toString key. pendingKey names the
 * adapter being requested and currentKey the one on screen, and showNextAd promotes pending to
 * current and releases the one it replaces. After each show or failure, rotationTimer is rearmed
 * with a RotateTimerTask carrying the request state. pauseRotate and startRotate stop the rotation
 * and later resume it with the remaining cycle time. Impression tallies build up in an AdsCount,
 * which is sent on a background thread and then replaced, and a separate one-shot timer rearms
 * itself to call the layout's thirtyMinutesRefresh.
 */
package com.zalroro.mywork.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.adp.MyworkAdapterFactory;
import com.zalroro.mywork.av.MyworkLayout;
import com.zalroro.mywork.av.ShowAdViewRunnable;
import com.zalroro.mywork.controller.count.AdsCount;
import com.zalroro.mywork.controller.listener.MyworkCoreListener;
import com.zalroro.mywork.controller.listener.MyworkListener;
import com.zalroro.mywork.model.obj.AdModel;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the MyworkCoreListener of every adapter it builds, so requestAdSuccess and requestAdFail
 * arrive here.
 */
public class MyworkCore implements MyworkCoreListener {
    /**
     * Created only by the two-argument constructor; while it is null, handleRequestState logs and
     * returns, so no ration is ever picked.
     */
    private RationManager rationManager;
    protected AdsCount    adsCount;
    /**
     * startRotate proceeds only when both this and adMogoStarted are true; pauseRotate clears this
     * one and adwoPuseRotate clears the other.
     */
    private boolean       windowFocus     = true;
    private boolean       adMogoStarted   = true;
    /**
     * These two values are passed around as requestState; handleRequestState reloads the rations
     * only for successState.
     */
    private int           successState    = 1;                // 获取成功
    private int           failState       = 0;                  // 获取失败
    /**
     * Set to pendingKey on each failure; startRotate re-runs the failure path when it still equals
     * pendingKey.
     */
    private String        failedKey;
    protected String      pendingKey;
    protected String      currentKey;

    // 保存已经实例化的adapter的集合
    protected LinkedHashMap<String, WeakReference<MyworkAdapter>> adapterMap;
    /**
     * Starts true, so nothing rotates until startRotate clears it.
     */
    public boolean        stopped         = true;
    /**
     * Set when a success under ad type 16 arrives with isRotate_DEFINED_AD false; startRotate then
     * declines to restart rotation.
     */
    private boolean       definedAdNotRotate = false;
    // 是否处理点击
    private boolean       clickHandled    = false;
    public MyworkLayout   layout;
    private MyworkListener listener;
    private Timer         rotationTimer;
    /**
     * Both values start at -1 for unset; startRotate subtracts them to find how much of the cycle
     * was left at pause time.
     */
    long                  rotationStartTime;
    private long          pauseTime;
    /**
     * Holds an ad that loaded while rotation was stopped, so that startRotate can show it later.
     */
    private AdModel       pendingAdModel  = null;
    /**
     * Both request callbacks set this to 1; startRotate takes the resume path when it equals -1.
     */
    private int           lastRequestState;

    private Timer          thirtyMinutesRefreshTimer;

    private TimerTask      thirtyMinutesRefreshTimerTask;

    /**
     * Converted to milliseconds when scheduled: 30 * 60 * 1000 = 1,800,000 ms.
     */
    private int            refreshMinutes = 30;

    /**
     * Captured once from the config and written back before each request, because the screen-fit
     * check in buildAndRequestAdapter can lower the config's size to 0.
     */
    private int            adSize = 0;

    /**
     * Sets only the layout and an empty map; rationManager, rotationTimer, adsCount and listener
     * stay null.
     */
    public MyworkCore(MyworkLayout layout) {
        rotationStartTime = -1;
        pauseTime = -1;
        lastRequestState = 0;
        this.layout = layout;
        adapterMap = new LinkedHashMap();
    }

    /**
     * Builds everything rotation needs; adsCount is created from the layout's activity reference.
     */
    public MyworkCore(MyworkLayout layout, MyworkListener listener) {
        rotationStartTime = -1;
        pauseTime = -1;
        lastRequestState = 0;
        this.layout = layout;
        this.listener = listener;
        rationManager = new RationManager(this.layout.configCenter);
        adSize = layout.configCenter.getAdSize();
        rotationTimer = new Timer();
        adsCount = new AdsCount(layout.activityReference.get());
        adapterMap = new LinkedHashMap();
    }

    /**
     * Both playback callbacks are accepted and ignored.
     */
    @Override
    public void ErrorPlayEnd() {
    }

    @Override
    public void playEnd() {
    }

    /**
     * Called once the pending adapter's view is on screen; it swaps keys, settles impression
     * counts, arms the next cycle and tells the listener.
     */
    public final void showNextAd(ViewGroup banner) {
        if (!TextUtils.isEmpty(currentKey)) {
            // The previously shown adapter leaves the map now, and its release is posted to the
            // layout's handler.
            WeakReference adapterWR = adapterMap
                    .remove(currentKey);
            if (adapterWR != null && layout != null) {
                layout.handler.post(new AdapterReleaser(adapterWR, true));
            }
        }
        // pendingKey is kept as well, so a later check of currentKey == pendingKey can see that no
        // request is in flight.
        currentKey = pendingKey;
        // 汇报展示次数
        if (!TextUtils.isEmpty(currentKey)) {
            WeakReference adapterObjectSoftWR = adapterMap
                    .get(currentKey);
            MyworkAdapter adapter;
            if (adapterObjectSoftWR != null && layout != null
                    && (adapter = (MyworkAdapter) adapterObjectSoftWR.get()) != null) {
                Ration ration = adapter.getRation();
                L.e("adidasmege SDK",
                        layout.configCenter.getIsJsCount() + " +++BANNER+++  "
                                + ration.type);
                // 如果投放到js上成功的广告，就不需要本地记录。
                if (layout.configCenter.getIsJsCount()
                        && (9 == ration.type
                                || 27 == ration.type
                                || 45 == ration.type
                                || 48 == ration.type
                                || 54 == ration.type
                                || ration.type > 1000)) {
                    adsCount = null;
                } else {
                    reportAndResetAdsCount();
                }
            }
        }
        clickHandled = false;
        // cycleTime is in seconds, so a value of 30 gives a 30000 ms delay.
        int rotateTime = layout.configCenter.adidasmegeConfigDataList.getCurConfigData()
                .getExtra().cycleTime * 1000;
        L.d("adidasmege SDK", "After " + rotateTime + "ms in rotation");
        scheduleNextRation(rotateTime, successState);
        if (listener != null) {
            WeakReference adapterWR;
            MyworkAdapter adapter;
            Ration ration;
            String rationName = "";
            if (adapterMap != null
                    && (adapterWR = adapterMap.get(currentKey)) != null
                    && (adapter = (MyworkAdapter) adapterWR.get()) != null
                    && (ration = adapter.getRation()) != null) {

                // A ration with an empty name is reported to the listener under the fixed fallback
                // label.
                if (ration.name.equals("")) {
                    rationName = "补余";
                } else {
                    rationName = ration.name;
                }
            }
            listener.onReceiveAd(banner, rationName);
        }
    }

    public void setMyworkListener(MyworkListener listener) {
        this.listener = listener;
    }

    /**
     * Creates the adapter from a clone of the ration, so the adapter never changes the manager's
     * copy. A null adapter goes through requestAdFail(null), and rotation carries on in the fail
     * state.
     */
    protected void buildAndRequestAdapter(Ration ration) {
        // 根据标识实例化具体类型的adapter
        MyworkAdapter adapter = MyworkAdapterFactory.createAdapter(layout,
                ration.clone(), true);
        L.d_developer("adidasmege SDK", "bulidAndRequestAdapter:  "
                + ration.name + "  " + ration.type);
        if (adapter != null) {
            if (adsCount == null) {
                adsCount = new AdsCount(layout.activityReference.get());
            }
            // 如果投放到js上成功的广告平台,本地不需要记录。
            if (9 == ration.type
                    || 27 == ration.type
                    || 45 == ration.type
                    || 48 == ration.type
                    || 54 == ration.type
                    || ration.type == 2000
                    || adapter.isS2s()) {
                adapter.setAdCount(adsCount);
            } else if (adapter.isS2s() || !ration.isS2s) {
                adsCount.getNidAndType().put(ration.nid + "|" + ration.type,
                        ration.nid + "|" + ration.type);
            } else {
                // S2S rations typed 1000 to 1499 are recorded without the 1000 offset; for
                // example, nid 5 with type 1027 becomes the key 5|27.
                int type = ration.type;
                if (type >= 1000 && type < 1500) {
                    type -= 1000;
                }
                adsCount.getNidAndType().put(ration.nid + "|" + type,
                        ration.nid + "|" + type);
            }
            // Type 108 gets the shared count on top of whatever was recorded above.
            if (ration.type == 108) {
                adapter.setAdCount(adsCount);
            }
            L.d_developer("adidasmege SDK",
                    String
                            .format("request ad info: \nkey: %s\nnid: %s\ntype: %s\nname:%s",
                                    ration.key, ration.nid, ration.type,
                                    ration.name));
            // Walks to the last inserted key, which is the most recently added earlier adapter,
            // and finishes it before the new adapter joins the map.
            if (adapterMap != null && adapterMap.size() > 0) {
                Iterator<String> iterator = adapterMap.keySet().iterator();
                String key = null;
                while (iterator.hasNext()) {
                    key = iterator.next();
                }
                if (!TextUtils.isEmpty(key)) {
                    WeakReference adapterObjectSoftWR = adapterMap
                            .get(key);
                    MyworkAdapter adap = (MyworkAdapter) adapterObjectSoftWR.get();
                    if (adap != null) {
                        adap.finish();
                    }
                }
            }
            if (listener != null) {
                String rationName = "";
                if (ration != null) {
                    if (ration.name.equals("")) {
                        rationName = "补余";
                    } else {
                        rationName = ration.name;
                    }
                }
                listener.onRequestAd(rationName);
            }
            // The key is the adapter's toString; later callbacks find the adapter through this
            // key, as do requestAdFail and showNextAd.
            pendingKey = adapter.toString();
            WeakReference adapterObjectSoftWR = new WeakReference(adapter);
            adapterMap.put(pendingKey, adapterObjectSoftWR);

            // Restores the configured size first, so a fall back to 0 for an earlier screen does
            // not carry over.
            layout.configCenter.setAdSize(adSize);

            adapter.setMyworkCoreListener(this);

            adapter.setMyworkCore(this);
            L.d_developer("adidasmege SDK", ration.name + " is handle");
            String info = GetUserInfo
                    .getScreenSize(layout.activityReference.get());

            double scale = MyworkScreenCalc
                    .getDensity(layout.activityReference.get());
            if (layout.getIsOtherSizes()) {
                String screenSize = GetUserInfo
                        .getScreenSize(layout.activityReference.get());

                double density = MyworkScreenCalc
                        .getDensity(layout.activityReference.get());
                // The size string is split on a literal asterisk (escaped for the regex), for
                // example "720*1280" gives a width of 720 and a height of 1280.
                String[] size = screenSize.split("\\*");
                int width = Integer.parseInt(size[0]);
                int height = Integer.parseInt(size[1]);
                int orientation = GetUserInfo
                        .getScreenOrientation(layout.activityReference.get());
                // Size 1 is checked against 468 and size 2 against 728, each converted with the
                // density. Orientation 0 compares the result with the width and orientation 1 with
                // the height, and if it does not fit, the size falls back to 0.
                if (layout.configCenter.getAdSize() != 0) {
                    if (layout.configCenter.getAdSize() == 1) {
                        switch (orientation) {
                            case 0:
                                if (MyworkScreenCalc.convertToScreenPixels(468,
                                                density) > width) {
                                    layout.configCenter.setAdSize(0);
                                }
                                break;
                            case 1:
                                if (MyworkScreenCalc.convertToScreenPixels(468,
                                                density) > height) {
                                    layout.configCenter.setAdSize(0);
                                }
                                break;
                            default:
                                break;
                        }
                    } else if (layout.configCenter.getAdSize() == 2) {
                        switch (orientation) {
                            case 0:
                                if (MyworkScreenCalc.convertToScreenPixels(728,
                                                density) > width) {
                                    layout.configCenter.setAdSize(0);
                                }
                                break;
                            case 1:
                                if (MyworkScreenCalc.convertToScreenPixels(728,
                                                density) > height) {
                                    layout.configCenter.setAdSize(0);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            // Starts the request; the outcome comes back through requestAdSuccess or
            // requestAdFail.
            adapter.handle();
        } else {
            L.d_developer("adidasmege SDK", "Request Adapter is null");
            requestAdFail(null);
        }
    }

    /**
     * Stops only when no request is in flight, meaning the pending adapter is already shown or
     * already failed; otherwise the timer keeps running. Reference comparison matches here because
     * currentKey and failedKey are assigned from pendingKey itself.
     */
    public void adwoPuseRotate() {
        adMogoStarted = false;
        L.d("adidasmege SDK", "core adwoPuseRotate");
        if (currentKey != null && pendingKey != null && currentKey == pendingKey) {
            stopped = true;
            rotationTimer.cancel();
            pauseTime = System.currentTimeMillis();
        } else if(failedKey != null && pendingKey != null && failedKey == pendingKey) {
            stopped = true;
            rotationTimer.cancel();
            pauseTime = System.currentTimeMillis();
        }
    }

    /**
     * onRealClickAd fires for every click on a shown ad, but onClickAd and the background click
     * report fire only once per shown ad.
     */
    public void countClick(Ration ration) {
        if (TextUtils.isEmpty(currentKey) || adapterMap == null
                || adapterMap.isEmpty()) {
            return;
        }
        if (listener != null) {
            listener.onRealClickAd();
        }
        String rationName = "";
        WeakReference adapterWR = adapterMap.get(currentKey);
        if (adapterWR == null) {
            return;
        }

        MyworkAdapter adapter = (MyworkAdapter) adapterWR.get();
        if (adapter != null) {
            if (!clickHandled) {
                clickHandled = true;
                if (listener != null) {
                    if (ration != null) {
                        if (ration.name.equals("")) {
                            rationName = "补余";
                        } else {
                            rationName = ration.name;
                        }
                    }
                    listener.onClickAd(rationName);
                }
                // The click is reported on a new thread, using the adapter's own count object.
                new Thread(new ClickCountRunnable(layout,ration,adapter.getRIBAdcount())).start();
            }
        }

    }

    /**
     * Records when the pause happened, so startRotate can resume with the rest of the cycle
     * instead of a full one.
     */
    public void pauseRotate() {
        windowFocus = false;
        if (!stopped) {
            L.i("adidasmege SDK", "core puseRotate");
            stopped = true;
            rotationTimer.cancel();
            pauseTime = System.currentTimeMillis();
        }
    }

    /**
     * Maps config ad type 8 to 11, 16 to 10 and 128 to 6, and any other type to 1, before sending.
     * A clone is sent on its own thread, so the reset below cannot change what is sent, and the
     * count is replaced whether or not anything was sent.
     */
    public void reportAndResetAdsCount() {
        int adtype = 1;
        if (adsCount == null || adsCount.getNidAndType().size() <= 0) {
            // don't update
        } else {
            switch (layout.configCenter.getAdType()) {
                case 8:
                    adtype = 11;
                    break;
                case 16:
                    adtype = 10;
                    break;
                case 128:
                    adtype = 6;
                    break;
            }
            adsCount.setAid(layout.configCenter.getAppid());
            adsCount.setCn(layout.configCenter.adidasmegeConfigDataList
                    .getCurConfigData().getCn());
            adsCount.setAdtype(adtype);
            adsCount.setLc(layout.configCenter.getCityName());
            Context context = layout != null ? layout.activityReference.get()
                    : null;
            new Thread(new ShowCountRunnable(adsCount.clone(),context)).start();
        }
        adsCount = null;
        adsCount = new AdsCount(layout.activityReference.get());
    }

    public MyworkListener getMyworkListener() {
        return listener;
    }

    /**
     * Asks the shown adapter to perform its click; the click is counted only when the adapter
     * returns a ration.
     */
    public void handleClick() {
        if (TextUtils.isEmpty(currentKey) || adapterMap == null
                || adapterMap.isEmpty()) {
            return;
        }
        WeakReference adapterWR = adapterMap.get(currentKey);
        if (adapterWR == null) {
            return;
        }
        MyworkAdapter adapter = (MyworkAdapter) adapterWR.get();
        if (adapter != null) {
            Ration ration = adapter.click();
            if (null != ration) {
                countClick(ration);
            }
        }
    }

    /**
     * Refreshes the layout and then builds a new timer and task and schedules them again, which
     * makes the refresh repeat every refreshMinutes. Once the layout is gone, it tears everything
     * down instead.
     */
    static void thirtyMinutesRefreshTimeOut(MyworkCore core) {
        L.d("adidasmege SDK", "banner core thirtyMinutesRefreshTimeOut");
        if (core.layout != null) {
            core.layout.thirtyMinutesRefresh();
            core.initThirtyMinutesRefreshTimer();
            core.initThirtyMinutesRefreshTimerTask();
            core.startThirtyMinutesRefreshTimer();
        } else {
            core.destroyThirtyMinutesRefresh();
        }
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so each cycle gets a new one.
     */
    private void initThirtyMinutesRefreshTimer() {
        L.i("adidasmege SDK", "initThirtyMinutesRefreshTimer");
        if (thirtyMinutesRefreshTimer != null) {
            cancelThirtyMinutesRefreshTimer();
            thirtyMinutesRefreshTimer = null;
        }
        thirtyMinutesRefreshTimer = new Timer();
    }

    private void cancelThirtyMinutesRefreshTimer() {
        try {
            if (thirtyMinutesRefreshTimer != null) {
                thirtyMinutesRefreshTimer.cancel();
            }
        } catch (Exception ev) {

        }
    }

    /**
     * A TimerTask can be scheduled only once, so a fresh task bound to this core is made each
     * time.
     */
    private TimerTask initThirtyMinutesRefreshTimerTask() {
        L.i("adidasmege SDK", "initThirtyMinutesRefreshTimerTask");
        if (thirtyMinutesRefreshTimerTask == null) {
            cancelThirtyMinutesRefreshTimerTask();
            thirtyMinutesRefreshTimerTask = null;
        }
        thirtyMinutesRefreshTimerTask = new ThirtyMinutesRefreshTimerTask(this);
        return thirtyMinutesRefreshTimerTask;
    }

    private void cancelThirtyMinutesRefreshTimerTask() {
        try {
            if (thirtyMinutesRefreshTimerTask != null) {
                thirtyMinutesRefreshTimerTask.cancel();
            }
        } catch (Exception ev) {

        }
    }

    /**
     * A single delayed run of refreshMinutes * 60 * 1000 ms; repetition comes only from
     * thirtyMinutesRefreshTimeOut rearming it.
     */
    private void startThirtyMinutesRefreshTimer() {
        L.d("adidasmege SDK", "banner core startThirtyMinutesRefreshTimer");
        if (thirtyMinutesRefreshTimer != null) {
            if(layout != null){
                try {
                    thirtyMinutesRefreshTimer.schedule(
                            initThirtyMinutesRefreshTimerTask(), refreshMinutes * 60 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                destroyThirtyMinutesRefresh();
            }

        }
    }

    /**
     * Cancels and drops both the task and the timer, so the next start has to recreate them.
     */
    public final void destroyThirtyMinutesRefresh() {
        L.i("adidasmege SDK", "destroyThirtyMinutesRefresh");
        if (thirtyMinutesRefreshTimerTask != null) {
            cancelThirtyMinutesRefreshTimerTask();
            thirtyMinutesRefreshTimerTask = null;
        }
        if (thirtyMinutesRefreshTimer != null) {
            cancelThirtyMinutesRefreshTimer();
            thirtyMinutesRefreshTimer = null;
        }
    }

    /**
     * Stops rotation and the 30-minute refresh; called by MyworkLayout.clearThread.
     */
    public final void destroy() {
        if (rotationTimer != null) {
            rotationTimer.cancel();
        }
        destroyThirtyMinutesRefresh();
        // Leaves stopped set to true, which is the state startRotate checks before it begins
        // rotating again.
        stopped = true;
    }

    /**
     * Removes the failed view and the pending adapter on the handler, records the failed key, and
     * retries at once. It uses failState, so the rations are not reloaded and the manual-refresh
     * stop in scheduleNextRation is skipped.
     */
    @Override
    public void requestAdFail(ViewGroup banner) {
        if (banner != null && layout != null) {
            layout.handler.post(new AdViewRemover(this, banner));
        }
        WeakReference adapterWR = adapterMap
                .remove(pendingKey);
        if (layout != null) {
            layout.handler.post(new FailedAdapterReleaser(this, adapterWR));
        }
        lastRequestState = 1;
        failedKey = pendingKey;
        scheduleNextRation(0, failState);
    }

    /**
     * Returns 0 when no shown adapter or ration can be reached.
     */
    public final int getCurrentRationType() {
        if (!TextUtils.isEmpty(currentKey)) {
            WeakReference adapterWR = adapterMap
                    .get(currentKey);
            if (adapterWR != null) {
                MyworkAdapter adapter = (MyworkAdapter) adapterWR.get();
                if (adapter != null) {
                    Ration ration = adapter.getRation();
                    if (ration != null) {
                        return ration.type;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Uses the layout from the weak reference and does nothing if it has been collected. While
     * stopped, except for ad type 128, the ad is held in pendingAdModel for startRotate; otherwise
     * it is shown through the handler. Ad type 16 without rotation enabled stops rotating once it
     * is shown.
     */
    @Override
    public void requestAdSuccess(ViewGroup adView, int viewType, int width,
                                 int height) {
        lastRequestState = 1;
        MyworkLayout layout = (MyworkLayout) this.layout.adidasmegeLayoutReference
                .get();
        if (layout != null) {
            if (stopped
                    && layout.configCenter.getAdType() != 128) {
                pendingAdModel = new AdModel(width, height);
                pendingAdModel.setAdView(adView);
                pendingAdModel.setType(viewType);
            } else {

                if (layout.configCenter.getAdType() == 16
                        && !layout.configCenter.isRotate_DEFINED_AD()) {
                    L.i("adidasmege SDK", "GETINFO_DEFINED_AD not Rotate");
                    stopped = true;
                    definedAdNotRotate = true;
                } else {
                    stopped = false;
                    definedAdNotRotate = false;
                }
                pendingAdModel = null;
                layout.handler.post(new ShowAdViewRunnable(layout, adView,
                        viewType, width, height));
            }
        }
    }

    /**
     * Same flow as the sized overload; startRotate tells the two apart by the -3 marker.
     */
    @Override
    public void requestAdSuccess(ViewGroup banner, int viewType) {
        lastRequestState = 1;
        MyworkLayout layout = (MyworkLayout) this.layout.adidasmegeLayoutReference
                .get();
        if (layout == null) {
            return;
        }
        if (stopped
                && layout.configCenter.getAdType() != 128) {
            // -3 marks an ad without an explicit size
            pendingAdModel = new AdModel(-3, -3);
            pendingAdModel.setAdView(banner);
            pendingAdModel.setType(viewType);
        } else {

            if (layout.configCenter.getAdType() == 16
                    && !layout.configCenter.isRotate_DEFINED_AD()) {
                L.i("adidasmege SDK", "GETINFO_DEFINED_AD not Rotate");
                stopped = true;
                definedAdNotRotate = true;
            } else {
                stopped = false;
                definedAdNotRotate = false;
            }
            pendingAdModel = null;
            layout.handler.post(new ShowAdViewRunnable(layout, banner, viewType));
        }
    }

    /**
     * Runs only while rotation is not stopped. A zero total weight stops rotation; a ration found
     * is posted to the handler. When no ration is found, the next cycle is scheduled, and any
     * pending tallies are marked with bk 1, reported, and followed by onFailedReceiveAd.
     */
    void handleRequestState(int requestState) {
        L.i("adidasmege SDK", "core requestState:"
                + (requestState == 0 ? "AdRequestStateFail" : "AdRequestStateSuccess"));
        if (rationManager == null) {
            L.e("adidasmege SDK", "Core core rationManager is null");
            return;
        }
        boolean isGetAdSucced = false;
        if (requestState == successState) {
            isGetAdSucced = true;
        }
        if (isGetAdSucced)
            rationManager.reload();
        if (!stopped) {
            // 判断Rations所有权重总和是否为0
            if (!rationManager.hasValidRations()) {
                L.e("adidasmege SDK", "Sum of ration weights is 0 - no ads to be shown");
                stopped = true;
            } else {
                Ration ration = null;
                try {
                    // An exception from nextRation is logged and treated as no ration.
                    ration = rationManager.nextRation(isGetAdSucced);
                } catch (Exception e) {
                    L.e("adidasmege SDK", "getNextRation err:" + e);
                }
                L.i("adidasmege SDK", "private void core ration -->" + ration);
                if (ration != null) {
                    // 处理下一个投放广告ration
                    layout.handler.post(new NextRationRunnable(this,ration));
                } else {
                    if (layout != null && layout.configCenter != null) {
                        scheduleNextRation(layout.configCenter.adidasmegeConfigDataList
                                .getCurConfigData().getExtra().cycleTime * 1000, successState);
                    }
                    if (adsCount != null && adsCount.getNidAndType().size() > 0) {
                        adsCount.setBk(1);
                        reportAndResetAdsCount();
                        if (listener != null) {
                            listener.onFailedReceiveAd();
                        }
                    }
                }
            }
        }
    }

    /**
     * Always cancels the current timer first. In the success state, a null configCenter, or manual
     * refresh with cycleTime at or above 30000, stops rotation and clears pendingKey. Otherwise a
     * new timer fires a RotateTimerTask after the delay, and the cycle start time is recorded.
     */
    private synchronized void scheduleNextRation(int delay, int requestState) {
        if (rotationTimer != null) {
            rotationTimer.cancel();
        }
        try {
            if (requestState != failState
                    && (layout.configCenter == null || (layout.configCenter
                    .isManualRefresh() && layout.configCenter.adidasmegeConfigDataList
                    .getCurConfigData().getExtra().cycleTime >= 30000))) {
                stopped = true;
                pendingKey = null;
            } else {
                synchronized (this) {
                    rotationTimer = new Timer();
                    rotationTimer.schedule(new RotateTimerTask(this,requestState), delay);
                    rotationStartTime = System.currentTimeMillis();
                    pauseTime = -1;
                }
            }
        } catch (Exception e) {
            synchronized (this) {
                rotationTimer = new Timer();
                rotationTimer.schedule(new RotateTimerTask(this,requestState), delay);
                rotationStartTime = System.currentTimeMillis();
                pauseTime = -1;
            }
            L.e("adidasmege SDK", "getNextRationWithDelayAndState Exception:" + e.getMessage());
        }
    }

    /**
     * Finishes and clears the cache of every adapter still alive, empties the map, then requests
     * garbage collection.
     */
    public final void releaseAllAdapters() {
        if (adapterMap != null && adapterMap.size() > 0) {
            Set<String> keys = adapterMap.keySet();
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    WeakReference adapterWR = adapterMap
                            .get(key);
                    MyworkAdapter adapter = (MyworkAdapter) adapterWR.get();
                    if (adapter != null) {
                        adapter.finish();
                        adapter.clearCache();
                    }
                }
            }
            adapterMap.clear();
        }
        System.gc();
    }

    /**
     * A call with true restores windowFocus, and a call with false restores adMogoStarted, so each
     * caller re-enables only its own flag.
     */
    public void startRotate(boolean isWindowFocus) {
        L.d_developer("adidasmege SDK", "startRotate");
        L.d("adidasmege SDK", "isWindowFocus :" + isWindowFocus);
        L.d("adidasmege SDK", "adWindowFocus :" + windowFocus + " adMOGOStart:" + adMogoStarted);
        if (isWindowFocus) {
            windowFocus = true;
        } else {
            adMogoStarted = true;
        }
        if (windowFocus && adMogoStarted) {
            L.d("adidasmege SDK", "core startRotate");
            if (!stopped) {
                L.i("adidasmege SDK", "startRotate not Stop");
            } else if (layout.configCenter.getAdType() == 16
                    && !layout.configCenter.isRotate_DEFINED_AD()
                    && definedAdNotRotate) {
                L.i("adidasmege SDK", "GETINFO_DEFINED_AD not Rotate");
            } else {
                stopped = false;
                // The no-request-in-flight path. After a pause, and with improveClick not 1, the
                // rest of the cycle is waited out; otherwise a ration is requested at once and the
                // refresh timer is armed.
                if (lastRequestState == -1 || pendingKey == null || currentKey == pendingKey) {
                    int improveClick = layout.configCenter.adidasmegeConfigDataList.getCurConfigData()
                            .getExtra().improveClick;
                    // Normalises improveClick so that any value other than 1 counts as 0.
                    if (improveClick == 1) {
                        improveClick = 1;
                    } else {
                        improveClick = 0;
                    }
                    if (pauseTime != -1 && improveClick == 0) {
                        // For example, with a 30 s cycle started at t=0 and paused at t=12000, the
                        // wait is 30000 - 12000 = 18000 ms; an overdue cycle is clamped to 0.
                        long time = layout.configCenter.adidasmegeConfigDataList.getCurConfigData()
                                .getExtra().cycleTime * 1000
                                - (pauseTime - rotationStartTime);
                        L.v("adidasmege SDK", "surplusTime > " + time);
                        if (time < 0) {
                            time = 0;
                        }
                        L.v("adidasmege SDK", "surplus Time > " + time);
                        scheduleNextRation((int) time, successState);
                    } else {
                        L.v("adidasmege SDK", "this core");
                        try {
                            handleRequestState(successState);

                             initThirtyMinutesRefreshTimer();
                             initThirtyMinutesRefreshTimerTask();
                             startThirtyMinutesRefreshTimer();

                        } catch (Exception e) {
                            L.e("adidasmege SDK", "Core core err:" + e);
                        }

                    }
                } else {
                    // A request was in flight while stopped, so a parked success is replayed, or
                    // the failure path is re-run if the pending request failed.
                    if (pendingAdModel != null) {
                        synchronized (pendingAdModel) {
                            int width = pendingAdModel.getWidth();
                            int height = pendingAdModel.getHeight();
                            ViewGroup adView = pendingAdModel.getAdView();
                            int type = pendingAdModel.getType();
                            L.v("adidasmege SDK", "adModel is not null,type > " + type);
                            pendingAdModel = null;
                            // The -3 marker set by the unsized overload sends the ad back to that
                            // overload.
                            if (width > -3 && height > -3) {
                                requestAdSuccess(adView, type, width, height);
                            } else {
                                requestAdSuccess(adView, type);
                            }
                        }

                    } else if (!TextUtils.isEmpty(failedKey)
                            && failedKey.equals(pendingKey)) {
                        L.v("adidasmege SDK", "curFailAdapterKey = curReqAdapterKey");
                        requestAdFail(null);
                    }
                }
            }
        }
    }
}
