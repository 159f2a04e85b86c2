/*
 * Asks the server for a config, sending the timestamp of the config already held, and stores any
 * answer in the shared domainCache and the center's list. When the server returns nothing, the
 * chain continues only if the list is empty. A held config therefore stays in use and the next
 * source is skipped. A successful fetch ends the chain here, because linkedController is never
 * called on that path.
 */
package com.zalroro.mywork.controller.adidasmegeconfigsource.sources;

import com.zalroro.mywork.controller.adidasmegeconfigsource.ConfigCallService;
import com.zalroro.mywork.controller.adidasmegeconfigsource.GetInfoController;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigData;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.Extra;
import com.zalroro.mywork.util.L;

/**
 * Config from the server. A new one is queued in the list (used from the next rotation); with
 * none from the server and none held, the chain goes on to the offline file.
 */
public final class ServiceConfigSource extends GetInfoController {
	public ServiceConfigSource(MyworkConfigInterface adidasmegeConfigInterface) {
		super(adidasmegeConfigInterface);
	}

	@Override
	public final void startGetInfo() {
		if (configInterface == null) {
			L.i("adidasmege SDK", "MyworkConfigServiceSource refreshConfig adidasmegeConfigInterface is null");
			return;
		}
		MyworkConfigCenter configCenter = configInterface.getMyworkConfigCenter();
		if (configCenter == null) {
			L.e("adidasmege SDK", "configCenter is null");
			return;
		}
		// Stays empty when the list is empty or the held config has no Extra.
		String timeStamp = "";
		if (configCenter.adidasmegeConfigDataList.size() > 0) {
			Extra extra = configCenter.adidasmegeConfigDataList.getConfigData(false).getExtra();
			if (extra != null) {
				timeStamp = extra.timestamp;
			}
		}
		L.i("adidasmege SDK", "Config timeStamp is :" + timeStamp);
		// Blocks this thread until ConfigCallService returns, and carries the timestamp found
		// above.
		MyworkConfigData configData = new ConfigCallService(configInterface, timeStamp).fetchConfigData();
		if (configData == null) {
			L.i("adidasmege SDK", "MyworkConfigCallService configData is null");
			// The next source runs only when nothing is held at all.
			if (configCenter.adidasmegeConfigDataList.size() <= 0 && linkedController != null) {
				linkedController.startGetInfo();
			}
			return;
		}
		L.i("adidasmege SDK", "MyworkConfigCallService configData is not null");
		// Uses the same appid+adType+countryCode key as RomConfigSource, so this config overwrites
		// any stored one under that key.
		MyworkConfigCenter.domainCache.put(configCenter.getAppid() + configCenter.getAdType()
				+ configCenter.getCountryCode(), configData);
		configCenter.adidasmegeConfigDataList.add(configData);
	}
}
