/*
 * Index 0 to 8 holds the digits one to nine, and 9 to 13 holds the units.
 */
package com.eltevel.bigsamllchange.util;

public final class CommonUtils {
	/**
	 *	大写数字壹至玖与单位拾、佰、仟、万、亿
	 */
	public static final String[] daxie = { "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖", "拾", "佰", "仟", "万", "亿" };
}
