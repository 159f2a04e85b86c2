/*
 * Stand-in for the SDK's app-update server on the cfg. hosts: the update check (/avr/<pkg>/<uuid>/<imei>/<time>/
 * <net>?ver=<versionCode>) and the APK it links to (/apk/<pkg>-<version>.apk). Not the real service: the newest
 * version of a package is the one put in with latest(), else one above the asking app's version; an app that
 * already has it gets ["empty"]. The APK is a few bytes named after the request.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UpdateCheck {
	private static final Map<String, Integer> LATEST = new ConcurrentHashMap<>();

	private UpdateCheck() {
	}

	/** The newest version code the server knows for a package. */
	public static void latest(String pkg, int versionCode) {
		LATEST.put(pkg, versionCode);
	}

	static void install(AdServer server) {
		LATEST.clear();
		server.route("cfg.", "/avr/", r -> {
			String pkg = r.path.split("/")[2];
			int asking = Integer.parseInt(r.param("ver"));
			int latest = LATEST.getOrDefault(pkg, asking + 1);
			if (latest <= asking) {
				return new AdServer.Answer("application/json", "[\"empty\"]");
			}
			return new AdServer.Answer("application/json", "{\"pk\":\"" + pkg + "\",\"vnu\":" + latest
					+ ",\"vna\":\"" + latest + ".0\",\"des\":\"版本 " + latest + ".0 的新功能\",\"url\":\"http://" + r.host
					+ "/apk/" + pkg + "-" + latest + ".apk\",\"dt\":\"2026-12-16\",\"ut\":0}");
		});
		server.route("cfg.", "/apk/", r -> new AdServer.Answer(200, "application/vnd.android.package-archive",
				("PK stand-in APK " + r.path).getBytes(StandardCharsets.UTF_8)));
	}
}
