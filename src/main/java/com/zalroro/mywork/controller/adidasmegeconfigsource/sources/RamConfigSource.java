/*
 * Looks up the process-wide cache of parsed configs by the host's appid, ad type and country, and
 * queues any hit on the host's config list. It then always hands on to the next source, so a later
 * source can still replace the cached config.
 */
package com.zalroro.mywork.controller.adidasmegeconfigsource.sources;

import com.zalroro.mywork.controller.adidasmegeconfigsource.GetInfoController;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigData;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.util.L;

/**
 * Config from this process's cache. Unlike the express one it always goes on down the chain, so
 * the server is still asked whether the config changed.
 */
public final class RamConfigSource extends GetInfoController {
	public RamConfigSource(MyworkConfigInterface adidasmegeConfigInterface) {
		super(adidasmegeConfigInterface);
	}

	@Override
	public final void startGetInfo() {
		if (configInterface == null) {
			L.i("adidasmege SDK", "MyworkConfigRamSource refreshConfig adidasmegeConfigInterface is null");
			return;
		}
		MyworkConfigCenter configCenter = configInterface.getMyworkConfigCenter();
		if (configCenter == null) {
			L.e("adidasmege SDK", "configCenter is null");
			return;
		}
		// The key is the three values joined with no separator. For example, appid "a1", adType 2
		// and country "cn" give "a12cn".
		MyworkConfigData ramConfig = MyworkConfigCenter.domainCache.get(configCenter.getAppid()
				+ configCenter.getAdType() + configCenter.getCountryCode());
		if (ramConfig == null) {
			L.i("adidasmege SDK", "ram is null");
		} else {
			L.i("adidasmege SDK", "ram is not null");
			// add makes this config current only when none is held yet; otherwise it waits as the
			// newest until the next promote.
			configCenter.adidasmegeConfigDataList.add(ramConfig);
		}
		// A null next source simply ends the chain here, after the cache lookup.
		if (linkedController != null) {
			linkedController.startGetInfo();
		}
	}
}
