/*
 * Stand-in for network 70's ad server (adfonic.net, AXdXfXoXnXiXcAdapter's AdfonicRequestTask): /ad/<slot>
 * answers an HTML ad (with a comment, which the adapter strips) linking to the slot's landing page; the slot
 * "empty" gets an empty answer.
 */
package standin;

final class AXdXfXoXnXiXc {
	private AXdXfXoXnXiXc() {
	}

	static void install(AdServer server) {
		server.route("adfonic.net", "/ad/", r -> {
			String slot = r.path.substring("/ad/".length());
			return new AdServer.Answer("text/html", "empty".equals(slot) ? ""
					: "<!-- stand-in ad -->\n<a href='http://adfonic.net/landing/" + slot + "'>HTML ad " + slot + "</a>");
		});
	}
}
