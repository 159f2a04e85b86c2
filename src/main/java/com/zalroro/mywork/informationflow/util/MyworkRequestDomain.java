package com.zalroro.mywork.informationflow.util;

import java.util.List;

/**
 * 信息流的请求域名：与 SDK 的 util.MyworkRequestDomain 同一组域名（含测试模式）
 */
public class MyworkRequestDomain {

	/**
	 * "adidasmege."，测试模式下为 "testhost."
	 */
	public static String getDomainPrefix() {
		return com.zalroro.mywork.util.MyworkRequestDomain.getSecondDomain();
	}

	/**
	 * 顶级域名列表：com, org, mobi, net，测试模式下为 example
	 */
	public static List getDomainList() {
		return com.zalroro.mywork.util.MyworkRequestDomain.getThirdDomains();
	}
}
