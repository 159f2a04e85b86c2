/*
 * Touch listener for a custom ad view that sorts each press into a valid or an invalid click. On
 * ACTION_DOWN it reports the press to the web view's tracker, reads four dp margins from the
 * adapter's custom.cc string, converts them to pixels with the adapter's density, and checks
 * whether the touch lies inside the view shrunk by those margins. Inside touches store the
 * position in the ration's cc field and call handleClick, unless the overlay layout is visible;
 * outside touches go to handleInvalidClick with the coordinates. ACTION_UP is only reported to the
 * tracker.
 */
package com.zalroro.mywork.adp.adapters;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.zalroro.mywork.av.AdWebView;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScreenCalc;

final class ClickAreaTouchListener implements View.OnTouchListener {
	private PublicCustomAdapter adapter;

	ClickAreaTouchListener(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Default left margin of 32 dp; it is replaced only after all four parts parse, so a
		// failure on any part keeps 32.
		int left = 32;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float downX = event.getX();
			float downY = event.getY();
			if (this.adapter.webView != null) {
				((AdWebView) this.adapter.webView).tracker
						.trackTouchDown(downX, downY, "", "" + this.adapter.getRation().type);
			}

			float touchX = event.getX();
			float touchY = event.getY();
			int bottom;
			int right;
			int top;

			// clickable area margins as "left,top,right,bottom"
			try {
				String[] parts;
				// Needs at least four comma-separated parts: for example "5,8,6,9" gives left 5,
				// top 8, right 6 and bottom 9 dp, while fewer parts or no cc fall back to 32, 10,
				// 32, 10.
				if (this.adapter.custom != null && !TextUtils.isEmpty(this.adapter.custom.cc)
						&& (parts = this.adapter.custom.cc.split(",")).length > 3) {
					int parsedLeft = Integer.parseInt(parts[0]);
					top = Integer.parseInt(parts[1]);
					right = Integer.parseInt(parts[2]);
					bottom = Integer.parseInt(parts[3]);
					left = parsedLeft;
				} else {
					bottom = 10;
					top = 10;
					right = 32;
				}
			} catch (Exception e) {
				L.i("adidasmege SDK", "get xy err:" + e);
				bottom = 10;
				top = 10;
				right = 32;
			}

			int leftPx = MyworkScreenCalc.convertToScreenPixels(left, this.adapter.density);
			int topPx = MyworkScreenCalc.convertToScreenPixels(top, this.adapter.density);
			int rightPx = MyworkScreenCalc.convertToScreenPixels(right, this.adapter.density);
			int bottomPx = MyworkScreenCalc.convertToScreenPixels(bottom, this.adapter.density);
			L.i("adidasmege SDK",
					"ad onTouch , touchX:" + touchX + ",touchY:" + touchY + ",left：" + leftPx + ",top:" + topPx + ",right:"
							+ rightPx + ",below:" + bottomPx);
			// All four edges are inclusive, and the right and bottom limits are measured inward
			// from the view's current width and height.
			if (touchX >= (float) leftPx && touchX <= (float) (view.getWidth() - rightPx) && touchY >= (float) topPx
					&& touchY <= (float) (view.getHeight() - bottomPx)) {
				if (this.adapter.overlayLayout != null && this.adapter.overlayLayout.getVisibility() == View.VISIBLE
						&& this.adapter.overlayLayout != null) {
					// With the overlay showing, even an in-area touch counts as invalid and passes
					// 0, 0 instead of the real point.
					this.adapter.handleInvalidClick(0, 0);
				} else {
					this.adapter.getRation().cc = "/0?cp=" + (int) touchX + "," + (int) touchY + "&";
					if (this.adapter.webView != null) {
						((AdWebView) this.adapter.webView).tracker.trackClickPosition(
								(int) touchX + "," + (int) touchY,
								"", "" + this.adapter.getRation().type, "1");
					}

					this.adapter.handleClick();
				}
			} else {
				this.adapter.handleInvalidClick((int) touchX, (int) touchY);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float upX = event.getX();
			float upY = event.getY();
			if (this.adapter.webView != null) {
				((AdWebView) this.adapter.webView).tracker
						.trackTouchUp(upX, upY, "", "" + this.adapter.getRation().type);
			}
		}

		// Returning false leaves the event to the view, so this listener never consumes a touch.
		return false;
	}
}
