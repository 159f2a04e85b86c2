package com.zalroro.mywork.encryption;

import com.zalroro.mywork.util.L;

import java.security.MessageDigest;

public class SHA1 {

	/**
	 * Lowercase hex SHA-1 of the UTF-8 bytes of the string; a null string is hashed as "".
	 */
	public static String SHA(String origin) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] digest = md.digest((origin == null ? "" : origin).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			L.e("adidasmege SDK", "SHA e:" + e.getMessage());
			return "";
		}
	}
}
