/*
 * Stand-in for network 108's ad server (sammix.adsame.com, AdsameApiAdapter): /s answers JSON with the ad's
 * image (img), impression link (thr) and landing link (clk) for the ad space (c) asked; the space "empty" gets
 * an empty answer. /img/ serves the banner picture. The ad page tells the adapter through its JS interface
 * whether its picture loaded: the browser stand-in plays that once the page is in, by fetching the picture.
 */
package standin;

import android.webkit.WebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.robolectric.shadow.api.Shadow;

final class Adsame {
	private Adsame() {
	}

	static void install(AdServer server) {
		String base = "http://sammix.adsame.com";
		server.route("sammix.adsame.com", "/s", r -> {
			String cid = r.param("c");
			return new AdServer.Answer("application/json", "empty".equals(cid) ? "" : "{\"img\":\"" + base + "/img/" + cid
					+ ".png\",\"thr\":\"" + base + "/thr/" + cid + "\",\"clk\":\"" + base + "/landing/" + cid + "\"}");
		});
		server.route("sammix.adsame.com", "/img/", r -> new AdServer.Answer(200, "image/png", picture()));
		server.put("sammix.adsame.com", "/thr/", "text/plain", "ok");
		Browser.script("window.javaScriptInterface.imageOnload()", Adsame::imageLoaded);
	}

	/** The page's img onload/onerror: fetch its picture as the browser would, then tell the JS interface. */
	private static void imageLoaded(WebView page, String html) {
		Matcher src = Pattern.compile("src='([^']+)'").matcher(html);
		boolean loaded = false;
		try {
			if (src.find()) {
				HttpURLConnection c = (HttpURLConnection) new URL(src.group(1).replace("&amp;", "&")).openConnection();
				loaded = c.getResponseCode() == 200 && c.getContentType().startsWith("image/");
				c.disconnect();
			}
		} catch (IOException e) {
			loaded = false;
		}
		Object bridge = ((Browser) Shadow.extract(page)).getJavascriptInterface("javaScriptInterface");
		try {
			bridge.getClass().getMethod(loaded ? "imageOnload" : "imageOnError").invoke(bridge);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] picture() {
		BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 320; x++) {
			for (int y = 0; y < 50; y++) {
				image.setRGB(x, y, 0x3366CC);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
