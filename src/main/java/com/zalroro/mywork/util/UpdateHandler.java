package com.zalroro.mywork.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.zalroro.mywork.controller.service.UpdateService;
import com.zalroro.mywork.model.obj.UpdateInfo;

/**
 * Takes the update check's answer (what 0, the JSON in the "json" data) on the main thread: a newer
 * version shows the update dialog, whose confirm downloads the APK through UpdateService to the
 * installer. The automatic check reminds at most once a day (mogo_update_time); the manual check
 * always answers, with a toast when there is nothing newer.
 */
final class UpdateHandler extends Handler {
	private static final long REMIND_INTERVAL = 24 * 60 * 60 * 1000L;

	private final MyworkAppUpdateRemind remind;

	UpdateHandler(MyworkAppUpdateRemind remind) {
		super(Looper.getMainLooper());
		this.remind = remind;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 0) {
			return;
		}
		CharSequence json = msg.getData().getCharSequence("json");
		final UpdateInfo info = remind.parseUpdateJson(json == null ? null : json.toString());
		if (info == null || info.versionCode <= GetUserInfo.getVersionCode(remind.activity)) {
			L.d("adidasmege SDK", "MyworkAppUpdateRemind no newer version");
			if (remind.isManualCheck) {
				Toast.makeText(remind.activity, "已是最新版本", Toast.LENGTH_SHORT).show();
			}
			if (remind.updateListener != null) {
				remind.updateListener.onNoUpdate();
			}
			return;
		}
		if (!remind.isManualCheck
				&& System.currentTimeMillis() - remind.getLastUpdateTime() < REMIND_INTERVAL) {
			L.d("adidasmege SDK", "MyworkAppUpdateRemind reminded within a day");
			return;
		}
		if (remind.activity.isFinishing()) {
			return;
		}
		remind.saveUpdateTime();
		new AlertDialog.Builder(remind.activity)
				.setTitle("发现新版本 " + info.version)
				.setMessage(info.description)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(remind.activity, UpdateService.class);
						intent.putExtra("mogo_link", info.download_url);
						intent.putExtra("mogo_title", info.appName);
						remind.activity.startService(intent);
						if (remind.updateListener != null) {
							remind.updateListener.onUpdateConfirm(info);
						}
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (remind.updateListener != null) {
							remind.updateListener.onUpdateCancel(info);
						}
					}
				}).show();
		if (remind.updateListener != null) {
			remind.updateListener.onUpdateFound(info);
		}
	}
}
