/*
 * Finishes an ad animation on the S2s adapter. If its web view is an AdWebView, it reports the
 * stored touch point as "x,y" together with the response's sid and type. It then hides the overlay
 * and shows the close button. The start and repeat callbacks do nothing.
 */
package com.zalroro.mywork.adp.adapters;

import android.view.View;
import android.view.animation.Animation;

import com.zalroro.mywork.av.AdWebView;

final class S2sAnimationListener implements Animation.AnimationListener {

    S2sAnimationListener(MyworkS2sAdapter adapter) {
        this.s2sAdapter = adapter;
    }

    private MyworkS2sAdapter s2sAdapter;

    @Override
    public final void onAnimationEnd(Animation animation) {
        // 动画结束后上报坐标，隐藏遮罩并显示关闭按钮
        if (s2sAdapter.adWebView instanceof AdWebView) {
            ((AdWebView) s2sAdapter.adWebView).tracker.trackClickPosition(s2sAdapter.touchX + ","
                    + s2sAdapter.touchY, s2sAdapter.adResponse
                    .getSid(), "" + s2sAdapter.adResponse.getType(), "4");
        }
        // Runs whether or not a position was reported, so the overlay always goes away when the
        // animation ends.
        s2sAdapter.overlayLayout.setVisibility(View.GONE);
        s2sAdapter.configInterface.setCloseButtonVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

}
