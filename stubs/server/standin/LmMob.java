/*
 * Stand-in for the type-46 ad network's API (adserving.immob.cn/squeryad, the LXmXMXoXb banner and
 * interstitial adapters): a JSON text ad (type 3) built from the request's adunit, with a landing link and
 * one impression beacon on the same host. The adunit "empty" gets statuscode 204 (no ad).
 */
package standin;

final class LmMob {
	private LmMob() {
	}

	static void install(AdServer server) {
		server.route("adserving.immob.cn", "/squeryad", r -> {
			String unit = r.param("adunit");
			if ("empty".equals(unit)) {
				return new AdServer.Answer("application/json", "{\"statuscode\":204}");
			}
			String host = "http://adserving.immob.cn";
			return new AdServer.Answer("application/json", "{\"statuscode\":200,\"type\":3,\"data\":{\"camp1\":{"
					+ "\"clickurl\":\"" + host + "/landing/" + unit + "\",\"beacon\":{\"beaconnum\":1,\"beacon1\":\""
					+ host + "/beacon/" + unit + "\"},\"content\":{\"txt\":\"LmMob ad " + unit + "\"}}}}");
		});
		server.put("adserving.immob.cn", "/beacon/", "text/plain", "ok");
	}
}
