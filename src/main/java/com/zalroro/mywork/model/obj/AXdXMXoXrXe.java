package com.zalroro.mywork.model.obj;

/**
 * Network 39's answer: the ad request's status and its headers (ad id, session id, update time, size,
 * refresh time, price, the message of a failure), then the ad's HTML body.
 */
public class AXdXMXoXrXe {
	public String status;
	public String adid;
	public String sid;
	public String updateTime;
	public String awidth;
	public String aheight;
	public String refreshTime;
	public String priceType;
	public String price;
	public String msg;
	public String data;
}
