/*
 * Stand-in for network 33's ad server (a-ad.adwo.com:18080, AXdXwXoApiAdapter): the form POST to /adserver
 * answers JSON resultcode 1 and one ad for the pid asked (a page to show, a landing link opened in the in-app
 * browser, a charge link and show and click beacons, all on the same host); the pid "empty" gets resultcode 0.
 */
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;

final class AXdXwXo {
	private AXdXwXo() {
	}

	static void install(AdServer server) {
		try {
			AdServer.start(18080);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.route("a-ad.adwo.com", "/adserver", r -> {
			String pid = Form.field(r, "pid");
			if ("empty".equals(pid)) {
				return new AdServer.Answer("application/json", "{\"resultcode\":\"0\"}");
			}
			String base = "http://a-ad.adwo.com:18080";
			return new AdServer.Answer("application/json", "{\"resultcode\":\"1\",\"ad\":{\"actiontype\":\"1\","
					+ "\"adclickinfo\":\"" + base + "/landing/" + pid + "\",\"adid\":\"ad-" + pid + "\",\"adtype\":\"1\","
					+ "\"adurl\":\"" + base + "/page/" + pid + "\",\"chargeurl\":\"" + base + "/charge/" + pid + "\","
					+ "\"showbeaconurl\":[{\"url\":\"" + base + "/beacon/show/" + pid + "\"}],"
					+ "\"beaconurl\":[{\"url\":\"" + base + "/beacon/click/" + pid + "\"}]}}");
		});
		server.route("a-ad.adwo.com", "/page/", r -> new AdServer.Answer("text/html",
				"<html><body>page ad " + r.path.substring("/page/".length()) + "</body></html>"));
		server.put("a-ad.adwo.com", "/charge/", "text/plain", "ok");
		server.put("a-ad.adwo.com", "/beacon/", "text/plain", "ok");
	}
}
