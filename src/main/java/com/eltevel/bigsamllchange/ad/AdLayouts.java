/*
 * Builds a MyworkLayout anchored at the bottom centre for the given context. The context must be
 * an Activity, or the cast throws ClassCastException.
 */
package com.eltevel.bigsamllchange.ad;

import android.app.Activity;
import android.content.Context;

import com.zalroro.mywork.av.MyworkLayout;
import com.zalroro.mywork.util.MyworkLayoutPosition;

public final class AdLayouts {
	public static MyworkLayout createLayout(Context context){
		return new MyworkLayout((Activity)context, "YOUR_MYWORK_APP_ID", MyworkLayoutPosition.CENTER_BOTTOM, -1, false);
	}
}
