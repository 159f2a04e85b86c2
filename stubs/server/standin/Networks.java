/*
 * Stand-in data for the ad networks that the SDK's adapters call: the key a ration of each network's type
 * carries, as that adapter reads it, and each network's answers on the stand-in ad server (AdServer.reset puts
 * them in). These are not the networks' services: each answers with a plain ad built from the request (the
 * slot's key in its text, a landing link on the same host).
 */
package standin;

import java.util.HashMap;
import java.util.Map;

public final class Networks {
	private static final Map<Integer, String[]> RATIONS = new HashMap<>();

	static {
		ration(21, "ycm", "s21");
		ration(89, "leadbolt", "{\"section_id\":\"s1\",\"secret_key\":\"k1\"}");
		ration(35, "smaato", "{\"AdSpaceId\":\"space35\",\"PublisherId\":\"pub35\"}");
		ration(115, "beijingmobile", "bj115");
		ration(44, "baidui", "bd44");
		ration(60, "axdxuxu", "{\"appid\":\"a60\",\"appsecret\":\"s60\"}");
		ration(107, "ppe", "{\"appid\":\"a107\",\"pid\":\"p107\"}");
		ration(66, "api", "app66");
		ration(70, "axdxfxoxnxixc", "slot70");
		ration(33, "axdxwxo", "pid33");
		ration(39, "anmob", "key39");
		ration(108, "adsame", "{\"PublishID\":\"p108\",\"CID\":\"c108\"}");
		ration(90, "mobfox", "{\"publisherId\":\"p90\",\"requestURL\":\"http://my.mobfox.com/request.php\"}");
		ration(91, "mojiva", "z91");
		ration(50, "webad", "pid50");
		ration(46, "lmmob", "unit46");
		ration(110, "renren", "{\"publisher ID\":\"pub110\",\"adzoneid\":\"zone110\"}");
		ration(1001, "s2s", "banner");
		ration(1002, "s2s", "cc");
		ration(1003, "s2s", "rm");
		ration(1004, "s2s", "networks:empty,s1");
		ration(1005, "s2s", "event");
		// The S2S interstitial (S2sInterstitial): one creative kind per type, chosen by the key.
		ration(1300, "s2s web", "web");
		ration(1301, "s2s web full", "web;adsize=5;ach=5");
		ration(1302, "s2s rich media", "rm");
		ration(1303, "s2s pop", "pop");
		ration(1304, "s2s video", "video");
		ration(9, "house", "image");
		ration(27, "house", "image");
		ration(45, "house", "html");
		ration(48, "house", "app");
		ration(54, "house", "image");
		ration(81, "custom1", "{\"APPID-1\":\"c81\",\"APPID-2\":\"c81-2\"}");
		ration(82, "custom2", "{\"APPID-1\":\"c82\",\"APPID-2\":\"c82-2\"}");
		ration(83, "custom3", "{\"APPID-1\":\"c83\",\"APPID-2\":\"c83-2\"}");
	}

	private Networks() {
	}

	/** The name and key that a ration of this type gets by default. */
	static void ration(int type, String name, String key) {
		RATIONS.put(type, new String[] { name, key });
	}

	/** The network's answers, on a fresh stand-in. */
	static void install(AdServer server) {
		S2s.install(server);
		InformationFlowAds.install(server);
		UpdateCheck.install(server);
		// 89 Leadbolt: an HTML ad with a link to its landing page; the section "empty" has no ad.
		server.route("api.leadbolt.net", "/api/ad_feed", r -> new AdServer.Answer("text/html",
				"empty".equals(r.param("section_id")) ? ""
						: "<a href='http://api.leadbolt.net/landing/" + r.param("section_id") + "'>Leadbolt ad</a>"));
		Smaato.install(server);
		BeiJingMobile.install(server);
		Baidui.install(server);
		AXdXuXu.install(server);
		Api.install(server);
		AXdXfXoXnXiXc.install(server);
		AXdXwXo.install(server);
		AnMob.install(server);
		Adsame.install(server);
		MobFox.install(server);
		Mojiva.install(server);
		WebAd.install(server);
		LmMob.install(server);
		Renren.install(server);
		S2sInterstitial.install(server);
		HouseAds.install(server);
	}

	/** A ration of this type with the network's default key. */
	public static String ration(int type) {
		String[] known = RATIONS.get(type);
		if (known == null) {
			throw new IllegalArgumentException("no stand-in network for type " + type);
		}
		return ration("n" + type, type, 1, 100, known[1]);
	}

	/** A ration as the config server lists it. */
	public static String ration(String nid, int type, int priority, int weight, String key) {
		String[] known = RATIONS.get(type);
		return "{\"nid\":\"" + nid + "\",\"type\":" + type + ",\"nname\":\"" + (known == null ? "n" + type : known[0])
				+ "\",\"weight\":" + weight + ",\"priority\":" + priority + ",\"key\":" + quote(key) + "}";
	}

	/** A config with every field that the SDK's config parser reads, and these rations. */
	public static String config(String... rations) {
		return "{\"extra\":{\"insc\":30,\"tr\":0,\"ib\":1,\"ach\":0,\"cn\":1,\"cycle_time\":30,\"bai\":1,"
				+ "\"location_on\":1,\"transition\":7,\"improve_click\":1,\"clo\":1,\"adf\":0,\"ts\":\"1\","
				+ "\"ver\":\"1\",\"sdk\":\"1\",\"pk\":\"\",\"bc\":\"000000\",\"tc\":\"FFFFFF\",\"cl\":1,"
				+ "\"jsurl\":[\"http://cfg.adidasmege.com/js/count.js\"]},\"rations\":[" + String.join(",", rations) + "]}";
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
