package com.zalroro.mywork.model.obj;

/**
 * One answer of the type-90 network (MobFoxBannerApiAdapter): the request type (textAd, noAd ...),
 * the ad's HTML, its click type and click link.
 */
public class MXoXbXFXoXx {
	private String type;
	private String htmlString;
	private String clicktype;
	private String clickurl;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHtmlString() {
		return htmlString;
	}

	public void setHtmlString(String htmlString) {
		this.htmlString = htmlString;
	}

	public String getClicktype() {
		return clicktype;
	}

	public void setClicktype(String clicktype) {
		this.clicktype = clicktype;
	}

	public String getClickurl() {
		return clickurl;
	}

	public void setClickurl(String clickurl) {
		this.clickurl = clickurl;
	}
}
