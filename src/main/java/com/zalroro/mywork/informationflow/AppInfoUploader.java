/*
 * Builds a form and POSTs it to a randomly chosen domain. The form starts with OfflineDataSender's
 * device fields, then adds the package name, version code, OS release, model, network type and
 * screen size. The call blocks the thread that runs this Runnable. Its result is only logged: a
 * failed upload is neither retried nor saved, unlike show reports.
 */
package com.zalroro.mywork.informationflow;

import android.app.Activity;
import android.os.Build;

import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.informationflow.util.DeviceInfo;
import com.zalroro.mywork.informationflow.util.L;
import com.zalroro.mywork.informationflow.util.MyworkRequestDomain;
import com.zalroro.mywork.informationflow.util.OfflineDataSender;
import com.zalroro.mywork.util.GetUserInfo;

import java.util.Random;

/**
 * 初始化时上传应用与设备信息：POST 表单到 http://cfg.<域名>/appinfo/315/<appId>，字段
 * UUID, MAC（同 adlist）, pn 包名, vc 版本号, os 系统版本, dn 机型, nt 网络类型, ss 屏幕尺寸
 */
final class AppInfoUploader implements Runnable {
	private final Activity activity;
	private final String appId;

	AppInfoUploader(Activity activity, String appId) {
		this.activity = activity;
		this.appId = appId;
	}

	@Override
	public final void run() {
		// Uses the same random domain pick as AdInfoReporter, and the domain list must not be
		// empty.
		String domainString = (String) MyworkRequestDomain.getDomainList().get(
				Math.abs(new Random().nextInt())
						% MyworkRequestDomain.getDomainList().size());
		String url = "http://cfg." + MyworkRequestDomain.getDomainPrefix() + domainString
				+ String.format("/appinfo/%s/%s", 315, appId);
		// Text fields pass through OfflineDataSender.encode. vc and nt are appended exactly as
		// returned.
		String body = OfflineDataSender.deviceForm(activity)
				+ "&pn=" + OfflineDataSender.encode(activity.getPackageName())
				+ "&vc=" + GetUserInfo.getVersionCode(activity)
				+ "&os=" + OfflineDataSender.encode(Build.VERSION.RELEASE)
				+ "&dn=" + OfflineDataSender.encode(Build.MODEL)
				+ "&nt=" + DeviceInfo.getNetworkTypeReversed(activity)
				+ "&ss=" + OfflineDataSender.encode(GetUserInfo.getScreenSize(activity));
		L.d("adidasmege SDK", "InformationFlow appinfo url>>>> " + url);
		// A null or error result is only logged below.
		String result = new MyworkNetWorkHelper().getContentByPostType(url, body, OfflineDataSender.FORM);
		L.i("adidasmege SDK", "InformationFlow appinfo result:" + result);
	}
}
