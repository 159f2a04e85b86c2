package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.controller.MyworkCore;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.LXmXMXoXb;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LXmXMXoXbAPIAdapter extends MyworkAdapter
{
  Activity activity;
  MyworkConfigInterface configInterface;
  MyworkConfigCenter configCenter;
  LXmXMXoXb ad;
  int adFormat = 2;
  int widthDp = 320;
  int heightDp = 50;
  private double density;
  private double widthPx;
  private double heightPx;

// ad request url template
  static String adUrlTemplate =  "http://adserving.immob.cn/squeryad?accountId=%s&adunit=%s&bundleid=%s&uid=%s&minprice=%s&adformat=%s&ua=%s&height=%s&width=%s&returnformat=2&pv=2.2s&page=0";

  WebView webView;

  public LXmXMXoXbAPIAdapter(MyworkConfigInterface mci, Ration r)
  {
    super(mci, r);
  }

  // URL-encoded "manufacturer/model/android/release" string
  static String buildUserAgent()
  {
    return urlEncode(new StringBuffer().append(Build.MANUFACTURER + "/").append(Build.MODEL + "/").append("android/")
        .append(Build.VERSION.RELEASE).toString());
  }

  /**
   * If UTF-8 were unsupported, the input would be returned unencoded. Java requires UTF-8, so that
   * branch is not taken.
   */
  static String urlEncode(String value)
  {
    try
    {
      value = URLEncoder.encode(value, "utf-8");
    }
    catch (UnsupportedEncodingException e)
    {
    }
    return value;
  }

  /**
   * Fills adapter.ad but never reports success itself. A body statuscode other than 200, an
   * unknown type or any parse error reports a failure. That statuscode is a JSON field, not the
   * HTTP status.
   */
  static void parseResponse(LXmXMXoXbAPIAdapter adapter, String json)
  {
    if (TextUtils.isEmpty(json)) {
      L.w("adidasmege SDK", "LmMob request Fail at json is null");
      adapter.notifyResult(false, null);
      return;
    }

    try
    {
      L.w("adidasmege SDK", json);
      JSONObject object = new JSONObject(json);
      adapter.ad = new LXmXMXoXb();
      adapter.ad.setStatuscode(object.getInt("statuscode"));
      if (adapter.ad.getStatuscode() != 200) {
        L.w("adidasmege SDK", "LmMob request Fail at statuscode:" + adapter.ad.getStatuscode());
        adapter.notifyResult(false, null);
      } else {
        adapter.ad.setType(object.getInt("type"));
        JSONObject camp = object.getJSONObject("data").getJSONObject("camp1");
        adapter.ad.setClickurl(camp.getString("clickurl"));
        JSONObject beacon = camp.getJSONObject("beacon");
        // Keys are 1-based. For example, beaconnum 2 reads "beacon1" and "beacon2". A missing key
        // throws and fails the whole parse.
        int beaconCount = beacon.getInt("beaconnum");
        Vector<String> beacons = new Vector<>();
        for (int index = 0; index < beaconCount; index++) {
          beacons.add(beacon.getString("beacon" + (index + 1)));
        }
        adapter.ad.setBeacon(beacons);
        switch (adapter.ad.getType()) {
          // Types 2 and 5 read imgurl and type 8 reads iconurl, all stored as the image URL. Type
          // 3 stores text only.
          case 2:
          case 5:
            adapter.ad.setImgurl(camp.getJSONObject("content").getString("imgurl"));
            break;
          case 3:
            adapter.ad.setTxt(camp.getJSONObject("content").getString("txt"));
            break;
          case 8:
            adapter.ad.setImgurl(camp.getJSONObject("content").getString("iconurl"));
            break;
          default:
            L.w("adidasmege SDK", "LmMob type error");
            adapter.notifyResult(false, null);
            break;
        }
      }
    }
    catch (Exception e)
    {
      L.w("adidasmege SDK", "LmMob analysis json Fail :" + e);
      adapter.notifyResult(false, null);
    }
  }

  /**
   * The timer is stopped before the activity check. A success reaches the listener only for ad
   * type 2; otherwise the listener is cleared with no callback. configCenter must be set whenever
   * result is true.
   */
  final void notifyResult(boolean result, ViewGroup handle)
  {
    shoutdownTimer();

    if ((activity == null) || (activity.isFinishing())) {
      return;
    }

    if (adidasmegeCoreListener != null)
    {
      if (!result) {
        adidasmegeCoreListener.requestAdFail(handle);
      }else if (configCenter.getAdType() == 2)
      {
        // The pixel sizes are doubles, truncated here to int.
        adidasmegeCoreListener.requestAdSuccess(handle, NETWORK_TYPE_LMMOB, (int)widthPx, (int)heightPx);
      }

      adidasmegeCoreListener = null;
    }
  }

  static void showHtml(LXmXMXoXbAPIAdapter adapter, String html)
  {
    if (adapter.activity != null)
    {
      adapter.webView = new WebView(adapter.activity);
      adapter.webView.getSettings().setJavaScriptEnabled(true);
      adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
      adapter.webView.setHorizontalScrollBarEnabled(false);
      adapter.webView.setVerticalScrollBarEnabled(false);
      adapter.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
      adapter.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
      adapter.webView.setWebViewClient(new LmMobBannerWebViewClient(adapter));
    }
  }

  final void reportClick()
  {
    // configCenter must be non-null. handle() sets it before any request is scheduled.
    if ((configCenter.getAdType() == 2) && (adidasmegeCoreReference != null))
    {
      MyworkCore core = adidasmegeCoreReference.get();

      if (core != null)
        core.countClick(getRation());
    }
  }

  @Override
  public void clearCache()
  {
    if (this.webView != null)
    {
      this.webView.clearView();
      this.webView = null;
    }
  }

  @Override
  public Ration click()
  {
    return null;
  }

  @Override
  public void finish()
  {
    L.d("adidasmege SDK", "LmMob Finished");

    adidasmegeCoreListener = null;
  }

  @Override
  public void handle()
  {
    this.configInterface = this.adidasmegeConfigInterfaceReference.get();

    if (this.configInterface == null) {
      return;
    }
   WeakReference activityreference =  this.configInterface.getActivityReference();

    if (activityreference == null) {
      return;
    }

    this.activity = ((Activity)activityreference.get());

    if (this.activity == null) {
      return;
    }

    MyworkScheduledExecutorService scheduledThreadPoolExecutor = this.configInterface.getScheduler();

    if (scheduledThreadPoolExecutor == null) {
      return;
    }

    this.configCenter = this.configInterface.getMyworkConfigCenter();

    if (this.configCenter == null) {
      return;
    }

    int adType = this.configCenter.getAdType();

    if (adType == 2)
    {
      // The overall timer runs 8000 ms longer than TIMEOUT_TIME.
      startTimer(TIMEOUT_TIME+8000);
      this.adFormat = 2;
      this.widthDp = 320;
      this.heightDp = 50;

      // Pixel sizes are derived from the dp values just set, so changing widthDp or heightDp must
      // happen before this point.
      this.density = MyworkScreenCalc.getDensity(this.activity);

      this.heightPx = MyworkScreenCalc.convertToScreenPixels(heightDp, this.density);
      this.widthPx = MyworkScreenCalc.convertToScreenPixels(widthDp, this.density);

      boolean rejected = scheduledThreadPoolExecutor.schedule(new LmMobRequestTask(this, getRation()), 0L, TimeUnit.SECONDS);

      if (rejected)
        notifyResult(false, null);
    }
    else {
      L.e("adidasmege SDK", "nonsupport type");

      notifyResult(false, null);
    }
  }


  @Override
  public void onPageComplete()
  {
    reportClick();
  }

  @Override
  public void requestTimeOut()
  {
    L.e("adidasmege SDK", "LmMbob API time out");

    // The current WebView, which may be null, is passed along with the failure.
    notifyResult(false, this.webView);
  }
}
