/*
 * First express link, which looks up the process-wide domainCache with the key appid + adType +
 * countryCode. For example, appid "a1", type 2 and country "cn" give "a12cn". A hit is appended to
 * the center's list, and a miss passes control to the next link.
 */
package com.zalroro.mywork.controller.adidasmegeconfigsource.express;

import com.zalroro.mywork.controller.adidasmegeconfigsource.GetInfoController;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigData;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.util.L;

public final class RamConfigSource extends GetInfoController {
	public RamConfigSource(MyworkConfigInterface adidasmegeConfigInterface) {
		super(adidasmegeConfigInterface);
	}
	@Override
	public final void startGetInfo() {
		if (configInterface == null) {
			L.i("adidasmege SDK", "MyworkConfigRamSourceFast refreshConfig adidasmegeLayout is null");
			return;
		}
        MyworkConfigData ramConfig = null;
        final MyworkConfigCenter configCenter = configInterface.getMyworkConfigCenter();
        if (configCenter == null) {
            L.e("adidasmege SDK", "configCenter is null");
            return;
        }
        // An empty cache skips the lookup, and ramConfig stays null.
        if (MyworkConfigCenter.domainCache.size() > 0) {
        	L.i("adidasmege SDK", "ramConfig size > 0");
            String appid = configCenter.getAppid();
            int adType = configCenter.getAdType();
            String countryCode = configCenter.getCountryCode();
            ramConfig =
                    MyworkConfigCenter.domainCache
                            .get(appid + adType + countryCode);
        }
        // On a miss the next link runs on this thread, and this method returns after it does.
        if (ramConfig == null) {
			L.i("adidasmege SDK", "ram is null");
			if (linkedController != null) {
				linkedController.startGetInfo();
			}
        	return;
        }
        else {
            L.i("adidasmege SDK", "ram is not null");
        }
        
        // After a hit the link is cleared, so nothing later calls the rest of the chain through
        // this object. If the list is null, the config is not added and the link is kept.
        if (configCenter.adidasmegeConfigDataList != null) {
            configCenter.adidasmegeConfigDataList.add(ramConfig);
			linkedController = null;
        }
	}

}
