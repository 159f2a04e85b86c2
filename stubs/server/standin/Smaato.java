/*
 * Stand-in for network 35's ad server (soma.smaato.net, /oapi/reqAd.jsp): an image ad in HTML, the ad space from
 * the request in its text and landing link, sized by the requested dimension; the ad space "empty" has no ad.
 * Robolectric runs no script, so the browser stand-in plays the page script that the adapters append: it reports
 * the loaded image's size, or a failure when the page has no image.
 */
package standin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Smaato {
	private static final String CALLBACK = "adidasmege://adidasmege.maato.com/?action=";

	private Smaato() {
	}

	static void install(AdServer server) {
		server.route("soma.smaato.net", "/oapi/reqAd.jsp", r -> {
			String space = r.param("adspace");
			if ("empty".equals(space)) {
				return new AdServer.Answer("text/html", "<p>no ad</p>");
			}
			String dimension = r.param("dimension");
			String[] size = dimension != null && dimension.startsWith("full_") ? dimension.substring(5).split("x")
					: new String[] { "300", "50" };
			return new AdServer.Answer("text/html", "<a href=\"http://soma.smaato.net/landing/" + space + "\">"
					+ "<img src=\"http://soma.smaato.net/img/" + space + ".png\" width=\"" + size[0] + "\" height=\""
					+ size[1] + "\" alt=\"Smaato ad " + space + "\"/></a>");
		});
		Browser.script(CALLBACK + "onload", (view, html) -> {
			Matcher img = Pattern.compile("<img[^>]*width=\"(\\d+)\"[^>]*height=\"(\\d+)\"").matcher(html);
			Browser.navigate(view, img.find() ? CALLBACK + "onload&width=" + img.group(1) + "&height=" + img.group(2)
					+ "&length=1&index=1" : CALLBACK + "fail");
		});
	}
}
