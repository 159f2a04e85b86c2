/*
 * Shared base for API adapters that builds an encrypted request body, posts it and decrypts the
 * reply. getRequestParams gathers device, screen, network, operator and location data into a JSON
 * object, DES-CBC encrypts it with a fixed key and desIv, and Base64-encodes the result.
 * postRequest sends form data over HTTP and reverses the same two steps on a 200 response.
 * Subclasses must fill activity, configCenter, userAgent and density before calling
 * getRequestParams, because it reads those fields directly. The helpers catch their own exceptions
 * and fall back to a default value or null.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.encryption.RenrenBase64;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RenrenSuperAdapter extends MyworkAdapter {

	public RenrenSuperAdapter(MyworkConfigInterface configInterface,
			Ration ration) {
		super(configInterface, ration);
	}

	/**
	 * Markup that subclasses display; nothing in this class assigns it.
	 */
	protected String htmlContent;
	protected String userAgent;
	protected Activity activity;

	protected MyworkConfigCenter configCenter;
	protected MyworkConfigInterface configInterface;
	/**
	 * Reported to the server as screen_scale.
	 */
	protected double density;
	/**
	 * Filled by getRequestParams, with the two values swapped in landscape.
	 */
	private int screenWidth, screenHeight;
	/**
	 * Fixed 8-byte CBC vector shared by encryptDes and decryptDes; both directions must use the
	 * same vector for a reply to decrypt.
	 */
	private byte[] desIv = { (byte) 185, (byte) 171, (byte) 216, (byte) 66,
			(byte) 102, (byte) 69, (byte) 243, (byte) 19 };// 向量

	@Override
	public void handle() {

	}

	/**
	 * Reads the ro.serialno property through reflection on android.os.SystemProperties, getting
	 * "unknown" when the property is unset; any reflection failure leaves the empty string.
	 */
	private static String getSerialNumber() {
		String serial = "";
		try {
			Class c = Class.forName("android.os.SystemProperties");

			Method get = c.getMethod("get", String.class, String.class);

			// get is static, so the receiver passed to invoke is ignored.
			serial = (String) (get.invoke(c, "ro.serialno", "unknown"));

		} catch (Exception ignored) {

		}

		return serial;
	}

	/**
	 * If UTF-8 encoding is unavailable, the raw string is returned unchanged.
	 */
	private static String urlEncode(String source) {
		try {
			return URLEncoder.encode(source, "utf-8");
		} catch (UnsupportedEncodingException ex) {
		}
		return source;
	}

	/**
	 * Returns null when either input is null or the cipher throws. DESKeySpec uses the first 8 key
	 * bytes and throws if there are fewer. PKCS5 padding rounds the output up to the next multiple
	 * of 8, so 20 input bytes become 24.
	 */
	private byte[] encryptDes(byte[] source, byte[] desKey) {
		byte[] arrB = null;
		if (source != null && desKey != null) {
			try {
				// 创建一个DESKeySpec对象
				DESKeySpec desKS = new DESKeySpec(desKey);
				// 创建一个密匙工厂
				SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
				SecretKey secret = skf.generateSecret(desKS);
				IvParameterSpec iv = new IvParameterSpec(desIv);

				Cipher desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				// 用密匙初始化Cipher对象
				desCipher.init(Cipher.ENCRYPT_MODE, secret, iv);
				// 正式执行加密操作
				arrB = desCipher.doFinal(source);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return arrB;
	}

	/**
	 * Maps the active connection to a code: "1" for wifi, "2" for the first group of mobile
	 * subtypes, "3" for the second group and LTE, and "4" for no connection, an unlisted subtype
	 * or an error. A type name that is neither mobile nor wifi is returned as the name itself.
	 */
	private static String getNetworkType(Context context) {
		String networkType = "4";
		try {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
			if (info != null) {
				networkType = info.getTypeName();
				if (networkType.equalsIgnoreCase("mobile")) {
					int network = info.getSubtype();
					switch (network) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						networkType = "2";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						networkType = "3";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						networkType = "3";
						break;
					default:
						networkType = "4";
						break;
					}
				} else if (networkType.equalsIgnoreCase("wifi")) {
					networkType = "1";
				}
			} else {
				networkType = "4";
			}
		} catch (Exception e) {
		}
		return networkType;

	}

	/**
	 * Mirror of encryptDes: null on null input, on a bad key, or on ciphertext whose length or
	 * padding is invalid.
	 */
	private byte[] decryptDes(byte[] source, byte[] desKey) {
		byte[] arrB = null;
		if (source != null && desKey != null) {
			try {
				// 创建一个DESKeySpec对象
				DESKeySpec desKS = new DESKeySpec(desKey);
				// 创建一个密匙工厂
				SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
				SecretKey secret = skf.generateSecret(desKS);
				IvParameterSpec iv = new IvParameterSpec(desIv);
				// Cipher对象实际完成解密操作
				// 用密匙初始化Cipher对象
				Cipher desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				desCipher.init(Cipher.DECRYPT_MODE, secret, iv);
				// 真正开始解密操作
				arrB = desCipher.doFinal(source);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return arrB;
	}

	/**
	 * Classifies the IMSI by prefix: 46000 or 46002 give 1, 46001 gives 2, 46003 gives 3. Any
	 * other prefix, or an exception such as a null IMSI, leaves 4.
	 */
	private static int getOperatorType(Context context) {
		int operatorType = 4;
		String operatorId;
		try {
			operatorId = GetUserInfo.getImsi(context);
			if (operatorId.startsWith("46000") || operatorId.startsWith("46002")) {
				operatorType = 1;
			} else if (operatorId.startsWith("46001")) {
				operatorType = 2;
			} else if (operatorId.startsWith("46003")) {
				operatorType = 3;
			}
		} catch (Exception e) {
		}

		return operatorType;
	}

	/**
	 * Builds a throwaway WebView only to read its default user agent, which is then URL-encoded.
	 */
	protected final String getUserAgent(Context context) {
		return urlEncode(new WebView(context).getSettings().getUserAgentString());
	}

	protected final String getRequestParams(String publisherId, String adzoneId) {
		String screen = "0";
		// "1" means landscape; the same flag also decides the width and height order below.
		if (MyworkScreenCalc.getScreenIsHorizontal(activity))
			screen = "1";

		String latitude = "0";
		String longitude = "0";

		// Location is expected as "lat,lng"; "12.5,45.1" gives latitude 12.5 and longitude 45.1,
		// while a value without a comma leaves both at "0".
		String latitudeAndlongitude = configCenter.getLatitudeAndlongitude();

		if (!TextUtils.isEmpty(latitudeAndlongitude)) {
			String[] split = latitudeAndlongitude.split(",");
			if (split.length > 1) {
				longitude = split[1];
				latitude = split[0];
			}
		}

		// In landscape the pair is swapped, so {720,1280} reports width 1280 and height 720. If
		// fewer than two values come back, the fields keep their earlier contents.
		int[] scresWH = MyworkScreenCalc.getWidthAndHeight(activity);
		if (scresWH.length > 1) {
			if (screen.equals("1")) {
				screenWidth = scresWH[1];
				screenHeight = scresWH[0];
			} else {
				screenWidth = scresWH[0];
				screenHeight = scresWH[1];
			}
		}
		try {

			JSONObject json = new JSONObject();
			json.put("mac", GetUserInfo.getIDByMAC(activity));

			// 唯一系统标识符，现在使用的是Imei
			json.put("uniqid", GetUserInfo.getImei(activity));
			json.put("sn", getSerialNumber());
			json.put("deviceid", GetUserInfo.getImei(activity));
			json.put("androidid", GetUserInfo.getAndroidId(activity));
			json.put("model", android.os.Build.MODEL);
			json.put("brand", android.os.Build.BRAND);
			json.put("osVersion", "Android " + android.os.Build.VERSION.RELEASE);
			json.put("width", screenWidth);
			json.put("height", screenHeight);
			L.d("adidasmege SDK", "density:"+density);
			json.put("screen_scale", density);
			json.put("landscape", screen);
			json.put("access_type", getNetworkType(activity));
			json.put("mobile_operator", getOperatorType(activity));
			json.put("appVersion", "mywork1.5.0");
			json.put("longtitude", longitude);
			json.put("latitude", latitude);
			json.put("t", System.currentTimeMillis());
			json.put("publisherid", publisherId);
			json.put("adzoneid", adzoneId);
			json.put("ua", userAgent);
			// The JSON text is DES-encrypted and then Base64-encoded, giving the caller an opaque
			// string; any exception on the way yields null.
			return RenrenBase64.encode(encryptDes(json.toString().getBytes(),
					"YOUR_DES_KEY".getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
			L.d("adidasmege SDK", "renren api getRequestParams e:" + e.getMessage());
		}
		return null;
	}

	/**
	 * Posts attrs as a UTF-8 form, with connect and read timeouts both set to TIMEOUT_TIME. It
	 * returns the decrypted body only for HTTP 200 with non-empty content; any other status or
	 * failure gives null.
	 */
	protected final String postRequest(String url, List<? extends NameValuePair> attrs) {
		String result = null;
		HttpParams connection = new BasicHttpParams();
		HttpConnectionParams
				.setConnectionTimeout(connection, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(connection, TIMEOUT_TIME);
		HttpClient httpClient;
		httpClient = new DefaultHttpClient(connection);
		HttpPost httpPost = new HttpPost(url);
		try {

			httpPost.setEntity(new UrlEncodedFormEntity(attrs, HTTP.UTF_8));
			HttpResponse resp = httpClient.execute(httpPost);
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(resp.getEntity());
				if (!TextUtils.isEmpty(strResult)) {
					byte[] decode = RenrenBase64.decode(strResult);
					byte[] res = decryptDes(decode, "YOUR_DES_KEY".getBytes());
					// The decrypted bytes are decoded with the platform default charset.
					result = new String(res);
				}
			} else {
				L.e("adidasmege SDK", "renren api StatusCode :"
						+ resp.getStatusLine().getStatusCode());
				// 服务器响应错误
			}

		} catch (Exception e) {
			e.printStackTrace();
			L.e("adidasmege SDK", "renren api  err:" + e);
		} finally {
			// Each call creates its own client, so shutting down its connection manager in finally
			// releases connections on both success and failure.
			httpClient.getConnectionManager().shutdown();
		}
		return result;

	}

	@Override
	public void finish() {

	}

	@Override
	public Ration click() {
		return null;
	}
}
