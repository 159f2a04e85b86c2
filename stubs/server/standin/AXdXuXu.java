/*
 * Stand-in for the ad server of type 60 (AXdXuXuAdapter): form POSTs to http://api.axdxuxu.example/api. An ad
 * request (no evttype) answers {"result":"0",...} with an image ad for the appid whose click opens its landing
 * page (clicktype 1); the appid "empty" gets result "1" (no ad). A show or click event (evttype 1 or 2) answers
 * {"result":"0"}.
 */
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

final class AXdXuXu {
	static final String HOST = "api.axdxuxu.example";

	private AXdXuXu() {
	}

	/** A field of a form body, decoded, or null. */
	static String field(String body, String name) {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	static void install(AdServer server) {
		server.route(HOST, "/api", r -> {
			String appid = field(r.body, "appid");
			if (field(r.body, "evttype") != null || "empty".equals(appid)) {
				return new AdServer.Answer("application/json",
						"{\"result\":\"" + ("empty".equals(appid) ? "1" : "0") + "\"}");
			}
			return new AdServer.Answer("application/json", "{\"result\":\"0\",\"reqid\":\"req-" + appid
					+ "\",\"adid\":\"ad-" + appid + "\",\"imgurl\":\"http://" + HOST + "/img/" + appid
					+ ".png\",\"clicktype\":\"1\",\"clickcontent\":\"http://" + HOST + "/landing/" + appid + "\"}");
		});
	}
}
