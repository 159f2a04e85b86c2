package com.zalroro.mywork.controller;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Lower-case country code of the device locale, used as the config country ("cn" selects the
 * Chinese config) and in the count URLs.
 */
public class CountryUtil {

	/**
	 * The locale's country, lower case ("cn" for China). A locale without a country falls back
	 * on its language: "cn" for Chinese, "us" otherwise.
	 */
	public static String getCountryCode(Context context) {
		Locale locale = null;
		try {
			if (context != null) {
				locale = context.getResources().getConfiguration().locale;
			}
		} catch (Exception e) {
			locale = null;
		}
		if (locale == null) {
			locale = Locale.getDefault();
		}
		String country = locale.getCountry();
		if (TextUtils.isEmpty(country)) {
			return "zh".equalsIgnoreCase(locale.getLanguage()) ? "cn" : "us";
		}
		return country.toLowerCase(Locale.US);
	}

	/**
	 * The country sent with counts; the same value as getCountryCode.
	 */
	public static String getCountry(Context context) {
		return getCountryCode(context);
	}
}
