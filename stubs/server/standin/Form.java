/*
 * Stand-in helper for the ad servers that take a form POST (networks 33 and 39): reads one field of an
 * application/x-www-form-urlencoded request body.
 */
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

final class Form {
	private Form() {
	}

	/** The decoded value of a field of the request's form body, or null. */
	static String field(AdServer.Request r, String name) {
		for (String pair : r.body.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			if (key.equals(name)) {
				return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}
}
