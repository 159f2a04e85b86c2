/*
 * Stand-in for the type-91 ad network's banner API (ads.mojiva.com/ad, MojivaAdapter): an HTML ad built
 * from the request's zone with a landing link on the same host. The zone "empty" gets an empty answer (no ad).
 */
package standin;

final class Mojiva {
	private Mojiva() {
	}

	static void install(AdServer server) {
		server.route("ads.mojiva.com", "/ad", r -> new AdServer.Answer("text/html", "empty".equals(r.param("zone")) ? ""
				: "<a href='http://ads.mojiva.com/landing/" + r.param("zone") + "'>Mojiva ad " + r.param("zone") + "</a>"));
	}
}
