package com.zalroro.mywork.model.obj;

/**
 * A newer version of the app, as the update check (/avr/) answers it: pk, vnu, des, url, vna, dt,
 * ut; appName is the app's own label.
 */
public class UpdateInfo {
	public String packageName;
	public int versionCode;
	public String description;
	public String download_url;
	public String version;
	public String date;
	public int ut;
	public String appName;
}
