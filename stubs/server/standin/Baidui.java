/*
 * Stand-in for the ad server of network 44 (baiduiInterstitialApiAdapter): GET
 * http://api.baidui.example/ad?appid=&w=&h=&uid=&os=&osv= answers {"ad":{...}} with an ad that opens its landing
 * page (act 1), titled with the appid, and a click log URL (/clklog/<appid>, only received); the appid "empty"
 * gets {} (no ad).
 */
package standin;

final class Baidui {
	static final String HOST = "api.baidui.example";

	private Baidui() {
	}

	static void install(AdServer server) {
		server.route(HOST, "/ad", r -> {
			String appid = r.param("appid");
			if ("empty".equals(appid)) {
				return new AdServer.Answer("application/json", "{}");
			}
			return new AdServer.Answer("application/json", "{\"ad\":{\"act\":1,\"title\":"
					+ Networks.quote("baidui ad " + appid) + ",\"img\":\"http://" + HOST + "/img/" + appid
					+ ".png\",\"curl\":\"http://" + HOST + "/landing/" + appid + "\",\"appname\":\"\",\"clklogurl\":\"http://"
					+ HOST + "/clklog/" + appid + "\"}}");
		});
		server.put(HOST, "/clklog/", "text/plain", "ok");
	}
}
