/*
 * Stand-in for the ad server of network 115 (BeiJingMobileApiAdapter and BeiJingMobileInterstitialApiAdapter):
 * GET http://api.beijingmobile.example/ad?key=&plat=&appid=&...&signature=&... answers JSON with "status" "100"
 * and one HTML ad (ad_type 3) naming the appid, linking to its landing page, with one show beacon
 * (/show/<appid>); the appid "empty" gets status "101" (no ad). The show beacons are only received.
 */
package standin;

final class BeiJingMobile {
	static final String HOST = "api.beijingmobile.example";

	private BeiJingMobile() {
	}

	static void install(AdServer server) {
		server.route(HOST, "/ad", r -> {
			String appid = r.param("appid");
			if ("empty".equals(appid)) {
				return new AdServer.Answer("application/json", "{\"status\":\"101\"}");
			}
			String landing = "http://" + HOST + "/landing/" + appid;
			return new AdServer.Answer("application/json", "{\"status\":\"100\",\"ad_type\":3,\"url\":"
					+ Networks.quote(landing) + ",\"body\":" + Networks.quote("<a href='" + landing
					+ "'>BeiJingMobile ad " + appid + "</a>") + ",\"display_count\":[\"http://" + HOST + "/show/"
					+ appid + "\"]}");
		});
		server.put(HOST, "/show/", "text/plain", "ok");
	}
}
