package com.zalroro.mywork.model.obj;

import java.util.ArrayList;
import java.util.List;

/**
 * 自有(house)广告：PublicCustomSuperAdapter.parseCustomAd 从 cus. 服务器的 JSON 解析出的一条广告。
 */
public class PXuXbXlXiXcXCustom {
	/** id */
	public String cid;
	/** img, and img1 for large screens (pngSize 3) */
	public String imageLink;
	public String imageLink1;
	/** pit: 0 only notify when the download is done, else open the installer */
	public int promptInstall;
	public String cpapkg;
	public String cparurl;
	public String cpadurl;
	public String cpaiurl;
	public int cW;
	public int cH;
	public String dR;
	/** ad_pop: the pop dialog of an interstitial */
	public String title;
	public String desc;
	public String logo_h;
	public String logo_l;
	public String confirm;
	public String cancel;
	public String clk;
	public int clktype;
	public boolean isDialog;
	/** ad_res: the video of an interstitial (type 8) */
	public int ad_res_type;
	public String ad_res_url;
	public int ad_res_closable;
	public String ad_res_ext;
	public String ad_res_clkUrl;
	/** seconds before an interstitial closes itself, 0 never */
	public int ach;
	/** lnk */
	public String link;
	/** CUSTOM_TYPE_* of MyworkAdapter: 1 banner image, 6 html ... */
	public int type;
	public String ad_size;
	/** lnt: 2 an app to download, else a web page */
	public int linkType;
	public String adText;
	public int launchType;
	public String adt;
	public String ade;
	/** apk: cpa, pn, name, icon, des, img */
	public int al;
	public String pn;
	public String appName;
	public String iconLink;
	public String appDes;
	public List<String> imageUrlList;
	/** iurl / curl: third-party show and click counts */
	public String impUrlStrings;
	public String clickUrlStrings;
	public ArrayList<String> impUrls;
	public ArrayList<String> clickUrls;
	/** cc: margins of the click area "left,top,right,bottom" in dp */
	public String cc;
	public boolean isCc;
	public boolean isRm;
	/** the ad has a replacement (opt) for an installed app */
	public boolean isExtend;
	/** the counting scripts of jsurl */
	public List<String> ad_js_list = new ArrayList<String>();
}
