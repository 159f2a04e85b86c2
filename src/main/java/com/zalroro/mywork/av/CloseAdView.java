package com.zalroro.mywork.av;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * 广告没有可用尺寸时的关闭按钮容器：按钮靠右，作为 layout.closeButton 供点击判断使用。
 * 容器的位置由 pushSubView 决定（居中，右边对齐广告视图）。
 */
final class CloseAdView extends RelativeLayout {

	CloseAdView(MyworkLayout layout, Context context, ViewGroup subView,
			RelativeLayout superView, Activity activity) {
		super(context);
		Button button = new Button(activity);
		LayoutParams params;
		if (layout.closeDrawable != null) {
			Bitmap bitmap = layout.closeDrawable.getBitmap();
			button.setBackgroundDrawable(layout.closeDrawable);
			params = new LayoutParams(bitmap.getWidth(), bitmap.getHeight());
		} else {
			button.setText("×");
			button.setTextSize(12);
			button.setPadding(0, 0, 0, 0);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		// The same placement as pushSubView's sized close button: right and centred for adType 2,
		// top right without a margin for adType 16.
		params.addRule(ALIGN_PARENT_RIGHT, TRUE);
		if (layout.configCenter.getAdType() != 16) {
			params.addRule(CENTER_VERTICAL);
			params.setMargins(0, 0, 10, 0);
		}
		addView(button, params);
		layout.closeButton = button;
	}
}
