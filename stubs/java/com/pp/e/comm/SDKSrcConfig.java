/*
 * Stand-in for the outside ad SDK (com.pp.e) that network 107's adapters (adp/sdk) wrap, which no registry here
 * serves. Not the network's service: only the members the adapters call, showing a plain placeholder.
 */
package com.pp.e.comm;

/** Which integration the SDK reports itself as; the stand-in only keeps it. */
public final class SDKSrcConfig {
	static String sdkSrc;

	private SDKSrcConfig() {
	}

	public static void setSdkSrc(String src) {
		sdkSrc = src;
	}
}
