/*
 * Web view client for S2S ads that decides when an ad has loaded and routes taps on links. For ads
 * with a positive jsAdState, load signals arrive as navigations to an adidasmege URL built from
 * the adapter's urlTemplate: each ?action=load raises adStatus, and success is reported once
 * adStatus reaches jsAdState, while ?action=error reports failure. Ads with a jsAdState of zero or
 * less succeed when the page finishes. Any other navigation is treated as a click: certain
 * response types swallow it, cc-enabled responses check the last touch point against a
 * margin-shrunk area, and the rest open the URL through the adapter.
 */
package com.zalroro.mywork.adp.adapters;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalroro.mywork.av.AdWebView;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScreenCalc;

final class S2sWebViewClient extends WebViewClient {
	private MyworkS2sAdapter adapter;

	S2sWebViewClient(MyworkS2sAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// This reports success on every page finish while jsAdState is 0 or less.
		if (this.adapter.jsAdState <= 0) {
			L.d("adidasmege SDK", "s2s succeed");
			this.adapter.onAdResult(true, view);
		}

	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The JS handshake is loaded only for a status-1 response when the config enables JS
		// counting.
		if (this.adapter.adResponse != null && this.adapter.adResponse.getStatus() == 1
				&& this.adapter.configCenter.getIsJsCount()) {
			this.adapter.loadJsHandshake();
		}

		if (this.adapter.adWebView != null && this.adapter.adWebView instanceof AdWebView) {
			((AdWebView) this.adapter.adWebView).tracker
					.trackPageStarted(view);
		}

	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (this.adapter.adWebView != null && this.adapter.adWebView instanceof AdWebView) {
			((AdWebView) this.adapter.adWebView).tracker
					.trackPageError(description);
		}

	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// bottom gets its 10 dp default before the branches because only a four-part parse changes
		// it.
		int bottom = 10;
		// startsWith matches the base signal URL and any query on it; the exact load and error
		// forms are compared below.
		if (url.startsWith(String.format(this.adapter.urlTemplate, "adidasmege", "www", "adidasmege"))) {
			if (this.adapter.jsAdState > 0) {
				if (url.equals(
						String.format(this.adapter.urlTemplate, "adidasmege", "www", "adidasmege")
								+ "?action=load")) {
					// For example, with jsAdState 3 the third ?action=load brings adStatus to 3
					// and reports success; later loads also meet the >= test.
					this.adapter.adStatus++;
					if (this.adapter.adStatus >= this.adapter.jsAdState) {
						L.d("adidasmege SDK", "s2s succeed");
						this.adapter.onAdResult(true, view);
					}
				} else if (url.equals(
						String.format(this.adapter.urlTemplate, "adidasmege", "www", "adidasmege")
								+ "?action=error")) {
					L.e("adidasmege SDK", "s2s img err");
					this.adapter.onAdResult(false, null);
				} else {
					L.e("adidasmege SDK", "nonsupport url:" + url);
				}
			} else {
				// A signal URL seen while jsAdState is 0 or less is only logged, and the final
				// return still consumes it.
				L.e("adidasmege SDK", "s2s shouldOverrideUrlLoading err:adidasmegeJs<=0");
			}
		} else {
			// Types 1051, 2051, 1039 and 2039 block every click navigation by returning true
			// without opening it.
			if (this.adapter.adResponse != null && (this.adapter.adResponse.getType() == 1051
					|| this.adapter.adResponse.getType() == 2051
					|| this.adapter.adResponse.getType() == 1039
					|| this.adapter.adResponse.getType() == 2039)) {
				return true;
			}

			if (this.adapter.adResponse != null && this.adapter.adResponse.isCc()) {
				// The URL is stored even before the page has loaded, but that early navigation is
				// swallowed.
				this.adapter.clickUrl = url;
				if (!this.adapter.hasLoaded) {
					return true;
				}

				// Defaults are 32, 10, 32, 10 dp for left, top, right and bottom.
				int right = 32;
				int left;
				int top;

				// clickable area margins as "left,top,right,bottom"
				try {
					if (this.adapter.adResponse != null && !TextUtils.isEmpty(this.adapter.adResponse.getCc())
							&& !this.adapter.adResponse.getCc().equals("cc")) {
						String[] parts = this.adapter.adResponse.getCc().split(",");
						if (parts.length > 3) {
							left = Integer.parseInt(parts[0]);
							top = Integer.parseInt(parts[1]);
							right = Integer.parseInt(parts[2]);
							bottom = Integer.parseInt(parts[3]);
						} else {
							left = 32;
							top = 10;
						}
					} else {
						left = 32;
						top = 10;
					}
				} catch (Exception e) {
					L.i("adidasmege SDK", "get xy err:" + e);
					left = 32;
					right = 32;
					top = 10;
				}

				int leftPx = MyworkScreenCalc.convertToScreenPixels(left, this.adapter.density);
				int topPx = MyworkScreenCalc.convertToScreenPixels(top, this.adapter.density);
				int rightPx = MyworkScreenCalc.convertToScreenPixels(right, this.adapter.density);
				int bottomPx = MyworkScreenCalc.convertToScreenPixels(bottom, this.adapter.density);
				L.i("adidasmege SDK", "ad onTouch , touchX:" + this.adapter.touchX + ",touchY:" + this.adapter.touchY
						+ ",left\uff1a" + leftPx + ",top:" + topPx + ",right:" + rightPx + ",below:" + bottomPx);
				// The check uses the adapter's stored touch point and its widthPx and heightPx
				// rather than the WebView's size; all edges are inclusive.
				if (this.adapter.touchX >= (float) leftPx && this.adapter.touchX <= (float) (this.adapter.widthPx - rightPx)
						&& this.adapter.touchY >= (float) topPx
						&& this.adapter.touchY <= (float) (this.adapter.heightPx - bottomPx)) {
					// With the overlay visible, an in-area click only toggles the click button and
					// returns false, which lets the WebView load the URL itself.
					if (this.adapter.overlayLayout != null && this.adapter.overlayLayout.getVisibility() == View.VISIBLE) {
						this.adapter.toggleClickButton(0, 0);
						return false;
					}

					if (this.adapter.adWebView instanceof AdWebView) {
						((AdWebView) this.adapter.adWebView).tracker
								.trackClickPosition(this.adapter.touchX + "," + this.adapter.touchY, this.adapter.adResponse.getSid(),
										"" + this.adapter.adResponse.getType(), "1");
					}

					// Coordinates are truncated to ints: a touch at 120.7, 45.2 is stored as
					// /0?cp=120,45&.
					this.adapter.getRation().cc = "/0?cp=" + (int) this.adapter.touchX + "," + (int) this.adapter.touchY
							+ "&";
					this.adapter.openClickUrl(url);
				} else {
					// Out-of-area taps pass the truncated touch point to toggleClickButton, and
					// the URL is not opened.
					this.adapter.toggleClickButton((int) this.adapter.touchX, (int) this.adapter.touchY);
				}
				return true;
			}

			this.adapter.openClickUrl(url);
		}

		// Every path except the overlay case returns true, so the WebView never navigates to these
		// URLs itself.
		return true;
	}
}
