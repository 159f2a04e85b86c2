/*
 * Last link of the chain, reading a bundled "<appid>.config" JSON file from the activity's assets.
 * It picks one section by ad type and country code and parses it into a MyworkConfigData. A parsed
 * config is put in the shared domainCache under appid+adType+countryCode and appended to the
 * center's list. The section text is passed to MyworkAdapterFactory.saveConfig with the same
 * appid, type and country that RomConfigSource uses for loadConfig. No further link is called, so
 * a miss here ends the chain with the list unchanged.
 */
package com.zalroro.mywork.controller.adidasmegeconfigsource;

import android.app.Activity;
import android.text.TextUtils;

import com.zalroro.mywork.adp.MyworkAdapterFactory;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.util.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

//来自离线文件
public final class OfflineConfigSource extends GetInfoController {
	public OfflineConfigSource(MyworkConfigInterface adidasmegeConfigInterface) {
		super(adidasmegeConfigInterface);
	}

	/**
	 * Reads the whole stream line by line and appends "\n" after each line, so the text always
	 * ends in a newline. The stream is closed in every case, and null is returned if reading or
	 * closing throws.
	 */
	private static String readStream(InputStream is) {
		// Wraps the stream in a reader with an 8 KB buffer.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is),8 * 1024);
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			L.e("adidasmege SDK", "Caught IOException in convertStreamToString()", e);
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				L.e("adidasmege SDK", "Caught IOException in convertStreamToString()", e);
				return null;
			}
		}
		return sb.toString();
	}
	@Override
	public final void startGetInfo() {
		try {
			L.v("adidasmege SDK", "read Offline File");
			if (configInterface == null) {
				L.i("adidasmege SDK", "MyworkConfigSourceOfflineFile refreshConfig adidasmegeConfigInterface is null");
				return;
			}
			// The activity is needed for its assets. Each guard here returns silently, leaving the
			// list unchanged.
			final WeakReference weakReference = configInterface.getActivityReference();
			if (weakReference == null) {
				L.e("adidasmege SDK", "weakReference is null");
				return;
			}
			final Activity activity = (Activity) weakReference.get();
			if (activity == null) {
				L.e("adidasmege SDK", "activity is null");
				return;
			}
	        final MyworkConfigCenter configCenter = configInterface.getMyworkConfigCenter();
	        if (configCenter == null) {
	            L.e("adidasmege SDK", "configCenter is null");
	            return;
	        }
			String appId = configCenter.getAppid();
	        int adType = configCenter.getAdType();
	        InputStream is;

			is = activity.getAssets().open(appId+".config");

	        // The asset name is the appid plus ".config", so each appid has its own file.
	        parseOfflineConfigurationString(readStream(is), appId, adType);
        } catch (IOException e) {
        	// Any IOException reaching here, including a missing asset, is logged only as "No
        	// Offline File". Nothing is added.
        	L.v("adidasmege SDK", "No Offline File");
        }
	}

     
	/**
	 * Repeats the interface, activity and center guards, then turns the file text into at most one
	 * list entry.
	 */
	private void parseOfflineConfigurationString(String configurationString, String appId, int adType) {
        if (configInterface == null) {
            L.i("adidasmege SDK", "MyworkConfigSourceOfflineFile parseOfflineConfigurationString adidasmegeConfigInterface is null");
            return;
        }
        
        final WeakReference weakReference = configInterface.getActivityReference();
        if (weakReference == null) {
            L.e("adidasmege SDK", "weakReference is null");
            return;
        }

        final Activity activity = (Activity) weakReference.get();
        if (activity == null) {
            L.e("adidasmege SDK", "activity is null");
            return;
        }

        final MyworkConfigCenter configCenter = configInterface.getMyworkConfigCenter();
        if (configCenter == null) {
            L.e("adidasmege SDK", "configCenter is null");
            return;
        }

        JSONObject jsonResponseOverall = null;
        JSONObject jsonConfig = null;
        String configString;
        MyworkConfigData config;
        String countryCode;
        try {
            jsonResponseOverall =
                    new JSONObject(configurationString);
			countryCode = configCenter.getCountryCode();

            // The key is chosen by type and country. Type 128 reads a "fullscreen_" section and
            // any other type a "banner_" one. A country code equal to "cn" in any case picks
            // "_cn", and anything else picks "_en". For example, type 2 with "CN" reads
            // "banner_cn".
            if(adType == 128)
            {
                if(countryCode.equalsIgnoreCase("cn"))
                {
                    jsonConfig = jsonResponseOverall.getJSONObject("fullscreen_cn");
                }
                else
                {
                    jsonConfig = jsonResponseOverall.getJSONObject("fullscreen_en");
                }

            }
            else
            {
                if(countryCode.equalsIgnoreCase("cn"))
                {
                    jsonConfig = jsonResponseOverall.getJSONObject("banner_cn");
                }
                else
                {
                    jsonConfig = jsonResponseOverall.getJSONObject("banner_en");
                }
            }
			// Only the chosen section is kept. Its JSON text is both parsed and saved.
			configString = jsonConfig.toString();
			if (TextUtils.isEmpty(configString)) {
				return;
			}

			// A null result skips the cache and the list, but the text is still saved below.
			config = MyworkAdapterFactory.parseConfig(configString, countryCode);
			if (config != null) {
	            // Uses the same key format as the RAM, ROM and service links, so later RAM lookups
	            // in this process find this config.
	            MyworkConfigCenter.domainCache.put(appId
	                    + adType + countryCode, config);
	            configCenter.adidasmegeConfigDataList.add(config);
			}
			MyworkAdapterFactory.saveConfig(activity, appId, adType + "", countryCode, configString);
        }
        catch (JSONException e) {
            // A missing section or malformed file throws JSONException here, and the exception is
            // logged with nothing added.
            L.e("adidasmege SDK", "Unable to parse response from JSON. This may or may not be fatal.", e);
        }
        catch (NullPointerException e) {
            // A NullPointerException is handled the same way, for example from a null country code
            // in equalsIgnoreCase.
            L.e("adidasmege SDK", "Unable to parse response from JSON. This may or may not be fatal.", e);
        }
	}
}
