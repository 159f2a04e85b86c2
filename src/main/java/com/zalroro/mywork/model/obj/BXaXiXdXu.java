package com.zalroro.mywork.model.obj;

/**
 * One interstitial ad of network 44 (baiduiInterstitialApiAdapter): its title and image, the
 * click URL (curl) with its action (act 1 opens the page, 2 downloads the app appName), and the
 * click log URL the adapter calls on a click.
 */
public class BXaXiXdXu {
	private int act;
	private String title;
	private String img;
	private String curl;
	private String appName;
	private String clklogurl;

	public int getAct() {
		return act;
	}

	public void setAct(int act) {
		this.act = act;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getCurl() {
		return curl;
	}

	public void setCurl(String curl) {
		this.curl = curl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getClklogurl() {
		return clklogurl;
	}

	public void setClklogurl(String clklogurl) {
		this.clklogurl = clklogurl;
	}
}
