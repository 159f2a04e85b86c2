/*
 * WebViewClient for an APIAdapter's ad page. It turns each in-page navigation into an action
 * chosen by the ad's link type, and reports success when the page finishes.
 * shouldOverrideUrlLoading always returns true, so the WebView never navigates by itself. Types 0
 * and 1 and unlisted types open the URL that was clicked; types 2 to 8 ignore it and act on
 * adInfo.link_Url, through UpdateService or through DIAL, VIEW or SENDTO intents. onPageFinished
 * passes the WebView to notifyResult and schedules an ApiCountRunnable with event "1".
 */
package com.zalroro.mywork.adp.adapters;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalroro.mywork.controller.service.UpdateService;
import com.zalroro.mywork.util.L;

import java.util.concurrent.TimeUnit;

final class ApiPageClient extends WebViewClient {
    private APIAdapter apiAdapter;

    ApiPageClient(APIAdapter apiAdapter) {
        this.apiAdapter = apiAdapter;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // With no activity nothing is started, but true is still returned, so the click is
        // swallowed.
        if (this.apiAdapter.activity != null) {
            switch (this.apiAdapter.adInfo.getLink_Type()) {
                case 0:
                    this.apiAdapter.openLink(this.apiAdapter.activity, url);
                    break;
                case 1:
                    this.apiAdapter.openLink(this.apiAdapter.activity, url);
                    break;
                case 2:
                    boolean isUpdate = false;
                    // The choice depends on the suffix, ignoring case. A link such as "x/App.APK"
                    // goes to UpdateService as a download; any other link is opened like a normal
                    // link.
                    if (this.apiAdapter.adInfo.link_Url.toLowerCase().endsWith(".apk")) {
                        isUpdate = true;
                    }
                    if (!isUpdate) {
                        this.apiAdapter.openLink(this.apiAdapter.activity, this.apiAdapter.adInfo.link_Url);
                        break;
                    } else {
                        try {
                            Intent intent = new Intent(this.apiAdapter.activity, UpdateService.class);
                            intent.putExtra("mogo_title", "APK");
                            intent.putExtra("mogo_link", this.apiAdapter.adInfo.link_Url);
                            this.apiAdapter.activity.startService(intent);
                            // reportClick runs only after startService returns. If starting the
                            // service throws, the link is opened instead, with no reportClick call
                            // here.
                            this.apiAdapter.reportClick();
                            break;
                        } catch (Exception e) {
                            this.apiAdapter.openLink(this.apiAdapter.activity, this.apiAdapter.adInfo.link_Url);
                            break;
                        }
                    }
                case 3:
                    try {
                        String link = this.apiAdapter.adInfo.link_Url;
                        if (this.apiAdapter.adInfo.link_Url.startsWith("tel")) {
                            link = this.apiAdapter.adInfo.link_Url.replace("/", "");
                        }
                        try {
                            Intent callIntent = new Intent("android.intent.action.DIAL", Uri.parse(link));
                            this.apiAdapter.activity.startActivity(callIntent);
                            this.apiAdapter.reportClick();
                            break;
                        } catch (Exception e) {
                            L.e("adidasmege SDK", "can't call");
                            break;
                        }
                    } catch (Exception e) {
                        L.w("adidasmege SDK", "API open call err:" + e);
                        break;
                    }
                case 4:
                    try {
                        Intent it = new Intent("android.intent.action.VIEW", Uri.parse(this.apiAdapter.adInfo.link_Url));
                        // Video and audio intents get NEW_TASK. setDataAndType then replaces the
                        // constructor's data with the same URI plus a wildcard MIME type, so apps
                        // that handle that media type can match.
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.setDataAndType(Uri.parse(this.apiAdapter.adInfo.link_Url), "video/*");
                        this.apiAdapter.activity.startActivity(it);
                        this.apiAdapter.reportClick();
                        break;
                    } catch (Exception e) {
                        L.w("adidasmege SDK", "API play video err:" + e);
                        break;
                    }
                case 5:
                    try {
                        Intent itMusic = new Intent("android.intent.action.VIEW", Uri.parse(this.apiAdapter.adInfo.link_Url));
                        itMusic.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        itMusic.setDataAndType(Uri.parse(this.apiAdapter.adInfo.link_Url), "audio/*");
                        this.apiAdapter.activity.startActivity(itMusic);
                        this.apiAdapter.reportClick();
                        break;
                    } catch (Exception e) {
                        L.w("adidasmege SDK", "API play audio err:" + e);
                        break;
                    }
                case 6:
                    try {
                        Uri uri = Uri.parse(this.apiAdapter.adInfo.link_Url);
                        // Cases 6 to 8 build the intent straight from the link URI and call
                        // reportClick only after startActivity returns. Cases 7 and 8 both use
                        // SENDTO, so the link's scheme decides which kind of app answers.
                        Intent mapCall = new Intent("android.intent.action.VIEW", uri);
                        this.apiAdapter.activity.startActivity(mapCall);
                        this.apiAdapter.reportClick();
                        break;
                    } catch (Exception e) {
                        L.w("adidasmege SDK", "API open map err:" + e);
                        break;
                    }
                case 7:
                    try {
                        Uri uri = Uri.parse(this.apiAdapter.adInfo.link_Url);
                        Intent messageIntent = new Intent("android.intent.action.SENDTO", uri);
                        this.apiAdapter.activity.startActivity(messageIntent);
                        this.apiAdapter.reportClick();
                        break;
                    } catch (Exception e) {
                        L.w("adidasmege SDK", "API send message err:" + e);
                        break;
                    }
                case 8:
                    try {
                        Uri uri = Uri.parse(this.apiAdapter.adInfo.link_Url);
                        Intent mailIntent = new Intent("android.intent.action.SENDTO", uri);
                        this.apiAdapter.activity.startActivity(mailIntent);
                        this.apiAdapter.reportClick();
                        break;
                    } catch (Exception e) {
                        L.w("adidasmege SDK", "API send mail err:" + e);
                        break;
                    }
                default:
                    // Unlisted link types open the URL the page tried to load, not
                    // adInfo.link_Url.
                    this.apiAdapter.openLink(this.apiAdapter.activity, url);
                    break;
            }
        }
        return true;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        this.apiAdapter.notifyResult(true, webView);
        // The count is scheduled with zero delay on APIAdapter's static executor, so it runs after
        // notifyResult and off this callback. It carries event "1", the adapter's appId and the
        // ad's id.
        APIAdapter.executor.schedule(new ApiCountRunnable("1", this.apiAdapter.appId, this.apiAdapter.adInfo.id), 0, TimeUnit.MILLISECONDS);
    }
}
