/*
 * Sends one blank report as an HTTP GET and logs the status code that comes back. It reads from
 * core.adsCount.clone() rather than from the shared counter. The core overwrites the shared
 * counter's aid, nid and type just before it starts each report thread. Exceptions thrown inside
 * the try are caught and logged, so a failed report is dropped with no retry.
 */
package com.zalroro.mywork.splash;

import android.content.Context;

import com.zalroro.mywork.controller.CountryUtil;
import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.controller.count.AdsCount;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkRequestDomain;

final class CountBlankTask
        implements Runnable
{
    private MyworkSplashCore core;
    private Context context;

    CountBlankTask(MyworkSplashCore core, Context context)
    {
        this.core = core;
        this.context = context;
    }

    @Override
    public final void run()
    {
        AdsCount count = this.core.adsCount.clone();
        try
        {
            L.i("adidasmege SDK", "MyworkSplashCount countBlk finish start");
            // The host is built from the second domain and the first entry of getThirdDomains, so
            // that list needs at least one element or get(0) throws.
            String str = String.format(
                    "http://blk." + MyworkRequestDomain.getSecondDomain() + (String) MyworkRequestDomain.getThirdDomains().get(0) + "/blank.ashx?appid=%s&nid=%s&type=%s&uuid=%s&client=2&adtype=%s&sdkver=%s&country=%s",
                    count.getAid(), count.getNid(), count.getType(), GetUserInfo.getDeviceID(this.context), 12, 328, CountryUtil.getCountryCode(this.context));
            // The GET is made while the log message is being built, so the request runs even
            // though only its status code is kept.
            L.i("adidasmege SDK", "MyworkSplashCount countBlk finish url" + str + ", code-->" + new MyworkNetWorkHelper().getStatusCodeByGetType(str));
            return;
        }
        catch (Exception exception)
        {
            L.d("adidasmege SDK", "MyworkSplashCount countBlk e :" + exception.getMessage());
        }
    }
}
