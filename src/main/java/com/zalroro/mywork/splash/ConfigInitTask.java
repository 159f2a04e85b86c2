/*
 * Builds the splash's config center on a scheduler thread and then starts the info fetch.
 * MyworkSplash.loadSplash schedules this task with its constructor arguments. run assigns a new
 * MyworkConfigCenter to splash.configCenter and copies into it the size, app id, both view groups,
 * the mode, country code and image size. Only then does it schedule GetInfoTask on the same
 * scheduler.
 */
package com.zalroro.mywork.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.zalroro.mywork.controller.CountryUtil;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScreenCalc;
import com.zalroro.mywork.util.MyworkSplashMode;

import java.util.concurrent.TimeUnit;

final class ConfigInitTask
        implements Runnable
{
    private MyworkSplash splash;
    private Activity activity;
    private String appid;
    private ViewGroup view;
    private ViewGroup customView;
    private int width;
    private int height;
    private MyworkSplashMode mode;

    public ConfigInitTask(MyworkSplash splash, Activity activity, String appid, ViewGroup viewGroup, ViewGroup customViewGroup, int width, int height, MyworkSplashMode mode)
    {
        this.splash = splash;
        this.activity = activity;
        this.appid = appid;
        this.view = viewGroup;
        this.customView = customViewGroup;
        this.width = width;
        this.height = height;
        this.mode = mode;
    }

    @Override
    public final void run()
    {
        // A new center is assigned on every run, replacing any one the splash already holds.
        this.splash.configCenter = new MyworkConfigCenter();
        this.splash.configCenter.setWidth(this.width);
        this.splash.configCenter.setHeight(this.height);
        this.splash.configCenter.setAppid(this.appid);
        this.splash.configCenter.setView(this.view);
        this.splash.configCenter.setCustomView(this.customView);
        this.splash.configCenter.setExpressMode(true);
        if (this.mode != null)
        {
            // Each mode maps to a fixed adps value: FULLSCREEN gives 1, TOP gives 2 and BOTTOM
            // gives 3; a null mode or any other value leaves adps unset.
            if (this.mode.equals(MyworkSplashMode.FULLSCREEN)) {
                this.splash.configCenter.setAdps(1);
            }
            else if (this.mode.equals(MyworkSplashMode.TOP)) {
                this.splash.configCenter.setAdps(2);
            }
            else if (this.mode.equals(MyworkSplashMode.BOTTOM)) {
                this.splash.configCenter.setAdps(3);
            }
        }
        this.splash.configCenter.setAdType(32);
        this.splash.configCenter.setCountryCode(CountryUtil.getCountryCode(this.activity));
        this.splash.configCenter.setPngSize(MyworkScreenCalc.getPngSize(this.activity));
        L.d_developer("adidasmege SDK", "getInfo start");
        // This is scheduled only after every setter above has run, so GetInfoTask reads a config
        // center that is already filled.
        this.splash.scheduler.schedule(new GetInfoTask(this.splash), 0, TimeUnit.SECONDS);
    }
}
