/*
 * Turns actions raised from an ad's web view into Android intents started from the adapter's
 * activity. These cover downloads, app launches, calls, mail, SMS, and external or in-app
 * browsing. Most handlers call completeAction and record a click through adapter.sendClickCount.
 * Failures are caught, so a missing target app mostly just logs. Downloads can first show a
 * confirm dialog whose language follows the config's country code. In-app browsing passes the
 * adapter to MyworkWebView through SendClickSingleton's shared map, keyed by this listener's
 * toString.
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

import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.controller.SendClickSingleton;
import com.zalroro.mywork.controller.service.UpdateService;
import com.zalroro.mywork.util.L;

final class SdkActionListener extends SZEventListener {
    public SdkActionListener(AnMobAPIAdapter adapter, Context context,
                             WebView webView) {
        super(context, webView);
        this.adapter = adapter;
    }

    /**
     * Supplies the activity, the config objects and click counting for every handler.
     */
    final AnMobAPIAdapter adapter;

    @Override
    public final void downloadApp(String url, String className, String type) {
        L.d("adidasmege SDK", "downloadApp:>" + url);
        // An empty URL returns before completeAction, so no click is counted.
        if (TextUtils.isEmpty(url)) {
            L.e("adidasmege SDK", "downloadApp url is null");
            return;
        }
        completeAction();
        String message = null;
        String title = null;
        String ok = null;
        String cancel = null;
        // With the dialog on, the download is left to UpdateDialogClickListener, which gets this
        // listener and the URL; no click is counted on this path.
        if (adapter.configInterface.getDownloadIsShowDialog()) {
            // Any country code other than "cn", compared case-insensitively, gets the English
            // text.
            if (adapter.configCenter.getCountryCode()
                    .equalsIgnoreCase("cn")) {
                message = "确定要下载吗?";
                title = "提示";
                ok = "确认";
                cancel = "取消";
            } else {
                message = "Are you sure you want to download?";
                title = "Message";
                ok = "OK";
                cancel = "Cancel";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
            builder.setMessage(message).setTitle(title).setPositiveButton(ok,
                    new UpdateDialogClickListener(this, url)).setNegativeButton(
                    cancel, new AlternateDialogCancelListener());
            builder.create();
            builder.show();
        } else {
            // Without the dialog, the URL goes to UpdateService titled "APK". If starting the
            // service throws, a VIEW intent opens the URL instead, and a click is counted either
            // way.
            try {
                Intent i = new Intent(adapter.activity,
                        UpdateService.class);
                i.putExtra("mogo_title", "APK");
                i.putExtra("mogo_link", url);
                i.putExtra("aduuValidaction", "3");
                adapter.activity.startService(i);
                adapter.sendClickCount();
            } catch (Exception ex) {

                L.e("adidasmege SDK", "adidasmege not UpdateService");
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                adapter.activity.startActivity(intent);
                adapter.sendClickCount();
            }
        }
    }

    @Override
    public final void launchApp(String uri, String fallback) {
        L.d("adidasmege SDK", "launchApp:" + fallback);
        try {
			/* We attempt to parse and see if we can launch the app. */
            Uri parsedUri = Uri.parse(uri);
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, parsedUri);
            adapter.activity.startActivity(launchIntent);
            // completeAction runs only when the launch succeeds, while the click below is counted
            // on every path, even if the fallback also fails.
            completeAction();
        } catch (Exception e) {
            // The app could not be launched; open the fallback link instead.
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(fallback);
                intent.setData(content_url);
                adapter.activity.startActivity(intent);

            } catch (Exception ex) {

            }

        }
        adapter.sendClickCount();
    }

    @Override
    public final void launchWeiboApp(boolean isWeibo, String downloadUrl) {
        L.d("adidasmege SDK", "launchWeiboApp");
        // For Weibo only completeAction runs; otherwise the download URL is opened, ignoring
        // failures. A click is counted in both cases.
        if (isWeibo)
            completeAction();
        else
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(downloadUrl);
                intent.setData(content_url);
                adapter.activity.startActivity(intent);
            } catch (Exception e) {

            }

        adapter.sendClickCount();
    }

    @Override
    public final void makeCall(String telNum) {
        L.d("adidasmege SDK", "makeCall");

        try {
            // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                    + telNum));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adapter.activity.startActivity(intent);
            adapter.sendClickCount();
            completeAction();
        } catch (Exception e) {
            L.e("adidasmege SDK", "Can't call");
        }
    }

    @Override
    public final void openExternalBrowser(String url) {
        L.d("adidasmege SDK", "openExternalBrowser:" + url);

        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            adapter.activity.startActivity(intent);
            adapter.sendClickCount();
            completeAction();
        } catch (Exception e) {
            L.e("adidasmege SDK", "Cannot  openExternalBrowser");
        }
    }

    @Override
    public final void openInnerBrowser(String url) {
        L.d("adidasmege SDK", "openInnerBrowser");
        // An empty URL returns before completeAction and before anything is put into the shared
        // map.
        if (TextUtils.isEmpty(url)) {
            L.e("adidasmege SDK", "downloadApp url is null");
            return;
        }
        completeAction();
        SendClickSingleton singleton = SendClickSingleton.getInstance();
        // This listener's toString is the key under which the adapter sits in the shared map; the
        // same key goes in the extras as "sendClickSingleton". No click is counted when this path
        // succeeds.
        String id = this.toString();

        try {
            Intent intent = new Intent(adapter.activity,
                    MyworkWebView.class);
            Bundle b = new Bundle();
            b.putString("link", url);
            singleton.getSharedMap().put(id, adapter);
            b.putString("sendClickSingleton", id);
            intent.putExtras(b);
            adapter.activity.startActivity(intent);

        } catch (Exception e) {
            // On failure the map entry is removed again before the system browser opens the URL,
            // and only this path counts a click.
            singleton.getSharedMap().remove(id);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            adapter.activity.startActivity(intent);
            adapter.sendClickCount();
        }
    }

    @Override
    public final void sendMail(String email, String subj, String body) {
        L.d("adidasmege SDK", "sendMail");
        try {
            // With the message/rfc822 type and a one-element EXTRA_EMAIL array, the mail is
            // addressed to the single given recipient.
            Intent intent = new Intent(Intent.ACTION_SEND);
            String[] tos = {email};
            intent.putExtra(Intent.EXTRA_SUBJECT, subj);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.putExtra(Intent.EXTRA_EMAIL, tos);
            intent.setType("message/rfc822");
            adapter.activity.startActivity(intent);
            adapter.sendClickCount();
            completeAction();
        } catch (Exception e) {
            L.e("adidasmege SDK", "Cannot  sendMail");
        }

    }

    @Override
    public final void sendSMS(String telNum, String body) {
        L.d("adidasmege SDK", "sendSMS");
        try {
            // smsto URI plus sms_body extra prefills the recipient and text; the user still sends
            // the message.
            Uri smsToUri = Uri.parse("smsto:" + telNum);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", body);
            adapter.activity.startActivity(intent);
            adapter.sendClickCount();
            completeAction();
        } catch (Exception e) {
            L.e("adidasmege SDK", "Cannot send a message");
        }
    }
}
