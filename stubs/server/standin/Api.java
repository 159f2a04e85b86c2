/*
 * Stand-in for network 66's API server (api.adnexo.example, APIAdapter): ad.mh answers one text ad as JSON
 * (sid, ad_text, ad_img, link_url, apk, ad_type, link_type) for the appid asked, linking to its landing page;
 * the appid "empty" gets no ad (an empty answer). Event.mh takes the show (type 1) and click (type 2) counts.
 */
package standin;

final class Api {
	private Api() {
	}

	static void install(AdServer server) {
		server.route("api.adnexo.example", "/ad.mh", r -> {
			String appid = r.param("appid");
			if ("empty".equals(appid)) {
				return new AdServer.Answer("application/json", "");
			}
			return new AdServer.Answer("application/json", "{\"sid\":\"sid-" + appid + "\",\"ad_text\":\"API ad " + appid
					+ "\",\"ad_img\":\"\",\"link_url\":\"http://api.adnexo.example/landing/" + appid
					+ "\",\"apk\":\"\",\"ad_type\":1,\"link_type\":1}");
		});
		server.put("api.adnexo.example", "/Event.mh", "text/plain", "ok");
	}
}
