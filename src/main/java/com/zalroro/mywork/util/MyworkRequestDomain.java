/*
 * Holds the parts of every SDK request URL. Callers concatenate a scheme-and-host prefix,
 * getSecondDomain(), one top-level label from getThirdDomains() and a path template, then fill the
 * template. Templates use %s slots for String.format, or numbered {n} slots in the
 * java.text.MessageFormat style for the js_ variants. isTestModel, set when the class loads, swaps
 * in the test second-level label and a one-entry top-level list.
 */
package com.zalroro.mywork.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class MyworkRequestDomain {

	public static boolean isTestModel = false;

	public final static String firstCfgDomain = "http://cfg.";
	public final static String firstImpDomain = "http://imp.";
	public final static String firstBlkDomain = "http://blk.";
	public final static String firstCusDomain = "http://cus.";
	public final static String firstClkDomain = "http://clk.";
	public final static String firstFullUrlDomain = "http://ins.";
	public final static String firstReqDomain = "http://req.";

	public final static String secondDomain = "adidasmege.";

	public final static String secondTestDomain = "testhost.";

	public final static String fourthFullReqUrl = "/ins/req";

	public final static String fourthFullImpUrl = "/ins/imp";

	public final static String fourthFullClkUrl = "/ins/clk";

	public final static String fourthFullChncUrl = "/ins/chnc";

	public final static String fourthExmetDomain = "/exmet.ashx?appid=%s&nid=%s&appver=%s&country=%s&type=%s&adtype=%s&download=%s&favorite=%s&uuid=%s";

	public final static String fourthExrequestDomain = "/exrequest.ashx?appid=%s&nid=%s&appver=%s&country=%s&type=%s&adtype=%s&download=%s&favorite=%s";

	public final static String urlAudiance = "/Audiance.ashx?aid=%s&uid=%s&vr=%s&pn=%s&uv=%s&uc=%s&nt=%s&mn=%s&os=%s&dn=%s&si=%s%s&ra=%s&cn=%s&lc=%s&ll=%s&new=%s";

	public final static String fourthBlankDomain = "/blank.ashx?appid=%s&nid=%s&type=%s&uuid=%s&client=2&adtype=%s&sdkver=%s&country=%s";

	public final static String s2sClickUrl = "http://api2.%s%s/clk/%s/%s/%s/%s";
	
	public final static String js_s2sClickUrl = "http://api2.%s%s/clk/{0}/{1}/{2}/{3}";

	/**
	 * Same layout as fifthFullUrl in {n} form. The last slot follows the androidid value with no
	 * separator.
	 */
	public final static String js_fifthFullUrl = "/{0}/{1}/{2}/{3}/{4}/{5}?mac={6}&imei={7}&androidid={8}{9}";
	public final static String fifthFullUrl = "/%s/%s/%s/%s/%s/%s?mac=%s&imei=%s&androidid=%s%s";

	public static String urlConfig = "/cf/%s/%s/%s/%s";
	
	 /**
	  * Returns the test label whenever isTestModel is true at the time of the call, not just when
	  * the class loads.
	  */
	 public static String getSecondDomain(){
		    if (isTestModel == true){
		    	return secondTestDomain;
		    }else {
		    	return secondDomain;
		    }
	 }
	 
	 public static String getThirdDomain(){
		 // The index is the remainder by the list size; for example 10 % 4 = 2 selects "mobi". In
		 // test mode each getThirdDomains call builds a new one-entry list, so the index is 0.
		 return (String) getThirdDomains().get(Math.abs(new Random().nextInt())%getThirdDomains().size());
	 }
	
	
	/**
	 * Raw list, so callers cast each element to String, as getThirdDomain and the update checker
	 * do.
	 */
	public final static ArrayList thirdDomains = new DomainList(new String[] {"com",
				"org", "mobi", "net"});
	
	public static  ArrayList  getThirdDomains(){
		  if (isTestModel == true){
		    	// A new list is built on every call in test mode, so its contents can't be changed
		    	// between calls.
		    	return new DomainList(new String[] {"example"});  
		    }else {
		    	return thirdDomains;
		    }
	}
	

	// Test mode is switched on by a marker file on the SD card
	static {
		// Runs once, when the class is first loaded. Creating or deleting the file later has no
		// effect, though the public isTestModel field can still be reassigned. An exception is
		// only printed, and the field keeps its default of false.
		try {
			File cfgFile = new File("/sdcard/Mogo/test.mogo");
			if (cfgFile.exists()) {
				isTestModel = true;
			} else {
				isTestModel = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String urlStat = "/stat/328/%s/%s/%s/%s/%s?uuid=%s";
	
	
	public static String js_urlStat = "/stat/{0}/{1}/{2}/{3}/{4}/{5}?uuid={6}";

	/**
	 * Five path slots plus ver=, filled in order by the update checker's String.format call.
	 */
	public static String urlUpdate = "/avr/%s/%s/%s/%s/%s?ver=%s";

	public static String urlCustom = "/ad/9/328/%s/%s/%s/%s?uuid=%s";
	public static String urlCustom_defind = "/ad/9/328/%s/%s/%s/%s/%s/%s?uuid=%s";
	public static String urlCustom_splash = "/ad/9/328/%s/%s/%s/%s/%s/%s?uuid=%s&adps=%s&dr=%s";
	public static String urlExchange = "/ad/45/328/%s/%s/%s/%s/%s/%s?uuid=%s";
	public static String urlExchange_splash = "/ad/45/328/%s/%s/%s/%s/%s/%s?uuid=%s&adps=%s&dr=%s";

	public static String urlMogo = "/ad/27/328/%s/%s/%s/%s/%s/%s/%s?uuid=%s";

	public static String urlPremium = "/ad/48/328/%s/%s/%s/%s/%s/%s/%s?uuid=%s";
	public static String urlPremium_defind = "/ad/48/328/%s/%s/%s/%s/%s/%s/%s/%s/%s?uuid=%s";
	public static String urlPremium_splash = "/ad/48/328/%s/%s/%s/%s/%s/%s/%s/%s/%s?uuid=%s&adps=%s&dr=%s";

	public static String urlRecommend = "/ad/54/328/%s/%s/%s/%s/%s/%s/%s?uuid=%s";
	public static String urlRecommend_splash = "/ad/54/328/%s/%s/%s/%s/%s/%s/%s?uuid=%s&adps=%s&dr=%s";
   
	
	public static String urlRecordData = "/batch.ashx";

	public static String js_urlClick = "/clk/{0}/{1}/{2}/{3}/{4}/{5}/{6}/{7}{8}uuid={9}";
	/**
	 * The two slots before uuid= have no separator between them, so the caller's arguments supply
	 * any "?" or "&" needed before uuid.
	 */
	public static String urlClick = "/clk/328/%s/%s/%s/%s/%s/%s/%s%suuid=%s";
	public static String urlAction = "/act/328/%s/%s/%s/%s/%s/%s/%s?uuid=%s";

	public static String urlGetIp = "/GetIP.ashx";

	public static String urlCheckApp = "/InstalledApp.ashx?uuid=%s&pn=%s&mac=%s";
}
