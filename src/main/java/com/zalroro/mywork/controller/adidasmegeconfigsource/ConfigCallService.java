package com.zalroro.mywork.controller.adidasmegeconfigsource;

import android.app.Activity;
import android.text.TextUtils;

import com.zalroro.mywork.adp.MyworkAdapterFactory;
import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkRequestDomain;

import java.lang.ref.WeakReference;

/**
 * Fetches the config from the cfg server:
 * GET http://cfg.adidasmege.<tld>/cf/<appid>/<adType>/<countryCode>/<timestamp>, where timestamp is
 * that of the config already held ("0" for none). The JSON body is what
 * MyworkAdapterFactory.parseConfig reads; it is also stored for the Rom source.
 */
public class ConfigCallService {
	private MyworkConfigInterface configInterface;
	private String timeStamp;

	public ConfigCallService(MyworkConfigInterface configInterface, String timeStamp) {
		this.configInterface = configInterface;
		this.timeStamp = TextUtils.isEmpty(timeStamp) ? "0" : timeStamp;
	}

	/**
	 * Blocks on the network. Returns null when the request fails, the body is empty (nothing new)
	 * or it does not parse.
	 */
	public MyworkConfigData fetchConfigData() {
		MyworkConfigCenter configCenter = configInterface.getMyworkConfigCenter();
		if (configCenter == null) {
			L.e("adidasmege SDK", "configCenter is null");
			return null;
		}
		String appid = configCenter.getAppid();
		int adType = configCenter.getAdType();
		String countryCode = configCenter.getCountryCode();
		String url = MyworkRequestDomain.firstCfgDomain + MyworkRequestDomain.getSecondDomain()
				+ MyworkRequestDomain.getThirdDomain()
				+ String.format(MyworkRequestDomain.urlConfig, appid, adType, countryCode, timeStamp);
		L.i("adidasmege SDK", "getinfo url:" + url);
		String json = new MyworkNetWorkHelper().getContentByGetType(url);
		if (json == null || json.trim().length() == 0) {
			L.i("adidasmege SDK", "getinfo returned nothing");
			return null;
		}
		MyworkConfigData configData = MyworkAdapterFactory.parseConfig(json, countryCode);
		if (configData == null) {
			return null;
		}
		WeakReference activityReference = configInterface.getActivityReference();
		Activity activity = activityReference == null ? null : (Activity) activityReference.get();
		if (activity != null) {
			MyworkAdapterFactory.saveConfig(activity, appid, adType + "", countryCode, json);
		}
		return configData;
	}
}
