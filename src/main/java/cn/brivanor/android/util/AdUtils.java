package cn.brivanor.android.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class AdUtils {

	private static final Logger LOG = new Logger(AdUtils.class.getSimpleName());

	/** True for null or "". */
	public static boolean isEmpty(String s) {
		return StringUtils.isEmpty(s);
	}

	/**
	 * Splits an encoded query ("a=1&b=x%20y") into its parameters, each value URL-decoded as UTF-8.
	 * A name without "=" gets ""; a null or empty query gives an empty map. A repeated name keeps its
	 * last value.
	 */
	public static HashMap<String, String> parseQuery(String encodedQuery) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (isEmpty(encodedQuery)) {
			return params;
		}
		for (String pair : encodedQuery.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(name), decode(value));
		}
		return params;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	/** Asks the media scanner to add the file to the system gallery. */
	public static void refreshGallery(String path, Context context) {
		LOG.debug("scan " + path);
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}
}
