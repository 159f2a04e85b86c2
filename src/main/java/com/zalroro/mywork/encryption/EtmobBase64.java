package com.zalroro.mywork.encryption;

/**
 * Base64 of the SDK (the S2S banner inlines its "tap again" image with it); the flags are android.util.Base64's.
 */
public class EtmobBase64 {

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}
}
