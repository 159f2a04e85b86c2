/*
 * Stand-in for the SDK's information-flow server on the cfg. hosts: the ad list (/adlist/), one ad's info
 * (/adinfo/), the shown-ad report (/adshow/) and the app-info upload (/appinfo/). Not the real service: each
 * answer is built from the request. A list holds five ads, one of each kind the SDK reads (1 image, 7 gif,
 * 2 text, 6 html, 9 custom), with adid "<position>-<ad_type>"; the ad's text names the app id and adid, its
 * links go to /landing/<adid> on the same host. An adid not of that form has no info (404).
 */
package standin;

import java.util.ArrayList;
import java.util.List;

public final class InformationFlowAds {
	static final int[] KINDS = { 1, 7, 2, 6, 9 };

	private InformationFlowAds() {
	}

	static void install(AdServer server) {
		// /adlist/315/<appId>/<position>/2/<net>/<w>/<h>/<confirm>/<isgetAd 1|0>
		server.route("cfg.", "/adlist/", r -> {
			String[] p = r.path.split("/");
			boolean full = "1".equals(p[10]);
			List<String> ads = new ArrayList<>();
			for (int kind : KINDS) {
				String adid = p[4] + "-" + kind;
				ads.add(full ? ad(r.host, p[3], adid, kind, p[7], p[8]) : "{\"adid\":\"" + adid + "\"}");
			}
			return json("{\"ad_count\":" + ads.size() + ",\"ads\":[" + String.join(",", ads) + "]}");
		});
		// /adinfo/315/<appId>/<adid>
		server.route("cfg.", "/adinfo/", r -> {
			String[] p = r.path.split("/");
			String adid = p[4];
			if (!adid.matches("\\d+-\\d+")) {
				return new AdServer.Answer(404, "text/plain", new byte[0]);
			}
			return json(ad(r.host, p[3], adid, Integer.parseInt(adid.substring(adid.indexOf('-') + 1)), "320", "50"));
		});
		server.put("cfg.", "/adshow/", "text/plain", "ok");
		server.put("cfg.", "/appinfo/", "text/plain", "ok");
	}

	/** One ad of the kind, as the SDK's parser reads it. */
	static String ad(String host, String appId, String adid, int kind, String w, String h) {
		String base = "http://" + host;
		String text = "Flow ad " + adid + " for " + appId;
		String body;
		switch (kind) {
		case 1:
			body = "\"img\":{\"src\":\"" + base + "/flowimg/" + adid + ".png\",\"hdsrc\":\"" + base + "/flowimg/" + adid
					+ "_hd.png\"}";
			break;
		case 7:
			body = "\"gif\":{\"src\":\"" + base + "/flowimg/" + adid + ".gif\",\"hdsrc\":\"" + base + "/flowimg/" + adid
					+ "_hd.gif\"}";
			break;
		case 2:
			body = "\"txt\":{\"text\":\"" + text + "\",\"icon\":\"" + base + "/flowimg/" + adid + "_icon.png\"}";
			break;
		case 6:
			body = "\"html\":{\"snippet\":\"<a href='" + base + "/landing/" + adid + "'>" + text + "</a>\"}";
			break;
		default:
			body = "\"custom\":{\"content\":" + Networks.quote("{\"title\":\"" + text + "\"}") + "}";
		}
		return "{\"adid\":\"" + adid + "\",\"ad_type\":" + kind + ",\"clk_url\":\"" + base + "/landing/" + adid
				+ "\",\"w\":" + w + ",\"h\":" + h + ",\"imp_track\":[\"" + base + "/flowimp/" + adid
				+ "\"],\"clk_track\":[\"" + base + "/flowclk/" + adid + "\"]," + body + "}";
	}

	static AdServer.Answer json(String body) {
		return new AdServer.Answer("application/json", body);
	}
}
