/*
 * Runs one server-to-server ad request for a MyworkS2sAdapter on top of MyworkCore's shared state
 * (layout, adapterMap, adsCount, currentKey, pendingKey). buildAndRequestAdapter creates an
 * adapter for a ration and finishes the previously stored one. It then stores the new adapter as a
 * weak reference under pendingKey and calls handle. The adapter reports back through
 * requestAdSuccess, which promotes pendingKey to currentKey and forwards the result to the owning
 * adapter. Or it reports through requestAdFail, which drops the pending entry and posts view
 * removal, cleanup and a refresh to the layout's handler. The rotation, listener, reporting and
 * click hooks are empty here.
 */
package com.zalroro.mywork.adp.adapters;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.adp.MyworkAdapterFactory;
import com.zalroro.mywork.av.MyworkLayout;
import com.zalroro.mywork.controller.MyworkCore;
import com.zalroro.mywork.controller.count.AdsCount;
import com.zalroro.mywork.controller.listener.MyworkListener;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;

import java.lang.ref.WeakReference;

final class S2sAdCore extends MyworkCore {
    /**
     * The owning S2s adapter: clicks are counted against its ration, and it receives success
     * results and refresh calls.
     */
    private MyworkS2sAdapter adapter;

    public S2sAdCore(MyworkS2sAdapter adapter, MyworkLayout layout) {
        super(layout);
        this.adapter = adapter;
    }

    public final MyworkAdapter getCurrentAdapter() {
        if (!TextUtils.isEmpty(currentKey) && adapterMap != null) {
            // Yields null when no request has succeeded yet (empty currentKey) or when the weakly
            // held adapter has already been collected.
            return adapterMap.get(currentKey).get();
        } else {
            return null;
        }
    }

    public final AdsCount getAdsCount() {
        return adsCount;
    }

    public final MyworkAdapter removeCurrentAdapter() {
        if (!TextUtils.isEmpty(currentKey) && adapterMap != null) {
            // Same lookup as getCurrentAdapter, but the entry is also taken out of the map.
            return adapterMap.remove(currentKey).get();
        } else {
            return null;
        }
    }

    @Override
    public final void setMyworkListener(MyworkListener myworkListener) {

    }

    @Override
    protected final void buildAndRequestAdapter(Ration ration) {

        L.i("adidasmege SDK", "s2s bulidAndRequestAdapter");
        // AdsCount is created lazily on the first request, from the layout's activity.
        if (adsCount == null) {
            adsCount = new AdsCount(layout.activityReference.get());
        }
        MyworkAdapter adapter = MyworkAdapterFactory
                .createAdapter(layout, ration, true);

        if (adapter != null) {

            L.i("adidasmege SDK", String.format(
                    "s2s request sdkad info: \nkey: %s\n" + "type: %s",
                    ration.key, ration.type));
            // Type offset by 2000, matching requestAdSuccess; e.g. ration type 27 is recorded as
            // "/2027" for both key and value.
            adsCount.getNidAndType().put("/" + (ration.type + 2000),
                    "/" + (ration.type + 2000));

            String preKey = null;

            // 后台配置可能会有多个key对应同一个广告渠道类型，所以先结束上一个广告渠道对象，由新对象覆盖
            if (adapterMap != null && adapterMap.size() > 0) {
                // The loop only leaves preKey holding the last key in the map's iteration order,
                // and only that adapter is finished.
                for (String s : adapterMap.keySet()) {
                    preKey = s;
                }
                if (!TextUtils.isEmpty(preKey)) {
                    MyworkAdapter previousAdapter = adapterMap.get(preKey)
                            .get();
                    if (previousAdapter != null)
                        previousAdapter.finish();
                }
            }

            // The adapter's toString serves as its map key; it becomes currentKey only once a
            // success is reported.
            pendingKey = adapter.toString();

            // Held weakly, so the map alone does not keep a finished adapter alive.
            WeakReference<MyworkAdapter> adWeakReference = new WeakReference<MyworkAdapter>(
                    adapter);
            if (adapterMap != null) {
                adapterMap.put(pendingKey, adWeakReference);
            }
            // Both hooks are set before handle(), because the adapter reports success or failure
            // back through this core.
            adapter.setMyworkCoreListener(this);
            adapter.setMyworkCore(this);
            adapter.handle();

        } else {
            // A null from the factory is treated as a failed request with no view to remove.
            requestAdFail(null);
        }
    }

    @Override
    public final void countClick(Ration ration) {
        L.e("adidasmege SDK", "内部   countClick");
        // The passed ration is ignored; the click is counted against the owning adapter's ration.
        super.countClick(adapter.getRation());
    }

    @Override
    public final void pauseRotate() {
    }

    @Override
    public final void startRotate(boolean drainFirst) {
    }

    @Override
    public final void reportAndResetAdsCount() {
    }

    @Override
    public final MyworkListener getMyworkListener() {
        return null;
    }

    @Override
    public final void adwoPuseRotate() {
    }


    @Override
    public final void handleClick() {
    }

    @Override
    public final void requestAdFail(ViewGroup adView) {
        L.i("adidasmege SDK", "S2sAdapterCore (requestAdFail)");
        if (adView != null && layout != null) {
            // View removal is posted to the layout's handler rather than done on the calling
            // thread.
            layout.handler.post(new S2sRemoveViewTask(this, adView));
        }

        // The pending entry is removed first; its adapter is then finished and cleared on the
        // handler, followed by a refresh that calls showSdkAd on the owning adapter.
        WeakReference<MyworkAdapter> adWeakReference = adapterMap
                .remove(pendingKey);
        if (layout != null) {
            layout.handler.post(new WeakAdapterCleanupTask(adWeakReference));
            layout.handler.post(new S2sRefreshTask(adapter));

        }

    }

    @Override
    public final void requestAdSuccess(ViewGroup adView, int adType) {
        adapter.pendingClick = false;
        // Promoting pendingKey makes getCurrentAdapter return the adapter that just succeeded.
        currentKey = pendingKey;
        // e.g. adType 27 sets the ration type to 2027.
        adapter.getRation().type = adType + 2000;
        adapter.onAdResultWithFlag(true, adView, true);
    }

    @Override
    public final void requestAdSuccess(ViewGroup adView, int adType, int width,
                                 int height) {
        adapter.pendingClick = false;
        currentKey = pendingKey;
        adapter.getRation().type = adType + 2000;
        // Sized variant: passes width and height to the owner instead of the flagged result.
        adapter.onAdResultSized(true, adView, width, height);
    }

}
