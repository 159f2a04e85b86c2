package com.zalroro.mywork.model.obj;

import java.util.Vector;

/**
 * One ad of the type-46 network (LXmXMXoXb adapters): the JSON statuscode, the ad type (2/5 image,
 * 3 text, 8 icon), the click link, the impression beacons and the image or text.
 */
public class LXmXMXoXb {
	private int statuscode;
	private int type;
	private String clickurl;
	private Vector<String> beacon;
	private String imgurl;
	private String txt;

	public int getStatuscode() {
		return statuscode;
	}

	public void setStatuscode(int statuscode) {
		this.statuscode = statuscode;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getClickurl() {
		return clickurl;
	}

	public void setClickurl(String clickurl) {
		this.clickurl = clickurl;
	}

	public Vector<String> getBeacon() {
		return beacon;
	}

	public void setBeacon(Vector<String> beacon) {
		this.beacon = beacon;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}
}
