/*
 * Receives the largest image size measured by the script injected in showAdHtml and, when it is at
 * least 200 wide and 40 high, stores it in the adapter, converted with the adapter's density.
 */
package com.zalroro.mywork.adp.adapters;

import android.webkit.JavascriptInterface;

import com.zalroro.mywork.util.MyworkScreenCalc;

public final class MyJavaScriptInterface { // 与mojiva
    private final MojivaAdapter mAdapter;

    public MyJavaScriptInterface(MojivaAdapter adapter) {
        mAdapter = adapter;
    }

    @JavascriptInterface
	final public void adidasmegeGetImageSize(final int width, final int height) {		
        if (width >= 200 && height >= 40) {
            mAdapter.adHeight = MyworkScreenCalc.convertToScreenPixels(height, mAdapter.density);
            mAdapter.adWidth = MyworkScreenCalc.convertToScreenPixels(width, mAdapter.density);
        }
    }
}
