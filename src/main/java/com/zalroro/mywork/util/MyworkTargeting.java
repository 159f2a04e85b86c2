/*
 * Holds process-wide targeting data in static fields behind static getters and setters; the class
 * is never instantiated. The birth date has two forms: setBirthday sets both the string and the
 * calendar, while setAge and setBirthDate set only the calendar that getAge reads. The static
 * block calls resetData, so gender starts as UNKNOWN. resetData leaves countryCode and
 * adchinaDefaultImage unchanged.
 */
package com.zalroro.mywork.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

public class MyworkTargeting {
	private static GregorianCalendar birthDate;
	private static String birthday;
	private static String postalCode;

	private static String keywords;
	private static Set   keywordSet;

	private static String telephoneNumber;

	/**
	 * Some codes share a value, such as GETINFO_PHONE_BANNER_AD and APad_BIG_BANNER_AD (both 2),
	 * so a value alone doesn't say which constant produced it.
	 */
	public static final int PHONE_BANNER_AD = 1;
	public static final int GETINFO_PHONE_BANNER_AD = 2;
	public static final int GETINFO_DEFINED_AD = 16;
	public static final int GETINFO_SPLASH_AD = 32;
	public static final int APad_BIG_BANNER_AD = 2;
	public static final int APad_SMALL_BANNER_AD = 3;
	public static final int APad_RECTANGLE_AD = 4;
	public static final int APad_SKYSCRAPER_AD = 5;
	public static final int FULLSCREEN_AD = 6;
	public static final int GETINFO_FULLSCREEN_AD = 128;
	public static final int GETINFO_VIDEO_AD = 8;
	public static final int SPLASH_AD = 12;
	public static final int VIDEO_AD = 11;
	public static final int DEFIND_AD = 10;
	
	private static int adchinaDefaultImage;
	public static String countryCode = "";
	
	private static String companyName;
	
	private static String appName;
	
	private static Gender gender;
    
	static{
		resetData();
	}

    public static void addKeyword(String keyword) {
		// Created on first use. A set passed to setKeywordSet receives later additions, and
		// duplicates are dropped by the set.
		if (keywordSet == null) {
			keywordSet = new HashSet();
		}
		keywordSet.add(keyword);
    }
    
	public static int getAdchinaDefaultImage() {
		return adchinaDefaultImage;
	}
    
	public static int getAge() {
		if (birthDate != null) {
			// Subtracts calendar years only, so a birth late in the previous year already gives 1.
			// Returns -1 when no birth date is set.
			return Calendar.getInstance().get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
		}

		return -1;
    }
    
	public static String getAppName() {
		return appName;
	}
	
    public static GregorianCalendar getBirthDate() {
		return birthDate;
    }
    
	public static String getBirthday() {
		return birthday;
	}
    
	public static String getCompanyName() {
		return companyName;
    }
    
	public static Gender getGender() {
		return gender;
    }
    
	public static Set getKeywordSet() {
		return keywordSet;
    }

	public static String getKeywords() {
		return keywords;
    }

	public static String getPostalCode() {
		return postalCode;
    }
    
	public static String getTelephoneNumber() {
		return telephoneNumber;
    }
	
    public static void resetData() {
        	appName = null;
        	companyName = null;
        	gender = Gender.UNKNOWN;
		birthDate = null;
		birthday = null;
		postalCode = null;
		keywords = null;
			keywordSet = null;
		telephoneNumber = null;
    }
    
	public static void setAdchinaDefaultImage(int image) {
		adchinaDefaultImage = image;
	}
	
    public static void setAge(int myAge) {
		// Stores January 1 of (current year minus age), so getAge returns the same age until the
		// year changes.
		birthDate = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR) - myAge, 0, 1);
    }

    public static void setAppName(String appName) {
        	MyworkTargeting.appName = appName;
    }

    public static void setBirthDate(GregorianCalendar myBirthDate) {
		birthDate = myBirthDate;
    }

	// Expects the date as yyyyMMdd
	public static void setBirthday(String birthday) {
		// The string is stored before parsing, so on a parse failure it keeps the bad value and
		// birthDate is left unchanged. A string shorter than 8 characters throws
		// StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
		MyworkTargeting.birthday = birthday;
		int year = Integer.parseInt(birthday.substring(0, 4));
		int month = Integer.parseInt(birthday.substring(4, 6));
		int day = Integer.parseInt(birthday.substring(6, 8));
		// Starts from the current moment, so the time of day comes from now.
		GregorianCalendar date = new GregorianCalendar();
		date.set(Calendar.YEAR, year);
		// Calendar months start at 0, so "03" becomes MARCH.
		date.set(Calendar.MONTH, month - 1);
		date.set(Calendar.DAY_OF_MONTH, day);
		setBirthDate(date);
	}

    public static void setCompanyName(String companyName) {
        	MyworkTargeting.companyName = companyName;
    }

	public static void setGender(Gender gender) {
		// Both resetData and this method store a non-null value, so getGender never returns null.
		if (gender == null) {
			MyworkTargeting.gender = Gender.UNKNOWN;
		} else {
			MyworkTargeting.gender = gender;
		}
	}

	public static void setKeywordSet(Set set) {
		keywordSet = set;
    }

    public static void setKeywords(String keywords) {
		MyworkTargeting.keywords = keywords;
    }

    public static void setPostalCode(String postalcode) {
		postalCode = postalcode;
    }

	public static void setTelephoneNumber(String telephoneNumber) {
		MyworkTargeting.telephoneNumber = telephoneNumber;
	}

	@Deprecated
	public static void setTestMode(boolean testMode) {
		// Ignores its argument and changes no field; it only logs a warning.
		L.w("adidasmege SDK", "Please set testMode in Website");
    }
}
