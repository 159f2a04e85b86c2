/*
 * Builds the chain of config sources for the shared controller, runs it, and then decides what to
 * report. In express mode it uses the express classes, otherwise the sources classes. Either way
 * the chain runs RAM, then ROM, then service, then offline, and each link calls the next only when
 * it has nothing. For ad type 32 with a stored ROM config, the final check is handed to a
 * SplashConfigTimerTask one second later. Types 2, 128 and 16 first load the scripts listed in the
 * current config's js_url. A non-empty config list then signals readiness, while an empty one
 * reports no info (type 32) or triggers retryGetInfo. All state lives in fields of the
 * GetInfoController passed in.
 */
package com.zalroro.mywork.controller.adidasmegeconfigsource;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.controller.adidasmegeconfigsource.express.RamConfigSource;
import com.zalroro.mywork.controller.adidasmegeconfigsource.express.RomConfigSource;
import com.zalroro.mywork.controller.adidasmegeconfigsource.express.ServiceConfigSource;
import com.zalroro.mywork.util.ImageCache;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkUtil;

import java.util.ArrayList;
import java.util.List;

final class ConfigRefreshTask implements Runnable {
    /**
     * Controller whose fields this task reads and writes: configInterface, configCenter, the four
     * source fields, activity and timer.
     */
    final GetInfoController source;

    ConfigRefreshTask(GetInfoController source) {
        this.source = source;
    }

    @Override
    public final void run() {
        // Without the interface there is no config center to fill, so the task ends without
        // signalling anything.
        if (this.source.configInterface == null) {
            L.e("adidasmege SDK", "MyworkConfigSource refreshConfig " +
                    "adidasmegeConfigInterface is null");
            return;
        }
        // Stored on the controller so that SplashConfigTimerTask and the checks below read the
        // same center instance.
        this.source.configCenter = this.source.configInterface.getMyworkConfigCenter();
        if (this.source.configCenter == null) {
            L.e("adidasmege SDK", "configCenter is null");
            return;
        }
        // Both branches build the same four-link chain from different classes. Only the offline
        // link is the same class in both.
        if (this.source.configCenter.isExpressMode()) {
            L.i("adidasmege SDK", "ad is expressModel");
            this.source.expressRamSource = new RamConfigSource(this.source.configInterface);


            this.source.expressRomSource = new RomConfigSource(this.source.configInterface);


            this.source.expressServiceSource =
                    new ServiceConfigSource(this.source.configInterface);


            this.source.offlineSource =
                    new OfflineConfigSource(this.source.configInterface);


            // Links are wired before startGetInfo runs, because each source reads linkedController
            // at the moment it misses.
            this.source.expressRamSource.linkedController = this.source.expressRomSource;

            this.source.expressRomSource.linkedController = this.source.expressServiceSource;

            this.source.expressServiceSource.linkedController = this.source.offlineSource;

            // Runs the head of the chain on this thread, so the list checks below see whatever was
            // added before it returns. An express ROM hit runs the service link on the scheduler
            // instead of here.
            this.source.expressRamSource.startGetInfo();
        } else {
            L.i("adidasmege SDK", "ad not is expressModel");
            this.source.ramSource =
                    new com.zalroro.mywork.controller.adidasmegeconfigsource.sources.RamConfigSource
                            (this.source.configInterface);

            this.source.romSource = new com.zalroro.mywork.controller.adidasmegeconfigsource.sources
                    .RomConfigSource(this.source.configInterface);

            this.source.serviceSource =
                    new com.zalroro.mywork.controller.adidasmegeconfigsource.sources
                            .ServiceConfigSource(this.source.configInterface);

            this.source.offlineSource =
                    new OfflineConfigSource(this.source.configInterface);

            this.source.ramSource.linkedController = this.source.romSource;

            this.source.romSource.linkedController = this.source.serviceSource;

            this.source.serviceSource.linkedController = this.source.offlineSource;

            this.source.ramSource.startGetInfo();
        }
        // splash with a stored config: report the result after a short delay
        if ((this.source.configCenter.getAdType() == 32) && (MyworkUtil.hasRomConfig)) {
            // The timer task repeats the readiness check after 1000 ms, which leaves time for a
            // background service fetch to change the list. Returning here skips both the script
            // load and the immediate check.
            this.source.timerTask = new SplashConfigTimerTask(this);
            this.source.timer.schedule(this.source.timerTask, 1000L);
            return;
        }
        try {
            // Any exception in this block, such as a missing current config or extra, is caught
            // and printed. Flow then continues to the list check.
            if ((this.source.configCenter.getAdType() == 2) || (this.source.configCenter.getAdType() == 128) || (this.source.configCenter.getAdType() == 16)) {

                SharedPreferences preferences =
                        this.source.activity.getSharedPreferences("getinfomogojs", Context.MODE_PRIVATE);

                List<String> jsUrls = this.source.configCenter.adidasmegeConfigDataList.getCurConfigData().getExtra().js_url;

                List<String> scripts = new ArrayList<String>();

                // A null or empty URL list leaves the center's scripts unchanged.
                if ((jsUrls != null ) && (jsUrls.size() > 0)){
                    for (int i = 0 ; i < jsUrls.size() ; i++){
                        String js_str = "";
                        L.e("adidasmege SDK", "getinfo js url ==  " + jsUrls.get(i));

                        // An empty cached value counts as a miss, so the script is fetched again.
                        if (!TextUtils.isEmpty(preferences.getString(jsUrls.get(i), ""))){
                            L.e("adidasmege SDK","getinfo js 从缓存中读取");
                            js_str = preferences.getString(jsUrls.get(i), "");

                        } else {
                            // The body is stored even when empty, and the empty-value miss rule
                            // above makes the next run fetch it again. commit writes before
                            // continuing.
                            js_str = new MyworkNetWorkHelper(5000).getContentByGetType(jsUrls.get(i));
                            preferences.edit().putString(jsUrls.get(i), js_str).commit();
                            L.e("adidasmege SDK", "getinfo js 从网络下载并存入缓存");
                        }

                       // The scripts are all or nothing. With URLs A, B and C where B yields an
                       // empty body, A is dropped, C is never read, and an empty list is passed
                       // on.
                       if(TextUtils.isEmpty(js_str)){
                           L.e("adidasmege SDK", "getinfo js 存在异常");
                           scripts = new ArrayList<String>();
                           break;
                       } else {
                           scripts.add(js_str);
                       }

                    }
                    // Called even when the loop cleared the list, so a failed script replaces any
                    // earlier scripts with an empty list.
                    this.source.configCenter.setMogo_js(scripts);
                } else {
                    L.e("adidasmege SDK", "getinfo 没有返回js url");
                }

            }



        }catch (Exception e){
            e.printStackTrace();
        }
        L.i("adidasmege SDK", "get config ok");
        L.i("adidasmege SDK", "configList size:" + this.source.configCenter.adidasmegeConfigDataList.size());
        // A non-empty list stops the getinfo timer and signals readiness. When the current
        // config's extra.cl flag is true, the image cache for this appid is cleared.
        if (this.source.configCenter.adidasmegeConfigDataList.size() > 0) {
            this.source.destroyGetInfoTimer();
            this.source.configInterface.isReadyLoadAd();
            L.d("adidasmege SDK", "crash cl:" + this.source.configCenter.adidasmegeConfigDataList.getCurConfigData().getExtra().cl);
            if (this.source.configCenter.adidasmegeConfigDataList.getCurConfigData().getExtra().cl) {
                ImageCache.clear(this.source.activity.getApplicationContext(), this.source.configCenter.getAppid());
            }
            return;
        }
        // For type 32 an empty list is reported through isSplashNotGetInfo and not retried.
        if (this.source.configCenter.getAdType() == 32) {
            this.source.configInterface.isSplashNotGetInfo();
            return;
        }
        // Every other ad type with an empty list retries the whole getinfo.
        GetInfoController.retryGetInfo(this.source);
    }
}
