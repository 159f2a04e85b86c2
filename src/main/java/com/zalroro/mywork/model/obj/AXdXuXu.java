package com.zalroro.mywork.model.obj;

/**
 * One banner ad of type 60 (AXdXuXuAdapter): the ids its show and click events name (reqid,
 * adid), its image, and what a click does (clicktype 1 page, 2 APK download, 3 call, 4 SMS
 * "number,text") with clickcontent.
 */
public class AXdXuXu {
	private String reqid;
	private String adid;
	private String imgurl;
	private String clicktype;
	private String clickcontent;

	public String getReqid() {
		return reqid;
	}

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getClicktype() {
		return clicktype;
	}

	public void setClicktype(String clicktype) {
		this.clicktype = clicktype;
	}

	public String getClickcontent() {
		return clickcontent;
	}

	public void setClickcontent(String clickcontent) {
		this.clickcontent = clickcontent;
	}
}
