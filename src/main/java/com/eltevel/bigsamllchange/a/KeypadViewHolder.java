/*
 * Caches the label text view of one KeypadAdapter cell, kept as its tag.
 */
package com.eltevel.bigsamllchange.a;

import android.widget.TextView;

/**
 * ViewHolder : 软件盘
 * 
 */
final class KeypadViewHolder {
	final KeypadAdapter       adapter;
	/**按键文本*/
	TextView                  titleView;

	KeypadViewHolder(KeypadAdapter adapter) {
		this.adapter = adapter;
	}

}
