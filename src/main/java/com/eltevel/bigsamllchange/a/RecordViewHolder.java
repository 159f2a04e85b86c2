/*
 * Caches the title, xiaoxie and daxie text views and the delete button of one RecordAdapter row,
 * kept as the row's tag.
 */
package com.eltevel.bigsamllchange.a;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder : 记录适配器
 * 
 */
final class RecordViewHolder {
    final RecordAdapter adapter;
    /** 标题文本 */
    TextView     titleView;
    /** 大写文本 */
    TextView     daxieView;
    /** 小写文本 */
    TextView     xiaoxieView;
    /** 删除按钮 */
    ImageView    deleteButton;

    RecordViewHolder(RecordAdapter adapter) {
        this.adapter = adapter;
    }

}
