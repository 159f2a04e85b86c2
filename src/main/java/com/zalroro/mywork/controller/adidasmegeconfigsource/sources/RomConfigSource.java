/*
 * Loads a config stored on the device when the config center holds none, as one link in the
 * config-source chain. It first checks that the config interface, its config center and a live
 * activity exist. If the center's list is empty, it loads a config through MyworkAdapterFactory
 * and adds it to both that list and the shared domainCache. It then hands on to linkedController,
 * if one is set, whether or not anything was loaded. An early return stops the whole chain.
 */
package com.zalroro.mywork.controller.adidasmegeconfigsource.sources;

import android.app.Activity;

import com.zalroro.mywork.adp.MyworkAdapterFactory;
import com.zalroro.mywork.controller.adidasmegeconfigsource.GetInfoController;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigData;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.util.L;

import java.lang.ref.WeakReference;

/**
 * Config stored by an earlier run, read only when the cache had none. The server is then asked
 * on this thread (not in the background as in express mode), with the stored config's timestamp.
 */
public final class RomConfigSource extends GetInfoController {
	public RomConfigSource(MyworkConfigInterface adidasmegeConfigInterface) {
		super(adidasmegeConfigInterface);
	}

	@Override
	public final void startGetInfo() {
		if (configInterface == null) {
			L.i("adidasmege SDK", "MyworkConfigRomSource refreshConfig adidasmegeConfigInterface is null");
			return;
		}
		MyworkConfigCenter configCenter = configInterface.getMyworkConfigCenter();
		if (configCenter == null) {
			L.e("adidasmege SDK", "configCenter is null");
			return;
		}
		WeakReference weakReference = configInterface.getActivityReference();
		// The reference may already be cleared. A null activity returns before linkedController,
		// so the later sources are not asked either.
		Activity activity = weakReference == null ? null : (Activity) weakReference.get();
		if (activity == null) {
			L.e("adidasmege SDK", "activity is null");
			return;
		}
		// A list that already holds a config skips the load but still continues the chain below.
		if (configCenter.adidasmegeConfigDataList.size() <= 0) {
			String appid = configCenter.getAppid();
			int adType = configCenter.getAdType();
			String countryCode = configCenter.getCountryCode();
			// adType goes in as a string: 1 becomes "1".
			MyworkConfigData romConfig = MyworkAdapterFactory.loadConfig(activity, appid, adType + "", countryCode);
			if (romConfig == null) {
				L.i("adidasmege SDK", "rom is null");
			} else {
				L.i("adidasmege SDK", "rom not is null");
				configCenter.adidasmegeConfigDataList.add(romConfig);
				// The key is appid, adType and countryCode joined with no separator: "abc", 1 and
				// "CN" give "abc1CN". ServiceConfigSource writes the same key, so a config from
				// the server replaces this entry.
				MyworkConfigCenter.domainCache.put(appid + adType + countryCode, romConfig);
			}
		}
		if (linkedController != null) {
			linkedController.startGetInfo();
		}
	}
}
