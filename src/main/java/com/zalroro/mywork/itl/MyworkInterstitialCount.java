package com.zalroro.mywork.itl;

import android.content.Context;

import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One interstitial count record, filled by the core and the adapters and sent by
 * SendCountRunnable. urlType: 1 request ok, 2 request failed, 3 show chance, 4 impression,
 * 5 click.
 */
public class MyworkInterstitialCount implements Cloneable {
	private int urlType;
	private String aid;
	/**
	 * Country code of the config (MyworkConfigData.getCn).
	 */
	private String cn;
	private int adtype;
	/**
	 * TLD the ration was requested on; kept with the record, the count host is picked per send.
	 */
	private String thirdDomain;
	private Ration showRation;
	/**
	 * "nid_type" entries, key and value alike.
	 */
	private HashMap<String, String> nidAndType = new HashMap<String, String>();
	/**
	 * Third-party impression and click URLs handed over by adapters.
	 */
	private List<String> impList;
	private List<String> clickList;
	private String s2sSid;
	private String s2sKey;
	private String s2sType;
	/**
	 * Device MAC id taken at creation, used in the count URL and the S2S signature.
	 */
	private String macid = "";

	public MyworkInterstitialCount(Context context) {
		try {
			if (context != null) {
				macid = GetUserInfo.getIDByMAC(context);
			}
		} catch (Exception e) {
			L.e("adidasmege SDK", "MyworkInterstitialCount mac e:" + e.getMessage());
		}
	}

	/**
	 * The nid/type map and the lists are copied, so the sender keeps its own set.
	 */
	@Override
	public MyworkInterstitialCount clone() {
		try {
			MyworkInterstitialCount count = (MyworkInterstitialCount) super.clone();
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

	public int getUrlType() {
		return urlType;
	}

	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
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

	public void setThirdDomain(String thirdDomain) {
		this.thirdDomain = thirdDomain;
	}

	public Ration getShowRation() {
		return showRation;
	}

	public void setShowRation(Ration showRation) {
		this.showRation = showRation;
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
