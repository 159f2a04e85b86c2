/*
 * Carries out the actions an S2S ad's web content asks for, such as downloading an app, launching
 * an app, opening a link inside or outside the app, dialing, mailing and texting, on behalf of a
 * MyworkS2sAdapter. Most handlers first report the click to the AdWebView tracker when the
 * adapter's web view is one, then fire an Android intent from the adapter's activity, then count
 * the click and call completeAction. When the intent cannot be started, some handlers fall back to
 * a plain VIEW intent; in makeCall, openExternalBrowser, sendMail and sendSMS a failure only logs,
 * with no click count.
 */
package com.zalroro.mywork.adp.adapters;

import android.admore.mobile.lite.SZEventListener;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zalroro.mywork.av.AdWebView;
import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.controller.SendClickSingleton;
import com.zalroro.mywork.controller.service.UpdateService;
import com.zalroro.mywork.util.L;

final class S2sEventListener extends SZEventListener {
	/**
	 * Package-visible so DownloadConfirmListener can reach the adapter's activity and response.
	 */
	final MyworkS2sAdapter adapter;

	public S2sEventListener(MyworkS2sAdapter adapter, Context context, WebView view) {
		super(context, view);
		this.adapter = adapter;
	}

	@Override
	public final void downloadApp(String url, String title,String version) {

		L.d("adidasmege SDK", "downloadApp:>" + url);

		// An empty or null URL only logs; no tracking, dialog or download happens.
		if (TextUtils.isEmpty(url)) {
			L.e("adidasmege SDK", "downloadApp url is null");
		} else {

			if (this.adapter.adWebView != null && this.adapter.adWebView instanceof AdWebView) {
				((AdWebView) this.adapter.adWebView).tracker
						.trackClick(url, this.adapter.adResponse.getSid(), "" + this.adapter.adResponse.getType());
			}

			// completeAction runs before the user answers any dialog, so it fires even if the
			// download is later cancelled.
			this.completeAction();

			// When the config asks for a prompt, the download waits for DownloadConfirmListener;
			// otherwise it starts at once.
			if (this.adapter.configInterface.getDownloadIsShowDialog()) {
				String dialogTitle;
				String message;
				String okText;
				String cancelText;

				// The localized strings are chosen when the country code equals cn, ignoring case;
				// English text is used otherwise.
				if (this.adapter.configCenter.getCountryCode().equalsIgnoreCase("cn")) {
					dialogTitle = "\u63d0\u793a";
					message = "\u786e\u5b9a\u8981\u4e0b\u8f7d\u5417?";
					okText = "\u786e\u8ba4";
					cancelText = "\u53d6\u6d88";
				} else {
					dialogTitle = "Message";
					message = "Are you sure you want to download?";
					okText = "OK";
					cancelText = "Cancel";
				}

				// 下载确认
				AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.activity);
				builder.setMessage(message).setTitle(dialogTitle)
				.setPositiveButton(okText, new DownloadConfirmListener(this, url))
				.setNegativeButton(cancelText, new DialogCancelListener());
				builder.create();
				builder.show();
				// The dialog display is tracked separately from the click already tracked above.
				if (this.adapter.adWebView != null && this.adapter.adWebView instanceof AdWebView) {
					((AdWebView) this.adapter.adWebView).tracker
							.trackDownloadDialog(this.adapter.adResponse.getSid(), "" + this.adapter.adResponse.getType(),
									this.adapter.adResponse.getTitle(), "" + this.adapter.adResponse.getPromptInstall());
				}
			} else {
				try {
					Intent intent = new Intent(this.adapter.activity, UpdateService.class);
					intent.putExtra("promptInstall", this.adapter.adResponse.getPromptInstall());
					intent.putExtra("mogo_title", this.adapter.adResponse.getTitle());
					intent.putExtra("mogo_link", url);
					// Unlike the confirmed path in DownloadConfirmListener, this direct path sets
					// an aduuValidaction extra and no isAXdXuXu extra.
					intent.putExtra("aduuValidaction", "3");
					this.adapter.activity.startService(intent);
					this.adapter.sendClickCount();
				} catch (Exception e) {
					L.e("adidasmege SDK", "adidasmege not UpdateService");
					Intent viewIntent = new Intent();
					viewIntent.setAction("android.intent.action.VIEW");
					viewIntent.setData(Uri.parse(url));
					this.adapter.activity.startActivity(viewIntent);
					this.adapter.sendClickCount();
				}
			}
		}

	}

	@Override
	public final void launchApp(String url, String backupUrl) {
		L.d("adidasmege SDK", "launchApp:" + backupUrl);

		// Tracking records the primary url and action code 2 before any launch is tried.
		if (this.adapter.adWebView != null && this.adapter.adWebView instanceof AdWebView) {
			((AdWebView) this.adapter.adWebView).tracker
					.trackClick(url, this.adapter.adResponse.getSid(), "" + this.adapter.adResponse.getType());
			((AdWebView) this.adapter.adWebView).tracker
					.trackAction(2);
		}

		try {

			// completeAction runs only if the primary VIEW intent starts.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			this.adapter.activity.startActivity(intent);
			this.completeAction();
		} catch (Exception e) {
			// Backup launch failures are swallowed, and completeAction is not called on this path.
			try {
				Intent backupIntent = new Intent();
				backupIntent.setAction("android.intent.action.VIEW");
				backupIntent.setData(Uri.parse(backupUrl));
				this.adapter.activity.startActivity(backupIntent);
			} catch (Exception ignored) {
			}
		}

		// The click is counted whether the primary launch, the backup or neither worked.
		this.adapter.sendClickCount();
	}

	@Override
	public final void launchWeiboApp(boolean handled, String url) {
		L.d("adidasmege SDK", "launchWeiboApp");
		if (this.adapter.adWebView != null && this.adapter.adWebView instanceof AdWebView) {
			((AdWebView) this.adapter.adWebView).tracker
					.trackClick(url, this.adapter.adResponse.getSid(), "" + this.adapter.adResponse.getType());
			((AdWebView) this.adapter.adWebView).tracker
					.trackAction(2);
		}

		// When handled is true only completeAction runs; otherwise the url is opened with a VIEW
		// intent and completeAction is skipped, with any start failure ignored.
		if (handled) {
			this.completeAction();
		} else {
			try {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse(url));
				this.adapter.activity.startActivity(intent);
			} catch (Exception ignored) {
			}
		}

		// Counted on both branches, even if the VIEW start failed.
		this.adapter.sendClickCount();
	}

	@Override
	public final void makeCall(String phoneNumber) {
		L.d("adidasmege SDK", "makeCall");
		if (this.adapter.adWebView != null && this.adapter.adWebView instanceof AdWebView) {
			((AdWebView) this.adapter.adWebView).tracker
					.trackClick(phoneNumber, this.adapter.adResponse.getSid(), "" + this.adapter.adResponse.getType());
			((AdWebView) this.adapter.adWebView).tracker
					.trackAction(2);
		}

		try {
			// DIAL opens the dialer with the number filled in rather than placing the call; for
			// example 12345 becomes tel:12345.
			Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.adapter.activity.startActivity(intent);
			// The count and completeAction follow only a successful start.
			this.adapter.sendClickCount();
			this.completeAction();
		} catch (Exception e) {
			L.e("adidasmege SDK", "Can\'t call");
		}

	}

	@Override
	public final void openExternalBrowser(String url) {
		L.d("adidasmege SDK", "openExternalBrowser:" + url);
		if (this.adapter.adWebView != null && this.adapter.adWebView instanceof AdWebView) {
			((AdWebView) this.adapter.adWebView).tracker
					.trackClick(url, this.adapter.adResponse.getSid(), "" + this.adapter.adResponse.getType());
			((AdWebView) this.adapter.adWebView).tracker
					.trackAction(2);
		}

		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			this.adapter.activity.startActivity(intent);
			this.adapter.sendClickCount();
			this.completeAction();
		} catch (Exception e) {
			L.e("adidasmege SDK", "Cannot  openExternalBrowser");
		}

	}

	@Override
	public final void openInnerBrowser(String url) {
		L.d("adidasmege SDK", "openInnerBrowser");
		if (TextUtils.isEmpty(url)) {
			L.e("adidasmege SDK", "openInnerBrowser url is null");
		} else {
			// completeAction runs up front, before it is known whether the in-app browser opens.
			this.completeAction();
			SendClickSingleton.getInstance();
			// The listener's toString value is the key under which the adapter is put in the
			// shared map, and the same key goes into the bundle as sendClickSingleton.
			String key = this.toString();

			try {
				Intent intent = new Intent(this.adapter.activity, MyworkWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("link", url);
				bundle.putInt("promptInstall", this.adapter.adResponse.getPromptInstall());
				// The adapter is stored before the activity starts; if the start throws, the catch
				// block removes the entry again.
				SendClickSingleton.getSharedMap().put(key, this.adapter);
				bundle.putString("sendClickSingleton", key);
				intent.putExtras(bundle);
				this.adapter.activity.startActivity(intent);
				// On success no click count is sent from here; only the fallback path below counts
				// the click.
				if (this.adapter.adWebView != null && this.adapter.adWebView instanceof AdWebView) {
					((AdWebView) this.adapter.adWebView).tracker
							.trackClick(url, this.adapter.adResponse.getSid(), "" + this.adapter.adResponse.getType());
					((AdWebView) this.adapter.adWebView).tracker
							.trackAction(2);
				}
			} catch (Exception e) {
				if (this.adapter.adWebView != null && this.adapter.adWebView instanceof AdWebView) {
					((AdWebView) this.adapter.adWebView).tracker
							.trackClick(url, this.adapter.adResponse.getSid(), "" + this.adapter.adResponse.getType());
					((AdWebView) this.adapter.adWebView).tracker
							.trackAction(2);
				}

				SendClickSingleton.getSharedMap().remove(key);
				Intent viewIntent = new Intent();
				viewIntent.setAction("android.intent.action.VIEW");
				viewIntent.setData(Uri.parse(url));
				// The fallback opens the URL in an outside browser through a plain VIEW intent.
				this.adapter.activity.startActivity(viewIntent);
				this.adapter.sendClickCount();
			}

		}
	}

	@Override
	public final void sendMail(String address, String subject, String body) {
		L.d("adidasmege SDK", "sendMail");
		if (this.adapter.adWebView != null && this.adapter.adWebView instanceof AdWebView) {
			((AdWebView) this.adapter.adWebView).tracker
					.trackClick(body, this.adapter.adResponse.getSid(), "" + this.adapter.adResponse.getType());
			((AdWebView) this.adapter.adWebView).tracker
					.trackAction(2);
		}

		try {
			Intent intent = new Intent("android.intent.action.SEND");
			// EXTRA_EMAIL takes an array, so the single address is wrapped in one.
			String[] addresses = new String[]{address};
			intent.putExtra("android.intent.extra.SUBJECT", subject);
			intent.putExtra("android.intent.extra.TEXT", body);
			intent.putExtra("android.intent.extra.EMAIL", addresses);
			// The message/rfc822 type steers the request to mail apps.
			intent.setType("message/rfc822");
			this.adapter.activity.startActivity(intent);
			this.adapter.sendClickCount();
			this.completeAction();
		} catch (Exception e) {
			L.e("adidasmege SDK", "Cannot  sendMail");
		}

	}

	@Override
	public final void sendSMS(String number, String body) {
		L.d("adidasmege SDK", "sendSMS");
		if (this.adapter.adWebView != null && this.adapter.adWebView instanceof AdWebView) {
			((AdWebView) this.adapter.adWebView).tracker
					.trackClick(number, this.adapter.adResponse.getSid(), "" + this.adapter.adResponse.getType());
			((AdWebView) this.adapter.adWebView).tracker
					.trackAction(2);
		}

		try {
			// smsto: with the number pre-fills the recipient, and the text travels in the sms_body
			// extra.
			Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + number));
			intent.putExtra("sms_body", body);
			this.adapter.activity.startActivity(intent);
			// As with mail and dialing, the count and completeAction follow only a successful
			// start.
			this.adapter.sendClickCount();
			this.completeAction();
		} catch (Exception e) {
			L.e("adidasmege SDK", "Cannot send a message");
		}

	}
}
