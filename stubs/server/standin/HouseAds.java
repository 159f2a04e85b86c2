/*
 * Stand-in for the SDK's house-ad server (the cus. host, types 9/27/45/48/54): answers /ad/<type>/328/<appid>/<nid>/<key>/...
 * with one house ad in the JSON that PublicCustomSuperAdapter parses, its kind chosen by the ration's key, plus
 * the images, pages, scripts, APK and video that the ad links to. Not the real service: plain ads built from
 * the request (the key in their text, landing links on the same host).
 *
 * Keys: image (a picture ad), html (a page ad with a counting script), cc (a picture with a click area), rm
 * (rich media), app (an app to download), spare / adc (an app ad whose app com.example.installed is installed:
 * its replacement ad, opt 0 / opt 1), pop (an interstitial's pop dialog), video (an interstitial's video), empty
 * (no ad).
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

final class HouseAds {
	/** The app that the spare / adc ads advertise; a test installs it to get the replacement. */
	static final String INSTALLED_APP = "com.example.installed";

	private HouseAds() {
	}

	static void install(AdServer server) {
		server.route("cus.", "/ad/", r -> {
			String[] parts = r.path.split("/");
			String key = parts.length > 6 ? parts[6] : "";
			String ad = ad("http://" + r.host, parts[2], key);
			return new AdServer.Answer("application/json", ad);
		});
		server.route("cus.", "/img/", r -> new AdServer.Answer(200, "image/png", png()));
		server.route("cus.", "/page/", r -> new AdServer.Answer("text/html",
				"<div>house ad page " + r.path.substring(6) + "</div>"));
		server.route("cus.", "/js/", r -> new AdServer.Answer("application/javascript",
				"count('" + r.path.substring(4) + "');"));
		server.route("cus.", "/apk/", r -> new AdServer.Answer(200, "application/vnd.android.package-archive",
				("apk " + r.path).getBytes(StandardCharsets.UTF_8)));
		server.route("cus.", "/video/", r -> new AdServer.Answer(200, "video/mp4",
				("video " + r.path).getBytes(StandardCharsets.UTF_8)));
	}

	/** The house ad of a key, as the cus. host answers it ("" for no ad). */
	static String ad(String host, String type, String key) {
		String base = "\"id\":\"h" + type + "-" + key + "\",\"img\":\"" + host + "/img/" + key + "_320x50.png\","
				+ "\"img1\":\"" + host + "/img/" + key + "_640x100.png\",\"size\":\"300x250\","
				+ "\"text\":\"house ad " + key + "\",\"adt\":\"2\",\"lnk\":\"" + host + "/landing/" + key + "\","
				+ "\"iurl\":" + Networks.quote("[\"" + host + "/tp/imp/" + key + "\"]") + ","
				+ "\"curl\":" + Networks.quote("[\"" + host + "/tp/clk/" + key + "\"]");
		switch (key) {
		case "empty":
			return "";
		case "html":
			return "{" + base.replace(host + "/img/" + key + "_320x50.png", host + "/page/" + key + ".html")
					+ ",\"type\":6,\"lnt\":1,\"jsurl\":[\"" + host + "/js/" + key + ".js\"]}";
		case "cc":
			return "{" + base + ",\"type\":1,\"lnt\":1,\"cc\":\"32,10,32,10\"}";
		case "rm":
			return "{" + base + ",\"type\":1,\"lnt\":1,\"rm\":true}";
		case "app":
			return "{" + base.replace(host + "/landing/" + key, host + "/apk/" + key + ".apk") + ",\"type\":1,\"lnt\":2,"
					+ "\"pit\":1,\"apk\":" + Networks.quote(apk("com.example.house." + key, key, host)) + "}";
		case "spare":
		case "adc":
			String replacement = "{" + base.replace("/" + key, "/" + key + "-replacement") + ",\"type\":1,\"lnt\":1}";
			return "{" + base.replace(host + "/landing/" + key, host + "/apk/" + key + ".apk") + ",\"type\":1,\"lnt\":2,"
					+ "\"apk\":" + Networks.quote(apk(INSTALLED_APP, key, host)) + ",\"opt\":"
					+ ("spare".equals(key) ? 0 : 1) + ",\"" + key + "\":" + Networks.quote(replacement) + "}";
		case "pop":
			return "{" + base + ",\"type\":1,\"lnt\":1,\"ad_pop\":{\"title\":\"house ad " + key + "\",\"desc\":\"a pop ad\","
					+ "\"logo_H\":\"" + host + "/img/logo_H.png\",\"logo_L\":\"" + host + "/img/logo_L.png\","
					+ "\"confirm\":\"open\",\"cancel\":\"close\",\"clk\":\"" + host + "/landing/" + key + "-pop\",\"clktype\":1}}";
		case "video":
			return "{" + base + ",\"type\":1,\"lnt\":1,\"ad_res\":{\"type\":8,\"url\":\"" + host + "/video/" + key
					+ ".mp4\",\"closable\":1,\"ext\":\"mp4\",\"clkUrl\":\"" + host + "/landing/" + key + "-video\"}}";
		default:
			return "{" + base + ",\"type\":1,\"lnt\":1}";
		}
	}

	private static String apk(String pn, String key, String host) {
		return "{\"cpa\":1,\"pn\":\"" + pn + "\",\"name\":\"house app " + key + "\",\"icon\":\"" + host
				+ "/img/icon_76x76.png\",\"des\":\"an app\",\"img\":[\"" + host + "/img/shot_104x156.png\"]}";
	}

	/** A plain solid picture for any image an ad links to. */
	private static byte[] png() {
		try {
			BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(0x3366CC));
			g.fillRect(0, 0, 320, 50);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
