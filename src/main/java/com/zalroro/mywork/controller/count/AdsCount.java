package com.zalroro.mywork.controller.count;

import android.content.Context;

import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One banner or splash count record. The core fills the app id, country, ad type and the shown
 * "nid|type" set; adapters add third-party impression and click URLs and the S2S click data.
 * Senders work on a clone.
 */
public class AdsCount implements Cloneable {
	private String aid;
	private String nid;
	private String type;
	/**
	 * Tag of the ration, sent with the click count ("0" when empty).
	 */
	private String actionTag;
	/**
	 * Country code of the config (MyworkConfigData.getCn).
	 */
	private String cn;
	/**
	 * Count ad type: 1 banner, 6 full screen, 10 defined size, 11 video.
	 */
	private int adtype;
	/**
	 * 1 when the rotation was broken off (no ad could be shown), else 0.
	 */
	private int bk;
	/**
	 * City name of the location, if one is known.
	 */
	private String lc;
	/**
	 * TLD the ration was requested on; kept with the record, the count host is picked per send.
	 */
	private String thirdDomain;
	/**
	 * "nid|type" entries, key and value alike.
	 */
	private HashMap<String, String> nidAndType = new HashMap<String, String>();
	private List<String> impList;
	private List<String> clickList;
	private String s2sSid;
	private String s2sKey;
	private String s2sType;
	/**
	 * Device MAC id taken at creation, used in the S2S click signature.
	 */
	private String macid = "";

	public AdsCount(Context context) {
		try {
			if (context != null) {
				macid = GetUserInfo.getIDByMAC(context);
			}
		} catch (Exception e) {
			L.e("adidasmege SDK", "AdsCount mac e:" + e.getMessage());
		}
	}

	/**
	 * The nid/type map and the lists are copied, so the sender keeps its own set.
	 */
	@Override
	public AdsCount clone() {
		try {
			AdsCount count = (AdsCount) super.clone();
			count.nidAndType = new HashMap<String, String>(nidAndType);
			if (impList != null) {
				count.impList = new ArrayList<String>(impList);
			}
			if (clickList != null) {
				count.clickList = new ArrayList<String>(clickList);
			}
			return count;
		} catch (CloneNotSupportedException e) {
			return this;
		}
	}

	public HashMap<String, String> getNidAndType() {
		return nidAndType;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getActionTag() {
		return actionTag;
	}

	public void setActionTag(String actionTag) {
		this.actionTag = actionTag;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public int getAdtype() {
		return adtype;
	}

	public void setAdtype(int adtype) {
		this.adtype = adtype;
	}

	public int getBk() {
		return bk;
	}

	public void setBk(int bk) {
		this.bk = bk;
	}

	public void setLc(String lc) {
		this.lc = lc;
	}

	public void setThirdDomain(String thirdDomain) {
		this.thirdDomain = thirdDomain;
	}

	public List<String> getImpList() {
		return impList;
	}

	public void setImpList(List<String> impList) {
		this.impList = impList;
	}

	public List<String> getClickList() {
		return clickList;
	}

	public void setClickList(List<String> clickList) {
		this.clickList = clickList;
	}

	public String getS2sSid() {
		return s2sSid;
	}

	public void setS2sSid(String s2sSid) {
		this.s2sSid = s2sSid;
	}

	public String getS2sKey() {
		return s2sKey;
	}

	public void setS2sKey(String s2sKey) {
		this.s2sKey = s2sKey;
	}

	public String getS2sType() {
		return s2sType;
	}

	public void setS2sType(String s2sType) {
		this.s2sType = s2sType;
	}

	public String getMacid() {
		return macid;
	}
}
