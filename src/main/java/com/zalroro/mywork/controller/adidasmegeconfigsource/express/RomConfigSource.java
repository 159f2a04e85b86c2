/*
 * Second express link, which loads the stored config via MyworkAdapterFactory.loadConfig for
 * appid, type and country. MyworkUtil.hasRomConfig records whether one was found, and
 * ConfigRefreshTask reads that flag. On a miss the next link runs on this thread. On a hit the
 * config is appended and written to domainCache, and RomRefreshRunnable is scheduled with zero
 * delay to run the service link in the background. The stored config is usable at once while a
 * newer one is fetched. For type 32 a hit also starts a one-second RomResetTask that decides how a
 * late service result is merged.
 */
package com.zalroro.mywork.controller.adidasmegeconfigsource.express;

import android.app.Activity;

import com.zalroro.mywork.adp.MyworkAdapterFactory;
import com.zalroro.mywork.controller.adidasmegeconfigsource.GetInfoController;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigData;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public final class RomConfigSource extends GetInfoController {
	/**
	 * Package-visible so RomResetTask can cancel it once it has fired.
	 */
	Timer timer;
	private TimerTask splashTask = null;
	public RomConfigSource(MyworkConfigInterface adidasmegeConfigInterface) {
		super(adidasmegeConfigInterface);
	}
	@Override
	public final void startGetInfo() {
		if (configInterface == null) {
			L.i("adidasmege SDK", "MyworkConfigRomSourceFast refreshConfig adidasmegeConfigInterface is null");
			return;
		}
        MyworkConfigCenter configCenter = configInterface.getMyworkConfigCenter();
        if (configCenter == null) {
            L.e("adidasmege SDK", "configCenter is null");
            return;
        }
        if (configCenter.adidasmegeConfigDataList == null) {
        	L.i("adidasmege SDK", "MyworkConfigRomSourceFast refreshConfig adidasmegeConfigDataList is null");
        	return;
        }
        WeakReference weakReference = configInterface.getActivityReference();
        if (weakReference == null) {
            L.e("adidasmege SDK", "weakReference is null");
            return;
        }
        Activity activity = (Activity) weakReference.get();
        if (activity == null) {
			L.i("adidasmege SDK", "MyworkConfigRomSourceFast refreshConfig adidasmegeLayout is null");
			return;
		}
		String appid = configCenter.getAppid();
		int adType = configCenter.getAdType();
		String countryCode = configCenter.getCountryCode();
		MyworkConfigData romConfig = MyworkAdapterFactory.loadConfig(activity, appid, adType+"", countryCode);
        if (romConfig == null) {
			L.i("adidasmege SDK", "rom is null");
		    // Set before delegating, so the flag is already false when ConfigRefreshTask checks it
		    // after the chain returns.
		    MyworkUtil.hasRomConfig = false;
			if (linkedController != null) {
				linkedController.startGetInfo();
			}
        	return;
        }
		 else {
		    MyworkUtil.hasRomConfig = true;
            // For type 32 the Timer gives the service link one second in which its result may
            // update the list instead of being appended.
            if(configCenter.getAdType() == 32){
                splashTask = new RomResetTask(this);
                timer = new Timer();
                timer.schedule(splashTask , 1000);
            }
			L.i("adidasmege SDK", "rom not is null");
		}

        configCenter.adidasmegeConfigDataList.add(romConfig);
        // Refreshes the RAM entry so later RAM lookups in this process hit without reading
        // storage.
        MyworkConfigCenter.domainCache.put(appid + adType + countryCode, romConfig);
        
        MyworkScheduledExecutorService scheduler = configInterface.getScheduler();
        // Without a scheduler the service link never runs after a ROM hit, and the list holds only
        // the stored config.
        if (scheduler != null) {
    		String timeStamp = romConfig.getExtra().timestamp;
			scheduler.schedule(new RomRefreshRunnable(this), 0, TimeUnit.SECONDS);
        }
	}

}
