package com.zalroro.mywork.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The packages installed on the device, read once per process on the first ad load, so an ad
 * for an app that is already installed can be skipped.
 */
public class RepeatCheck {

	private static final Set<String> installedApps = new HashSet<String>();

	public static boolean isAppInstalled(Context context, String packageName) {
		return getInstalledApps(context).contains(packageName);
	}

	/**
	 * Reads the installed packages into the process-wide set and returns a copy of it.
	 */
	public static Set<String> getInstalledApps(Context context) {
		try {
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
			synchronized (installedApps) {
				installedApps.clear();
				for (PackageInfo info : packages) {
					installedApps.add(info.packageName);
				}
				L.d("adidasmege SDK", "installed apps: " + installedApps.size());
				return new HashSet<String>(installedApps);
			}
		} catch (Exception e) {
			L.e("adidasmege SDK", "getInstalledApps e:" + e.getMessage());
			synchronized (installedApps) {
				return new HashSet<String>(installedApps);
			}
		}
	}
}
