/*
 * Caches the xiaoxie and daxie text views of one DuiZhaoAdapter row, kept as the row's tag.
 */
package com.eltevel.bigsamllchange.a;

import android.widget.TextView;

/**
 * ViewHolder : 对照表适配器
 * 
 */
final class DuiZhaoViewHolder {
	final DuiZhaoAdapter      adapter;
	/**小写文本*/
	TextView                  xiaoxieView;
	/**大写文本*/
	TextView                  daxieView;

	DuiZhaoViewHolder(DuiZhaoAdapter adapter) {
		this.adapter = adapter;
	}

}
