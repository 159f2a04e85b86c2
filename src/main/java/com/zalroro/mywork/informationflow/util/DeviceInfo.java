package com.zalroro.mywork.informationflow.util;

import android.content.Context;

import com.zalroro.mywork.util.GetUserInfo;

/**
 * 信息流请求所带的设备信息，取自 SDK 的 GetUserInfo
 */
public class DeviceInfo {

	/**
	 * IMEI，没有权限时为 ""
	 */
	public static String getImei(Context context) {
		return GetUserInfo.getImei(context);
	}

	/**
	 * Wi-Fi MAC 地址，带冒号，没有时为 ""
	 */
	public static String getMacAddress(Context context) {
		return GetUserInfo.getIDByMAC(context);
	}

	/**
	 * 网络类型："2" Wi-Fi，"1" 移动网络，"0" 无网络
	 */
	public static String getNetworkTypeReversed(Context context) {
		return GetUserInfo.getNetworkType(context);
	}
}
