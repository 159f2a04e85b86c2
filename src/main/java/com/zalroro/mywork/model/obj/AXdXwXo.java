package com.zalroro.mywork.model.obj;

/**
 * One ad of network 33 as its ad server's answer gives it: the tap's action type and its argument, the ad's
 * id and type, the page to show, the charge link hit on a tap, and the show and click beacon links.
 */
public class AXdXwXo {
	private String actiontype;
	private String adclickinfo;
	private String adid;
	private String adtype;
	private String adurl;
	private String chargeurl;
	private String[] showbeaconurl;
	private String[] beaconurl;

	public String getActiontype() {
		return actiontype;
	}

	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
	}

	public String getAdclickinfo() {
		return adclickinfo;
	}

	public void setAdclickinfo(String adclickinfo) {
		this.adclickinfo = adclickinfo;
	}

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public String getAdtype() {
		return adtype;
	}

	public void setAdtype(String adtype) {
		this.adtype = adtype;
	}

	public String getAdurl() {
		return adurl;
	}

	public void setAdurl(String adurl) {
		this.adurl = adurl;
	}

	public String getChargeurl() {
		return chargeurl;
	}

	public void setChargeurl(String chargeurl) {
		this.chargeurl = chargeurl;
	}

	public String[] getShowbeaconurl() {
		return showbeaconurl;
	}

	public void setShowbeaconurl(String[] showbeaconurl) {
		this.showbeaconurl = showbeaconurl;
	}

	public String[] getBeaconurl() {
		return beaconurl;
	}

	public void setBeaconurl(String[] beaconurl) {
		this.beaconurl = beaconurl;
	}
}
