/*
 * Base adapter for custom ads. requestCustomAd picks a URL template from the requested type and
 * the configured ad type, fills it, fetches JSON with MyworkNetWorkHelper and passes it to
 * parseCustomAd. parseCustomAd builds a PXuXbXlXiXcXCustom: a few keys are required and most fall
 * back to defaults. It can download and cache script snippets in SharedPreferences, and it can
 * parse a replacement ad when the advertised package is already installed. On success it writes
 * the ad id and a tag into the ration and hands impression and click URL lists to whichever
 * counter exists; handle, finish, click and the getters here do nothing or return null.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.av.AdWebView;
import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.PXuXbXlXiXcXCustom;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkRequestDomain;
import com.zalroro.mywork.util.MyworkScreenCalc;
import com.zalroro.mywork.util.RepeatCheck;

import java.net.URLEncoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicCustomSuperAdapter extends MyworkAdapter { // 通用
    /**
     * Refreshed by parseCustomAd and read again later in the same parse for the activity and png
     * size.
     */
    private MyworkConfigInterface configInterface;
    private MyworkConfigCenter configCenter;
    /**
     * Set only when an installed package makes parseCustomAd switch to the "adc" material.
     */
    protected String installedPackage;
    
    public PublicCustomSuperAdapter(MyworkConfigInterface adidasmegeConfigInterface, Ration ration){
    	super(adidasmegeConfigInterface,ration);
    }
    
    /**
     * Any JSONException makes the whole result null rather than a partial list.
     */
    private static List<String> parseStringList(JSONArray jsonArray) {
        List<String> stringList = new ArrayList<String>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                String stringtmp = jsonArray.getString(i);
                if (stringtmp != null) {
                    stringList.add(stringtmp);
                }
            }
        } catch (JSONException e) {
            L.e("adidasmege SDK", "JSONException in parsing image JSON. This may or may not be fatal.", e);
            stringList = null;
        }
        return stringList;
    }
    
    /**
     * Fetches the house ad of a ration from the SDK's cus. host (MyworkRequestDomain's templates of the
     * ration's type) and parses it; null when there is none. The path parts are, as far as the template
     * goes: appid, nid, the ration's key, country, width, height, ad type, png size, orientation; then the
     * device id, and for a splash its position (adps) and orientation (dr).
     */
    protected PXuXbXlXiXcXCustom requestCustomAd(String nid, int type) {
        MyworkConfigInterface configInterface = this.adidasmegeConfigInterfaceReference.get();
        if (configInterface == null) {
            return null;
        }
        Activity activity = (Activity) configInterface.getActivityReference().get();
        MyworkConfigCenter configCenter = configInterface.getMyworkConfigCenter();
        if (activity == null || configCenter == null) {
            return null;
        }
        int adType = configCenter.getAdType();
        // Ad type 32 selects the splash templates and two extra trailing arguments.
        boolean splash = adType == 32;
        String template;
        switch (type) {
        // Type 27 uses a single template whether or not the ad is a splash.
        case 27:
            template = MyworkRequestDomain.urlMogo;
            break;
        case 45:
            template = splash ? MyworkRequestDomain.urlExchange_splash : MyworkRequestDomain.urlExchange;
            break;
        case 48:
            template = splash ? MyworkRequestDomain.urlPremium_splash
                    : adType == 16 ? MyworkRequestDomain.urlPremium_defind : MyworkRequestDomain.urlPremium;
            break;
        case 54:
            template = splash ? MyworkRequestDomain.urlRecommend_splash : MyworkRequestDomain.urlRecommend;
            break;
        default:
            template = splash ? MyworkRequestDomain.urlCustom_splash
                    : adType == 16 ? MyworkRequestDomain.urlCustom_defind : MyworkRequestDomain.urlCustom;
            break;
        }
        // Types 2 and 16 keep the fixed 320 by 50 size; other types use the screen size when the
        // calculation returns at least two values.
        int width = 320;
        int height = 50;
        if (adType != 2 && adType != 16) {
            int[] size = MyworkScreenCalc.getWidthAndHeight(activity);
            if (size.length > 1) {
                width = size[0];
                height = size[1];
            }
        }
        // A null key becomes an empty string; if encoding throws, the unencoded key is used.
        String key = getRation().key == null ? "" : getRation().key;
        try {
            key = URLEncoder.encode(key, "UTF-8");
        } catch (Exception e) {
        }
        int orientation = GetUserInfo.getScreenOrientation(activity);
        Object[] parts = { configCenter.getAppid(), nid, key, configCenter.getCountryCode(), width, height, adType,
                configCenter.getPngSize(), orientation };
        // Counts %s placeholders; the -1 limit keeps trailing empty pieces, so "a%sb%s" splits
        // into 3 pieces and gives 2 slots.
        int slots = template.split("%s", -1).length - 1;
        // Reserves one slot for the device id and, for splash, two more. For example, a non-splash
        // template with 6 slots takes appid, nid, key, country and width, then the device id.
        int pathParts = slots - 1 - (splash ? 2 : 0);
        List<Object> args = new ArrayList<Object>();
        for (int i = 0; i < pathParts && i < parts.length; i++) {
            args.add(parts[i]);
        }
        args.add(GetUserInfo.getDeviceID(activity));
        if (splash) {
            args.add(configCenter.getAdps());
            args.add(orientation);
        }
        // The host is assembled from three domain parts in front of the formatted path.
        String url = MyworkRequestDomain.firstCusDomain + MyworkRequestDomain.getSecondDomain()
                + MyworkRequestDomain.getThirdDomain() + String.format(template, args.toArray());
        L.d("adidasmege SDK", "public custom url:" + url);
        String json = new MyworkNetWorkHelper().getContentByGetType(url);
        // An empty or null response means no ad.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return parseCustomAd(json);
    }

    protected final PXuXbXlXiXcXCustom parseCustomAd(String jsonString) {	
    	
    	L.i("adidasmege SDK", "jsonString:" + jsonString);
    	PXuXbXlXiXcXCustom customAd = new PXuXbXlXiXcXCustom();
		// A missing "id", "img" or "img1" (and later "type", "size" or "lnt") throws
		// JSONException, and the parse returns null.
		try {
            JSONObject jsonObject = new JSONObject(jsonString);

            // cid(custom ID)
			customAd.cid = jsonObject.getString("id");
			
			// imageLink(s)
			customAd.imageLink = jsonObject.getString("img");
			customAd.imageLink1 = jsonObject.getString("img1");
			
			configInterface = this.adidasmegeConfigInterfaceReference.get();
			if(configInterface == null) {
                return null;
            }

			
            configCenter = configInterface.getMyworkConfigCenter();
            if (configCenter == null)
                return null;
            
            
            // Script snippets are collected only for ad types 2, 128 and 16. Any exception in this
            // block, including a missing "jsurl" or a null activity, is swallowed and leaves the
            // list as it was.
            if(configCenter.getAdType() == 2 || configCenter.getAdType() == 128 || configCenter.getAdType() == 16){
                try{
                    JSONArray adjsarry = jsonObject.getJSONArray("jsurl");

                    Activity activity = (Activity)configInterface.getActivityReference().get();
                    // Snippets are cached in the "adomogojs" preferences, keyed by their URL.
                    SharedPreferences sharedPrefferences = activity.getSharedPreferences("adomogojs", Context.MODE_PRIVATE);

                    if(adjsarry!=null && adjsarry.length()>0){
                        for(int i=0;i<adjsarry.length();i++){
                            String ad_js_url = adjsarry.getString(i);

                            L.e("adidasmege SDK", "ad js url ==  " +ad_js_url);
                            String ad_js = "";
                            // An empty cached value counts as missing, so the snippet is
                            // downloaded (with 5000 passed to the helper) and whatever comes back
                            // is stored.
                            if(TextUtils.isEmpty(sharedPrefferences.getString(ad_js_url, ""))){
                                L.e("adidasmege SDK", "ad js 从网络获取并缓存");
                                MyworkNetWorkHelper helper = new MyworkNetWorkHelper(5000);
                                ad_js = helper.getContentByGetType(ad_js_url);

                                sharedPrefferences.edit().putString(ad_js_url, ad_js).commit();
                            }
                            else{
                                L.e("adidasmege SDK", "ad js 缓存中读取");
                                ad_js = sharedPrefferences.getString(ad_js_url, "");
                            }

                            // The list is all-or-nothing: one empty snippet replaces it with a new
                            // empty list and stops the loop.
                            if(!TextUtils.isEmpty(ad_js)){
                                customAd.ad_js_list.add(ad_js);
                            }else{
                                L.e("adidasmege SDK", "ad js 存在异常");
                                customAd.ad_js_list = new ArrayList<String>();
                                break;
                            }
                        }
                    }
                }catch(Exception ex){

                }
            }

            // Each optional key is read on its own, so a missing one only sets its own default.
            try{
                customAd.promptInstall = jsonObject.getInt("pit");
            }catch(Exception ex){
                customAd.promptInstall = 0;
            }
            try{
                customAd.cpapkg = jsonObject.getString("cpapkg");
            }catch(Exception ex){
                customAd.cpapkg = "";
            }
            try{
                customAd.cparurl = jsonObject.getString("cparurl");
            }catch(Exception ex){
                customAd.cparurl = "";
            }
            try{
                customAd.cpadurl = jsonObject.getString("cpadurl");
            }catch(Exception ex){
                customAd.cpadurl = "";
            }
            try{
                customAd.cpaiurl = jsonObject.getString("cpaiurl");
            }catch(Exception ex){
                customAd.cpaiurl = "";
            }
            try{
                customAd.cW = jsonObject.getInt("cw");
            }catch(Exception ex){
                customAd.cW = 0;
            }
            try{
                customAd.cH = jsonObject.getInt("ch");
            }catch(Exception ex){
                customAd.cH = 0;
            }
            try{
                customAd.dR = jsonObject.getString("dr");
            }catch(Exception ex){
                customAd.dR = "1";
            }
            try{
                // isDialog becomes true only if all eight pop-up keys parse; after a failure,
                // fields already read stay set.
                JSONObject adPopObj = jsonObject.getJSONObject("ad_pop");
                customAd.title = adPopObj.getString("title");
                customAd.desc = adPopObj.getString("desc");
                customAd.logo_h = adPopObj.getString("logo_H");
                customAd.logo_l = adPopObj.getString("logo_L");
                customAd.confirm = adPopObj.getString("confirm");
                customAd.cancel = adPopObj.getString("cancel");
                customAd.clk = adPopObj.getString("clk");
                customAd.clktype = adPopObj.getInt("clktype");
                customAd.isDialog = true;
            }catch(Exception ex){
                customAd.isDialog = false;
            }
            try{
                // On failure ad_res_type is reset to 0, but fields read before the failure keep
                // their values; clkUrl alone is optional inside.
                JSONObject adResObj = jsonObject.getJSONObject("ad_res");
                customAd.ad_res_type = adResObj.getInt("type");
                customAd.ad_res_url = adResObj.getString("url");
                customAd.ad_res_closable = adResObj.getInt("closable");
                customAd.ad_res_ext = adResObj.getString("ext");
                try{
                    customAd.ad_res_clkUrl = adResObj.getString("clkUrl");
                }catch(Exception ex){
                    customAd.ad_res_clkUrl = "";
                }
            }catch(Exception ex){
                customAd.ad_res_type = 0;
                L.w("adidasmege SDK", "parsePublicCustomJsonString is ad_res error"+ex);
            }
            
            // ach
			try {
				customAd.ach = jsonObject.getInt("ach");
			} catch (Exception e) {
				customAd.ach = 0;
			}

            try {
                customAd.link = jsonObject.getString("lnk");
            } catch (Exception e) {
                customAd.link = "";
            }
            
            // These three keys are required; without them the whole parse returns null.
            customAd.type = jsonObject.getInt("type");

            customAd.ad_size = jsonObject.getString("size");
                        
			customAd.linkType = jsonObject.getInt("lnt");
			
			// When "text" or "lat" is missing, those fields keep the values they had in the new
			// object.
			try {
				customAd.adText = jsonObject.getString("text");
			} catch (Exception e) {
			}
			try {
				customAd.launchType = jsonObject.getInt("lat");
			} catch (Exception e) {
			}
			// "adt" falls back to "DisplayTime", then to "".
			try {
				customAd.adt = jsonObject.getString("adt");
			} catch (Exception e) {
				try {
					customAd.adt = jsonObject.getString("DisplayTime");
				} catch (Exception e1) {
					customAd.adt = "";
				}
			}
			try {
				customAd.ade = jsonObject.getString("ade");
			} catch (Exception e) {
				customAd.ade = "";
			}

			// apk object
			try {
				// "apk" holds JSON as a string and is parsed a second time; any failure leaves the
				// fields read so far and skips the rest.
				String appStr = jsonObject.getString("apk");

				if (!TextUtils.isEmpty(appStr)) {
					JSONObject appJson = new JSONObject(appStr);
					// al
					customAd.al = appJson.getInt("cpa");

					// pn
		        	customAd.pn = appJson.getString("pn");

					// name
		        	customAd.appName = appJson.getString("name");
					
					// iconLink
		        	customAd.iconLink = appJson.getString("icon");

					// appDes
		        	customAd.appDes = appJson.getString("des");
					
					// imageUrlList
		        	customAd.imageUrlList = parseStringList(appJson.getJSONArray("img"));
				}

			} catch (Exception e) {
			}
			// impUrlStrings
			try {
				// "iurl" holds a JSON array as a string; the raw string is kept, and the list is
				// set only when it has entries.
				String impUrlStrings = jsonObject.getString("iurl");
				if (!TextUtils.isEmpty(impUrlStrings)) {
					customAd.impUrlStrings = impUrlStrings;
					
					JSONArray impArray = new JSONArray(impUrlStrings);
					int length = impArray.length();

					ArrayList<String> impUrls = new ArrayList<String>();
			
					for (int j = 0; j < length; j++) {
						impUrls.add(impArray.getString(j));
					}
					if (impUrls.size() > 0) {
						customAd.impUrls = impUrls;
					}
				}

			} catch (Exception e) {
			}
			
            // clickUrlStrings
			try {
				// Same handling as "iurl", for the click URLs in "curl".
				String clickUrlStrings = jsonObject.getString("curl");
				if (!TextUtils.isEmpty(clickUrlStrings)) {
					customAd.clickUrlStrings = clickUrlStrings;
					
					JSONArray clickArray = new JSONArray(clickUrlStrings);
					int length = clickArray.length();

					ArrayList<String> clickUrls = new ArrayList<String>();
			
					for (int j = 0; j < length; j++) {
						clickUrls.add(clickArray.getString(j));
					}
					if (clickUrls.size() > 0) {
						customAd.clickUrls = clickUrls;
					}
				}

			} catch (Exception e) {
			}
            // isCc records whether "cc" was present at all.
            try {            	
                customAd.cc = jsonObject.getString("cc");
                customAd.isCc = true;
            } catch (Exception e) {
            	customAd.isCc = false;
                customAd.cc ="";
            }
            try{
                customAd.isRm = jsonObject.getBoolean("rm");
            }catch(Exception ex){
                customAd.isRm = false;
            }
            try{
				// Applies only when a package name exists and link type is 2. A missing "opt", or
				// a failure in what follows, sets isExtend to false and keeps the current ad.
				if(!TextUtils.isEmpty(customAd.pn) && customAd.linkType == 2){
					Activity activity = (Activity)this.configInterface.getActivityReference().get();
					if(activity!=null){
						int opindex = jsonObject.getInt("opt");
		                customAd.isExtend = true;
						if(RepeatCheck.isAppInstalled(activity, customAd.pn)){
							L.d("adidasmege SDK", "this app is installed,opt:"+opindex);
							// If the package is installed, opt 0 parses "spare" as a whole new ad.
							// Opt 1 parses "adc" after copying this ad's id, size, ade and ach
							// into it. Any other value keeps the current ad. The returned result
							// skips the rest of this call, because the inner call does that work.
							if(opindex ==0 ){
								String spareStr = jsonObject.getString("spare");
								L.d("adidasmege SDK", "排重:"+spareStr);
								return parseCustomAd(spareStr);
							}else if(opindex == 1){
								//使用另一个物料或者详细数据
								String adcstr = jsonObject.getString("adc");
								JSONObject adcjo = new JSONObject(adcstr);
								adcjo.put("id", customAd.cid);
								adcjo.put("size", customAd.ad_size);
								adcjo.put("ade", customAd.ade);
								adcjo.put("ach", customAd.ach);
								String adcjsonstr = adcjo.toString();
								
								this.installedPackage  = customAd.pn;
								L.d("adidasmege SDK", "使用另一个物料:"+adcjsonstr);
								return parseCustomAd(adcjsonstr);
							}
						}
					}
				}
            }catch(Exception ex){
                customAd.isExtend = false;
            }
            // Image size rewriting is skipped for ad type 128. Sizes 1 and 2 swap "76x76" for
            // "38x38" in the icon link. Size 3 prefers a non-empty img1 and turns icon_76x76.png
            // into icon_60x60.png and each "104x156" gallery image into "208x312".
            if (this.configInterface.getMyworkConfigCenter().getAdType() != 128) {            
                int pngSize = this.configInterface.getMyworkConfigCenter().getPngSize();
                switch (pngSize) {
                case 1:
                    if (customAd.iconLink != null) {
                        customAd.iconLink = customAd.iconLink.replace("76x76", "38x38");
                    }
                    break;
                case 2:
                    if (customAd.iconLink != null) {
                        customAd.iconLink = customAd.iconLink.replace("76x76", "38x38");
                    }
                    break;
                case 3:
                    if (!customAd.imageLink1.equals("")) {
                        customAd.imageLink = customAd.imageLink1;
                    }
                    if (customAd.iconLink != null) {
                        customAd.iconLink = customAd.iconLink.replace("76x76", "60x60");
                    }
                    // imageUrlList
                    if (customAd.imageUrlList != null) {
                        int length = customAd.imageUrlList.size();
                        for (int i = 0; i < length; i++) {
                            customAd.imageUrlList.set(i, customAd.imageUrlList.get(i).replace("104x156", "208x312"));
                        }
                    }
                    break;
                default:
                    break;
                }
            }
		} catch (JSONException e) {
			L.w("adidasmege SDK", "parsePublicCustomJson Exception or not have ads " + e);
			e.printStackTrace();
			return null;
		}
		// The ration's nid becomes the ad id; its tag is "3" for link type 2 and "0" otherwise.
		if (!TextUtils.isEmpty(customAd.cid)) {
            getRation().nid = customAd.cid;
            String type = "0";
            if(customAd.linkType == 2){
            	type = "3";
            }
            getRation().tag = type;
        }
		
		try{
			// RIBAdcount takes precedence; only one counter receives the lists, and neither does
			// when both are null.
			if (RIBAdcount != null) {
				RIBAdcount.setImpList(customAd.impUrls);
				RIBAdcount.setClickList(customAd.clickUrls);
			} else if (RIBInterstitialCount != null) {
				RIBInterstitialCount.setImpList(customAd.impUrls);
				RIBInterstitialCount.setClickList(customAd.clickUrls);
			}
		}catch(Exception ex){
			L.e("adidasmege SDK", "e:" + ex.getMessage());
		}
		return customAd;
    }
    
    public void onPause(){
    	
    }
    
    public void release(){
    	
    }
    
    @Override
    public void handle() {        
        
    }

	@Override
	public void finish() {
		
	}

	@Override
	public Ration click() {
		return null;
	}
	
	public AdWebView getAdSlot(){
		return null;
	}
	public PXuXbXlXiXcXCustom getCustomAd(){
		return null;
	}
}
