package com.zalroro.mywork.controller.adidasmegeconfigsource;

import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;

/**
 * Settings of one ad host (banner, interstitial or splash) and its configs.
 */
public class MyworkConfigCenter {
	/**
	 * Parsed configs of this process, keyed by appid + adType + countryCode.
	 */
	public static HashMap<String, MyworkConfigData> domainCache = new HashMap<String, MyworkConfigData>();

	public MyworkConfigDataList adidasmegeConfigDataList = new MyworkConfigDataList();

	private String appid;
	/** 2 banner, 8 video, 16 defined, 32 splash, 128 interstitial */
	private int adType;
	private int adSize;
	private String countryCode;
	private int pngSize;
	/** splash position: 1 full screen, 2 top, 3 bottom */
	private int adps;
	private int width;
	private int height;
	private ViewGroup view;
	private ViewGroup customView;
	/** express: a cached config is used at once and refreshed in the background */
	private boolean expressMode;
	private boolean manualRefresh;
	private boolean isJsCount;
	private boolean rotate_DEFINED_AD;
	private String cityName;
	private List<String> mogo_js;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public int getAdSize() {
		return adSize;
	}

	public void setAdSize(int adSize) {
		this.adSize = adSize;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setPngSize(int pngSize) {
		this.pngSize = pngSize;
	}

	public int getPngSize() {
		return pngSize;
	}

	public int getAdps() {
		return adps;
	}

	public void setAdps(int adps) {
		this.adps = adps;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public ViewGroup getView() {
		return view;
	}

	public void setView(ViewGroup view) {
		this.view = view;
	}

	public void setCustomView(ViewGroup customView) {
		this.customView = customView;
	}

	public boolean isExpressMode() {
		return expressMode;
	}

	public void setExpressMode(boolean expressMode) {
		this.expressMode = expressMode;
	}

	public boolean isManualRefresh() {
		return manualRefresh;
	}

	public void setManualRefresh(boolean manualRefresh) {
		this.manualRefresh = manualRefresh;
	}

	public boolean getIsJsCount() {
		return isJsCount;
	}

	public void setIsJsCount(boolean isJsCount) {
		this.isJsCount = isJsCount;
	}

	public boolean isRotate_DEFINED_AD() {
		return rotate_DEFINED_AD;
	}

	public String getCityName() {
		return cityName;
	}

	/**
	 * Scripts downloaded from the config's js_url list.
	 */
	public void setMogo_js(List<String> mogo_js) {
		this.mogo_js = mogo_js;
	}
}
