package com.zalroro.mywork.model.obj;

/**
 * One ad of the API network (type 66) as its ad.mh answer gives it: the ad's id (the answer's sid), text,
 * image, landing link, APK link, ad type and what a tap on it does (link type).
 */
public class AxPxIxAxD {
	public String id;
	public String text;
	public String img;
	public String link_Url;
	public String apk;
	public int type;
	public int link_Type;

	public void setId(String id) {
		this.id = id;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setLink_Url(String link_Url) {
		this.link_Url = link_Url;
	}

	public void setApk(String apk) {
		this.apk = apk;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLink_Type(int link_Type) {
		this.link_Type = link_Type;
	}

	public int getLink_Type() {
		return link_Type;
	}
}
