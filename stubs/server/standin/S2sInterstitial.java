/*
 * Stand-in for the SDK's own S2S ad server as the S2S interstitial (MyworkItlAdapter) calls it: the POST to
 * http://api2.<domain>/ad/328/<appid>/<type> whose form says P33=128, answered in the XML that the adapter's
 * parser reads, with the creative kind chosen by the ration's key (P01): "web" (an HTML ad with a landing
 * link), "rm" (a rich-media page that names mraid.js), "pop" (a pop dialog: title, logo, description,
 * confirm/cancel and the link), "video" (ad_res type 8 with a small video file) or "none" (no ad). Options
 * follow the kind after ';': "adsize=5" (full window), "ach=N" (closes itself after N s), "js" (the ad
 * names its own count script, so the page sends the counts). It also serves the rich-media page, the logo
 * image and the video file it links. Not the real service.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class S2sInterstitial {
	private S2sInterstitial() {
	}

	static void install(AdServer server) {
		server.route("api2.adidasmege.", "/ad/328/", S2sInterstitial::ad);
		server.route("api2.adidasmege.", "/itl/rm/", r -> new AdServer.Answer("text/html",
				"<html><head><script src=\"mraid.js\"></script></head><body><a href='" + landing(r, key(r.path))
						+ "'>rich media ad " + key(r.path) + "</a></body></html>"));
		server.route("api2.adidasmege.", "/itl/logo/", r -> new AdServer.Answer(200, "image/png", png()));
		server.route("api2.adidasmege.", "/itl/video/", r -> new AdServer.Answer(200, "video/mp4", mp4()));
		server.put("api2.adidasmege.", "/itl/count.js", "application/javascript", "adidasmegeCount();");
	}

	/** The interstitial request; other ad kinds of the same path are left to their own stand-ins. */
	private static AdServer.Answer ad(AdServer.Request r) {
		Map<String, String> form = form(r.body);
		if (!"128".equals(form.get("P33"))) {
			return null;
		}
		String[] parts = form.getOrDefault("P01", "").split(";");
		String kind = parts[0];
		if ("none".equals(kind)) {
			return new AdServer.Answer("text/xml", "");
		}
		Map<String, String> options = new HashMap<>();
		for (int i = 1; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			options.put(eq < 0 ? parts[i] : parts[i].substring(0, eq), eq < 0 ? "" : parts[i].substring(eq + 1));
		}
		String type = r.path.substring(r.path.lastIndexOf('/') + 1);
		String base = "http://" + r.host;
		String landing = base + "/landing/" + kind;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><MogoADJson><status>1</status>");
		xml.append("<type>").append(type).append("</type><sid>sid-").append(kind).append("</sid><adid>").append(kind)
				.append("</adid><la_type>0</la_type><wh>300,250</wh>");
		xml.append("<adsize>").append(options.getOrDefault("adsize", "0")).append("</adsize>");
		xml.append("<ach>").append(options.getOrDefault("ach", "0")).append("</ach>");
		xml.append("<imp_url><url>").append(base).append("/itl/imp/").append(kind).append("</url></imp_url>");
		xml.append("<clk_url><url>").append(base).append("/itl/clk/").append(kind).append("</url></clk_url>");
		if (options.containsKey("js")) {
			xml.append("<jsurl><url>").append(base).append("/itl/count.js</url></jsurl>");
		}
		switch (kind) {
		case "rm":
			xml.append("<rm>1</rm><ad_url>").append(base).append("/itl/rm/").append(kind).append("</ad_url>");
			break;
		case "pop":
			xml.append("<ad_pop>1</ad_pop><title>Pop ad ").append(kind).append("</title><desc>An ad in a dialog, ")
					.append(kind).append("</desc><logo_H>").append(base).append("/itl/logo/h.png</logo_H><logo_L>")
					.append(base).append("/itl/logo/l.png</logo_L><confirm>Open</confirm><cancel>Later</cancel><clk>")
					.append(landing).append("</clk><clktype>1</clktype>");
			break;
		case "video":
			xml.append("<ad_res><type>8</type><url>").append(base).append("/itl/video/").append(kind)
					.append(".mp4</url><closable>1</closable><clkUrl>").append(landing)
					.append("</clkUrl><ext>").append(kind).append("</ext></ad_res>");
			break;
		default:
			xml.append("<ad_html>").append(escape("<html><body><a href='" + landing + "'>S2S interstitial ad "
					+ kind + "</a></body></html>")).append("</ad_html>");
			break;
		}
		return new AdServer.Answer("text/xml", xml.append("</MogoADJson>").toString());
	}

	private static String landing(AdServer.Request r, String key) {
		return "http://" + r.host + "/landing/" + key;
	}

	private static String key(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static Map<String, String> form(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body == null ? new String[0] : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	/** A 16x16 solid PNG. */
	private static byte[] png() {
		try {
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(16, 16,
					java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = image.getGraphics();
			g.setColor(new java.awt.Color(0x33, 0x99, 0xFF));
			g.fillRect(0, 0, 16, 16);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			javax.imageio.ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/** The start of an MP4 file (an ftyp box); the player under Robolectric reads no frames. */
	private static byte[] mp4() {
		return new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm',
				'p', '4', '1' };
	}
}
