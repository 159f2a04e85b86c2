/*
 * Sends one extra-request report for the adapter that was just built, as an HTTP GET whose status
 * code is logged. It reads from core.adsCount.clone(), so a later count call that rewrites aid,
 * nid and type on the shared counter does not change this URL. Exceptions inside the try are
 * logged and the report is dropped.
 */
package com.zalroro.mywork.splash;

import android.content.Context;

import com.zalroro.mywork.controller.CountryUtil;
import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.controller.count.AdsCount;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkRequestDomain;

final class CountExrequestTask
        implements Runnable
{
    private MyworkSplashCore core;
    private Context context;

    CountExrequestTask(MyworkSplashCore core, Context context)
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
            L.i("adidasmege SDK", "MyworkSplashCount countExrequest finish start");
            // The host uses the first entry of getThirdDomains, so that list must not be empty.
            String str = String.format(
                    "http://req." + MyworkRequestDomain.getSecondDomain() + (String) MyworkRequestDomain.getThirdDomains().get(0) + "/exrequest.ashx?appid=%s&nid=%s&appver=%s&country=%s&type=%s&adtype=%s&download=%s&favorite=%s",
                    count.getAid(), count.getNid(), 328, CountryUtil.getCountryCode(this.context), count.getType(), 12, 0, 0);
            // The request runs inside the log statement; only its status code is kept.
            L.i("adidasmege SDK", "MyworkSplashCount countExrequest finish url" + str + ", code-->" + new MyworkNetWorkHelper().getStatusCodeByGetType(str));
            return;
        }
        catch (Exception exception)
        {
            L.d("adidasmege SDK", "MyworkSplashCount countExrequest e :" + exception.getMessage());
        }
    }
}
