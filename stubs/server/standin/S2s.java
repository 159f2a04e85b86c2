/*
 * Stand-in for the ad SDK's own S2S ad server (api2.<domain>, MyworkS2sAdapter's POST /ad/328/<appid>/<type>)
 * and the rich-media bridge scripts on my.<domain>. Not the real service: each answer is the XML that
 * MyworkS2sAdapter.parseS2sXml reads, built from the request: a splash ad with its image when the request is for
 * a splash (P33=32), else a banner of the kind named by the ration's key (P01):
 *   banner     an HTML ad linking to /landing/<key>
 *   cc         the same with click-confirm margins
 *   js         the same with a count script (jsurl): the page counts itself
 *   rm         a rich-media ad (rm=1) whose page asks for "mraid.js"
 *   event      an SDK-event creative (type 1051) whose page calls the event bridge
 *   networks:s1,s2  a list of nested networks (network 89 with these section ids), the HTML ad as fallback
 *   empty      no ad (status 0)
 * The counts that the S2S code sends (api2 /req/, /clk/, imp. /pclk/) get the stand-in's plain "ok".
 */
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class S2s {
	/** The ad type of the SDK-event creative. */
	static final int EVENT_TYPE = 1051;

	private S2s() {
	}

	static void install(AdServer server) {
		server.route("api2.", "/ad/", r -> new AdServer.Answer("text/xml", answer(r)));
		server.route("api2.", "/rm/", r -> new AdServer.Answer("text/html",
				"<html><head><script type=\"application/javascript\" src=\"mraid.js\"></script></head><body>"
						+ "<a href='http://" + r.host + "/landing/" + r.path.substring(4) + "'>rich media ad "
						+ r.path.substring(4) + "</a></body></html>"));
		server.route("api2.", "/img/", r -> new AdServer.Answer(200, "image/png", image(r.path.substring(5))));
		server.route("api2.", "/js/", r -> new AdServer.Answer("application/javascript", "count();"));
		server.route("my.", "/SDK/IOS/rm/mogoRM/", r -> new AdServer.Answer("application/javascript",
				script(r.path.substring(r.path.lastIndexOf('/') + 1))));
	}

	/** The form fields of a POST. */
	static Map<String, String> form(String body) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	static String answer(AdServer.Request r) {
		Map<String, String> form = form(r.body);
		String key = form.getOrDefault("P01", "");
		String base = "http://" + r.host;
		String sid = "sid-" + key.replaceAll("[^A-Za-z0-9]", "");
		String type = r.path.substring(r.path.lastIndexOf('/') + 1);
		if (key.equals("empty")) {
			return "<?xml version=\"1.0\"?><MogoADJson><status>0</status></MogoADJson>";
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><MogoADJson><status>1</status>")
				.append("<sid>").append(sid).append("</sid><adid>ad-").append(sid).append("</adid>")
				.append("<la_type>0</la_type><wh>320,50</wh><name>S2S ").append(escape(key)).append("</name>")
				.append("<imp_url><url>").append(base).append("/tp/imp/").append(sid).append("</url></imp_url>")
				.append("<clk_url><url>").append(base).append("/tp/clk/").append(sid).append("</url></clk_url>");
		String link = base + "/landing/" + key.replaceAll("[^A-Za-z0-9]", "");
		if ("32".equals(form.get("P33"))) {
			long now = System.currentTimeMillis() / 1000;
			xml.append("<type>").append(type).append("</type><link>").append(link).append("</link>")
					.append("<adt>").append(now - 3600).append("</adt><ade>").append(now + 86400).append("</ade>")
					.append("<ad_splash><url>").append(base).append("/img/").append(sid).append(".png</url></ad_splash>");
		} else if (key.equals("rm")) {
			xml.append("<type>").append(type).append("</type><rm>1</rm><ad_url>").append(base).append("/rm/rm</ad_url>");
		} else if (key.equals("event")) {
			xml.append("<type>").append(EVENT_TYPE).append("</type><ad_html>").append(escape(
					"<a href='" + link + "' onclick=\"szEvent.onEvent('openInnerBrowser','" + link
							+ "',null,null);return false\">S2S event ad</a>")).append("</ad_html>");
		} else {
			xml.append("<type>").append(type).append("</type><ad_html>")
					.append(escape("<a href='" + link + "'>S2S ad " + key + "</a>")).append("</ad_html>");
			if (key.equals("cc")) {
				xml.append("<cc>40,10,40,10</cc>");
			} else if (key.equals("js")) {
				xml.append("<jsurl><url>").append(base).append("/js/count.js</url></jsurl>");
			} else if (key.startsWith("networks:")) {
				xml.append("<networks>");
				for (String section : key.substring(9).split(",")) {
					xml.append("<nw t=\"2089\"><section_id>").append(section)
							.append("</section_id><secret_key>k1</secret_key></nw>");
				}
				xml.append("</networks>");
			}
		}
		return xml.append("</MogoADJson>").toString();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A splash picture (320x480) that names its ad. */
	static byte[] image(String name) {
		BufferedImage image = new BufferedImage(320, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x2060A0));
		g.fillRect(0, 0, 320, 480);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
		g.drawString("S2S splash", 90, 220);
		g.drawString(name, 20, 260);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** The rich-media bridge scripts (stubs/server/rm/), as the rich-media pages load them. */
	static String script(String name) {
		try {
			return Files.readString(Path.of("stubs/server/rm", name));
		} catch (Exception e) {
			return "";
		}
	}
}
