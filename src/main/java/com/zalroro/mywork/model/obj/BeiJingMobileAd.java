package com.zalroro.mywork.model.obj;

import java.util.ArrayList;

/**
 * One ad of network 115 (BeiJingMobileApiAdapter, BeiJingMobileInterstitialApiAdapter), as its
 * answer names the fields: ad_type 1 image with a link, 2 icon and text on a background colour,
 * 3 an HTML body, 4 image; display_count are the show beacons.
 */
public class BeiJingMobileAd {
	private int ad_type;
	private String url;
	private String img;
	private String iconurl;
	private String adtext;
	private String backgroundcolor;
	private String body;
	private ArrayList<String> display_count = new ArrayList<String>();

	public int getAd_type() {
		return ad_type;
	}

	public void setAd_type(int ad_type) {
		this.ad_type = ad_type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getAdtext() {
		return adtext;
	}

	public void setAdtext(String adtext) {
		this.adtext = adtext;
	}

	public String getBackgroundcolor() {
		return backgroundcolor;
	}

	public void setBackgroundcolor(String backgroundcolor) {
		this.backgroundcolor = backgroundcolor;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public ArrayList<String> getDisplay_count() {
		return display_count;
	}

	public void setDisplay_count(ArrayList<String> display_count) {
		this.display_count = display_count;
	}
}
