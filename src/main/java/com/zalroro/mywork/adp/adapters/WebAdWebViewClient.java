/*
 * Drives the ad WebView for FXrXaXcXtXaXlAdapter. When a page finishes, it reports success and
 * requests the ad's beacon URL. Each link tap is intercepted and handled by the ad's click type: 0
 * does nothing, 1 opens the in-app MyworkWebView, 2 asks to confirm a download, 3 opens the system
 * browser and 4 opens the dialer. The WebView itself never navigates.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.controller.SendClickSingleton;
import com.zalroro.mywork.util.L;

final class WebAdWebViewClient extends WebViewClient {
	/**
	 * 所属适配器
	 */
	final FXrXaXcXtXaXlAdapter adapter;
	
	/**
	 * 供适配器创建实例的构造函数
	 */
	WebAdWebViewClient(FXrXaXcXtXaXlAdapter adapter) {
		this.adapter = adapter;
	}
	
	/**
	 * 重写页面加载方法
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		// Success and the beacon both require an ad and a config interface. Without them the
		// finished load is ignored.
		if (this.adapter.ad != null && this.adapter.configInterface != null) {
			this.adapter.notifyResult(true, view);
			if (!TextUtils.isEmpty(this.adapter.ad.getBeacon())) {
				//上报展现
				FXrXaXcXtXaXlAdapter.loadUrl(this.adapter.ad.getBeacon());
			}
		}
		super.onPageFinished(view, url);
	}
	
	/**
	 * 重写shouldOverrideUrlLoading方法
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 按广告的点击类型处理点击
		if (this.adapter.activity == null || this.adapter.ad == null) return true;
		String adclicktype = this.adapter.ad.getAdclicktype();
		// Only the strings "0" to "4" are handled. Any other click type does nothing but still
		// blocks navigation.
		if (adclicktype.equals("0")) {
			// 点击无操作
		} else if (adclicktype.equals("1")) {
			// 打开内置浏览器
			SendClickSingleton.getInstance();
			// This client's toString is the key under which the adapter is stored in
			// SendClickSingleton's shared map. The key travels in the sendClickSingleton extra
			// beside the link and is removed again if the launch throws.
			String key = this.toString();
			try {
				Intent intent = new Intent(adapter.activity, MyworkWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("link", this.adapter.ad.getAdclickurl1());
				SendClickSingleton.getSharedMap().put(key, this.adapter);
				bundle.putString("sendClickSingleton", key);
				intent.putExtras(bundle);
				this.adapter.activity.startActivity(intent);
			} catch (Exception e) {
				// 内置浏览器打开失败时使用系统浏览器
				SendClickSingleton.getSharedMap().remove(key);
				// In the fallback the same URL opens with ACTION_VIEW and the click is reported
				// here. If this launch also throws, the exception leaves the method.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(this.adapter.ad.getAdclickurl1()));
				this.adapter.activity.startActivity(intent);
				//上报点击
				this.adapter.reportClick();
			}
		} else if (adclicktype.equals("2")) {
			// 进行下载
			String message = "确定要下载吗?";
			String title = "提示";
			String ok = "确认";
			String cancel = "取消";
			// The dialog text is Chinese when the configured country code is "cn" (ignoring case)
			// and English otherwise. The confirm listener receives this client.
			if (!this.adapter.configCenter.getCountryCode().equalsIgnoreCase("cn")) {
				message = "Are you sure you want to download?";
				title = "Message";
				ok = "OK";
				cancel = "Cancel";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.activity);
			builder.setMessage(message).setTitle(title)
			.setPositiveButton(ok, new WebAdDownloadConfirmListener(this))
			.setNegativeButton(cancel, new WebAdDownloadCancelListener());
			builder.create();
			builder.show();
		} else if (adclicktype.equals("3")) {
			// 打开系统浏览器
			try {
				// The system-browser path uses adclickurl2 and reports the click only if
				// startActivity returns. A failure is dropped without a report.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(this.adapter.ad.getAdclickurl2()));
				this.adapter.activity.startActivity(intent);
				//上报点击
				this.adapter.reportClick();
			} catch (Exception e) {
			}
		} else if (adclicktype.equals("4")) {
			// 打电话
			try {
				// The dialer gets adclickurl3 as its data. After the click report the same URL is
				// also requested through loadUrl when it is non-empty.
				Intent call = new Intent("android.intent.action.DIAL", Uri.parse(this.adapter.ad.getAdclickurl3()));
				this.adapter.activity.startActivity(call);
				//上报点击
				this.adapter.reportClick();
				if (!TextUtils.isEmpty(this.adapter.ad.getAdclickurl3())) {
					FXrXaXcXtXaXlAdapter.loadUrl(this.adapter.ad.getAdclickurl3());
				}
			} catch (Exception e) {
				L.w("adidasmege SDK", "FXrXaXcXtXaXl open call err:" + e);
			}
		}
		// Always returns true, so the WebView never follows the tapped link itself.
		return true;
	}
}
