/*
 * Stand-in for the type-110 ad network's API (POST mob.jebe.renren.com/prime/getBanner and /prime/getFull,
 * RenrenApiAdapter and RenrenInterstitialApiAdapter). Its protocol wraps both ways in an envelope: JSON,
 * DES/CBC/PKCS5 with the key and IV the SDK's code gives, then Base64 (form field "data" going out, the body
 * coming back). The answer {"result":1,"data":"<html>"} carries an HTML ad built from the request's adzoneid
 * with a landing link on the same host; the full-screen one also view_width/view_height, three quarters of
 * the screen size the request gives. The adzoneid "empty" gets {"result":0} (no ad).
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONObject;

final class Renren {
	private static final byte[] KEY = "YOUR_DES_KEY".getBytes(StandardCharsets.UTF_8);
	private static final byte[] IV = { (byte) 185, (byte) 171, (byte) 216, (byte) 66, (byte) 102, (byte) 69,
			(byte) 243, (byte) 19 };

	private Renren() {
	}

	static void install(AdServer server) {
		server.route("mob.jebe.renren.com", "/prime/", r -> {
			try {
				JSONObject request = new JSONObject(new String(des(Cipher.DECRYPT_MODE,
						Base64.getMimeDecoder().decode(WebAd.form(r, "data"))), StandardCharsets.UTF_8));
				String zone = request.optString("adzoneid");
				JSONObject answer = new JSONObject();
				if ("empty".equals(zone)) {
					answer.put("result", 0);
				} else {
					answer.put("result", 1);
					answer.put("data", "<a href='http://mob.jebe.renren.com/landing/" + zone + "'>Renren ad " + zone + "</a>");
					if (r.path.startsWith("/prime/getFull")) {
						answer.put("view_width", request.optInt("width") * 3 / 4);
						answer.put("view_height", request.optInt("height") * 3 / 4);
					}
				}
				return new AdServer.Answer("text/plain", Base64.getEncoder().encodeToString(
						des(Cipher.ENCRYPT_MODE, answer.toString().getBytes(StandardCharsets.UTF_8))));
			} catch (Exception e) {
				return new AdServer.Answer(400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	private static byte[] des(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)), new IvParameterSpec(IV));
		return cipher.doFinal(data);
	}
}
