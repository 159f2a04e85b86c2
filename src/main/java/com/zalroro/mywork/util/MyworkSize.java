/*
 * Integer codes for three banner sizes and an automatic screen size, numbered 0 to 3.
 */
package com.zalroro.mywork.util;

public class MyworkSize {

	public static final int adidasmegeBanner = 0;
	
	public static final int adidasmegeMediumBanner = 1;

	public static final int adidasmegeLargerBanner = 2;

	public static final int MyworkAutomaticScreen = 3;
}
