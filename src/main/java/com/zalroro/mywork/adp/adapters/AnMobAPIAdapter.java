/*
 * Fetches an ad in two signed HTTP POSTs, then shows its HTML body in a WebView. handle() checks
 * for the config interface, activity, scheduler and config center, and fails any ad type other
 * than 2. It then starts a 13000 timer, creates a fresh AXdXMXoXrXe holder and schedules
 * AnMobRequestRunnable. requestAd builds and signs the device parameters and POSTs them.
 * sendRequest copies the response headers into the holder. When status is "0", a second POST
 * signed with adid, sid and updatetime fetches the HTML into adResponse.data, which showBanner
 * loads. requestUrl and adResponse are shared state, so each must be set before sendRequest reads
 * it.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.controller.MyworkCore;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.controller.location.LocationHelper;
import com.zalroro.mywork.encryption.MD5;
import com.zalroro.mywork.encryption.SHA1;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.AXdXMXoXrXe;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class AnMobAPIAdapter extends MyworkAdapter {
    public AnMobAPIAdapter(MyworkConfigInterface mci, Ration ration) {
        super(mci, ration);
        L.v("adidasmege SDK", "start Anmob API Adapter");
    }
    /**
     * Appended to each pcheck before MD5 hashing to produce icheck, in both requests.
     */
    String appKey = "YOUR_APP_SECRET";
    /** Cached location info sent with ad requests. */
    static String locationStr;

    MyworkConfigInterface configInterface;
    MyworkConfigCenter configCenter;

    /**
     * Static cache, filled on first use by getLocalIp.
     */
    static String localIp;
    // 本机local ip
    String requestUrl = "";
    // 请求广告的url

    double density;
    // 手机屏幕密度
    Activity activity;
    private WebView webView;
    // 生成的webview
    private double width,height;
    // 广告的宽高度
    SizeInfo sizeInfo;
    // 广告的大小类型
    AXdXMXoXrXe adResponse;
    // 服务器返回的信息
    SdkActionListener sdkActionListener;

    private static String urlEncode(String msg) {
        try {
            // If UTF-8 is unsupported, the input comes back unencoded.
            msg = URLEncoder.encode(msg, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return msg;
    }

    /*
     * 生成body签名
     * 参数 adid,sid,updatetime
     */
    private static String buildBodySignature(HashMap signMap) {
        // A missing key becomes "". For example, adid "12", no sid and updatetime "99" give SHA1
        // of "1299". The result is null if hashing throws.
        String adid = signMap.get("adid")==null?"":(String)signMap.get("adid");
        String sid = signMap.get("sid")==null?"":(String)signMap.get("sid");
        String updatetime = signMap.get("updatetime")==null?"":(String)signMap.get("updatetime");
        String bodySignature = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(adid).append(sid).append(updatetime);
            bodySignature = SHA1.SHA(sb.toString());
        }catch (Exception e) {
            e.printStackTrace();
        }
        return bodySignature;
    }

    /*
     * 请求广告信息，成功后再获取广告的body
     */
    static void requestAd(AnMobAPIAdapter adapter, String appkey) {
        Activity activity = adapter.activity;
        try {
            if (activity != null) {
                // The host is formatted from two parts. testmodel switches to the sandbox host
                // with the same path.
                String url = String.format("http://sapi.%s%s.com/libra-node-ads-frontend/union/webapi/get", "sui",
                        "zong");
                if (adapter.getRation().testmodel) {
                    url = String.format("http://sandbox.sapi.%s%s.com/libra-node-ads-frontend/union/webapi/get", "sui",
                            "zong");
                }
                // The local address is looked up once and then reused from the static cache.
                if (TextUtils.isEmpty(localIp)) {
                    localIp = getLocalIp();
                }
                // A new SizeInfo is made per request, and its width and height are sent as aw and
                // ah.
                adapter.sizeInfo = new SizeInfo();
                HashMap signMap = new HashMap();
                signMap.put("appkey", urlEncode(appkey));
                signMap.put("uuid", urlEncode(GetUserInfo.getDeviceID(adapter.activity)));
                signMap.put("client", "android");
                signMap.put("ip", urlEncode(localIp));
                signMap.put("os_ver", urlEncode(Build.VERSION.RELEASE));
                signMap.put("density", "" + adapter.density);
                int[] widthAndHeight = MyworkScreenCalc.getWidthAndHeight(adapter.activity);
                signMap.put("aw", adapter.sizeInfo.getWidth());
                signMap.put("ah", adapter.sizeInfo.getHeight());
                // When the screen size is unavailable, pw and ph are sent as empty strings, and
                // those empty values are still part of the signature.
                if (widthAndHeight.length >= 2) {
                    signMap.put("pw", "" + widthAndHeight[0]);
                    signMap.put("ph", "" + widthAndHeight[1]);
                } else {
                    signMap.put("pw", "");
                    signMap.put("ph", "");
                }
                signMap.put("sdk_ver", urlEncode("MONGO_1.5.4"));
                // net is "1" only when GetUserInfo reports network type "2"; otherwise it is "0".
                signMap.put("net", GetUserInfo.getNetworkType(adapter.activity).equals("2") ? "1" : "0");
                // pcheck is SHA1 over the twelve fields put so far, joined in the fixed order of
                // requestSignature. icheck is MD5 of pcheck plus appKey. Keys added after this
                // point are sent but not signed, so a new signed field must be put before this
                // line and added to requestSignature.
                String pcheck = urlEncode(requestSignature(signMap));
                signMap.put("pcheck", pcheck);
                signMap.put("icheck", urlEncode(MD5.MD5Encode(pcheck + adapter.appKey)));
                signMap.put("device", urlEncode(Build.MODEL));
                signMap.put("imei", urlEncode(GetUserInfo.getImei(adapter.activity)));
                // Sends the first five IMSI characters. A shorter IMSI throws here, and the outer
                // catch turns that into a failure.
                signMap.put("operator", urlEncode(GetUserInfo.getImsi(adapter.activity).substring(0, 5)));
                signMap.put("Mac", urlEncode(GetUserInfo.getIDByMAC(adapter.activity)));
                // 经纬度格式为 "lat,lon"
                String latitudeAndlongitude = adapter.configCenter.getLatitudeAndlongitude();
                if (!TextUtils.isEmpty(latitudeAndlongitude)) {
                    // The value splits as "lat,lon". For example, "31.2,121.5" gives lat 31.2 and
                    // lon 121.5. A value without a comma sends neither key.
                    String[] parts = latitudeAndlongitude.split(",");
                    if (parts.length > 1) {
                        signMap.put("lon", parts[1]);
                        signMap.put("lat", parts[0]);
                    }
                }
                try {
                    if (TextUtils.isEmpty(locationStr)) {
                        Location mogoLocation = adapter.configCenter.getMogoLocation();
                        LocationHelper locationHelper = new LocationHelper(adapter.activity);
                        // The config center's location replaces the helper's own only when both
                        // latitude and longitude are above 0.0.
                        if (mogoLocation != null && mogoLocation.getLatitude() > 0.0
                                && mogoLocation.getLongitude() > 0.0) {
                            locationHelper.getLocationData().location = mogoLocation;
                        }
                        locationStr = locationHelper.getLocationData().buildInfo().toString();
                        locationHelper.release();
                    }
                } catch (Exception e) {
                    L.e("adidasmege SDK", "anmob MogoLocationManager err:" + e);
                }
                if (!TextUtils.isEmpty(locationStr)) {
                    L.v("adidasmege SDK", "anmob locationStr:" + locationStr);
                    signMap.put("location", locationStr);
                }
                // Every value is converted with toString into a form pair, so a null value throws
                // and ends in the outer failure path.
                Iterator iterator = signMap.entrySet().iterator();
                ArrayList list = new ArrayList();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    list.add(new BasicNameValuePair(entry.getKey().toString(), entry.getValue().toString()));
                }
                adapter.requestUrl = url;
                // Runs synchronously on the calling thread. Every path through sendRequest for
                // "request" assigns status, with "1" meaning failure.
                adapter.sendRequest(list, "request");
                L.d("adidasmege SDK", "anmob reauest status is " + adapter.adResponse.status);
                if (!adapter.adResponse.status.equals("0")) {
                    L.d("adidasmege SDK", "Anmob Fail : request status not is 0");
                    adapter.notifyResult(false, null);
                } else {
                    // The body request is signed from the first response's adid, sid and
                    // updatetime. Its pcheck is sent unencoded, unlike the first request.
                    HashMap bodyMap = new HashMap();
                    bodyMap.put("adid", adapter.adResponse.adid);
                    bodyMap.put("sid", adapter.adResponse.sid);
                    bodyMap.put("updatetime", adapter.adResponse.updateTime);
                    String bodySignature = buildBodySignature(bodyMap);
                    String icheck = MD5.MD5Encode(bodySignature + adapter.appKey);
                    bodyMap.put("pcheck", bodySignature);
                    bodyMap.put("icheck", icheck);
                    ArrayList bodyList = new ArrayList();
                    for (Map.Entry entry : (Set<Map.Entry>) bodyMap.entrySet()) {
                        bodyList.add(new BasicNameValuePair(entry.getKey().toString(), entry.getValue().toString()));
                    }
                    adapter.requestUrl = url + "body";
                    // This method does not report success. On this path the HTML is only stored in
                    // adResponse.data for showBanner.
                    adapter.sendRequest(bodyList, "getbody");
                }
            }
        } catch (Exception e) {
            // Any exception in building or sending either request, including a null field, is
            // reported as failure with no view.
            adapter.notifyResult(false, null);
        }
    }

/**
 * 发送http请求
 */
    private void sendRequest(ArrayList list, String kind) {
        BasicHttpParams httpParameters = new BasicHttpParams();
        // Sets 5000 ms each for the connection timeout and the socket timeout.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
        HttpConnectionParams.setSoTimeout(httpParameters, 5000);
        HttpClient client = new DefaultHttpClient(httpParameters);
        try {
            // 申明请求类型为post
            HttpPost post = new HttpPost(requestUrl);
            post.setHeader("Content-type",
                    "application/x-www-form-urlencoded");
            // UrlEncodedFormEntity 实体是用来封装POST参数的
            UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(list, "UTF-8");
            post.setEntity(p_entity);
            // 发送请求获取返回值
            HttpResponse response = client.execute(post);
            int code = response.getStatusLine().getStatusCode();
            // Only status 200 is parsed. Any other code sets status "1", so the caller treats it
            // as failure.
            if (200 == code) {
                // 请求成功
                if (kind.equals("request")) {
                    // 请求广告信息
                    Header[] headerStr = response.getHeaders("status");
                    // Only the first "status" header counts. Its absence sets "1".
                    if (headerStr != null && headerStr.length > 0) {
                        adResponse.status = headerStr[0].getValue();
                        if (adResponse.status.equals("0")) {
                            // 广告返回成功
                            for (Header header:response.getAllHeaders()) {
                                // Names are compared with exact-case equals, so a header spelled
                                // differently is ignored and its field keeps its old value.
                                if (header.getName().equals("Adid")) {
                                    adResponse.adid = header.getValue();
                                }else if (header.getName().equals("Updatetime")) {
                                    adResponse.updateTime = header.getValue();
                                }else if (header.getName().equals("Width")) {
                                    adResponse.awidth = header.getValue();
                                }else if (header.getName().equals("Height")) {
                                    adResponse.aheight = header.getValue();
                                }else if (header.getName().equals("Refresh")) {
                                    adResponse.refreshTime = header.getValue();
                                }else if (header.getName().equals("Price_type")) {
                                    adResponse.priceType = header.getValue();
                                }else if (header.getName().equals("Price")) {
                                    adResponse.price = header.getValue();
                                }else if (header.getName().equals("Sid")) {
                                    adResponse.sid = header.getValue();
                                }
                            }
                        }else {
                            // 广告未返回成功
                            headerStr = response.getHeaders("Msg");
                            if (headerStr != null && headerStr.length > 0) {
                                // The server's message is kept only for logging.
                                adResponse.msg = headerStr[0].getValue();
                            }
                            L.w("adidasmege SDK", "anmob status != 0 msg->"+ adResponse.msg);
                        }
                    }else {
                        L.e("adidasmege SDK", "retunt not status ");
                        adResponse.status = "1";
                    }
                }else if (kind.equals("getbody")) {
                    // 获取广告的body信息
                    adResponse.data = EntityUtils.toString(response.getEntity());
                }
            }else {
                // 请求不成功
                L.e("adidasmege SDK", "response Code is " + code);
                adResponse.status = "1";
            }
        }catch (Exception e) {
            L.e("adidasmege SDK", "response err :" + e);
            adResponse.status = "1";
        } finally {
            // Runs on every path, success or exception, releasing the client's connections.
            client.getConnectionManager().shutdown();
        }
    }

    void notifyResult(boolean showResult, ViewGroup layout) {
        this.shoutdownTimer();
        if (this.activity == null) {
            return;
        }else {
            try {
                // Uses the server's Width and Height as ints converted by density. For example,
                // "300" and "250" convert 300 by 250. A null or non-numeric value takes the 320 by
                // 48 fallback below.
                this.height = MyworkScreenCalc.convertToScreenPixels(
                        Integer.parseInt(adResponse.aheight), this.density);
                this.width = MyworkScreenCalc.convertToScreenPixels(
                        Integer.parseInt(adResponse.awidth), this.density);
            }catch (Exception ex) {
                // 广告未获得宽高，当做320*48的自适应广告处理
                this.height = MyworkScreenCalc.convertToScreenPixels(48, this.density);
                this.width = MyworkScreenCalc.convertToScreenPixels(320, this.density);
            }
            // The size is computed before this check, so width and height are updated even when
            // nothing is reported.
            if (this.activity.isFinishing() || this.adidasmegeCoreListener == null) {
                return;
            }else {
                if (showResult == false) {
                    this.adidasmegeCoreListener.requestAdFail(layout);
                }else {
                    this.adidasmegeCoreListener.requestAdSuccess(layout, NETWORK_TYPE_ADMORE, (int)this.width, (int)this.height);
                }
                // Clearing the listener makes later calls, such as a timeout after success, report
                // nothing.
                this.adidasmegeCoreListener = null;
            }
        }
    }


    /*
     * 获取本机第一个非回环地址
     */
    static String getLocalIp() {
        try {
            Enumeration<NetworkInterface> enList = NetworkInterface.getNetworkInterfaces();
            while(enList.hasMoreElements()) {
                // Walks interfaces and their addresses in enumeration order and returns the first
                // non-loopback one, which may be IPv6. Returns "" when none is found or listing
                // fails.
                for(Enumeration<InetAddress> eAddrs=enList.nextElement().getInetAddresses();eAddrs.hasMoreElements();) {
                    InetAddress mInetAddress = eAddrs.nextElement();
                    if(!mInetAddress.isLoopbackAddress()) {
                        return mInetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            L.e("Error", e.toString());
        }
        return "";
    }

    // 生成header签名
    static String requestSignature(HashMap signMap) {
        String sign = null;
        String appkey = (String)signMap.get("appkey");
        String uuid = (String)signMap.get("uuid");
        String client = (String)signMap.get("client");
        String ip = (String)signMap.get("ip");
        String os_ver = (String)signMap.get("os_ver");
        String density = (String)signMap.get("density");
        String aw = (String)signMap.get("aw");
        String ah = (String)signMap.get("ah");
        String pw = (String)signMap.get("pw");
        String ph = (String)signMap.get("ph");
        String sdk_ver = (String)signMap.get("sdk_ver");
        String net = (String)signMap.get("net");
        StringBuffer sb = new StringBuffer();
        // The join order is fixed and must match the server's. A missing key is appended as
        // "null". The result is null if hashing throws.
        sb.append(appkey).append(uuid).append(client).append(ip).append(os_ver)
        .append(density).append(aw).append(ah).append(pw).append(ph).append(sdk_ver).append(net);
        try {
            sign = SHA1.SHA(sb.toString());
        }catch (Exception ex) {}
        return sign;
    }

    final void sendClickCount() {
        // The core is held weakly, so the count is skipped once the core has been collected.
        MyworkCore core = adidasmegeCoreReference.get();
        if(core != null) {
            core.countClick(getRation());
        }
    }

    @Override
    public void handle() {
        L.i("adidasmege SDK", "Anmob handle");
        configInterface = adidasmegeConfigInterfaceReference.get();
        if(configInterface == null) {
            return;
        }

        WeakReference<Activity> ref = configInterface.getActivityReference();
        if(ref == null) {
            return;
        }
        activity = ref.get();
        if(activity == null) {
            return;
        }
        MyworkScheduledExecutorService scheduler = configInterface.getScheduler();
        if(scheduler == null) {
            return;
        }
        configCenter = configInterface.getMyworkConfigCenter();
        if(configCenter == null) {
            return;
        }
        if(configCenter.getAdType() != 2) {
            L.e("adidasmege SDK", "nonsupport type");
            // Unlike the earlier checks, which return silently, a non-banner type reports failure.
            notifyResult(false, null);
            return;
        }
        // Runs on the same timer as requestTimeOut, which reports failure with the current
        // webView.
        startTimer(13000);
        adResponse = new AXdXMXoXrXe();
        density = MyworkScreenCalc.getDensity(activity);
        // Schedules the request immediately. A true return from schedule is treated as failure and
        // reported at once.
        if(scheduler.schedule(new AnMobRequestRunnable( this, getRation() ),
                0L,
                TimeUnit.SECONDS)) {
            notifyResult(false, null);
            return;
        }
    }

    public final void showBanner() {
        if(activity!=null) {
            L.d("adidasmege SDK", "Serving AnmobAD type: banner");
            // A WebView must be created on the main thread, so this method has to run there. It
            // needs adResponse.data from the getbody request.
            webView = new WebView(activity);
            sdkActionListener = new SdkActionListener(this, activity, webView);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setWebViewClient(new AnMobWebViewClient(this));
            webView.getSettings().setJavaScriptEnabled(true);
            String htmlUrl = String.format(
                            "http://sapi.%s%s.com/libra-node-ads-frontend/union/webapi/getbody",
                            "sui", "zong");
            // The getbody endpoint is used as the base URL, so relative links in the ad HTML
            // resolve against it.
            webView.loadDataWithBaseURL(htmlUrl, adResponse.data, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void requestTimeOut() {
        L.e("adidasmege SDK", "anmob SDK time out");
        notifyResult(false, webView);
    }

    @Override
    public void onPageComplete() {
        sendClickCount();
    }

    @Override
    public Ration click() {
        return null;
    }

    @Override
    public void finish() {
        L.d("adidasmege SDK", "AnmobAD Finished");
        // Clearing the listener makes any later notifyResult, including a timeout, return without
        // reporting.
        this.adidasmegeCoreListener = null;
    }

    @Override
    public void clearCache() {
        // Destroys the action listener and drops the adapter's reference to the WebView. The
        // WebView itself is not destroyed here.
        if(sdkActionListener != null) {
            sdkActionListener.destroy();
            sdkActionListener = null;
        }
        if(webView != null) {
            webView = null;
        }
    }
}
