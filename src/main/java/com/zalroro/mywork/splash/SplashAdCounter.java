/*
 * Reports splash ad exposures and clicks by sending HTTP GET requests to tracking URLs built from
 * domain parts, the ad's fields, the device country and the device ID. countExposure sends one
 * first-party exposure request and then each third-party impression URL. countClick sends a signed
 * first-party click, then each third-party click URL, then a server-to-server click if its fields
 * are set. Each stage has its own try/catch, so a failure is only logged and later stages still
 * run.
 */
package com.zalroro.mywork.splash;

import android.content.Context;
import android.text.TextUtils;

import com.zalroro.mywork.controller.CountryUtil;
import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.controller.count.AdsCount;
import com.zalroro.mywork.encryption.MD5;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkRequestDomain;
import com.zalroro.mywork.util.MyworkUtilTool;

import java.util.HashMap;
import java.util.List;

public final class SplashAdCounter {
    /**
     * Sends one GET per impression URL, in list order. The request runs while the log message is
     * built. Because the try wraps the whole loop, one exception skips the remaining URLs. A null
     * list sends nothing.
     */
    private static void sendThirdImp(AdsCount adsCount) {
        try {
            List list = adsCount.getImpList();
            if (list != null) {
                L.i("adidasmege SDK", "sendThirdImp imp start size:" + list.size());
                for (int i = 0; i < list.size(); i++) {
                    String impUrl = (String) list.get(i);
                    L.i("adidasmege SDK",
                            "sendThirdImp imp url:" + impUrl + " finish code:" + new MyworkNetWorkHelper().getStatusCodeByGetType(impUrl));
                }
            }
        } catch (Exception e) {
            L.e("adidasmege SDK", "sendThirdImp e:" + e.getMessage());
        }
    }

    /**
     * Mirrors sendThirdImp for the click URLs, with the same ordering, null and exception
     * behaviour.
     */
    private static void sendThirdClick(AdsCount adsCount) {
        try {
            List list = adsCount.getClickList();
            if (list != null) {
                L.i("adidasmege SDK", "sendThirdClick click start size:" + list.size());
                for (int i = 0; i < list.size(); i++) {
                    String clickUrl = (String) list.get(i);
                    L.i("adidasmege SDK", "sendThirdClick click url:" + clickUrl
                            + " finish code:" + new MyworkNetWorkHelper().getStatusCodeByGetType(clickUrl));
                }
            }
        } catch (Exception e) {
            L.e("adidasmege SDK", "sendThirdClick e:" + e.getMessage());
        }
    }

    public final void countExposure(AdsCount adsCount, Context context) {
        try {
            L.i("adidasmege SDK", "MyworkSplashCount countExmet finish start");
            // The format placeholders are filled in order: appid, nid, appver 328, country, type,
            // adtype 12, download 0, favorite 0, uuid. The third domain is the first element of
            // getThirdDomains(), so an empty list throws here and the exposure request is skipped.
            String countUrl = String.format("http://imp."
                            + MyworkRequestDomain.getSecondDomain()
                            + (String) MyworkRequestDomain.getThirdDomains().get(0)
                            + "/exmet.ashx?appid=%s&nid=%s&appver=%s&country=%s&type=%s&adtype=%s&download=%s&favorite=%s&uuid=%s",
                    adsCount.getAid(),
                    adsCount.getNid(),
                    328,
                    CountryUtil.getCountry(context),
                    adsCount.getType(),
                    12,
                    0,
                    0,
                    GetUserInfo.getDeviceID(context));
            L.i("adidasmege SDK", "MyworkSplashCount countExmet finish url"
                    + countUrl + ", code-->"
                    + new MyworkNetWorkHelper().getStatusCodeByGetType(countUrl));
        } catch (Exception e) {
            L.d("adidasmege SDK", "MyworkSplashCount countExmet e :" + e.getMessage());
        }
        // Sits outside the try, so third-party impressions are still sent when the first-party
        // request fails.
        sendThirdImp(adsCount);
    }

    public final void countClick(AdsCount adsCount, Context context) {
        try {
            L.i("adidasmege SDK", "MyworkSplashCount countClick finish start");
            // The arguments fill MyworkRequestDomain.urlClick by position, so their order must
            // match that template. A null or empty action tag becomes "0".
            String countUrl = String.format(
                    "http://imp."
                            + MyworkRequestDomain.getSecondDomain()
                            + MyworkRequestDomain.getThirdDomain()
                            + MyworkRequestDomain.urlClick,
                    adsCount.getAid(),
                    CountryUtil.getCountry(context),
                    adsCount.getNid(),
                    adsCount.getType(),
                    12,
                    "0",
                    TextUtils.isEmpty(adsCount.getActionTag()) ? "0" : adsCount.getActionTag(),
                    "?",
                    GetUserInfo.getDeviceID(context));
            // Only the joined fields are lowercased; the salt is appended afterwards, keeping its
            // case. For example, country "us", aid "5", nid "7", type "1" and device "ABC" give
            // "us57112abc" plus the salt, which is then hex-converted.
            String checkValue = MyworkUtilTool.convertToHex((CountryUtil.getCountry(context) + adsCount.getAid() + adsCount.getNid() + adsCount.getType() + "12" + GetUserInfo.getDeviceID(context)).toLowerCase() + "YOUR_CLICK_SIGN_SALT");
            HashMap hashMap = new HashMap();
            hashMap.put("c", checkValue);
            L.i("adidasmege SDK", "MyworkSplashCount countClick finish url" + countUrl
                    + ", code-->" + new MyworkNetWorkHelper().getStatusCodeByGetType(countUrl, hashMap));
        } catch (Exception e) {
            L.d("adidasmege SDK", "MyworkSplashCount countClick e :" + e.getMessage());
        }
        // Runs whatever happened to the first-party click.
        sendThirdClick(adsCount);
        try {
            // Needs all three s2s fields to be non-null; empty strings still pass this check.
            if (adsCount.getS2sSid() != null && adsCount.getS2sKey() != null && adsCount.getS2sType() != null) {
                String s2sUrl = String.format("http://api2.%s%s/clk/%s/%s/%s/%s", MyworkRequestDomain.getSecondDomain(), MyworkRequestDomain.getThirdDomain(), 328, adsCount.getAid(), adsCount.getS2sSid(), adsCount.getS2sType());
                L.v("adidasmege SDK", "s2s click url:" + s2sUrl);
                HashMap hashMap = new HashMap();
                hashMap.put("AuthKey", "YOUR_AUTH_KEY");
                // The signature concatenates type before sid, while the URL path puts sid before
                // type.
                hashMap.put("Signature", MD5.MD5Encode("328" + adsCount.getAid() + adsCount.getS2sType() + adsCount.getS2sSid() + adsCount.getS2sKey() + adsCount.getMacid()));
                L.v("adidasmege SDK", "s2s send StatusCode:" + new MyworkNetWorkHelper().getStatusCodeByGetType(s2sUrl, hashMap));
            }
        } catch (Exception e) {
            L.e("adidasmege SDK", "sendS2sClick e:" + e.getMessage());
        }
    }
}
