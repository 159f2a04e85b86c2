/*
 * Requests a 320x50 banner for this ad network and reports the outcome to the core listener.
 * handle() proceeds only when the config interface, activity, scheduler and config center are all
 * present and the ad type is 2. It then starts a timeout, sizes the slot from screen density,
 * reads CID from the ration's JSON key and starts AdsameRequestRunnable on a new thread.
 * parseAdJson stores the image, impression and click URLs and registers the impression URL with
 * RIBAdcount. The nested JavaScript interface turns image load callbacks into a refresh post or a
 * failure. notifyResult reports at most once per listener.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.controller.MyworkCore;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsameApiAdapter extends MyworkAdapter {
    /**
     * Has ten %s slots, filled in this order: c, w, h, ud, x, y, _jr, _gys, _cs, _jx; the
     * platform, z and op values are fixed.
     */
    String adUrlFormat = "http://sammix.adsame.com/s?c=%s&w=%s&h=%s&ud=%s&x=%s&y=%s&_jr=%s&_gys=%s&_pt=android&_cs=%s&_jx=%s&z=sammix&op=1";
    // ----格式化格式
    double adHeight, adWidth;
    // ----广告控件的宽度和高度
    MyworkConfigInterface configInterface;
    MyworkConfigCenter configCenter;
    Activity activity;
    WebView webView;
    private double density;
    private String impUrl;
    String imgUrl, clkUrl;

    public AdsameApiAdapter(MyworkConfigInterface mci, Ration ration) {
        super(mci, ration);
    }

    // 网络类型：1 wifi，2/3/4 移动网络，5 未知
    static String getNetworkType(Context context) {
        // The "connectivity" string is the system service name for ConnectivityManager. With no
        // active network the result is "5". A type that is neither mobile nor wifi is returned as
        // its raw type name, unchanged.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
                .getActiveNetworkInfo();
        String typeName;
        if (activeNetworkInfo != null) {
            typeName = activeNetworkInfo.getTypeName();
            if (typeName.equalsIgnoreCase("mobile")) {
                // Mobile subtype codes fall into three groups: the first maps to "3", the second
                // to "2" and code 13 to "4". Any other code maps to "5".
                switch (activeNetworkInfo.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        typeName = "3";
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        typeName = "2";
                        break;
                    case 13:
                        typeName = "4";
                        break;
                    default:
                        typeName = "5";
                        break;
                }
            } else if (typeName.equalsIgnoreCase("wifi")) {
                typeName = "1";
            }
        } else {
            typeName = "5";
        }
        return typeName;
    }

    // 运营商：3 移动，2 联通，1 电信，4 其他
    static int getOperatorType(Context context) {
        // Starts at 4 and keeps it when no prefix matches. For example, an IMSI beginning "46002"
        // gives 3 and one beginning "46003" gives 1.
        int operator = 4;
        String imsi = GetUserInfo.getImsi(context);
        if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
            operator = 3;
        } else if (imsi.startsWith("46001")) {
            operator = 2;
        } else if (imsi.startsWith("46003")) {
            operator = 1;
        }
        return operator;
    }

    @Override
    public Ration click() {
        return null;
    }

    /**
     * The core is held weakly, so the click is dropped silently once the core has been collected.
     */
    final void countClick() {
        MyworkCore core = adidasmegeCoreReference.get();
        if(core != null) {
            core.countClick(getRation());
        }
    }

    @Override
    public void requestTimeOut() {
        super.requestTimeOut();
        // webView may still be null here if no view was created before the timer fired.
        notifyResult( false, webView );
        L.e("adidasmege SDK", "AdSame api time out");
    }

    final void notifyResult(boolean showresult, ViewGroup layout){
        // The timer is stopped before any check, so it is stopped even when no report follows.
        shoutdownTimer();
        if(activity == null || activity.isFinishing() || adidasmegeCoreListener == null) {
            return;
        }
        if(showresult == false) {
            adidasmegeCoreListener.requestAdFail( layout );
        }else {
            // The double sizes are cast to int, so any fractional pixel is dropped.
            adidasmegeCoreListener.requestAdSuccess( layout,
                    getRation().type, (int)adWidth, (int)adHeight );
        }
        // Clearing the listener makes any later call, such as a timeout arriving after success,
        // return without reporting again.
        adidasmegeCoreListener = null;
    }

    @Override
    public void onPageComplete() {
        countClick();
    }

    @Override
    public void handle() {
        L.i("adidasmege SDK", "AdSame API handle");
        configInterface = adidasmegeConfigInterfaceReference.get();
        if(configInterface == null){ return; }
        WeakReference<Activity> ref = configInterface.getActivityReference();
        if(ref == null) {
            return;
        }
        activity = ref.get();
        if(activity == null || configInterface.getScheduler() == null) {
            return;
        }
        configCenter = configInterface.getMyworkConfigCenter();
        if(configCenter == null) {
            return;
        }
        if(configCenter.getAdType() != 2) {//not banner
            L.e("adidasmege SDK", "nonsupport type");
            return;
        }
        // Adds 8000 to the shared base TIMEOUT_TIME, so this network gets a longer window than the
        // base.
        startTimer(TIMEOUT_TIME + 8000);
        density = MyworkScreenCalc.getDensity(activity);
        // 50 and 320 are converted with the device density to give the pixel size reported on
        // success.
        adHeight = MyworkScreenCalc.convertToScreenPixels(50, density);
        adWidth = MyworkScreenCalc.convertToScreenPixels(320, density);
        try {
            // A key that is not JSON, or that lacks PublishID or CID, throws here. The catch below
            // then reports failure with no view.
            JSONObject keyjsonobj = new JSONObject(getRation().key);
            // PublishID 必须存在，否则按 key 错误处理
            keyjsonobj.getString("PublishID");
            String cid = keyjsonobj.getString("CID");
            Thread tr = new Thread(new AdsameRequestRunnable( this, cid ));
            tr.start();
        }catch (Exception ex) {
            L.e("adidasmege SDK", "AdSame api get key err:"+ex);
            notifyResult( false, null );
        }
    }


    /**
     * getString throws when a key is absent, so true needs all of "img", "thr" and "clk". On an
     * exception, the fields set before the missing key keep their new values, and the others keep
     * their earlier ones.
     */
    final boolean parseAdJson(String json) {
        boolean parsed = false;
        if(json == null) {
            L.e("adidasmege SDK", "AdSame API parseAdJson json is null");
        }else {
            L.i("adidasmege SDK", "adJson:" + json);
            try {
                JSONObject jo = new JSONObject(json);
                imgUrl = jo.getString("img");
                impUrl = jo.getString("thr");
                clkUrl = jo.getString("clk");
                if(imgUrl != null || impUrl != null || clkUrl != null) {
                    parsed = true;
                }
            } catch (JSONException e) {
                L.e("adidasmege SDK", "");
                e.printStackTrace();
            }
            // This runs even when parsing threw, so any non-empty impUrl still set at that point
            // is registered as the single impression URL.
            if (RIBAdcount != null && !TextUtils.isEmpty(impUrl)) {
                ArrayList<String> arrayList = new ArrayList<String>();
                arrayList.add(impUrl);
                RIBAdcount.setImpList(arrayList);
            }
        }
        return parsed;
    }

    static String urlEncode(String msg) {
        try {
            // If UTF-8 is unsupported, the input comes back unencoded.
            msg = URLEncoder.encode(msg,"utf-8");
        } catch (UnsupportedEncodingException e) { }
        return msg;
    }

    @Override
    public void finish() {
    }

    public static final class MyJavaScriptInterface {
        public MyJavaScriptInterface( AdsameApiAdapter apl ) {
            super();
            this.adapter = apl;
        }
        @JavascriptInterface
        public final void imageOnload() {
            //下载完成
            Handler handler = this.adapter.configInterface.getHandler();
            // With no handler, the load event is dropped, and only the timeout ends the request.
            if(handler != null) {
                handler.post( new AdsameRefreshRunnable( this.adapter ) );
            }
        }
        @JavascriptInterface
        public final void imageOnError() {
            L.e("adidasmege SDK", "AdSame image err");
            // Reports failure directly, passing the WebView as the failed layout.
            this.adapter.notifyResult( false, this.adapter.webView );
        }


        final AdsameApiAdapter adapter;
    }
}
