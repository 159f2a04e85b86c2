/*
 * Holds a parsed server answer as plain fields, each written and read through a matching setter
 * and getter with no checks or derived values. Ints start at 0 and strings and lists at null, so a
 * reader cannot tell a missing value from a zero or from one never set. Being Serializable, it
 * travels whole with its lists, so every object stored in them must be serializable too.
 */
package com.zalroro.mywork.model.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One answer of the SDK's own S2S ad server (the XML under MogoADJson), as MyworkS2sAdapter and
 * MyworkItlAdapter parse it; the interstitial hands it to MyworkWebView as the "s2s" extra.
 */
public class AdResponse implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable across compatible changes; changing it makes
	 * older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private int status;
	private int promptInstall;
	private int la_type;
	private int type;
	private int rm;
	private int adSize;
	private int ach;
	private int videoType;
	private int videoClosable;
	/**
	 * Strings are null until set, and an empty string from the answer is kept as is, so null and
	 * empty differ here.
	 */
	private String ad_url;
	private String ad_html;
	private String wh;
	private String sid;
	private String adid;
	/**
	 * title, desc, logo_h, logo_l, confirm and cancel line up with PopDialogHelper.show's
	 * parameters. There an empty confirm or cancel gets a default label, and logo_h wins at
	 * density 2 or more when it is set.
	 */
	private String title;
	private String desc;
	private String logo_h;
	private String logo_l;
	private String confirm;
	private String cancel;
	private String clk;
	private String clktype;
	private String dr;
	private String adt;
	private String ade;
	private String link;
	private String ssid;
	private String durl;
	private String iurl;
	private String rurl;
	private String pkg;
	private String imgUrl;
	private String rmHtml;
	private String videoClkUrl;
	private String videoUrl;
	private String videoExt;
	/** Click-confirm margins "l,t,r,b" in dp (cc tag). */
	private String cc;
	/** true when the answer carries a cc tag. */
	private boolean isCc;
	/**
	 * Lists are kept as passed in, not copied, and are null until set.
	 */
	private ArrayList<String> imp_url;
	private ArrayList<String> clk_url;
	private ArrayList<String> mogo_adjs_url;
	/**
	 * Ration objects, serialized along with the response.
	 */
	private ArrayList<Ration> networks;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPromptInstall() {
		return promptInstall;
	}

	public void setPromptInstall(int promptInstall) {
		this.promptInstall = promptInstall;
	}

	public int getLa_type() {
		return la_type;
	}

	public void setLa_type(int la_type) {
		this.la_type = la_type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRm() {
		return rm;
	}

	public void setRm(int rm) {
		this.rm = rm;
	}

	public int getAdSize() {
		return adSize;
	}

	public void setAdSize(int adSize) {
		this.adSize = adSize;
	}

	public int getAch() {
		return ach;
	}

	public void setAch(int ach) {
		this.ach = ach;
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public int getVideoClosable() {
		return videoClosable;
	}

	public void setVideoClosable(int videoClosable) {
		this.videoClosable = videoClosable;
	}

	public String getAd_url() {
		return ad_url;
	}

	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}

	public String getAd_html() {
		return ad_html;
	}

	public void setAd_html(String ad_html) {
		this.ad_html = ad_html;
	}

	public String getWh() {
		return wh;
	}

	public void setWh(String wh) {
		this.wh = wh;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLogo_h() {
		return logo_h;
	}

	public void setLogo_h(String logo_h) {
		this.logo_h = logo_h;
	}

	public String getLogo_l() {
		return logo_l;
	}

	public void setLogo_l(String logo_l) {
		this.logo_l = logo_l;
	}

	public String getConfirm() {
		return confirm;
	}

	public void setConfirm(String confirm) {
		this.confirm = confirm;
	}

	public String getCancel() {
		return cancel;
	}

	public void setCancel(String cancel) {
		this.cancel = cancel;
	}

	public String getClk() {
		return clk;
	}

	public void setClk(String clk) {
		this.clk = clk;
	}

	public String getClktype() {
		return clktype;
	}

	public void setClktype(String clktype) {
		this.clktype = clktype;
	}

	public String getDr() {
		return dr;
	}

	public void setDr(String dr) {
		this.dr = dr;
	}

	public String getAdt() {
		return adt;
	}

	public void setAdt(String adt) {
		this.adt = adt;
	}

	public String getAde() {
		return ade;
	}

	public void setAde(String ade) {
		this.ade = ade;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getDurl() {
		return durl;
	}

	public void setDurl(String durl) {
		this.durl = durl;
	}

	public String getIurl() {
		return iurl;
	}

	public void setIurl(String iurl) {
		this.iurl = iurl;
	}

	public String getRurl() {
		return rurl;
	}

	public void setRurl(String rurl) {
		this.rurl = rurl;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getRmHtml() {
		return rmHtml;
	}

	public void setRmHtml(String rmHtml) {
		this.rmHtml = rmHtml;
	}

	public String getVideoClkUrl() {
		return videoClkUrl;
	}

	public void setVideoClkUrl(String videoClkUrl) {
		this.videoClkUrl = videoClkUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoExt() {
		return videoExt;
	}

	public void setVideoExt(String videoExt) {
		this.videoExt = videoExt;
	}

	public String getCc() {
		return cc;
	}

	/**
	 * setCc is overloaded: the String form sets cc and the boolean form sets isCc, and neither
	 * touches the other, so an answer with a cc tag needs both calls. A plain null argument
	 * resolves to the String form.
	 */
	public void setCc(String cc) {
		this.cc = cc;
	}

	/**
	 * Returns the flag alone; a true flag with a null cc is possible if only setCc(boolean) ran.
	 */
	public boolean isCc() {
		return isCc;
	}

	/**
	 * Sets only the flag; cc keeps whatever value it had.
	 */
	public void setCc(boolean isCc) {
		this.isCc = isCc;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this response.
	 */
	public ArrayList<String> getImp_url() {
		return imp_url;
	}

	/**
	 * Stores the caller's list, so the caller's later edits show here; null clears it.
	 */
	public void setImp_url(ArrayList<String> imp_url) {
		this.imp_url = imp_url;
	}

	public ArrayList<String> getClk_url() {
		return clk_url;
	}

	public void setClk_url(ArrayList<String> clk_url) {
		this.clk_url = clk_url;
	}

	public ArrayList<String> getMogo_adjs_url() {
		return mogo_adjs_url;
	}

	public void setMogo_adjs_url(ArrayList<String> mogo_adjs_url) {
		this.mogo_adjs_url = mogo_adjs_url;
	}

	public ArrayList<Ration> getNetworks() {
		return networks;
	}

	/**
	 * Replaces the whole list; nothing merges it with an earlier one.
	 */
	public void setNetworks(ArrayList<Ration> networks) {
		this.networks = networks;
	}
}
