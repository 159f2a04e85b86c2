/*
 * Third link, which fetches config from the server through ConfigCallService. It passes the
 * timestamp of the config already held, or "0" for type 32. A result goes into domainCache and is
 * then appended to or updates the list. When nothing comes back, the next link runs only if the
 * list is still empty.
 */
package com.zalroro.mywork.controller.adidasmegeconfigsource.express;

import com.zalroro.mywork.controller.adidasmegeconfigsource.ConfigCallService;
import com.zalroro.mywork.controller.adidasmegeconfigsource.GetInfoController;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigData;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.Extra;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkUtil;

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
		if (configCenter.adidasmegeConfigDataList == null) {
			L.i("adidasmege SDK", "MyworkConfigServiceSource refreshConfig configList is null");
			return;
		}
		// The timestamp comes from getConfigData(false)'s extra. It stays "" when the list is
		// empty or the extra is null.
		String timeStamp = "";
		if (configCenter.adidasmegeConfigDataList.size() > 0) {
			final Extra extra = configCenter.adidasmegeConfigDataList.getConfigData(false).getExtra();
			if (extra != null) {
				timeStamp = extra.timestamp;
			}
		}
        // Type 32 always sends "0", whatever config is held.
        if (configCenter.getAdType() == 32){
            timeStamp = "0";
        }
		L.i("adidasmege SDK", "Config timeStamp is :" + timeStamp);
		ConfigCallService configCallService = new ConfigCallService(configInterface, timeStamp);
		MyworkConfigData configData = configCallService.fetchConfigData();

		if (configData == null) {
			L.i("adidasmege SDK", "MyworkConfigCallService configData is null");
			// A ROM config already in the list is kept on failure, and the offline link runs only
			// when the list holds nothing.
			if (configCenter.adidasmegeConfigDataList.size() <= 0){
				linkedController.startGetInfo();
			}
		} else {
			L.i("adidasmege SDK", "MyworkConfigCallService configData is not null");
			String appid = configCenter.getAppid();
			int adType = configCenter.getAdType();
			String countryCode = configCenter.getCountryCode();
			// The cache is overwritten before the list changes, so RAM lookups see the newest
			// server config even when the list gets it by append.
			MyworkConfigCenter.domainCache.put(appid + adType + countryCode, configData);
			// For type 32 while RomResetTask has not yet fired, a non-empty list is passed to
			// update and an empty one is appended to. Any other type appends, so after a ROM hit
			// the list holds both configs.
			if(configCenter.getAdType() == 32 && MyworkUtil.splashRefreshAllowed){
				if (configCenter.adidasmegeConfigDataList.size() != 0) {
                    L.d("adidasmege SDK", "splash getinfo the service");
                    configCenter.adidasmegeConfigDataList.update(configData);

                } else {
                    L.d("adidasmege SDK", "splash getinfo the rom");
                    configCenter.adidasmegeConfigDataList.add(configData);
                }
            }else {
                L.d("adidasmege SDK", "splash getinfo the rom");
                configCenter.adidasmegeConfigDataList.add(configData);
            }

		}
	}

}
