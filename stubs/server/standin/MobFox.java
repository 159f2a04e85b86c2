/*
 * Stand-in for the type-90 ad network's banner API (my.mobfox.com/request.php, MobFoxBannerApiAdapter):
 * an XML answer with a text ad built from the request's publisher id (s=) and an in-app click link on the
 * same host. The publisher id "empty" gets the network's "noAd" answer.
 */
package standin;

final class MobFox {
	private MobFox() {
	}

	static void install(AdServer server) {
		server.route("my.mobfox.com", "/request.php", r -> {
			String publisher = r.param("s");
			if ("empty".equals(publisher)) {
				return new AdServer.Answer("text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request type=\"noAd\"></request>");
			}
			String landing = "http://my.mobfox.com/landing/" + publisher;
			return new AdServer.Answer("text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request type=\"textAd\">"
					+ "<htmlString><![CDATA[<a href='" + landing + "'>MobFox ad " + publisher + "</a>]]></htmlString>"
					+ "<clicktype>inapp</clicktype><clickurl>" + landing + "</clickurl></request>");
		});
	}
}
