/*
 * Holds one feed ad. The activity and app id are fixed by the constructor and have no setters.
 * Every other field starts at its Java default (null, 0 or false), is filled through its setter
 * and is read back unchanged through the matching getter. Nothing is checked or derived, so which
 * fields carry meaning depends on what the filling code writes for the given ad type.
 */
package com.zalroro.mywork.informationflow;

import android.app.Activity;

import java.util.List;

/**
 * 一条信息流广告。ad_type: 1 图片 (src, hdsrc), 7 gif (src, hdsrc), 2 文字 (text, icon),
 * 6 html (snippet), 9 自定义 (content). isIsgetAd() is false while only the adid is known.
 */
public class InformationFlow {
	/**
	 * Fixed per instance, so another activity or app id needs a new InformationFlow.
	 */
	private Activity activity;
	private String appId;

	private String adid;
	/**
	 * Starts false and stays false until setIsgetAd(true) is called, whatever else has been set.
	 */
	private boolean isgetAd;
	private int ad_type;
	private int ad_count;
	private String clickurl;
	/**
	 * Width and height are plain ints with no unit or range check, so 0 means either never set or
	 * set to 0.
	 */
	private int width;
	private int height;
	private String src;
	private String hdsrc;
	private String text;
	private String icon;
	private String snippet;
	private String content;
	/**
	 * Both track lists are null until set and are kept as the very list passed in, so later
	 * changes to that list show through the getters.
	 */
	private List<String> imp_track;
	private List<String> clk_track;

	public InformationFlow(Activity activity, String appId) {
		this.activity = activity;
		this.appId = appId;
	}

	public Activity getActivity() {
		return activity;
	}

	public String getAppId() {
		return appId;
	}

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public boolean isIsgetAd() {
		return isgetAd;
	}

	public void setIsgetAd(boolean isgetAd) {
		this.isgetAd = isgetAd;
	}

	public int getAd_type() {
		return ad_type;
	}

	public void setAd_type(int ad_type) {
		this.ad_type = ad_type;
	}

	public int getAd_count() {
		return ad_count;
	}

	public void setAd_count(int ad_count) {
		this.ad_count = ad_count;
	}

	public String getClickurl() {
		return clickurl;
	}

	public void setClickurl(String clickurl) {
		this.clickurl = clickurl;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getHdsrc() {
		return hdsrc;
	}

	public void setHdsrc(String hdsrc) {
		this.hdsrc = hdsrc;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getImp_track() {
		return imp_track;
	}

	public void setImp_track(List<String> imp_track) {
		this.imp_track = imp_track;
	}

	public List<String> getClk_track() {
		return clk_track;
	}

	public void setClk_track(List<String> clk_track) {
		this.clk_track = clk_track;
	}
}
