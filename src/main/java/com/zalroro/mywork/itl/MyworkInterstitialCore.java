/*
 * Rotates interstitial ad requests for one MyworkInterstitial. It picks the next Ration from a
 * RationManager, builds an adapter for it, and follows that request through the success, show,
 * click, end and close callbacks that adapters send back through the listener interfaces it
 * implements. Adapters are held weakly in adapterMap under their toString() key. Four key fields
 * record which adapter was requested, succeeded, was shown and has ended, and most branches
 * compare these keys. Requests and shows are posted to the interstitial's Handler, the next
 * request is timed with a java.util.Timer, and count reports go out on new threads. isStop starts
 * true, so requestNextRation does nothing until startRotate clears it.
 */
package com.zalroro.mywork.itl;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.adp.MyworkAdapterFactory;
import com.zalroro.mywork.controller.RationManager;
import com.zalroro.mywork.controller.listener.MyworkCoreListener;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkRequestDomain;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Timer;

public class MyworkInterstitialCore implements MyworkCoreListener, MyworkInterstitialCloseedListener, MyworkInterstitialShowListener {
    /**
     * Notified by setWaitState each time the wait flag is written.
     */
    private MyworkInterstitialStateListener stateListener;
    /**
     * Holds at most one pending next-ration task, because scheduleNextRation cancels the previous
     * timer before creating a new one.
     */
    private Timer timer;
    /**
     * Key of the adapter whose ad was last shown; copied from curSuccessAdapterKey in
     * sendInterstitialShowSucceed and used by pause, resume, click and play-end handling.
     */
    private String curImpAdapterKey;
    /**
     * Key of the adapter most recently requested, written by the static buildAndRequestAdapter;
     * package visibility lets it do so.
     */
    String curReqAdapterKey;
    /**
     * Key of the adapter whose request last succeeded; copied from curReqAdapterKey in
     * requestAdSuccess.
     */
    private String curSuccessAdapterKey;
    /**
     * Key of the adapter whose cycle has finished through close, end, failure or expiry; a shown
     * key equal to this one is no longer paused, resumed or treated as showing.
     */
    private String curEndAdapterKey;
    /**
     * While true, requestAdSuccess shows the ad at once and showInterstitialAd returns without
     * doing anything.
     */
    private boolean coreIsWait = false;
    /**
     * Set again by stopCore and by scheduleNextRation when manual refresh stops rotation;
     * requestNextRation checks it first.
     */
    protected boolean isStop = true;
    /**
     * State for a normal rotation. requestNextRation asks for a default ration only when the state
     * equals this value; 0 is passed after failures and after ends of adapters that do not support
     * loading.
     */
    private int defaultState = 1;
    private int lastState = 0;
    /**
     * Makes onInterstitialClickAd and the click count fire once per request;
     * buildAndRequestAdapter resets it.
     */
    boolean clicked = false;
    /**
     * Set when an expired ad is kept; the next showInterstitialAd then ends that ad and schedules
     * a new ration instead of showing it.
     */
    private boolean staleDated = false;
    MyworkInterstitial interstitial;
    private RationManager rationManager;
    /**
     * Maps adapter.toString() keys to WeakReference<MyworkAdapter>; get() on an entry can return
     * null once the adapter is collected, hence the null checks after each lookup.
     */
    LinkedHashMap adapterMap;
    /**
     * Gathers nid_type pairs of pending requests for sendRequestSuccessCount, which reports them
     * and then replaces this object.
     */
    MyworkInterstitialCount interstitialCount;


    /**
     * Builds a RationManager from the interstitial's config centre and an empty adapter map, and
     * creates the first count object from the interstitial's activity reference.
     */
    public MyworkInterstitialCore(MyworkInterstitial interstitial) {
        this.interstitial = interstitial;
        rationManager = new RationManager(interstitial.getMyworkConfigCenter());
        adapterMap = new LinkedHashMap();
        interstitialCount =  new MyworkInterstitialCount((Context) interstitial.getActivityReference().get());
    }


    /**
     * Does nothing when no request has succeeded yet or the succeeded adapter was already
     * collected.
     */
    public final void cancelAdapter() {
        if (!TextUtils.isEmpty(this.curSuccessAdapterKey) && this.adapterMap != null) {
            WeakReference<MyworkAdapter> curSuccessWeak = (WeakReference) this.adapterMap.get(this.curSuccessAdapterKey);
            if (curSuccessWeak != null) {
                MyworkAdapter adapter = (MyworkAdapter) curSuccessWeak.get();
                if (adapter != null) {
                    adapter.sendAdapterCancel();
                }
            }
        }
    }


    public final void setStateListener(MyworkInterstitialStateListener stateListener) {
        this.stateListener = stateListener;
    }


    /**
     * Called when an adapter reports that its ad is on screen. It clears the wait flag, marks the
     * succeeded adapter as shown, and passes the ration's name, or a fixed fallback name when that
     * is empty, to the host listener. For an adapter that does not support loading, the pending
     * request-success report is sent here, because requestAdSuccess returns early for such
     * adapters. A url type 4 count then follows, using the adapter's own count object when one is
     * available.
     */
    public final void sendInterstitialShowSucceed(Ration ration) {
        setWaitState(false);
        L.d("adidasmege SDK", "core sendInterstitialShowSucceed ration:" + ration);
        // From here on, pauseCurrentVideo, resumeVideo, countClick and playEnd act on this
        // adapter.
        this.curImpAdapterKey = this.curSuccessAdapterKey;
        if (this.interstitial.getListener() != null) {
            String name = "补余";
            if (!TextUtils.isEmpty(ration.name)) {
                name = ration.name;
            }
            this.interstitial.getListener().onShowInterstitialScreen(name);
        }
        WeakReference<MyworkAdapter> curSuccessWeak = null;
        MyworkAdapter adapter = null;
        MyworkInterstitialCount count = null;
        if (this.adapterMap != null && !TextUtils.isEmpty(this.curSuccessAdapterKey)) {
            curSuccessWeak = (WeakReference) this.adapterMap.get(this.curSuccessAdapterKey);
        }
        if (curSuccessWeak != null) {
            adapter = (MyworkAdapter) curSuccessWeak.get();
        }
        if (adapter != null) {
            if (!adapter.isSupportLoad()) {
                L.e("adidasmege SDK", this.interstitial.configCenter.getIsJsCount() + "   +++插屏+++   " + ration.type);
                if (!this.interstitial.configCenter.getIsJsCount() && (9 != ration.type || 27 != ration.type || 45 != ration.type || 48 != ration.type || 54 != ration.type || ration.type < 1000)) {
                    sendRequestSuccessCount(true);
                }
            }
            count = adapter.getRIBInterstitialCount();
        }
        L.e("adidasmege SDK", this.interstitial.configCenter.getIsJsCount() + "   +++插屏+++   " + ration.type);
        if (!this.interstitial.configCenter.getIsJsCount() && (9 != ration.type || 27 != ration.type || 45 != ration.type || 48 != ration.type || 54 != ration.type || ration.type < 1000)) {
            sendICCCount(ration, 4, count);
        }
    }


    /**
     * Fills a count object with the ration, app id, channel value, ad type and url type, then
     * sends it from a new thread. Config ad type 128 maps to 6, 8 maps to 11, and any other value
     * to 0. A null count object is replaced by a new one built from the activity. Callers pass 3
     * from showInterstitialAd, 4 after a show or play end, and 5 on a click.
     */
    private void sendICCCount(Ration ration, int urlType, MyworkInterstitialCount RIBInterstitialCount) {
        Context activity = null;
        if (RIBInterstitialCount == null) {
            L.i("adidasmege SDK", "sendICCCount count is null");
            RIBInterstitialCount = new MyworkInterstitialCount((Context) this.interstitial.getActivityReference().get());
        }
        RIBInterstitialCount.setShowRation(ration);
        RIBInterstitialCount.setAid(this.interstitial.getMyworkConfigCenter().getAppid());
        RIBInterstitialCount.setCn(this.interstitial.getMyworkConfigCenter().adidasmegeConfigDataList.getCurConfigData().getCn());
        int adType = 0;
        if (this.interstitial.configCenter.getAdType() == 128) {
            adType = 6;
        } else if (this.interstitial.configCenter.getAdType() == 8) {
            adType = 11;
        }
        RIBInterstitialCount.setAdtype(adType);
        RIBInterstitialCount.setUrlType(urlType);
        if (this.interstitial != null) {
            activity = (Context) this.interstitial.getActivityReference().get();
        }
        new Thread(new SendCountRunnable(RIBInterstitialCount, activity)).start();
    }


    /**
     * Sends the gathered nid_type pairs as one report, with url type 1 for success or 2 for
     * failure, on a new thread using a clone of the count object. Nothing is sent when no pairs
     * were gathered. The ad type defaults to 1 here, unlike sendICCCount's 0. The field is
     * replaced by a new count object in every case, including when nothing was sent.
     */
    private void sendRequestSuccessCount(boolean isSuccess) {
        L.d("adidasmege SDK", "sendrequestAdSuccessCount isSuccess：" + isSuccess);
        if (this.interstitialCount != null && this.interstitialCount.getNidAndType().size() > 0) {
            int adType = 1;
            Context activity = null;
            switch (this.interstitial.configCenter.getAdType()) {
                case 8:
                    adType = 11;
                    break;
                case 128:
                    adType = 6;
                    break;
            }
            if (isSuccess) {
                this.interstitialCount.setUrlType(1);
            } else {
                this.interstitialCount.setUrlType(2);
            }
            this.interstitialCount.setAid(this.interstitial.configCenter.getAppid());
            this.interstitialCount.setCn(this.interstitial.configCenter.adidasmegeConfigDataList.getCurConfigData().getCn());
            this.interstitialCount.setAdtype(adType);
            if (this.interstitial != null) {
                activity = (Context) this.interstitial.activityReference.get();
            }
            new Thread(new SendCountRunnable(this.interstitialCount.clone(), activity)).start();
        }
        this.interstitialCount = null;
        this.interstitialCount = new MyworkInterstitialCount((Context) this.interstitial.activityReference.get());
    }


    /**
     * The map entry is removed at once, but the adapter is released later on the handler's thread;
     * with no handler the entry is still removed and nothing is posted.
     */
    private void releaseCurrentRequest() {
        if (this.interstitial != null) {
            WeakReference<MyworkAdapter> adp = (WeakReference) this.adapterMap.remove(this.curReqAdapterKey);
            Handler handler = this.interstitial.getHandler();
            if (handler != null) {
                handler.post(new ReleaseAdapterRunnable(this, adp));
            }
        }
    }


    /**
     * Notifies the listener even when the value has not changed.
     */
    public final void setWaitState(boolean isWait) {
        this.coreIsWait = isWait;
        if (this.stateListener != null) {
            this.stateListener.onInterstitialStateChange(this.coreIsWait);
        }
    }


    /**
     * After this, requestNextRation returns without requesting until startRotate runs again.
     */
    public final void stopCore(boolean isStop) {
        this.isStop = true;
    }


    public final boolean isWait() {
        return this.coreIsWait;
    }


    /**
     * Acts only on the shown adapter, and only while its cycle is still open, meaning the shown
     * key differs from the ended key.
     */
    public final void pauseCurrentVideo() {
        if (this.adapterMap != null && !TextUtils.isEmpty(this.curImpAdapterKey) && !this.curImpAdapterKey.equals(this.curEndAdapterKey)) {
            WeakReference<MyworkAdapter> curSuccessWeak = (WeakReference) this.adapterMap.get(this.curImpAdapterKey);
            if (curSuccessWeak != null) {
                MyworkAdapter adapter = (MyworkAdapter) curSuccessWeak.get();
                if (adapter != null) {
                    adapter.PauseVideo();
                }
            }
        }
    }


    @Override
    public void ErrorPlayEnd() {
    }


    /**
     * Uses the same guard as pauseCurrentVideo, so only a shown ad whose cycle is still open is
     * resumed.
     */
    public final void resumeVideo() {
        if (this.adapterMap != null && !TextUtils.isEmpty(this.curImpAdapterKey) && !this.curImpAdapterKey.equals(this.curEndAdapterKey)) {
            WeakReference<MyworkAdapter> curSuccessWeak = (WeakReference) this.adapterMap.get(this.curImpAdapterKey);
            if (curSuccessWeak != null) {
                MyworkAdapter adapter = (MyworkAdapter) curSuccessWeak.get();
                if (adapter != null) {
                    adapter.ResumeVideo();
                }
            }
        }
    }


    /**
     * Host entry point for displaying an ad. When already waiting it does nothing. When nothing
     * has been requested yet, it only records the wait flag, so that requestAdSuccess shows the ad
     * once it arrives. Otherwise it sends a url type 3 count, sets the wait flag and calls
     * showReadyAd, unless notShow was set by the shown or stale checks.
     */
    public final void showInterstitialAd(boolean isWait) {
        MyworkAdapter curReqAdapter;
        L.d("adidasmege SDK", "showInterstitialAD isWait：" + isWait);
        if (this.coreIsWait) {
            L.d("adidasmege SDK", "showInterstitialAD coreIsWait is true");
        } else if (TextUtils.isEmpty(this.curReqAdapterKey)) {
            setWaitState(isWait);
            L.d("adidasmege SDK", "showInterstitialAD curReqAdapterKey is null");
        } else {
            WeakReference<MyworkAdapter> curSuccessWeak = null;
            boolean notShow = false;
            // An ad already shown for the current request is not shown again: while its cycle is
            // open the call returns, and after it ends the call counts and waits without showing.
            if (this.curReqAdapterKey.equals(this.curImpAdapterKey)) {
                if (!this.curImpAdapterKey.equals(this.curEndAdapterKey)) {
                    L.d("adidasmege SDK", "showInterstitialAD curImpAdapterKey = curReqAdapterKey != curEndAdapterKey");
                    return;
                }
                notShow = true;
            } else if (!this.curReqAdapterKey.equals(this.curEndAdapterKey) && this.curReqAdapterKey.equals(this.curSuccessAdapterKey) && this.staleDated) {
                this.staleDated = false;
                this.curEndAdapterKey = this.curReqAdapterKey;
                if (this.interstitial != null) {
                    scheduleNextRation(this.interstitial.getMyworkConfigCenter().adidasmegeConfigDataList.getCurConfigData().getExtra().insc * 1000, this.defaultState);
                }
                notShow = true;
            }
            // With no rations in the current config, or if reading the config throws, the call
            // returns before counting or changing the wait flag.
            try {
                if (this.interstitial.getMyworkConfigCenter().adidasmegeConfigDataList.getCurConfigData().getRationList() == null || this.interstitial.getMyworkConfigCenter().adidasmegeConfigDataList.getCurConfigData().getRationList().size() <= 0) {
                    L.d("adidasmege SDK", "showInterstitialAD RationList <= 0");
                    return;
                }
            } catch (Exception e) {
                L.d("adidasmege SDK", "showInterstitialAD err：" + e);
                return;
            }
            if (!(TextUtils.isEmpty(this.curSuccessAdapterKey) || this.adapterMap == null)) {
                curSuccessWeak = (WeakReference) this.adapterMap.get(this.curSuccessAdapterKey);
            }
            if (curSuccessWeak != null) {
                curReqAdapter = (MyworkAdapter) curSuccessWeak.get();
            } else {
                curReqAdapter = null;
            }
            Ration ration = null;
            MyworkInterstitialCount RIBInterstitialCount = null;
            // If the succeeded adapter is missing or collected, the count goes out with a null
            // ration and a fresh count object from sendICCCount.
            if (curReqAdapter != null) {
                curReqAdapter.sendAdapterIswait(isWait);
                ration = curReqAdapter.getRation();
                RIBInterstitialCount = curReqAdapter.getRIBInterstitialCount();
            }
            sendICCCount(ration, 3, RIBInterstitialCount);
            setWaitState(isWait);
            L.d("adidasmege SDK", "showInterstitialAD notShow:" + notShow);
            // showReadyAd shows only an adapter that reports success; otherwise the wait flag
            // stays set and requestAdSuccess shows the ad later.
            if (!notShow) {
                showReadyAd();
            }
        }
    }


    /**
     * Reports a click on the shown adapter. onInterstitialRealClickAd fires on every click, while
     * onInterstitialClickAd and the url type 5 count fire only on the first click after a request.
     * With no host listener only the count is sent. The name is empty for a null ration and the
     * fixed fallback for an unnamed one.
     */
    public void countClick(Ration ration) {
        L.d("adidasmege SDK", "core countClick ration:" + ration);
        if (!TextUtils.isEmpty(this.curImpAdapterKey) && this.adapterMap != null && !this.adapterMap.isEmpty()) {
            WeakReference<MyworkAdapter>  curSuccessWeak = (WeakReference) this.adapterMap.get(this.curImpAdapterKey);
            if (curSuccessWeak != null && this.interstitial != null) {
                MyworkAdapter curSuccessAdapter = (MyworkAdapter) curSuccessWeak.get();
                if (curSuccessAdapter != null) {
                    MyworkInterstitialCount RIBInterstitialCount = curSuccessAdapter.getRIBInterstitialCount();
                    if (this.interstitial.getListener() != null) {
                        String name = "";
                        if (ration != null) {
                            if (TextUtils.isEmpty(ration.name)) {
                                name = "补余";
                            } else {
                                name = ration.name;
                            }
                        }
                        this.interstitial.getListener().onInterstitialRealClickAd(name);
                        if (!this.clicked) {
                            this.clicked = true;
                            this.interstitial.getListener().onInterstitialClickAd(name);
                            if (!this.interstitial.configCenter.getIsJsCount()) {
                                sendICCCount(ration, 5, RIBInterstitialCount);
                            }
                        }
                    } else if (!this.clicked) {
                        this.clicked = true;
                        if (!this.interstitial.configCenter.getIsJsCount()) {
                            sendICCCount(ration, 5, RIBInterstitialCount);
                        }
                    }
                    try {
                        // For ration type 107 the clicked flag is cleared again, so every click is
                        // reported as a first click.
                        if (ration != null && ration.type == 107) {
                            this.clicked = false;
                            L.d("adidasmege SDK", "click type is gdt");
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * The host listener may return true to keep the expired ad, so that the next
     * showInterstitialAd ends it. Without that, an ad is also kept under manual refresh with insc
     * at least 30000; otherwise the request is ended at once. In both of those cases the next
     * ration is scheduled with no delay, although scheduleNextRation itself stops rotation under
     * that same manual-refresh rule.
     */
    public final void onInterstitialStaleDated(String adName) {
        L.e("adidasmege SDK", "onInterstitialStaleDated AdName:" + adName);
        boolean response = false;
        if (this.interstitial.getListener() != null) {
            response = this.interstitial.getListener().onInterstitialStaleDated(adName);
        }
        if (response) {
            this.staleDated = true;
        } else if (this.interstitial != null) {
            if (this.interstitial.configCenter != null && this.interstitial.configCenter.isManualRefresh() && this.interstitial.configCenter.adidasmegeConfigDataList.getCurConfigData().getExtra().insc >= 30000) {
                this.staleDated = true;
            } else {
                this.curEndAdapterKey = this.curReqAdapterKey;
            }
            scheduleNextRation(0, this.defaultState);
        }
    }


    /**
     * Targets the requested adapter, not the shown one.
     */
    public final void closeCurrentAd() {
        WeakReference<MyworkAdapter> curReqAdapterWeak;
        if (!(this.adapterMap == null || (curReqAdapterWeak = (WeakReference) this.adapterMap.get(this.curReqAdapterKey)) == null)) {
            MyworkAdapter myworkAdapter = (MyworkAdapter) curReqAdapterWeak.get();
            if (myworkAdapter != null) {
                myworkAdapter.closeInterstitialAD();
            }
        }
    }


    /**
     * Returns false when there is no host listener.
     */
    public final boolean handleCloseButtonClick() {
        boolean isClosed = false;
        if (this.interstitial.getListener() != null) {
            isClosed = this.interstitial.getListener().onInterstitialClickCloseButton();
        }
        return isClosed;
    }


    /**
     * When the request has not both succeeded and been shown, a succeeded adapter that does not
     * support loading is left alone. Any other adapter is told its ad ended if it succeeded, or
     * failed if it did not. When the request succeeded and was shown but has not ended, the
     * adapter is instead told that the current activity changed.
     */
    public final void finishCurrentRequest() {
        WeakReference<MyworkAdapter> curReqAdapterWeak;
        if (!TextUtils.isEmpty(this.curReqAdapterKey)) {
            if (!this.curReqAdapterKey.equals(this.curSuccessAdapterKey) || !this.curReqAdapterKey.equals(this.curImpAdapterKey)) {
                if (this.curReqAdapterKey.equals(this.curSuccessAdapterKey) && this.adapterMap != null && (curReqAdapterWeak = (WeakReference) this.adapterMap.get(this.curReqAdapterKey)) != null) {
                    MyworkAdapter myworkAdapter = (MyworkAdapter) curReqAdapterWeak.get();
                    if (myworkAdapter != null && !myworkAdapter.isSupportLoad()) {
                        return;
                    }
                }
                WeakReference<MyworkAdapter> curReqAdapterWeak2 = (WeakReference) this.adapterMap.get(this.curReqAdapterKey);
                if (curReqAdapterWeak2 != null) {
                    MyworkAdapter myworkAdapter = (MyworkAdapter) curReqAdapterWeak2.get();
                    if (myworkAdapter != null) {
                        if (this.curReqAdapterKey.equals(this.curSuccessAdapterKey)) {
                            myworkAdapter.coreSendInterstitialEnd();
                        } else {
                            myworkAdapter.coreSendInterstitialFailure();
                        }
                    }
                }
            } else if (!this.curReqAdapterKey.equals(this.curEndAdapterKey) && this.adapterMap != null && (curReqAdapterWeak = (WeakReference) this.adapterMap.get(this.curReqAdapterKey)) != null) {
                MyworkAdapter myworkAdapter = (MyworkAdapter) curReqAdapterWeak.get();
                if (myworkAdapter != null) {
                    myworkAdapter.changeCurrentActivity();
                }
            }
        }
    }

    /**
     * Posts the show to the handler only when the succeeded adapter reports a successful request.
     * For an adapter that does not support loading, its nid_type is added to the pending set here,
     * so the report sent from sendInterstitialShowSucceed includes it. For example, nid 12 with
     * type 3 is stored as 12_3, both as key and value.
     */
    private void showReadyAd() {
        L.e("adidasmege SDK", "IC showInterstitialAD");
        if (this.adapterMap != null) {
            L.d("adidasmege SDK", "showInterstitialAD adapterMap not is null");
            WeakReference<MyworkAdapter> curReqWeak = (WeakReference) this.adapterMap.get(this.curSuccessAdapterKey);
            if (curReqWeak != null) {
                L.d("adidasmege SDK", "showInterstitialAD curReqWeak not is null");
                MyworkAdapter curReqAdapter = (MyworkAdapter) curReqWeak.get();
                if (curReqAdapter != null) {
                    L.d("adidasmege SDK", "curReqAdapter.isRequestSucceed:" + curReqAdapter.isRequestSucceed());
                    if (curReqAdapter.isRequestSucceed()) {
                        if (!curReqAdapter.isSupportLoad()) {
                            this.interstitialCount.getNidAndType().put(curReqAdapter.getRation().nid + "_" + curReqAdapter.getRation().type, curReqAdapter.getRation().nid + "_" + curReqAdapter.getRation().type);
                        }
                        this.interstitial.handler.post(new ShowAdapterRunnable(this, curReqAdapter));
                    }
                }
            }
        }
    }


    @Override
    public void playEnd() {
        MyworkAdapter adapter;
        if (!TextUtils.isEmpty(this.curImpAdapterKey)) {
            WeakReference<MyworkAdapter> curReqAdapterWeak = (WeakReference) this.adapterMap.get(this.curImpAdapterKey);
            if (curReqAdapterWeak != null && (adapter = (MyworkAdapter) curReqAdapterWeak.get()) != null) {
                try {
                    Ration ration = adapter.getRation().clone();
                    MyworkInterstitialCount RIBInterstitialCount = adapter.getRIBInterstitialCount();
                    if (RIBInterstitialCount.getImpList() != null && RIBInterstitialCount.getImpList().size() > 0) {
                        RIBInterstitialCount.setImpList(null);
                    }
                    sendICCCount(ration, 4, RIBInterstitialCount);
                } catch (Exception e) {
                    MyworkInterstitialCount RIBInterstitialCount = adapter.getRIBInterstitialCount();
                    sendICCCount(adapter.getRation().clone(), 4, RIBInterstitialCount);
                }
            }
        }
    }


    @Override
    public void onInterstitialCloseed() {
        WeakReference<MyworkAdapter> adapterWeak;
        L.d("adidasmege SDK", "onInterstitialCloseed");
        int state = this.defaultState;
        if (!(this.adapterMap == null || TextUtils.isEmpty(this.curReqAdapterKey) || !this.curSuccessAdapterKey.equals(this.curReqAdapterKey) || this.curSuccessAdapterKey.equals(this.curImpAdapterKey) || this.curSuccessAdapterKey.equals(this.curEndAdapterKey) || (adapterWeak = (WeakReference) this.adapterMap.get(this.curSuccessAdapterKey)) == null)) {
            MyworkAdapter adapter = (MyworkAdapter) adapterWeak.get();
            if (adapter != null && !adapter.isSupportLoad()) {
                state = 0;
            }
        }
        // Must come after the state check, because that check compares against the previous ended
        // key.
        this.curEndAdapterKey = this.curReqAdapterKey;
        if (this.interstitial.getListener() != null) {
            this.interstitial.getListener().onInterstitialCloseAd(false);
        }
        if (this.interstitial != null) {
            scheduleNextRation(3000, state);
        }
    }


    @Override
    public void onInterstitialAutomaticClosingCloseed() {
        this.curEndAdapterKey = this.curReqAdapterKey;
        L.d("adidasmege SDK", "onInterstitialAutomaticClosingCloseed");
        if (this.interstitial.getListener() != null) {
            this.interstitial.getListener().onInterstitialCloseAd(true);
        }
        if (this.interstitial != null) {
            scheduleNextRation(3000, this.defaultState);
        }
    }


    @Override
    public void onInterstitialEnd() {
        int state = this.defaultState;
        WeakReference<MyworkAdapter> adapterW;
        MyworkAdapter adapter;
        int delay = this.interstitial.getMyworkConfigCenter().adidasmegeConfigDataList.getCurConfigData().getExtra().insc * 1000;
        if (this.adapterMap == null || TextUtils.isEmpty(this.curReqAdapterKey) || !this.curSuccessAdapterKey.equals(this.curReqAdapterKey) || this.curSuccessAdapterKey.equals(this.curImpAdapterKey) || this.curSuccessAdapterKey.equals(this.curEndAdapterKey) || (adapterW = (WeakReference) this.adapterMap.get(this.curSuccessAdapterKey)) == null || (adapter = (MyworkAdapter) adapterW.get()) == null || adapter.isSupportLoad()) {
            this.curEndAdapterKey = this.curReqAdapterKey;
            if (this.interstitial != null) {
                scheduleNextRation(delay, state);
                return;
            }
            return;
        }
        state = 0;
        delay = 0;
        this.curEndAdapterKey = this.curReqAdapterKey;
        if (this.interstitial != null) {
            scheduleNextRation(delay, state);
        }
    }


    /**
     * Returns null when there is no host listener.
     */
    public View onInterstitialGetView() {
        View interstitialView = null;
        if (this.interstitial.getListener() != null) {
            interstitialView = this.interstitial.getListener().onInterstitialGetView();
        }
        return interstitialView;
    }


    @Override
    public void onInterstitialShowed() {
    }


    @Override
    public void requestAdSuccess(ViewGroup parentView, int networkType) {
        L.d("adidasmege SDK", "core requestAdSuccess netWorkType:" + networkType);
        this.curSuccessAdapterKey = this.curReqAdapterKey;
        L.d("adidasmege SDK", "requestAdSuccess netWorkType:" + networkType + ",isWait:" + this.coreIsWait);
        if (this.coreIsWait) {
            showReadyAd();
        }
        if (!TextUtils.isEmpty(this.curSuccessAdapterKey)) {
            WeakReference<MyworkAdapter> adp = (WeakReference) this.adapterMap.get(this.curSuccessAdapterKey);
            if (adp != null) {
                MyworkAdapter adapter = (MyworkAdapter) adp.get();
                if (adapter != null && !adapter.isSupportLoad()) {
                    return;
                }
            }
        }
        if (!TextUtils.isEmpty(this.curSuccessAdapterKey)) {
            WeakReference<MyworkAdapter> curSucAdapterWeak = (WeakReference) this.adapterMap.get(this.curSuccessAdapterKey);
            if (curSucAdapterWeak != null) {
                Ration ration = ((MyworkAdapter) curSucAdapterWeak.get()).getRation();
                L.e("adidasmege SDK", this.interstitial.configCenter.getIsJsCount() + "   +++插屏+++   " + ration.type);
                if (this.interstitial.configCenter.getIsJsCount()) {
                    if (9 == ration.type || 27 == ration.type || 45 == ration.type || 48 == ration.type || 54 == ration.type || ration.type > 1000) {
                        this.interstitialCount = null;
                        return;
                    }
                }
                sendRequestSuccessCount(true);
            }
        }
    }


    @Override
    public void requestAdSuccess(ViewGroup parentView, int networkType, int width, int height) {
        requestAdSuccess(parentView, networkType);
    }


    @Override
    public void requestAdFail(ViewGroup parentView) {
        this.curEndAdapterKey = this.curReqAdapterKey;
        releaseCurrentRequest();
        scheduleNextRation(0, 0);
    }


    /**
     * Replaces any pending timer. With a non-zero state and either no config centre or manual
     * refresh with insc at least 30000, rotation is stopped instead of scheduled. For example,
     * state 1 with manual refresh and insc 30000 stops, while state 0 always schedules. If reading
     * the config throws, the task is scheduled anyway.
     */
    final void scheduleNextRation(int delay, int state) {
        if (this.timer != null) {
            this.timer.cancel();
        }
        try {
            if (state != 0 && (this.interstitial.configCenter == null || this.interstitial.configCenter.isManualRefresh() && this.interstitial.configCenter.adidasmegeConfigDataList.getCurConfigData().getExtra().insc >= 30000)) {
                this.isStop = true;
            } else {
                this.timer = new Timer();
                this.timer.schedule(new NextRationTask(this, state), delay);
            }
        } catch (Exception e) {
            L.e("adidasmege SDK", "getNextRationWithDelayAndState Exception:" + e.getMessage());
            this.timer = new Timer();
            this.timer.schedule(new NextRationTask(this, state), delay);
        }
    }


    /**
     * A call made while rotation is already running is ignored; otherwise rotation starts with a
     * default-state request.
     */
    public void startRotate() {
        L.d_developer("adidasmege SDK", "core startRotate");
        if (!this.isStop) {
            L.e("adidasmege SDK", "interstitialcore startRotate isStop is false");
            return;
        }
        this.isStop = false;
        try {
            requestNextRation(this.defaultState);
        } catch (Exception e) {
            L.e("adidasmege SDK", "full Core core err:" + e);
        }
    }


    /**
     * Does nothing when stopped, without a ration manager, or when all ration weights sum to 0.
     */
    void requestNextRation(int state) {
        if (this.isStop) {
            L.e("adidasmege SDK", "full core is isStop");
        } else if (this.rationManager == null) {
            L.e("adidasmege SDK", "full core rationManager is null");
        } else if (!this.rationManager.hasValidRations()) {
            L.e("adidasmege SDK", "Sum of ration weights is 0 - no ads to be shown");
        } else {
            boolean isDefault;
            Ration ration;
            if (state == this.defaultState) {
                isDefault = true;
            } else {
                isDefault = false;
            }
            try {
                // isDefault is true only when state equals defaultState.
                ration = this.rationManager.nextRation(isDefault);
            } catch (Exception e) {
                L.e("adidasmege SDK", "full core getNextRation err:" + e);
                ration = null;
            }
            L.i("adidasmege SDK", "private void core ration -->" + ration);
            if (ration != null) {
                // Drops the previous request's adapter before the new one is built on the
                // handler's thread.
                releaseCurrentRequest();
                this.interstitial.handler.post(new RequestRationRunnable(this, ration));
                return;
            }
            // No ration, or an exception while choosing one, counts as a failed round: pending
            // pairs are reported with url type 2 and a retry is scheduled after 10 s. For ad type
            // 128 the delay is insc seconds instead, so insc 15 gives 15000 ms. No retry is
            // scheduled without a config centre.
            sendRequestSuccessCount(false);
            releaseCurrentRequest();
            int insc = 10;
            if (!(this.interstitial == null || this.interstitial.configCenter == null)) {
                if (this.interstitial.getMyworkConfigCenter().getAdType() == 128) {
                    insc = this.interstitial.getMyworkConfigCenter().adidasmegeConfigDataList.getCurConfigData().getExtra().insc;
                }
                scheduleNextRation(insc * 1000, this.defaultState);
            }
        }
    }


    // Creates an adapter for the ration, registers it as the current request and starts it.
    static void buildAndRequestAdapter(MyworkInterstitialCore core, Ration ration) {
        // The adapter gets its own clone of the ration. A null adapter makes the core ask for the
        // next ration at once with state 0.
        MyworkAdapter adapter = MyworkAdapterFactory.createAdapter(core.interstitial, ration.clone(), false);
        L.d_developer("adidasmege SDK", "bulidAndRequestAdapter:  " + ration.name + "  " + ration.type);
        if (adapter != null) {
            Ration requestRation = ration.clone();
            // An s2s ration served by a non-s2s adapter has types 1000 to 1499 shifted down by
            // 1000, so 1005 becomes 5, while other types stay as they are. An s2s adapter instead
            // receives the current third domain on both its own ration and the copy.
            if (!adapter.isS2s() && requestRation.isS2s) {
                int type = requestRation.type;
                requestRation.type = type >= 1000 && type < 1500 ? type - 1000 : type;
            } else if (adapter.isS2s()) {
                adapter.getRation().thirdDomain = MyworkRequestDomain.getThirdDomain();
                requestRation.thirdDomain = adapter.getRation().thirdDomain;
            }
            // Needed because requestAdSuccess can set the field to null.
            if (core.interstitialCount == null) {
                core.interstitialCount = new MyworkInterstitialCount((Context) core.interstitial.activityReference.get());
            }
            core.interstitialCount.setThirdDomain(requestRation.thirdDomain);
            // For a non-s2s adapter whose type is not one of the listed values or 2000, the
            // nid_type goes into the shared pending set, using the same shift as above; for
            // example, nid 7 with type 1012 becomes 7_12. Otherwise the adapter receives the
            // shared count object itself.
            if (9 != ration.type && 27 != ration.type && 45 != ration.type && 48 != ration.type && 54 != ration.type
                    && ration.type != 2000 && !adapter.isS2s()) {
                if (!adapter.isS2s() && ration.isS2s) {
                    int type = ration.type;
                    if (type >= 1000 && type < 1500) {
                        type -= 1000;
                    }
                    core.interstitialCount.getNidAndType().put(ration.nid + "_" + type, ration.nid + "_" + type);
                } else {
                    core.interstitialCount.getNidAndType().put(ration.nid + "_" + ration.type, ration.nid + "_" + ration.type);
                }
            } else {
                adapter.setRIBInterstitialCount(core.interstitialCount);
            }
            L.d_developer("adidasmege SDK",
                    String.format("request ad info: \nkey: %s\nnid: %s\ntype: %s\nname:%s", ration.key, ration.nid,
                    ration.type, ration.name));
            // This key is used by every later lookup; the map holds only a weak reference, so the
            // entry does not keep the adapter alive.
            core.curReqAdapterKey = adapter.toString();
            WeakReference<MyworkAdapter> adapterWeak = new WeakReference<>(adapter);
            core.adapterMap.put(core.curReqAdapterKey, adapterWeak);
            // The listeners are registered before handle() starts the request, so every callback
            // from it reaches this core.
            adapter.setMyworkCoreListener(core);
            adapter.setMyworkInterstitialShowListener(core);
            adapter.setMyworkCorePlayEndListener(core);
            adapter.setMyworkInterstitialCloseedListener(core);
            adapter.setMyworkInterstitialCore(core);
            core.clicked = false;
            adapter.handle();
        } else {
            L.d_developer("adidasmege SDK", "Request Adapter is null");
            core.scheduleNextRation(0, 0);
        }
    }


}
