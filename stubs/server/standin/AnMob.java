/*
 * Stand-in for network 39's ad server (sapi.<host> and its sandbox, AnMobAPIAdapter): the form POST to
 * .../webapi/get answers in response headers (status 0, Adid, Sid, Updatetime, Width, Height) for the appkey
 * asked, or status 1 with a Msg for the appkey "empty"; the POST to .../webapi/getbody answers the ad's HTML
 * for the adid, linking to its landing page on the same host.
 */
package standin;

final class AnMob {
	private static final String PATH = "/libra-node-ads-frontend/union/webapi/get";

	private AnMob() {
	}

	static void install(AdServer server) {
		for (String host : new String[] { "sapi.", "sandbox.sapi." }) {
			server.route(host, PATH, r -> {
				String appkey = Form.field(r, "appkey");
				if ("empty".equals(appkey)) {
					return new AdServer.Answer("text/plain", "").header("status", "1").header("Msg", "no ad");
				}
				return new AdServer.Answer("text/plain", "").header("status", "0").header("Adid", "ad-" + appkey)
						.header("Sid", "sid-" + appkey).header("Updatetime", "1").header("Width", "320")
						.header("Height", "50");
			});
			server.route(host, PATH + "body", r -> new AdServer.Answer("text/html", "<a href='http://" + r.host
					+ "/landing/" + Form.field(r, "adid") + "'>HTML ad " + Form.field(r, "adid") + "</a>"));
		}
	}
}
