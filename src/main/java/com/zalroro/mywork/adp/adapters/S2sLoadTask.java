/*
 * Performs the S2s ad request. It builds the request URL, posts the request, parses the XML reply
 * into adapter.adResponse and then branches on the configured ad type. For type 32 it caches the
 * response fields in a preferences file named per appid and ration type, and starts
 * S2sImagePreloadTask to fetch the image. For other types it resolves the tracking JavaScript list
 * from cache, network or config. It then either posts S2sRefreshTask when the response lists
 * networks or calls showApiAd. Each failure ends in onAdResult(false, null) or, for type 32, in
 * onSplashFailed.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.util.L;

import java.util.ArrayList;

import org.json.JSONArray;

final class S2sLoadTask implements Runnable {

    S2sLoadTask(MyworkS2sAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Package-visible so S2sImagePreloadTask can reach the adapter through this task.
     */
    final MyworkS2sAdapter adapter;

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        String xmlString = null;
        // An empty URL ends the task with a failure result before any network call.
        String url = adapter.getRequestUrl();
        L.e("adidasmege SDK", "自动优化 请求地址:" + url);
        if (TextUtils.isEmpty(url)) {
            adapter.onAdResult(false, null);
            return;
        }
        // A null or empty reply is reported as failure without trying to parse it.
        xmlString = adapter.postS2sRequest(url);
        if (TextUtils.isEmpty(xmlString)) {
            L.e("adidasmege SDK", "S2s httpRequesGetHtml is null");
            adapter.onAdResult(false, null);
            return;
        }

        //js link list
        ArrayList<String> javascriptList = null;

        // Handle the parsing of various Ad elements
        try {
            // A parse exception is caught and leaves adResponse null, so the null branch below
            // handles both thrown errors and a null parse result.
            adapter.adResponse = adapter.parseS2sXml(xmlString);
        } catch (Exception ex) {
            adapter.adResponse = null;
            L.e("adidasmege SDK", "parseS2sXml err:"
                    + ex);
            ex.printStackTrace();

        }

        if (adapter.adResponse == null) {
            L.e("adidasmege SDK", " S2sEntity is null");
            int type = adapter.configCenter.getAdType();
            // For type 32 the failure goes only to the full-screen view, not to onAdResult; if
            // that view is null, nothing is reported.
            if (type == 32) {
                if (adapter.fullScreenAdView != null)
                    adapter.fullScreenAdView.onSplashFailed();
            } else
                adapter.onAdResult(false, null);
        } else if (adapter.configCenter.getAdType() == 32) {
            // Without an image URL the splash cannot be cached, so it fails the same way.
            if (adapter.adResponse.getImgUrl() == null) {
                if (adapter.fullScreenAdView != null) {
                    adapter.fullScreenAdView.onSplashFailed();
                    L.e("adidasmege SDK",
                            "Splash Cache Failure imageUrl is null type:"
                                    + adapter.getRation().type);
                }
            } else {
                // set nid
                if (!TextUtils.isEmpty(adapter.adResponse.getAdid())) {
                    // Only types 1027 and 2027 with a non-empty adid overwrite the ration's nid,
                    // so the nid cached below comes from the response only in those cases.
                    if (adapter.adResponse.getType() == 1027 || adapter.adResponse.getType() == 2027) {
                        adapter.getRation().nid = adapter.adResponse.getAdid();
                    }

                }
                // Cache vital splash advertising information
                SharedPreferences preferences = adapter.activity
                        .getSharedPreferences(adapter.configCenter
                                        .getAppid()
                                        + "MOGO" + adapter.rationType,
                                Activity.MODE_PRIVATE);

                // Each field is saved with its own edit().commit(), so every value is persisted
                // synchronously and independently of the others.
                preferences.edit().putString("adt",
                        adapter.adResponse.getAdt()).commit();
                preferences.edit().putString("ade",
                        adapter.adResponse.getAde()).commit();
                preferences.edit().putString("link",
                        adapter.adResponse.getLink()).commit();
                preferences.edit().putString("sid",
                        adapter.adResponse.getSid()).commit();

                preferences.edit().putString("appid",
                        adapter.configCenter.getAppid()).commit();
                preferences.edit().putString("key",
                        adapter.getRation().key).commit();
                preferences.edit().putString("nid",
                        adapter.getRation().nid).commit();
                preferences.edit().putInt("type",
                        adapter.getRation().type).commit();

                preferences.edit().putInt("laType",
                        adapter.adResponse.getLa_type()).commit();
                preferences.edit().putString("appName",
                        adapter.adResponse.getTitle()).commit();

                preferences.edit().putString("dr",
                        adapter.screenOrientation).commit();
                // Reads wh as "width,height"; e.g. "640,960" gives cw 640 and ch 960, "640,abc"
                // gives 640 and 0, and a missing or single-part value leaves both 0.
                int cw = 0, ch = 0;
                if (!TextUtils.isEmpty(adapter.adResponse.getWh())) {
                    String[] s = adapter.adResponse.getWh().split(",");
                    if (s.length > 1)
                        try {
                            cw = Integer.parseInt(s[0]);
                            ch = Integer.parseInt(s[1]);
                        } catch (Exception ee) {

                        }
                }
                preferences.edit().putInt("cw", cw).commit();
                preferences.edit().putInt("ch", ch).commit();

                preferences.edit().putString("country",
                        adapter.configCenter.getCountryCode()).commit();

                // Impression and click URL lists are stored as JSON array strings, e.g. two
                // entries a and b become ["a","b"]; a null list is stored as "".
                String iurl = "";
                if (adapter.adResponse.getImp_url() != null) {
                    JSONArray objArr = new JSONArray();
                    for (int i = 0; i < adapter.adResponse.getImp_url()
                            .size(); i++) {
                        objArr.put(adapter.adResponse.getImp_url().get(i));
                    }
                    iurl = objArr.toString();
                }
                String curl = "";
                if (adapter.adResponse.getClk_url() != null) {
                    JSONArray objArr = new JSONArray();
                    for (int i = 0; i < adapter.adResponse.getClk_url()
                            .size(); i++) {
                        objArr.put(adapter.adResponse.getClk_url().get(i));
                    }
                    curl = objArr.toString();
                }
                preferences.edit().putString("iurl", iurl).commit();
                preferences.edit().putString("curl", curl).commit();

                // The image is loaded on a separate thread, so this task finishes without waiting
                // for it.
                Thread task = new Thread(new S2sImagePreloadTask(this));
                task.start();
            }
        } else {
            javascriptList = adapter.adResponse.getMogo_adjs_url();
            ArrayList<String> loadJsList = new ArrayList<String>();
            // Script bodies are cached in the "adomogojs" file keyed by their URL; an empty cached
            // value counts as missing, so it is fetched again next time.
            SharedPreferences preferences = adapter.activity
                    .getSharedPreferences(
                            "adomogojs",
                            Activity.MODE_PRIVATE);
            if (javascriptList != null && javascriptList.size() > 0) {
                for (int i = 0; i < javascriptList.size(); i++) {
                    String jsurl = javascriptList.get(i);
                    L.e("adidasmege SDK",
                            "s2s banner ad js url ==  "
                                    + jsurl);
                    String jsDataString = "";
                    if (TextUtils
                            .isEmpty(preferences.getString(jsurl, ""))) {
                        L.e("adidasmege SDK",
                                "s2s banner ad js  从网络获取并缓存");
                        MyworkNetWorkHelper helper = new MyworkNetWorkHelper(
                                5000);
                        // The fetched body is stored even when empty, which leads to a retry on
                        // the next request.
                        jsDataString = helper.getContentByGetType(jsurl);
                        preferences.edit().putString(jsurl, jsDataString)
                                .commit();
                    } else {
                        L.e("adidasmege SDK",
                                "s2s banner ad js 缓存中读取");
                        jsDataString = preferences.getString(jsurl, "");

                    }
                    // One empty script discards all collected ones, so the response's list is used
                    // whole or not at all; e.g. if the second of three URLs yields nothing, the
                    // config's list is tried instead.
                    if (TextUtils.isEmpty(jsDataString)) {
                        L.e("adidasmege SDK",
                                "s2s banner ad js 存在异常");
                        loadJsList = new ArrayList<String>();
                        break;
                    }
                    loadJsList.add(jsDataString);
                }
            } else {
                L.e("adidasmege SDK",
                        "s2s banner js url 没有返回");
            }
            // Priority: scripts from the response, then the config's scripts, otherwise isJsCount
            // is set to false.
            if (loadJsList.size() > 0) {
                L.e("adidasmege SDK", "使用AD中的js");
                adapter.javascriptList = loadJsList;
                adapter.configCenter.setIsJsCount(true);
            } else if (adapter.configCenter.getMogo_js() != null
                    && adapter.configCenter.getMogo_js().size() > 0) {
                L.e("adidasmege SDK", "使用get中的js");
                adapter.javascriptList = adapter.configCenter.getMogo_js();
                adapter.configCenter.setIsJsCount(true);
            } else {
                L.e("adidasmege SDK", "使用之前逻辑发送统计");
                adapter.configCenter.setIsJsCount(false);
            }

            // A non-empty networks list posts a refresh to the config handler so showSdkAd runs
            // there; if the config or its handler is null, nothing happens. A null or empty list
            // calls showApiAd directly.
            if (adapter.adResponse.getNetworks() != null) {
                if (adapter.adResponse.getNetworks().size() > 0) {
                    if (adapter.configInterface != null) {
                        Handler handler = adapter.configInterface.getHandler();
                        if (handler != null)
                            handler.post(new S2sRefreshTask(adapter));
                    }
                } else {
                    adapter.showApiAd();
                }
            } else {
                adapter.showApiAd();
            }
        }
    }

}
