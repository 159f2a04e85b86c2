package com.zalroro.mywork.encryption;

import android.util.Base64;

/**
 * Plain Base64 for the type-110 network's envelope (RenrenSuperAdapter): the DES-encrypted request
 * goes out encoded on one line, and the answer comes back encoded (line breaks allowed).
 */
public class RenrenBase64 {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
