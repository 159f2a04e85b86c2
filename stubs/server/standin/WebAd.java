/*
 * Stand-in for the type-50 ad network's API (POST www.admarket.mobi/ftad/apiadreq, FXrXaXcXtXaXlAdapter and
 * its WebAd* helpers): a JSON answer (ftad.adcontents.adcontent[0]) with a text ad built from the form's pid,
 * opened in the in-app browser (click type 1) on a landing link, and an impression beacon on the same host.
 * The pid "empty" gets an empty adcontent list (no ad).
 */
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

final class WebAd {
	private WebAd() {
	}

	static void install(AdServer server) {
		server.route("www.admarket.mobi", "/ftad/apiadreq", r -> {
			String pid = form(r, "pid");
			String host = "http://www.admarket.mobi";
			String ad = "empty".equals(pid) ? ""
					: "{\"adviewparam1\":\"\",\"adviewparam2\":\"\",\"adviewurl1\":\"\",\"adviewurl2\":\"\","
							+ "\"adclicktype\":\"1\",\"adclickslogan\":\"\",\"adclickurl1\":\"" + host + "/landing/" + pid
							+ "\",\"adclickurl2\":\"\",\"adclickurl3\":\"\",\"adviewtype\":1,\"adtitle\":\"WebAd ad " + pid
							+ "\",\"beacon\":\"" + host + "/beacon/" + pid + "\",\"addesc\":\"\"}";
			return new AdServer.Answer("application/json", "{\"ftad\":{\"adcontents\":{\"adcontent\":[" + ad + "]}}}");
		});
		server.put("www.admarket.mobi", "/beacon/", "text/plain", "ok");
	}

	/** A field of a request's url-encoded form body, decoded, or null. */
	static String form(AdServer.Request r, String name) {
		for (String pair : r.body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}
}
